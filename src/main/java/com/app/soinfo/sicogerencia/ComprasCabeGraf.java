/*
 * Draws a bar chart of one year's purchases, one bar per month that has purchases, valued by the
 * summed neto_sol. onCreate reads the year from the ANO extra, opens the same SICOGerencia
 * database, and calls CargarBarras. CargarBarras runs the monthly query and hands labels and bars,
 * built in matching order, to the BarChart.
 */
package com.app.soinfo.sicogerencia;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;

public class ComprasCabeGraf extends AppCompatActivity {
    BarChart barras;
    ActionBar actionBar;
    String XvAno;
    ManejoDB ObjDB;
    SQLiteDatabase db;
    String XvSQL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ventas_cabe_graf);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // getExtras() must not be empty here; ComprasCabe always sets ANO before starting this
        // screen.
        XvAno = getIntent().getExtras().getString("ANO");
        actionBar.setSubtitle("Compras: " + XvAno);

        barras = (BarChart) findViewById(R.id.barras01);
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        CargarBarras();
    }

    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds parallel lists: labels[i] names the month of the bar at x index i.
     */
    private void CargarBarras() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // X index of the next bar. Months with no purchases are skipped, so indices stay
        // consecutive; with purchases only in months 01 and 03, the bars are 0 and 1.
        int XvItem = 0;

        db = ObjDB.getReadableDatabase();
        XvSQL = "SELECT strftime('%Y',fec_emis) as xAno, strftime('%m',fec_emis) as xMes, " +
                "SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL FROM compras " +
                "WHERE strftime('%Y',fec_emis) = '" + XvAno + "' GROUP BY strftime('%Y',fec_emis), strftime('%m',fec_emis) " +
                "ORDER BY 1,2";
        Cursor c = db.rawQuery(XvSQL, null);

        if (c.moveToFirst()) {
            do {
                // Uses the first three characters of the month name from Utileria.NombreMes as the
                // axis label, so that name must be at least three characters long.
                labels.add(Utileria.NombreMes(Integer.valueOf(c.getString(c.getColumnIndex("xMes")))).substring(0, 3));
                // Only the national-currency total becomes the bar height; netoDOL is read by the
                // query but not plotted.
                entries.add(new BarEntry((float) c.getDouble(c.getColumnIndex("netoSOL")), XvItem));
                XvItem = XvItem + 1;
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        BarDataSet dataset = new BarDataSet(entries, "Compras");
        // The six colours are applied to bars in turn.
        dataset.setColors(new int[]{Color.RED, Color.GREEN, Color.MAGENTA, Color.BLUE, Color.BLACK, Color.YELLOW});
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataset);
        YAxis yAxisR = barras.getAxisRight();
        // Hides the right axis so only the left one shows values.
        yAxisR.setEnabled(false);
        BarData data = new BarData(labels, dataSets);

        // Adds 20 units of extra space below the chart, around the month labels.
        barras.setExtraOffsets(0, 0, 0, 20);
        barras.setData(data);
        barras.setDescription("Compras Año: " + XvAno);
        // Animates both axes over 2000 ms each, and invalidate forces a redraw with the new data.
        barras.animateXY(2000, 2000);
        barras.invalidate();
    }
}

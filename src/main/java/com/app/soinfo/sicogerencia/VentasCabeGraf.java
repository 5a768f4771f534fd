/*
 * Draws a bar chart of monthly sales for the year passed in the ANO extra. onCreate reads that
 * year, opens the same database helper and calls CargarBarras once. CargarBarras queries the
 * monthly sums, builds one bar per month with a short month label, and hands the data to the
 * chart.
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

public class VentasCabeGraf extends AppCompatActivity {
    ManejoDB ObjDB;
    SQLiteDatabase db;
    ActionBar actionBar;
    BarChart barras;
    String XvAno;
    String XvSQL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ventas_cabe_graf);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // getExtras is read without a check, so this screen expects to be started with ANO set.
        XvAno = getIntent().getExtras().getString("ANO");
        actionBar.setSubtitle("Ventas "+ XvAno);
        barras = (BarChart) findViewById(R.id.barras01);
        ObjDB = new ManejoDB(VentasCabeGraf.this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        CargarBarras();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Only netoSOL is plotted; netoDOL is selected but never read.
     */
    private void CargarBarras() {
        ArrayList<String> xAxis = new ArrayList<>();
        ArrayList<BarEntry> valueSet = new ArrayList<>();
        String xMes = "";
        float xTotal = 0;
        int XvItem = 0;

        db = ObjDB.getReadableDatabase();
        XvSQL = "SELECT strftime('%Y',fec_emis) as xAno, strftime('%m',fec_emis) as xMes, " +
                " SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL " +
                "FROM ventas " +
                "WHERE strftime('%Y',fec_emis) = '" + XvAno + "' " +
                "GROUP BY strftime('%Y',fec_emis), strftime('%m',fec_emis) " +
                "ORDER BY 1,2";
        Cursor c = db.rawQuery(XvSQL, null);
        if (c.moveToFirst()) {
            do {
                // The month text is parsed to a number, turned into a name by Utileria and cut to
                // its first three characters to fit under a bar.
                xMes = Utileria.NombreMes(Integer.valueOf(c.getString(c.getColumnIndex("xMes")))).
                        substring(0,3);
                xAxis.add(xMes);
                xTotal = (float) c.getDouble(c.getColumnIndex("netoSOL"));
                // Bars are indexed from 0 in query order, matching the label at the same position
                // in xAxis, so months without sales leave no gap: if only months 3 and 5 have
                // rows, they become bars 0 and 1.
                valueSet.add(new BarEntry(xTotal, XvItem));
                XvItem = XvItem + 1;
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        BarDataSet barDataSet = new BarDataSet(valueSet, "Ventas");
        // Colors are applied to the bars in turn, so the six colors repeat from the seventh bar
        // on.
        barDataSet.setColors(new int[] {Color.RED, Color.GREEN, Color.MAGENTA, Color.BLUE, Color.BLACK, Color.YELLOW});

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        YAxis yAxisR = barras.getAxisRight();
        yAxisR.setEnabled(false);

        // This constructor takes the x labels alongside the data sets, pairing label i with the
        // entry at index i.
        BarData data = new BarData(xAxis, dataSets);
        barras.setExtraOffsets(0.0f, 0.0f, 0.0f, 20.0f); //espacio extra en la parte inferior
        barras.setData(data);
        barras.setDescription("Ventas Año: "+ XvAno);
        // Both axes animate over 2000 milliseconds each; invalidate asks the chart to redraw with
        // the new data.
        barras.animateXY(2000, 2000);
        barras.invalidate();
    }

}

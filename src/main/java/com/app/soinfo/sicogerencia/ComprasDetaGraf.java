/*
 * Draws a bar chart of one month's national-currency purchases (the netoSOL sums), by provider or
 * by product depending on the BLO extra, using the same queries as the ComprasDeta pages. onCreate
 * reads ANO, MES and BLO, puts the month name in the subtitle, and then CargarBarras queries the
 * database and fills the chart.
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

public class ComprasDetaGraf  extends AppCompatActivity {
    ActionBar actionBar;
    String XvAno, XvMes, XvBlo, XvSQL = "", XvMesTxt = "";
    ManejoDB ObjDB;
    SQLiteDatabase db;
    BarChart barras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ventas_cabe_graf);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle datos = this.getIntent().getExtras();
        XvAno   = datos.getString("ANO");
        XvMes   = datos.getString("MES");
        XvBlo   = datos.getString("BLO");
        // Integer.valueOf turns a two-digit month such as "03" into 3 for the name lookup.
        XvMesTxt= Utileria.NombreMes(Integer.valueOf(XvMes));

        actionBar.setSubtitle("COMPRAS: " + XvMesTxt + " " + XvAno);

        barras = (BarChart) findViewById(R.id.barras01);

        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        CargarBarras();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void CargarBarras() {
        ArrayList<String> xAxis = new ArrayList<>();
        ArrayList<BarEntry> valueSet = new ArrayList<>();

        int XvItem = 0;

        db = ObjDB.getReadableDatabase();

        // Only the two tab titles select a query, so these strings must match what ComprasDeta
        // sends as BLO.
        if (XvBlo.equals("PROVEEDORES")){
            XvSQL = "SELECT A.co_prov AS co_cli, A.des_prv AS des_cli, SUM(A.neto_sol) AS netoSOL, SUM(A.neto_dol) AS netoDOL" +
                    " FROM compras AS A WHERE strftime('%Y',A.fec_emis) = ? AND strftime('%m',A.fec_emis) = ?" +
                    " GROUP BY A.co_prov, A.des_prv ORDER BY 3 DESC";
        }
        if (XvBlo.equals("PRODUCTOS")){
            XvSQL = "SELECT A.cod_pro AS co_cli, A.des_pro AS des_cli, SUM(A.neto_sol) AS netoSOL, SUM(A.neto_dol) AS netoDOL" +
                    " FROM ventas_compras AS A WHERE A.xAno = ? AND A.xMes = ?" +
                    " AND tipo = 'COM' GROUP BY A.cod_pro, A.des_pro ORDER BY 3 DESC";
        }

        Cursor c = db.rawQuery(XvSQL, new String[]{String.valueOf(XvAno), String.valueOf(XvMes)});
        if (c.moveToFirst()){
            do {
                // Double quotes are removed and names are cut to ten characters to keep axis
                // labels short; "ABCDEFGHIJKL" becomes "ABCDEFGHIJ".
                String XvNombre = c.getString(c.getColumnIndex("des_cli")).replace("\"","");
                if (XvNombre.length() > 10){
                    XvNombre = XvNombre.substring(0, 10);
                }
                xAxis.add(XvNombre);
                // XvItem counts rows from 0, so each bar's x index matches the label added to
                // xAxis at the same position. The bars keep the query's descending order.
                valueSet.add(new BarEntry((float) c.getDouble(c.getColumnIndex("netoSOL")), XvItem));
                XvItem++;
            }while(c.moveToNext());
        }
        c.close();
        db.close();
        BarDataSet barDataSet = new BarDataSet(valueSet,XvBlo);
        // The six colours repeat across the bars, so the seventh bar is red again.
        barDataSet.setColors(new int[]{ Color.RED, Color.GREEN, Color.MAGENTA, Color.BLUE, Color.BLACK, Color.YELLOW });

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        YAxis yAxisR = barras.getAxisRight();
        // Only the left axis shows values.
        yAxisR.setEnabled(false);

        BarData data = new BarData(xAxis,dataSets);
        barras.setExtraOffsets(0,0,0,20);

        barras.setData(data);
        barras.setDescription("Compras " + XvMesTxt + " " + XvAno);
        // Animates both axes over 2000 ms each; invalidate then redraws the chart with the new
        // data.
        barras.animateXY(2000, 2000);
        barras.invalidate();
    }
}

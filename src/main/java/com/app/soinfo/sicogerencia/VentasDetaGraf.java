/*
 * Draws a bar chart of one month's net sales in the first currency, with one bar per client,
 * seller, product or location as chosen by the BLO extra. onCreate reads ANO, MES and BLO, sets
 * the subtitle from the month name and year, builds the database helper and calls CargarBarras.
 * CargarBarras runs the same grouped queries as the VentasDeta pages. It turns each row into a
 * short label and a bar, then hands both lists to the MPAndroidChart BarChart.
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

public class VentasDetaGraf extends AppCompatActivity {
    ActionBar actionBar;
    SQLiteDatabase db;
    String XvAno, XvMes, XvBlo;
    String XvSQL = "";
    String XvMesTxt = "";
    ManejoDB ObjDB;
    BarChart barras;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ventas_cabe_graf);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle datos = this.getIntent().getExtras();
        XvAno = datos.getString("ANO");
        XvMes = datos.getString("MES");
        XvBlo = datos.getString("BLO");
        // The month extra must be numeric text such as "08", which becomes 8. Otherwise
        // Integer.valueOf throws before the chart is built.
        XvMesTxt = Utileria.NombreMes(Integer.valueOf(XvMes));

        actionBar.setSubtitle("VENTAS "+XvMesTxt+" "+XvAno);

        barras = (BarChart)findViewById(R.id.barras01);

        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        CargarBarras();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * XvItem counts rows, so bar i gets x index i and pairs with the i-th label in xAxis. This
     * keeps both lists aligned. Bars come sorted by netoSOL, largest first. netoDOL is selected
     * but not charted.
     */
    private void CargarBarras(){
        ArrayList<String> xAxis = new ArrayList<>();
        ArrayList<BarEntry> valueSet = new ArrayList<>();
        int XvItem = 0;

        db = ObjDB.getReadableDatabase();
        // Each query takes the year and then the month as bound parameters
        if (XvBlo.equals("CLIENTES")){
            XvSQL = "SELECT A.co_cli, A.des_cli, SUM(A.neto_sol) AS netoSOL, SUM(A.neto_dol) AS netoDOL " +
                    "FROM ventas AS A " +
                    "WHERE strftime('%Y',A.fec_emis) = ? " +
                    "AND strftime('%m',A.fec_emis) = ? " +
                    "GROUP BY A.co_cli, A.des_cli " +
                    "ORDER BY 3 DESC";
        }
        if (XvBlo.equals("VENDEDORES")){
            XvSQL = "SELECT A.co_ven AS co_cli, A.des_vend AS des_cli, SUM(A.neto_sol) AS netoSOL, SUM(A.neto_dol) AS netoDOL " +
                    "FROM ventas AS A " +
                    "WHERE strftime('%Y',A.fec_emis) = ? " +
                    "AND strftime('%m',A.fec_emis) = ? " +
                    "GROUP BY A.co_ven, A.des_vend " +
                    "ORDER BY 3 DESC";
        }
        if (XvBlo.equals("PRODUCTOS")){
            XvSQL = "SELECT A.cod_pro AS co_cli, A.des_pro AS des_cli, SUM(A.neto_sol) AS netoSOL, SUM(A.neto_dol) AS netoDOL " +
                    "FROM ventas_compras AS A " +
                    "WHERE A.xAno = ? " +
                    "AND A.xMes = ? " +
                    "AND tipo = 'VEN' " +
                    "GROUP BY A.cod_pro, A.des_pro " +
                    "ORDER BY 3 DESC";
        }
        if (XvBlo.equals("LOCALES")){
            XvSQL = "SELECT A.cdg_loc AS co_cli, A.des_loc AS des_cli, SUM(A.neto_sol) AS netoSOL, SUM(A.neto_dol) AS netoDOL " +
                    "FROM ventas AS A " +
                    "WHERE strftime('%Y',A.fec_emis) = ? " +
                    "AND strftime('%m',A.fec_emis) = ? " +
                    "GROUP BY A.cdg_loc, A.des_loc " +
                    "ORDER BY 3 DESC";
        }

        Cursor c = db.rawQuery(XvSQL, new String[]{XvAno, XvMes});
        if (c.moveToFirst()){
            do {
                // A null name becomes blank, double quotes are removed, and the name is cut to 10
                // characters. For example, "DISTRIBUIDORA" becomes "DISTRIBUID".
                String XvNombre = c.getString(c.getColumnIndex("des_cli"));
                if (XvNombre == null) XvNombre = "";
                XvNombre = XvNombre.replace("\"", "");
                if (XvNombre.length()>10) XvNombre = XvNombre.substring(0, 10);
                xAxis.add(XvNombre);
                valueSet.add(new BarEntry((float) c.getDouble(c.getColumnIndex("netoSOL")), XvItem));
                XvItem = XvItem + 1;
            }while (c.moveToNext());
        }
        c.close();
        db.close();

        BarDataSet barDataSet = new BarDataSet(valueSet, XvBlo);
        // MPAndroidChart cycles through this array by bar index, so with six colours the seventh
        // bar is red again.
        barDataSet.setColors(new int[]{Color.RED, Color.GREEN, Color.MAGENTA, Color.BLUE, Color.BLACK, Color.YELLOW});

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        YAxis yAxisR = barras.getAxisRight();
        // Hiding the right axis leaves only the left axis to show values.
        yAxisR.setEnabled(false);
        BarData data = new BarData(xAxis,dataSets);
        // An extra bottom offset of 20 leaves room under the bars for the x-axis names.
        barras.setExtraOffsets(0, 0, 0, 20);
        barras.setData(data);
        barras.setDescription("Ventas "+XvMesTxt+" "+XvAno);
        barras.animateXY(2000, 2000);
        barras.invalidate();
    }
}

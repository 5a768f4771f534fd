/*
 * Shows yearly purchase totals from the local compras table, with a year picker and a breakdown by
 * month. On creation, llenarAnos loads the years found in fec_emis into the spinner, newest first.
 * Picking a year stores it in XvAno and calls llenarlista, which fills the header totals and then
 * starts ListarVentas to build the month rows off the main thread. The other queries go through the
 * shared ObjDB helper and the db field; ListarVentas opens a helper of its own, so that a new year
 * picked while it runs cannot close its database. Each query opens and closes its database.
 * Tapping a month opens ComprasDeta with the year and month, and the chart menu item opens
 * ComprasCabeGraf for the current year.
 */
package com.app.soinfo.sicogerencia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComprasCabe extends AppCompatActivity {

    ListView ListaVentas;
    /**
     * Month rows built by ListarVentas; each run replaces it with a fresh list.
     */
    List<List_ventas> item = null;
    /**
     * Spinner entries, one per year, filled once by llenarAnos; nothing here clears it.
     */
    ArrayList<List_Lin> ListLinArray = new ArrayList<>();
    /**
     * Created inside doInBackground and attached to the list only in onPostExecute.
     */
    Adapter_Ventas AdapterVentas;
    ActionBar actionBar;
    ManejoDB ObjDB;
    SQLiteDatabase db;
    /**
     * Selected year as the four-character string produced by strftime('%Y'). llenarAnos first sets
     * it to the newest year, and spinner selection changes it later. Every query uses it, and it
     * is passed on to the next screens.
     */
    String XvAno = "";
    Spinner FiltroAnos;
    AdapterLineas adapterLineas;

    TextView TxtAno, xTotal_SOL_Cabe, xTotal_DOL_Cabe, lbComprasCabe;
    View mProgressView;
    /**
     * Holds the message of an exception caught in ListarVentas; MostrarError shows it only when it
     * is not empty.
     */
    String MsjSincroError = "";
    NumberFormat formatNum;
    String XvSQL = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compras_cabe);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle("COMPRAS");

        // The UK locale gives a dot for decimals and a comma for grouping, and at most two
        // fraction digits are shown, so 12345.678 displays as "12,345.68".
        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);

        // ComprasCabeGraf opens the same database name and version, so both screens read the same
        // compras table.
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        FiltroAnos = (Spinner) findViewById(R.id.FiltroAnos);
        ListaVentas = (ListView) findViewById(R.id.ListaVentas);
        mProgressView = findViewById(R.id.carga_ventas);
        TxtAno = (TextView) findViewById(R.id.TxtAno);
        xTotal_SOL_Cabe = (TextView) findViewById(R.id.xTotal_SOL_Cabe);
        xTotal_DOL_Cabe = (TextView) findViewById(R.id.xTotal_DOL_Cabe);
        lbComprasCabe = (TextView) findViewById(R.id.lbComprasCabe);

        ListaVentas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row tag is the month string set in Adapter_Ventas.getView, zero-padded as
                // strftime('%m') returns it, for example "03".
                String XvMes = view.getTag().toString();
                Intent pForm = new Intent(ComprasCabe.this, ComprasDeta.class);
                pForm.putExtra("ANO", XvAno);
                pForm.putExtra("MES", XvMes);
                startActivity(pForm);
            }
        });

        FiltroAnos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the List_Lin code, which llenarAnos sets to the year string itself.
                XvAno = view.getTag().toString();
                // Every selection reruns both the header query and the month query for the new
                // year.
                llenarlista();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Runs after the listeners are attached, so the selection the spinner reports once its
        // adapter is set reaches onItemSelected and loads the first year.
        llenarAnos();
    }

    /**
     * Makes the action bar's up arrow behave the same as Back.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public boolean onCreateOptionsMenu(Menu pMenu) {
        getMenuInflater().inflate(R.menu.m_ventas_cab, pMenu);
        return super.onCreateOptionsMenu(pMenu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The chart screen receives only the year; it runs its own monthly query.
            case R.id.m_graficar:
                Intent pForm = new Intent(this, ComprasCabeGraf.class);
                pForm.putExtra("ANO", XvAno);
                startActivity(pForm);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Filters on and groups by the same year, so the header query returns at most one row. Its
     * sums fill the header, and the month list is then loaded in the background.
     */
    private void llenarlista() {
        db = ObjDB.getReadableDatabase();
        XvSQL = "SELECT strftime('%Y',fec_emis) as xAno,  SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL FROM compras " +
                "WHERE strftime('%Y',fec_emis) = '" + XvAno + "' GROUP BY strftime('%Y',fec_emis) ";

        Cursor c = db.rawQuery(XvSQL, null);
        // There is no row when the selected year has no purchases. In that case the empty-state
        // label is shown instead of the list.
        if (c.moveToFirst()) {
            TxtAno.setText(c.getString(c.getColumnIndex("xAno")));
            xTotal_SOL_Cabe.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoSOL"))));
            xTotal_DOL_Cabe.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoDOL"))));
            lbComprasCabe.setVisibility(View.GONE);
            ListaVentas.setVisibility(View.VISIBLE);
        } else {
            lbComprasCabe.setVisibility(View.VISIBLE);
            ListaVentas.setVisibility(View.GONE);
        }
        // The cursor and database are closed before the task starts, which opens its own.
        c.close();
        db.close();

        // An AsyncTask can be executed only once, so every refresh creates a new one.
        ListarVentas tarea = new ListarVentas();
        tarea.execute();
    }

    /**
     * Hides the list while progress shows and fades the progress view in or out using the
     * platform's short animation time. The end listener sets the final visibility again once the
     * fade completes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(boolean show) {
        if(show){
            ListaVentas.setVisibility(View.GONE);
        }else{
            ListaVentas.setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Below HONEYCOMB_MR2 the view.animate() path is skipped, so visibility is switched
            // directly.
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void MostrarError() {
        if (!MsjSincroError.isEmpty()) {
            Utileria.MsjBox(this, "Error", MsjSincroError, 16);
        }
    }

    /**
     * Builds one spinner entry per year with its number of purchases. Because of ORDER BY 1 DESC
     * the first row is the newest year, and XvAno is preset to it before the loop. Each entry uses
     * the year as both its code and its description. Errors are shown in a message box, yet the
     * database is still closed and the adapter is still set, possibly with no entries.
     */
    private void llenarAnos() {
        db = ObjDB.getReadableDatabase();
        try {
            String XvSQL = "SELECT strftime('%Y',fec_emis) AS xAno, COUNT(fec_emis) AS Cant FROM compras " +
                    "GROUP BY strftime('%Y',fec_emis) " +
                    "ORDER BY 1 DESC ";
            Cursor c = db.rawQuery(XvSQL, null);
            if (c.moveToFirst()) {
                XvAno = c.getString(c.getColumnIndex("xAno"));
                do {
                    List_Lin fila = new List_Lin(c.getString(c.getColumnIndex("xAno")),
                            c.getString(c.getColumnIndex("xAno")),
                            c.getInt(c.getColumnIndex("Cant")));
                    ListLinArray.add(fila);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            // Uses the application context rather than the activity for the message box.
            Utileria.MsjBox(getApplicationContext(), "Error al Consultar...", e.getMessage(), 16);
        }
        db.close();
        adapterLineas = new AdapterLineas(this, ListLinArray);
        FiltroAnos.setPrompt("Años");
        FiltroAnos.setAdapter(adapterLineas);
    }

    /**
     * Supplies one list row per month from mLista. It inflates a new view on every call and stores
     * the month in the row tag, which the item-click listener reads back.
     */
    private class Adapter_Ventas extends BaseAdapter {
        private Context mContext;
        private List<List_ventas> mLista;

        Adapter_Ventas(Context context, List<List_ventas> lista) {
            mContext = context;
            mLista = lista;
        }

        @Override
        public int getCount() {
            return mLista.size();
        }

        @Override
        public Object getItem(int position) {
            return mLista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(mContext, R.layout.list_ventas_cabe, null);

            TextView mes = (TextView) v.findViewById(R.id.mes);
            TextView Total_SOL = (TextView) v.findViewById(R.id.Total_SOL);
            TextView Total_DOL = (TextView) v.findViewById(R.id.Total_DOL);
            TextView CantVentas = (TextView) v.findViewById(R.id.CantVentas);
            TextView TxtTotalSol = (TextView) v.findViewById(R.id.TxtTotalSol);
            TextView TxtTotalDol = (TextView) v.findViewById(R.id.TxtTotalDol);
            // Currency labels come from Utileria, so the row captions follow whatever names it
            // returns.
            String XvMonNac = "Total " + Utileria.MonedaNac(ComprasCabe.this) + ": ";
            String XvMonExt = "Total " + Utileria.MonedaExt(ComprasCabe.this) + ": ";

            // xMes is zero-padded; Integer.valueOf("03") gives 3, which is passed to
            // Utileria.NombreMes.
            mes.setText(Utileria.NombreMes(Integer.valueOf(mLista.get(position).getxMes())));
            TxtTotalSol.setText(XvMonNac);
            TxtTotalDol.setText(XvMonExt);
            mes.setText(Utileria.NombreMes(Integer.valueOf(mLista.get(position).getxMes())));
            Total_SOL.setText(formatNum.format(mLista.get(position).getxTotalSOL()));
            Total_DOL.setText(formatNum.format(mLista.get(position).getxTotalDOL()));
            CantVentas.setText(String.valueOf(mLista.get(position).getxCantVent()));
            ImageView btnCliSig = (ImageView) v.findViewById(R.id.btnCliSig);
            btnCliSig.setImageResource(R.drawable.iconsiguiente);
            // This tag is what onItemClick sends as MES.
            v.setTag(mLista.get(position).getxMes());
            return v;
        }
    }

    /**
     * Feeds the year spinner. Each row shows the description and the count, and the tag carries
     * the code that onItemSelected reads into XvAno.
     */
    private class AdapterLineas extends BaseAdapter {
        private Context mContext;
        private List<List_Lin> mProductLista;

        AdapterLineas(Context context, List<List_Lin> ProductLista) {
            mContext = context;
            mProductLista = ProductLista;
        }

        @Override
        public int getCount() {
            return mProductLista.size();
        }

        @Override
        public Object getItem(int position) {
            return mProductLista.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(mContext, R.layout.list_lineas2, null);
            TextView XvLinArt = (TextView) v.findViewById(R.id.TxtLinDes);
            TextView cantLin = (TextView) v.findViewById(R.id.cantLin);
            XvLinArt.setText(mProductLista.get(position).getLin_des());
            cantLin.setText(String.valueOf(mProductLista.get(position).getCan_art()));
            v.setTag(mProductLista.get(position).getCo_lin());
            return v;
        }
    }

    /**
     * One month's aggregate: year, month, the two summed totals and the number of purchases
     * counted.
     */
    private class List_ventas {
        private String xAno;
        private String xMes;
        private double xTotalSOL;
        private double xTotalDOL;
        private int xCantVent;

        List_ventas(String xAno, String xMes, double xTotalSOL, double xTotalDOL, int xCantVent) {
            this.xAno = xAno;
            this.xMes = xMes;
            this.xTotalSOL = xTotalSOL;
            this.xTotalDOL = xTotalDOL;
            this.xCantVent = xCantVent;
        }

        public String getxAno() {
            return xAno;
        }

        public void setxAno(String xAno) {
            this.xAno = xAno;
        }

        String getxMes() {
            return xMes;
        }

        public void setxMes(String xMes) {
            this.xMes = xMes;
        }

        double getxTotalSOL() {
            return xTotalSOL;
        }

        public void setxTotalSOL(double xTotalSOL) {
            this.xTotalSOL = xTotalSOL;
        }

        double getxTotalDOL() {
            return xTotalDOL;
        }

        public void setxTotalDOL(double xTotalDOL) {
            this.xTotalDOL = xTotalDOL;
        }

        int getxCantVent() {
            return xCantVent;
        }

        public void setxCantVent(int xCantVent) {
            this.xCantVent = xCantVent;
        }
    }

    /**
     * doInBackground runs the month query and builds item and AdapterVentas. onPostExecute runs on
     * the UI thread, attaches the adapter and reports any error. It always returns true, so
     * failures are signalled only through MsjSincroError.
     */
    public class ListarVentas extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Views can only be touched here, not in doInBackground, so the adapter built there is
            // attached at this point.
            ListaVentas.setAdapter(AdapterVentas);
            MostrarError();
        };

        @Override
        protected Boolean doInBackground(Void... voids) {
            SQLiteDatabase db = new ManejoDB(ComprasCabe.this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION).getReadableDatabase();
            MsjSincroError = "";
            item = new ArrayList<>();
            try {
                // Grouping by year and month gives one row per month that has purchases, and
                // months with none are simply missing. ORDER BY 1,2 sorts by year, then month.
                // COUNT(neto_dol) counts only rows where neto_dol is not null.
                XvSQL = "SELECT strftime('%Y',fec_emis) as xAno, strftime('%m',fec_emis) as xMes, " +
                        "SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL, COUNT(neto_dol) AS cantComp FROM compras " +
                        "WHERE strftime('%Y',fec_emis) = '" + XvAno + "' GROUP BY strftime('%Y',fec_emis), strftime('%m',fec_emis) " +
                        "ORDER BY 1,2";
                Cursor c = db.rawQuery(XvSQL, null);

                if (c.moveToFirst()) {
                    do {
                        List_ventas fila = new List_ventas(
                                c.getString(c.getColumnIndex("xAno")),
                                c.getString(c.getColumnIndex("xMes")),
                                c.getDouble(c.getColumnIndex("netoSOL")),
                                c.getDouble(c.getColumnIndex("netoDOL")),
                                c.getInt(c.getColumnIndex("cantComp")));
                        item.add(fila);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e){
                MsjSincroError = String.valueOf(e.getMessage());
            }
            // The adapter inflates rows with the application context.
            AdapterVentas = new Adapter_Ventas(getApplicationContext(), item);
            // Closed even after an exception, because this line sits outside the try block.
            db.close();
            return true;
        }
    }
}

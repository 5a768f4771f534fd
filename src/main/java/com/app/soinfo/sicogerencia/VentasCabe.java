/*
 * Shows a one-year sales summary read from the local SQLite table ventas. A spinner lists every
 * year found in fec_emis, newest first. Choosing a year fills the yearly totals in the header and
 * starts a background task that groups the same year by month into the list. onCreate wires the
 * listeners and then calls llenarAnos, whose adapter produces the spinner's initial selection and
 * so the first llenarlista. XvAno is the shared state: llenarAnos sets it first, each selection
 * replaces it, and it is passed on to the month detail screen and the chart screen.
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

public class VentasCabe extends AppCompatActivity {
    /**
     * Year currently shown, as the four-character text strftime('%Y') yields; it is concatenated
     * into every query and sent on as the ANO extra.
     */
    String XvAno = "";
    ListView ListaVentas;
    TextView TxtAno, xTotal_SOL_Cabe,xTotal_DOL_Cabe;
    Spinner FiltroAnos;
    View mProgressView;
    AdapterLineas adapterLineas;
    NumberFormat formatNum ;
    ActionBar actionBar;
    ManejoDB ObjDB;
    SQLiteDatabase db;
    Adapter_Ventas AdapterVentas;
    /**
     * Month rows built by ListarVentas off the main thread and read by Adapter_Ventas once
     * attached.
     */
    List<List_ventas> item = null;
    /**
     * Spinner entries, appended by llenarAnos, which onCreate calls once.
     */
    ArrayList<List_Lin> ListLinArray = new ArrayList<>();
    /**
     * Message of the last exception caught in ListarVentas; MostrarError shows it when it is not
     * empty.
     */
    String MsjSincroError = "";
    String XvSQL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ventas_cabe);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle("Ventas");
        // The UK locale gives a dot decimal separator and comma grouping; with at most two
        // fraction digits, 1234.567 prints as 1,234.57.
        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);
        // Helper for the SICOGerencia database at version 1; every query below opens its own
        // readable connection through it and closes it afterwards.
        ObjDB = new ManejoDB(VentasCabe.this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        FiltroAnos = (Spinner) findViewById(R.id.FiltroAnos);
        ListaVentas = (ListView) findViewById(R.id.ListaVentas);
        mProgressView = findViewById(R.id.carga_ventas);
        TxtAno = (TextView) findViewById(R.id.TxtAno);
        xTotal_SOL_Cabe = (TextView) findViewById(R.id.xTotal_SOL_Cabe);
        xTotal_DOL_Cabe = (TextView) findViewById(R.id.xTotal_DOL_Cabe);

        ListaVentas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A row's tag is its zero-padded month text, set in Adapter_Ventas.getView (for
                // example "03"), and VentasDeta receives it as MES together with the current year.
                String XvMes = view.getTag().toString();
                Intent pForm = new Intent(VentasCabe.this, VentasDeta.class);
                pForm.putExtra("ANO",XvAno);
                pForm.putExtra("MES", XvMes);
                startActivity(pForm);
            }
        });

        FiltroAnos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A spinner row's tag is the year text set in AdapterLineas.getView, so every
                // selection re-runs both the header query and the monthly list for that year.
                XvAno = view.getTag().toString();
                llenarlista();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Called last so both listeners exist before the adapter is set; the spinner's initial
        // selection then triggers the first llenarlista.
        llenarAnos();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like back and returns to the previous screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_ventas_cab, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the chart for whichever year is selected at this moment.
            case R.id.m_graficar:
                Intent pForm = new Intent(VentasCabe.this, VentasCabeGraf.class);
                pForm.putExtra("ANO", XvAno);
                startActivity(pForm);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Runs on the main thread. One aggregate row for XvAno fills the year label and its two
     * totals. The list is then hidden behind the progress view while ListarVentas loads the
     * months. If the year has no sales, the cursor is empty and the header keeps its previous
     * text.
     */
    private void llenarlista(){
        db = ObjDB.getReadableDatabase();
        // The WHERE keeps a single year and the GROUP BY groups by that same year, so at most one
        // row comes back. COUNT(neto_dol) counts only the non-null values, and cantVentas is not
        // read here.
        XvSQL = "SELECT strftime('%Y',fec_emis) as xAno, " +
                " SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL, COUNT(neto_dol) AS cantVentas " +
                "FROM ventas " +
                "WHERE strftime('%Y',fec_emis) = '" + XvAno + "' " +
                "GROUP BY strftime('%Y',fec_emis) ";

        Cursor c = db.rawQuery(XvSQL, null);
        if (c.moveToFirst()) {
            TxtAno.setText(c.getString(c.getColumnIndex("xAno")));
            xTotal_SOL_Cabe.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoSOL"))));
            xTotal_DOL_Cabe.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoDOL"))));
        }
        c.close();
        db.close();
        showProgress(true);
        ListarVentas tarea = new ListarVentas();
        tarea.execute();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (show) {
            ListaVentas.setVisibility(View.GONE);
        }else {
            ListaVentas.setVisibility(View.VISIBLE);
        }
        // From API 13 on, the progress view also fades its alpha to 1 or 0 over the platform's
        // short animation time. Visibility is set both before the fade and when it ends, so a view
        // that fades out finishes as GONE.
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
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);

        }
    }

    // Carga en segundo plano los totales de ventas por mes del año elegido
    public class ListarVentas extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each run replaces item with a fresh list and builds a new Adapter_Ventas over it.
            // The adapter is attached only in onPostExecute on the main thread. The result is
            // always true, and a failure surfaces only through MsjSincroError. The task opens a
            // helper of its own, so that a year picked meanwhile cannot close its database.
            SQLiteDatabase db = new ManejoDB(VentasCabe.this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION).getReadableDatabase();
            MsjSincroError = "";
            item = new ArrayList<>();
            try {
                // Uses the same year filter as the header but also groups by month. ORDER BY 1,2
                // sorts by year, then month; because strftime('%m') is zero-padded text, "02"
                // sorts before "10".
                XvSQL = "SELECT strftime('%Y',fec_emis) as xAno, strftime('%m',fec_emis) as xMes, " +
                        " SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL, COUNT(neto_dol) AS cantVent " +
                        "FROM ventas " +
                        "WHERE strftime('%Y',fec_emis) = '" + XvAno + "' " +
                        "GROUP BY strftime('%Y',fec_emis), strftime('%m',fec_emis) " +
                        "ORDER BY 1,2";
                Cursor c = db.rawQuery(XvSQL, null);
                if (c.moveToFirst()) {
                    do {
                        String ano = c.getString(c.getColumnIndex("xAno"));
                        String mes = c.getString(c.getColumnIndex("xMes"));
                        double totalSol = c.getDouble(c.getColumnIndex("netoSOL"));
                        double totalDol = c.getDouble(c.getColumnIndex("netoDOL"));
                        int cant = c.getInt(c.getColumnIndex("cantVent"));
                        List_ventas fila = new List_ventas(ano, mes,totalSol, totalDol, cant);
                        item.add(fila);
                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception e) {
                    MsjSincroError = e.getMessage();
            }
            // Built even when the query returned no rows or threw, with the rows read until then.
            AdapterVentas = new Adapter_Ventas(getApplicationContext(), item);
            db.close();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread, where views may be touched: the adapter is attached, the
            // list is revealed, then any stored error is shown.
            ListaVentas.setAdapter(AdapterVentas);
            showProgress(false);
            MostrarError();
            onStart();
        }
    }

    private void MostrarError() {
        // A null message counts as no error; Exception.getMessage may return null.
        if (MsjSincroError != null && !MsjSincroError.isEmpty()) {
            Utileria.MsjBox(VentasCabe.this, "Error", MsjSincroError, 16);
        }
    }

    /**
     * Lists every year that has sales, with its sale count, newest first because of ORDER BY 1
     * DESC. The first (newest) year is stored in XvAno before the spinner adapter is set.
     */
    private void llenarAnos() {
        db = ObjDB.getReadableDatabase();
        try {
            String XvSQL = "SELECT strftime('%Y',fec_emis) AS xAno, COUNT(fec_emis) AS xCant " +
                    " FROM ventas " +
                    " GROUP BY strftime('%Y',fec_emis) " +
                    " ORDER BY 1 DESC ";
            Cursor c = db.rawQuery(XvSQL, null);
            if (c.moveToFirst()) {
                XvAno = c.getString(c.getColumnIndex("xAno"));
                do {
                    // The year fills both text fields of List_Lin, so the label and the tag that
                    // AdapterLineas reads are the same year.
                    List_Lin fila = new List_Lin(
                            c.getString(c.getColumnIndex("xAno")),
                            c.getString(c.getColumnIndex("xAno")),
                            c.getInt(c.getColumnIndex("xCant")));
                    ListLinArray.add(fila);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Utileria.MsjBox(getApplicationContext(), "Error al Consultar...", e.getMessage(), 16);
        }
        db.close();
        // The adapter is set even if the query failed or found no years; with no entries there is
        // no selection, so llenarlista does not run.
        adapterLineas = new AdapterLineas(VentasCabe.this, ListLinArray);
        FiltroAnos.setPrompt("Años");
        FiltroAnos.setAdapter(adapterLineas);
    }

    /**
     * Inflates a fresh row for every position without reusing convertView. Each row shows the
     * month name, totals labelled with the two currency names from Utileria, and the sale count,
     * and carries the month text as its tag for the click listener.
     */
    private class Adapter_Ventas extends BaseAdapter {
        private Context mContext;
        private List<List_ventas> mLista;
        Adapter_Ventas(Context context, List<List_ventas> Lista) {
            mContext = context;
            mLista = Lista;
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
            TextView TxtTotalSol = (TextView) v.findViewById(R.id.TxtTotalSol);
            TextView TxtTotalDol = (TextView) v.findViewById(R.id.TxtTotalDol);
            TextView Total_SOL = (TextView) v.findViewById(R.id.Total_SOL);
            TextView Total_DOL = (TextView) v.findViewById(R.id.Total_DOL);
            TextView CantVentas = (TextView) v.findViewById(R.id.CantVentas);
            String XvMonNac = "Total " + Utileria.MonedaNac(VentasCabe.this) + ": ";
            String XvMonExt = "Total " + Utileria.MonedaExt(VentasCabe.this) + ": ";
            // xMes is zero-padded text such as "07"; Integer.valueOf turns it into 7 before it is
            // mapped to a name.
            mes.setText(Utileria.NombreMes(Integer.valueOf(mLista.get(position).getxMes())));
            TxtTotalSol.setText(XvMonNac);
            TxtTotalDol.setText(XvMonExt);
            Total_SOL.setText(formatNum.format(mLista.get(position).getxTotalSOL()));
            Total_DOL.setText(formatNum.format(mLista.get(position).getxTotalDOL()));
            CantVentas.setText(String.valueOf(mLista.get(position).getxCantVent()));
            ImageView btnCliSig = (ImageView) v.findViewById(R.id.btnCliSig);
            btnCliSig.setImageResource(R.drawable.iconsiguiente);
            v.setTag(mLista.get(position).getxMes());
            return v;
        }
    }

    /**
     * One month's aggregate: year and month as text, the two summed totals, and the count of
     * non-null neto_dol values.
     */
    private class List_ventas{
        private String xAno;
        private String xMes;
        private double xTotalSOL;
        private double xTotalDOL;
        private int xCantVent;

        List_ventas(String Ano, String Mes, double TotalSol, double TotalDol, int CantVent) {
            xAno = Ano;
            xMes = Mes;
            xTotalSOL = TotalSol;
            xTotalDOL = TotalDol;
            xCantVent = CantVent;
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

        public int getxCantVent() {
            return xCantVent;
        }

        public void setxCantVent(int xCantVent) {
            this.xCantVent = xCantVent;
        }
    }

    /**
     * Spinner adapter over ListLinArray. Each entry is drawn as a label with its sale count, and
     * the view is tagged with the entry's code, which onItemSelected reads as the year.
     */
    static class AdapterLineas extends BaseAdapter {
        private Context mContext;
        private List<List_Lin> mProductLista;
        AdapterLineas(Context context, List<List_Lin> prdcList) {
            mContext = context;
            mProductLista = prdcList;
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
}

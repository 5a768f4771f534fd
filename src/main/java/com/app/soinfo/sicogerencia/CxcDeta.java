/*
 * Shows one customer's receivables from the docum_cc table: a header with name, code, RUC and
 * signed total balance, and below it a list of that customer's documents. The customer code comes
 * from the shared vGlobal.COD_CLI, which another screen must set before this one starts. onStart
 * sends the user to MenuPrincipal when the code is empty and otherwise reloads through
 * cargarLista. That method runs two queries on one readable connection and hands ListDocum rows to
 * CXC_Adapter, whose getView reformats dates, works out overdue days against FechaHoy and colours
 * '-' items red.
 */
package com.app.soinfo.sicogerencia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CxcDeta extends AppCompatActivity {

    ManejoDB                ObjDB;
    SQLiteDatabase          db;
    CXC_Adapter             mAdapter;

    ListView                ListaCxC;
    ActionBar               actionBar;

    /**
     * Taken once in onCreate, so overdue days are counted against the day the screen was created,
     * even if it stays open longer.
     */
    Date                        FechaHoy;
    DateFormat FormatoFecha;

    NumberFormat formatoNumerico    = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxc_deta);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Caps fractions at two digits with UK grouping, so 1234.567 shows as "1,234.57".
        formatoNumerico = NumberFormat.getNumberInstance(Locale.UK);
        formatoNumerico.setMaximumFractionDigits(2);

        FechaHoy        = Calendar.getInstance().getTime();
        // Uses the same dd-MM-yyyy layout that getView builds for the due date, so both arguments
        // of DiasDiferencias share one format.
        FormatoFecha    = new SimpleDateFormat("dd-MM-yyyy");

        ListaCxC = findViewById(R.id.ListaCxC);

        ObjDB   = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
    }

    @Override
    protected void onStart() {
        Utileria.codVendedor(getApplicationContext());
        actionBar.setSubtitle("Cuentas por Cobrar");

        // With no customer selected there is nothing to query, so the user is sent to the main
        // menu instead.
        if (vGlobal.COD_CLI.isEmpty()){
            startActivity(new Intent(this, MenuPrincipal.class));
        }else{
            cargarLista();
        }

        // super.onStart runs only after the list has loaded or the menu has been started.
        super.onStart();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void cargarLista(){

        TextView MonedaSaldoTotal = findViewById(R.id.MonedaSaldoTotal);

        String XvSaldoTotal = "Saldo: " + Utileria.MonedaNac(this) + " ";

        db      = ObjDB.getReadableDatabase();
        // Same signed sum as the list screen: items marked '-' subtract, so 200 and 50 marked '-'
        // give a saldoTotal of 150.
        String XvSQL = "SELECT A.co_cli, A.cli_des, A.rif, SUM(A.saldo * CASE WHEN A.tip_item='-' THEN -1 ELSE 1 END) AS saldoTotal, COUNT(A.saldo) AS cant FROM docum_cc AS A "+
                "WHERE A.co_cli = ? " +
                "GROUP BY A.co_cli, A.cli_des, A.rif ORDER BY A.cli_des ";

        Cursor c    = db.rawQuery(XvSQL, new String[]{vGlobal.COD_CLI});
        // The header is filled only when the customer has at least one document; otherwise its
        // views keep their layout text.
        if (c.moveToFirst()) {
            ((TextView) findViewById(R.id.des_cli)).setText(c.getString(c.getColumnIndex("cli_des")));
            ((TextView) findViewById(R.id.cod_cli)).setText("Código: " + c.getString(c.getColumnIndex("co_cli")));
            ((TextView) findViewById(R.id.ruc_cli)).setText("RUC: " + c.getString(c.getColumnIndex("rif")));
            ((TextView) findViewById(R.id.saldo)).setText(String.valueOf(formatoNumerico.format(c.getDouble(c.getColumnIndex("saldoTotal")))));

            MonedaSaldoTotal.setText(XvSaldoTotal);
        }

        c.close();

        List<ListDocum> item = new ArrayList<>();
        // neto and saldo are read by position, at 5 and 6, so this column order must not change
        // without updating the reads below.
        XvSQL   = "SELECT A.tipo_doc, A.nro_doc, A.fec_emis, A.fec_venc, date('now', 'localtime')-A.fec_venc AS diasVenc, A.neto, A.saldo, A.saldo_dol, A.cdg_mon, A.tipodocu, A.tip_item "+
                "FROM docum_cc AS A "+
                "WHERE A.co_cli = ? " +
                "ORDER BY A.tipo_doc, A.nro_doc ";

        // Reuses the connection opened for the header query; it is closed only after this second
        // cursor.
        c       = db.rawQuery(XvSQL, new String[]{vGlobal.COD_CLI});
        if (c.moveToFirst()) {
            do {
                ListDocum fila = new ListDocum(c.getString(c.getColumnIndex("tipodocu")),
                        c.getString(c.getColumnIndex("nro_doc")),
                        c.getString(c.getColumnIndex("fec_emis")),
                        c.getString(c.getColumnIndex("fec_venc")),
                        c.getDouble(c.getColumnIndex("diasVenc")),
                        c.getDouble(5),
                        c.getDouble(6),
                        c.getString(c.getColumnIndex("cdg_mon")),
                        c.getString(c.getColumnIndex("tip_item")),
                        c.getString(c.getColumnIndex("tipo_doc")),
                        c.getDouble(c.getColumnIndex("saldo_dol")));
                item.add(fila);
            }while(c.moveToNext());
        }

        c.close();
        db.close();

        // Each load builds a new adapter over a fresh list.
        mAdapter = new CXC_Adapter(this, item);
        ListaCxC.setAdapter(mAdapter);
    }

    private class CXC_Adapter extends BaseAdapter {

        private Context mContext;
        private List<ListDocum> mList;

        CXC_Adapter(Context mContext, List<ListDocum> mList) {
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row each time, so the red color applied to '-' items cannot leak into
            // a reused view.
            View v   = View.inflate(mContext, R.layout.cxc_docum2, null);

            TextView nro_docum = v.findViewById(R.id.nro_docum);
            TextView MontoSaldo = v.findViewById(R.id.MontoSaldo);
            TextView MontoNeto = v.findViewById(R.id.MontoNeto);
            TextView Saldo_dol = v.findViewById(R.id.Saldo_dol);

            // Items whose tip_item is "-" show all three amounts in red, the same items that the
            // header query subtracts.
            if (mList.get(position).getTip_item().equals("-")){
                MontoSaldo.setTextColor(getResources().getColor(R.color.colorRojo));
                MontoNeto.setTextColor(getResources().getColor(R.color.colorRojo));
                Saldo_dol.setTextColor(getResources().getColor(R.color.colorRojo));
            }

            String XvNroDocum = mList.get(position).getSer_doc() + "-" + mList.get(position).getNum_doc();
            nro_docum.setText(XvNroDocum);

            // Expects a value like "yyyy-MM-dd…" and turns it into "dd-MM-yyyy". Taking two
            // characters of the third part drops any time after the day; fewer than two hyphens,
            // or a third part shorter than two characters, would throw.
            String [] XvFecha = mList.get(position).getFec_doc().split("-",3);
            String XvFechaVence = XvFecha[2].substring(0,2) + "-" + XvFecha[1] + "-" + XvFecha[0];
            ((TextView) v.findViewById(R.id.fec_doc)).setText(XvFechaVence);

            XvFecha         = mList.get(position).getVen_doc().split("-",3);
            XvFechaVence    = XvFecha[2].substring(0,2) + "-" + XvFecha[1] + "-" + XvFecha[0];
            ((TextView) v.findViewById(R.id.fec_venc)).setText(XvFechaVence);

            // The reformatted due date is compared with today's date in the same format, and a
            // negative difference is shown as 0.
            long XvDiasDif  = Utileria.DiasDiferencias(XvFechaVence, FormatoFecha.format(FechaHoy));
            if (XvDiasDif<0){
                XvDiasDif = 0;
            }
            ((TextView) v.findViewById(R.id.dias_venci)).setText(String.valueOf(formatoNumerico.format(XvDiasDif)));

            ((TextView) v.findViewById(R.id.monedaMonto)).setText(Utileria.MonedaNac(CxcDeta.this));
            ((TextView) v.findViewById(R.id.monedaTotal)).setText(Utileria.MonedaNac(CxcDeta.this));

            ((TextView) v.findViewById(R.id.moneda_dol)).setText(Utileria.MonedaExt(CxcDeta.this));

            MontoNeto.setText(String.valueOf(formatoNumerico.format(mList.get(position).getMon_doc())));
            MontoSaldo.setText(String.valueOf(formatoNumerico.format(mList.get(position).getSal_doc())));
            Saldo_dol.setText(String.valueOf(formatoNumerico.format(mList.get(position).getSal_dol())));

            // Each row is tagged with its document number from getNum_doc.
            v.setTag(mList.get(position).getNum_doc());

            return v;
        }

    }
}

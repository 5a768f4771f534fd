/*
 * Shows the open documents for the code held in vGlobal.COD_CLI, read from the local docum_cp
 * table. onCreate builds the number and date formatters and the database helper. onStart either
 * opens MenuPrincipal or calls cargarLista, which runs two queries on the same code: one for the
 * header balance and one for every document. The document rows become ListDocum objects handed to
 * the inner CXC_Adapter, which draws each row with the activity's formatters and with today's date
 * taken in onCreate, so those fields must be set before any list is loaded.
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

public class CxpDeta extends AppCompatActivity {
    ListView ListaCxC;
    ActionBar actionBar;
    CXC_Adapter mAdapter;
    ManejoDB ObjDB;
    SQLiteDatabase db;
    Date FechaHoy;
    DateFormat FormatoFecha;
    NumberFormat formatoNumerico = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxp_deta);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The UK locale groups thousands with commas and uses a dot for decimals; with at most two
        // fraction digits, 1234.567 prints as 1,234.57.
        formatoNumerico = NumberFormat.getNumberInstance(Locale.UK);
        formatoNumerico.setMaximumFractionDigits(2);

        // Taken once here, so each row's day count is measured from when the activity was created,
        // not from when the row is drawn.
        FechaHoy = Calendar.getInstance().getTime();
        // Same day-month-year layout the adapter rebuilds the due date into, so both arguments to
        // Utileria.DiasDiferencias share one pattern.
        FormatoFecha = new SimpleDateFormat("dd-MM-yyyy");

        ListaCxC = (ListView) findViewById(R.id.ListaCxC);
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
    }

    /**
     * Runs each time the screen becomes visible, so coming back to it queries again and replaces
     * the adapter.
     */
    @Override
    protected void onStart() {
        Utileria.codVendedor(getApplicationContext());
        actionBar.setSubtitle("Cuentas por Pagar");
        // With no code selected there is nothing to query; the menu is opened instead and the list
        // keeps whatever it showed before.
        if (vGlobal.COD_CLI.isEmpty()) {
            startActivity(new Intent(this, MenuPrincipal.class));
        } else {
            cargarLista();
        }
        super.onStart();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Reads everything, closes both cursors and the database, and only then attaches a new
     * adapter, which holds plain objects and needs no open cursor.
     */
    private void cargarLista() {
        TextView MoneSaldoTotCxP = (TextView) findViewById(R.id.MoneSaldoTotCxP);
        String XvSaldoTotalT = "Saldo: " + Utileria.MonedaNac(this) + " ";
        MoneSaldoTotCxP.setText(XvSaldoTotalT);

        db = ObjDB.getReadableDatabase();
        // Obtenemos el SaldoTotal y número de Facturas por Cliente
        String XvSQL = "SELECT A.co_prov, A.des_prv, A.ruc AS cdg_suc, " +
                "SUM(A.saldo * CASE WHEN A.tip_item='-' THEN -1 ELSE 1 END) AS saldoTotal, " +
                "COUNT(A.saldo) AS cant " +
                "FROM docum_cp AS A " +
                "WHERE A.co_prov = ? " +
                "GROUP BY A.co_prov, A.des_prv, A.ruc " +
                "ORDER BY A.des_prv ";
        // saldoTotal adds each saldo with its sign flipped when tip_item is '-', so rows of 100
        // and 30 (the second marked '-') give 70; the code is bound as a parameter rather than
        // pasted into the SQL.
        Cursor c = db.rawQuery(XvSQL, new String[]{vGlobal.COD_CLI});
        // Only the first group row is read; with no documents the header views keep their layout
        // text and the list below ends up empty.
        if (c.moveToFirst()) {
            ((TextView) findViewById(R.id.des_cli)).setText(c.getString(c.getColumnIndex("des_prv")));  // Nombre Cliente
            ((TextView) findViewById(R.id.cod_cli)).setText("Código: " + c.getString(c.getColumnIndex("co_prov"))); // Código Cliente
            ((TextView) findViewById(R.id.ruc_cli)).setText("RUC: " + c.getString(c.getColumnIndex("cdg_suc"))); // RUC Cliente
            ((TextView) findViewById(R.id.saldo)).setText(String.valueOf(formatoNumerico.format(c.getDouble(c.getColumnIndex("saldoTotal"))))); // Saldo Total
        }
        c.close();
        //DETALLE DE FACTURAS ABIERTAS DEL CLIENTE
        List<ListDocum> item = new ArrayList<ListDocum>();

        // The order by tipo_doc then nro_doc is the order in which the adapter shows the rows.
        XvSQL = "SELECT A.tipo_doc, A.nro_doc, A.fec_emis, A.fec_venc, " +
                "date('now', 'localtime')-A.fec_venc AS diasVenc, " +
                "A.neto, A.saldo, A.saldo_dol, " +
                "A.cdg_mon, A.tip_item " +
                "FROM docum_cp AS A " +
                "WHERE A.co_prov = ? " +
                "ORDER BY A.tipo_doc, A.nro_doc ";
        c = db.rawQuery(XvSQL, new String[]{vGlobal.COD_CLI});
        if (c.moveToFirst()) {
            do {
                // tipo_doc is passed both as the series and as the type, so the adapter's label
                // reads tipo_doc-nro_doc.
                ListDocum fila = new ListDocum(c.getString(c.getColumnIndex("tipo_doc")),   // Serie
                                               c.getString(c.getColumnIndex("nro_doc")),    // Número
                                               c.getString(c.getColumnIndex("fec_emis")),   // Fecha Emisión
                                               c.getString(c.getColumnIndex("fec_venc")),   // Fecha Vencimiento
                                               c.getDouble(c.getColumnIndex("diasVenc")),   // Dias Vcto
                                               c.getDouble(c.getColumnIndex("neto")),       // Monto Original
                                               c.getDouble(c.getColumnIndex("saldo")),      // Monto Saldo
                                               c.getString(c.getColumnIndex("cdg_mon")),    // Código Moneda
                                               c.getString(c.getColumnIndex("tip_item")),   // Tipo Documento +/-
                                               c.getString(c.getColumnIndex("tipo_doc")),   // tipo de Documento
                                               c.getDouble(c.getColumnIndex("saldo_dol")));   // Saldo Dolares
                item.add(fila);
            } while(c.moveToNext());
        }
        c.close();
        db.close();

        mAdapter = new CXC_Adapter(this, item);
        ListaCxC.setAdapter(mAdapter);
    }

    /**
     * The list is never changed after construction, so getCount and getItem stay consistent and
     * the position doubles as the item id.
     */
    private class CXC_Adapter extends BaseAdapter {
        private Context mContext;
        private List<ListDocum> mList;

        CXC_Adapter(Context context, List<ListDocum> list) {
            mContext = context;
            mList = list;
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
            // A fresh view is inflated on every call, so the red colour set for '-' rows never has
            // to be reset for other rows; tip_item must not be null, since equals is called on it.
            View v = View.inflate(mContext, R.layout.cxc_docum2, null);
            // Documento
            TextView nro_docum = (TextView) v.findViewById(R.id.nro_docum);       // Numero Documento

            // Saldo del Documento
            TextView MontoSaldo= (TextView) v.findViewById(R.id.MontoSaldo);         // Monto Saldo Documento
            TextView MontoNeto = (TextView) v.findViewById(R.id.MontoNeto);             // Monto Neto
            TextView Saldo_dol = (TextView) v.findViewById(R.id.Saldo_dol);           // Saldo en Dolares

            // Formatear el color del Item según el Tipo de Documento
            if (mList.get(position).getTip_item().equals("-")) {
                MontoSaldo.setTextColor(getResources().getColor(R.color.colorRojo));
                MontoNeto.setTextColor(getResources().getColor(R.color.colorRojo));
                Saldo_dol.setTextColor(getResources().getColor(R.color.colorRojo));
            }

            String XvNroDocum = mList.get(position).getSer_doc() + "-" + mList.get(position).getNum_doc();
            nro_docum.setText(XvNroDocum);                                    // Número de Documento

            // Expects year-month-day with anything after the day, so YYYY-MM-DD hh:mm becomes
            // DD-MM-YYYY; the limit of 3 keeps later dashes in the third piece, and fewer than
            // three pieces or a day shorter than two characters throws.
            String[] XvFecha = mList.get(position).getFec_doc().split("-", 3);
            String XvFechaVence = XvFecha[2].substring(0,2) + "-" + XvFecha[1] + "-" + XvFecha[0];
            TextView fec_doc = (TextView) v.findViewById(R.id.fec_doc);            // Fecha Emisión
            fec_doc.setText(XvFechaVence);

            XvFecha = mList.get(position).getVen_doc().split("-", 3);                   // Obtener Fecha Vencimiento
            XvFechaVence = XvFecha[2].substring(0,2) + "-" + XvFecha[1] + "-" + XvFecha[0];
            TextView fec_venc = (TextView) v.findViewById(R.id.fec_venc);         // Fecha Vencimiento
            fec_venc.setText(XvFechaVence);

            // Both strings are in dd-MM-yyyy form; any negative result is shown as 0, so the
            // column never goes below zero.
            long XvDiasDif = Utileria.DiasDiferencias(XvFechaVence, FormatoFecha.format(FechaHoy));
            if (XvDiasDif < 0)
                XvDiasDif = 0;

            TextView dias_venci = (TextView) v.findViewById(R.id.dias_venci);     // Días de Vencidas
            dias_venci.setText(String.valueOf(formatoNumerico.format(XvDiasDif)));

            // Montos
            TextView monedaMonto = (TextView) v.findViewById(R.id.monedaMonto);   // Moneda
            // Both currency labels come from Utileria.MonedaNac; the document's own cdg_mon is not
            // read here.
            monedaMonto.setText(Utileria.MonedaNac(CxpDeta.this));
            TextView monedaTotal = (TextView) v.findViewById(R.id.monedaTotal);
            monedaTotal.setText(Utileria.MonedaNac(CxpDeta.this));

            MontoNeto.setText(String.valueOf(formatoNumerico.format(mList.get(position).getMon_doc())));
            MontoSaldo.setText(String.valueOf(formatoNumerico.format(mList.get(position).getSal_doc())));

            Saldo_dol.setText(String.valueOf(formatoNumerico.format(mList.get(position).getSal_dol())));

            // The tag holds the document number only, without the series.
            v.setTag(mList.get(position).getNum_doc());                        // Numero Documento

            return v;
        }
    }
}

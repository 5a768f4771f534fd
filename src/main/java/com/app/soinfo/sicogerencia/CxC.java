/*
 * Shows the accounts-receivable balance of each client from the local docum_cc table and opens
 * CxcDeta for a tapped client. cargarLista builds an optional LIKE filter over name, code and RIF,
 * sums signed balances in two currencies per client, and hands the rows to a new Cliente_Adapter.
 * The list is rebuilt on each onStart, on an editor action or the search button in the search bar,
 * and on every keystroke in the action-bar SearchView. The adapter tags each row with its client
 * code, which the item click copies into vGlobal.COD_CLI before starting CxcDeta.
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
import android.support.v7.widget.SearchView;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CxC extends AppCompatActivity {

    /**
     * UK format with at most two decimals: 1234.5 shows as "1,234.5" and 1234.567 as "1,234.57".
     */
    NumberFormat formatNum = null;
    SQLiteDatabase db;
    ManejoDB ObjDB;
    View mProgressView;
    ListView ListaCxC;
    ActionBar actionBar;
    AutoCompleteTextView TxtBuscar;
    LinearLayout barraBuscar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxc);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);

        Utileria.codVendedor(getApplicationContext());
        actionBar.setSubtitle("Cuentas por Cobrar");

        ListaCxC = findViewById(R.id.ListaCxC);
        barraBuscar = findViewById(R.id.barraBuscar);
        TxtBuscar = findViewById(R.id.TxtBuscarCli);
        // Search text is forced to uppercase, matching the uppercase conversion the action-bar
        // SearchView applies.
        TxtBuscar.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        // Any editor action reloads the list. Returning false lets the default handling of that
        // action go on as well.
        TxtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                cargarLista(TxtBuscar.getText().toString().trim());
                return false;
            }
        });

        ImageView btnBuscarCampo = findViewById(R.id.btnBuscarCampo);
        btnBuscarCampo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarLista(TxtBuscar.getText().toString().trim());
            }
        });

        // Both buttons only clear the text; the list keeps its current filter until the next
        // search or onStart.
        final ImageView btnLimpiarCampo = findViewById(R.id.btnLimpiarCampo);
        final ImageView btnCerrarBuscar = findViewById(R.id.btnCerrarBuscar);

        btnLimpiarCampo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtBuscar.setText("");
            }
        });

        btnCerrarBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TxtBuscar.setText("");
                barraBuscar.setVisibility(View.GONE);
            }
        });

        ListaCxC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the client code set by Cliente_Adapter.getView for this row.
                vGlobal.COD_CLI = view.getTag().toString();
                startActivity(new Intent(CxC.this, CxcDeta.class));

            }
        });

        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        mProgressView = findViewById(R.id.carga_cli);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utileria.CargarParEmp(this);
        // An empty filter lists every client.
        cargarLista("");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_cxc, menu);

        MenuItem item = menu.findItem(R.id.m_buscar_cli);
        SearchView searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change reloads the list right away; submitting does nothing extra, since
                // the list already matches.
                cargarLista(newText.toUpperCase());
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Opens the database, reads one aggregated row per client, closes it, and replaces the list's
     * adapter with the new rows.
     */
    private void cargarLista(String pCliente){
        List<ListCliente> item = new ArrayList<>();
        String XvSQL;
        String XvWhere = "";
        String[] XvArgs = null;

        // For "ANA" the pattern "%ANA%" is bound three times. For an empty filter there is no
        // WHERE clause and the arguments stay null.
        if (!pCliente.isEmpty()){
            XvWhere += " WHERE A.cli_des LIKE ? OR A.co_cli LIKE ? OR A.rif LIKE ? ";
            String XvPatron = "%" + pCliente + "%";
            XvArgs = new String[]{XvPatron, XvPatron, XvPatron};
        }

        db = ObjDB.getReadableDatabase();
        // Rows whose tip_item is '-' subtract and all others add. A client with items 100 and 50
        // and a '-' item of 30 gets saldoTotal 120, and cant counts the rows with a non-null
        // saldo.
        XvSQL = "SELECT A.co_cli, A.cli_des, A.rif, SUM(A.saldo * CASE WHEN A.tip_item='-' THEN -1 ELSE 1 END) AS saldoTotal, SUM(A.saldo_dol * CASE WHEN A.tip_item='-' THEN -1 ELSE 1 END) AS saldo_dol, COUNT(A.saldo) AS cant " +
                "FROM docum_cc AS A " + XvWhere + "GROUP BY A.co_cli, A.cli_des, A.rif ORDER BY A.cli_des ";

        Cursor c = db.rawQuery(XvSQL, XvArgs);

        if(c.moveToFirst()){
            do {
                ListCliente fila  = new ListCliente(
                        c.getString(c.getColumnIndex("co_cli")),
                        c.getString(c.getColumnIndex("cli_des")),
                        c.getString(c.getColumnIndex("rif")),
                        c.getDouble(c.getColumnIndex("saldoTotal")),
                        c.getInt(c.getColumnIndex("cant")),
                        "001",
                        c.getDouble(c.getColumnIndex("saldo_dol"))

                );

                item.add(fila);

            }while(c.moveToNext());
        }
        c.close();
        // Closed after the cursor, since the cursor reads through this connection.
        db.close();

        Cliente_Adapter mAdapter = new Cliente_Adapter(getApplicationContext(), item);
        ListaCxC.setAdapter(mAdapter);
    }

    private class Cliente_Adapter extends BaseAdapter {

        private Context mContext;
        private List<ListCliente> mList;

        Cliente_Adapter(Context pContext, List<ListCliente> pList){
            this.mContext = pContext;
            this.mList = pList;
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
            // A new row is inflated on every call, so the red colour set below never carries over
            // from another client.
            View v = View.inflate(mContext, R.layout.list_cxc, null);
            TextView saldo_sol   = v.findViewById(R.id.saldo);
            TextView saldo_dol   = v.findViewById(R.id.saldo_dol);

            String XvMonNac= Utileria.MonedaNac(CxC.this) + ": ";
            String XvMonExt = Utileria.MonedaExt(CxC.this) + ": ";

            ((TextView)v.findViewById(R.id.monedaMonto)).setText(XvMonNac);
            ((TextView)v.findViewById(R.id.OtraMoneda)).setText(XvMonExt);


            Double XvSaldo_sol = mList.get(position).getSaldo();
            Double XvSaldo_dol = mList.get(position).getSaldo_dol();

            // Negative balances turn red; others keep the layout colour.
            if (XvSaldo_sol < 0){
                saldo_sol.setTextColor(getResources().getColor(R.color.colorRojo));
            }

            if (XvSaldo_dol < 0){
                saldo_dol.setTextColor(getResources().getColor(R.color.colorRojo));
            }

            String XvNombre = mList.get(position).getDes_cli();
            String XvRuc    = mList.get(position).getRuc_cli();

            // A blank name becomes a space, so the one-letter icon below can always take
            // substring(0,1): "ACME" gives "A", and a blank name gives an empty icon after trim.
            if (XvNombre == null || XvNombre.isEmpty()){
                XvNombre = " " ;
            }

            // With no RIF the line stays empty instead of showing the label alone.
            if (XvRuc == null){
                XvRuc = "" ;
            }else{
                XvRuc = "RUC: " + XvRuc;
            }

            ((TextView)v.findViewById(R.id.btnCliIcon)).setText(XvNombre.substring(0,1).trim());
            ((TextView)v.findViewById(R.id.des_cli)).setText(mList.get(position).getDes_cli());
            ((TextView)v.findViewById(R.id.cod_cli)).setText("Código: " + mList.get(position).getCod_cli());
            ((TextView)v.findViewById(R.id.ruc_cli)).setText(XvRuc);
            ((TextView)v.findViewById(R.id.cantDocum)).setText(String.valueOf(formatNum.format(mList.get(position).getCant())));
            saldo_sol.setText(String.valueOf(formatNum.format(XvSaldo_sol)));
            saldo_dol.setText(String.valueOf(formatNum.format(XvSaldo_dol)));
            ((ImageView)v.findViewById(R.id.btnCliSig)).setImageResource(R.drawable.iconsiguiente);

            // Read by the list's item-click listener to pick the client for CxcDeta.
            v.setTag(mList.get(position).getCod_cli());

            return v;
        }
    }
}

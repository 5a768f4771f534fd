/*
 * Lists accounts payable from the local docum_cp table, grouped by provider, with search and a
 * drill-down to one provider. onStart loads the full list. The search bar, its buttons and the
 * action-bar SearchView all call cargarLista with a filter text, which queries SQLite, builds
 * ListCliente rows and installs a new Cliente_Adapter. Tapping a row stores that row's tag, the
 * provider code set in getView, in the shared vGlobal.COD_CLI before CxpDeta starts, so setTag and
 * the click handler must stay in step.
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
import android.os.Build;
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CxP extends AppCompatActivity {

    /**
     * ObjDB is created once in onCreate, while db is reopened and closed again by every
     * cargarLista call.
     */
    ManejoDB                ObjDB;
    SQLiteDatabase          db;
    ActionBar               actionBar;
    ExpandableListView      ListaCxC2;
    ListView                ListaCxC;
    LinearLayout            barraBuscar;
    AutoCompleteTextView    TxtBuscar;
    View                    mProgressView;

    /**
     * Locale.UK with at most two fraction digits renders 1234.567 as "1,234.57" in every row of
     * this screen.
     */
    NumberFormat            formatNum = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cxp);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);


        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);

        Utileria.codVendedor(getApplicationContext());

        actionBar.setSubtitle("Cuentas por Pagar");

        ListaCxC2 = findViewById(R.id.ListaCxC2);

        ListaCxC = findViewById(R.id.ListaCxC);

        barraBuscar = findViewById(R.id.barraBuscar);
        TxtBuscar   = findViewById(R.id.TxtBuscarCli);
        // Typed text is kept uppercase, matching the SearchView path, which uppercases with
        // toUpperCase.
        TxtBuscar.setFilters(new InputFilter[]{ new InputFilter.AllCaps()});

        TxtBuscar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the event unconsumed, so the keyboard's default action
                // still runs after the list reloads.
                cargarLista(TxtBuscar.getText().toString().trim());
                return false;
            }
        });

        ImageView btnBuscarCampo  = findViewById(R.id.btnBuscarCampo);

        btnBuscarCampo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cargarLista(TxtBuscar.getText().toString().trim());
            }
        });

        ImageView btnLimpiarCampo = findViewById(R.id.btnLimpiarCampo);
        ImageView btnCerrarBuscar = findViewById(R.id.btnCerrarBuscar);

        btnLimpiarCampo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text does not reload, so the list keeps its last filter until the
                // next search.
                TxtBuscar.setText("");
            }
        });

        btnCerrarBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the bar without reloading, so any filtered list stays as it was.
                TxtBuscar.setText("");
                barraBuscar.setVisibility(View.GONE);
            }
        });

        ListaCxC.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the provider code that getView put on the row, handed to the next
                // screen through the shared vGlobal field.
                vGlobal.COD_CLI = view.getTag().toString();
                startActivity(new Intent(CxP.this, CxpDeta.class));
            }
        });

        // ObjDB is created last here, but cargarLista first runs from onStart, which follows
        // onCreate, so it is ready by then.
        ObjDB       = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);
        mProgressView   = findViewById(R.id.carga_cli);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_cxc, menu);

        MenuItem item = menu.findItem(R.id.m_buscar_cli);
        SearchView searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returns false so the SearchView keeps its own submit handling; filtering already
                // happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Reloads on each keystroke, uppercased but not trimmed, unlike the search bar;
                // empty text lists all providers.
                cargarLista(newText.toUpperCase());
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from the detail screen also reloads the list from
        // the database.
        Utileria.CargarParEmp(this);
        cargarLista("");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void cargarLista(String pCliente) {

        List<ListCliente> item = new ArrayList<>();

        // With no filter, the WHERE stays empty and the arguments stay null, which rawQuery
        // accepts when the SQL has no placeholders.
        String XvWhere = "";
        String[] XvArgs = null;

        if (!pCliente.isEmpty()){
            // The search text is passed as bound arguments, not concatenated into the SQL
            XvWhere += " WHERE A.des_prv LIKE ? OR A.co_prov LIKE ? OR A.ruc LIKE ? ";
            // Wrapping the text makes it match anywhere: "ABC" becomes "%ABC%" and finds it inside
            // the name, the code or the RUC.
            String XvPatron = "%" + pCliente + "%";
            XvArgs = new String[]{XvPatron, XvPatron, XvPatron};
        }

        db = ObjDB.getReadableDatabase();

        // Items with tip_item '-' count negatively, so balances of 100 and 30 marked '-' sum to
        // 70; COUNT counts rows whose saldo is not null, and the RUC is aliased as cdg_suc for the
        // constructor. XvWhere ends with a space so that GROUP BY stays a separate word.
        String XvSQL = "SELECT A.co_prov, A.des_prv, A.ruc AS cdg_suc, SUM(A.saldo * CASE WHEN A.tip_item='-' THEN -1 ELSE 1 END) AS saldoTotal, SUM(A.saldo_dol * CASE WHEN A.tip_item='-' THEN -1 ELSE 1 END) AS saldo_dol, COUNT(A.saldo) AS cant FROM docum_cp AS A " +
                XvWhere +
                "GROUP BY A.co_prov, A.des_prv, A.ruc ORDER BY A.des_prv ";

        Cursor c = db.rawQuery(XvSQL, XvArgs);
        // An empty result leaves item empty, and the zero-row adapter built below clears the list.
        if (c.moveToFirst()) {
            do {
                // Columns are read by their SELECT aliases, so renaming an alias in the query
                // needs the same change here.
                ListCliente fila = new ListCliente(c.getString(c.getColumnIndex("co_prov")),
                        c.getString(c.getColumnIndex("des_prv")),
                        c.getString(c.getColumnIndex("cdg_suc")),
                        c.getDouble(c.getColumnIndex("saldoTotal")),
                        c.getInt(c.getColumnIndex("cant")),
                        "001",
                        c.getDouble(c.getColumnIndex("saldo_dol")));
                item.add(fila);
            }while(c.moveToNext());
        }

        // Both are closed on every load; getReadableDatabase opens the connection again on the
        // next call.
        c.close();
        db.close();

        // A new adapter replaces the old one each time rather than updating its list.
        Cliente_Adapter mAdapter = new Cliente_Adapter(this.getApplicationContext(), item);
        ListaCxC.setAdapter(mAdapter);
    }

    /**
     * While showing, both lists are hidden. From API 13 up, the progress view fades its alpha over
     * the platform's short animation time, with visibility set both before the fade and at its
     * end, so it is visible during a fade-in and gone after a fade-out.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {

        if (show) {
            ListaCxC2.setVisibility(View.GONE);
            ListaCxC.setVisibility(View.GONE);
        } else {
            ListaCxC2.setVisibility(View.VISIBLE);
            ListaCxC.setVisibility(View.VISIBLE);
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
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Holds the list it is given and turns each ListCliente into a list_cxc row.
     */
    private class Cliente_Adapter extends BaseAdapter {

        private Context mContext;
        private List<ListCliente> mList;

        Cliente_Adapter(Context mContext, List<ListCliente> mList) {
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
            // The row position doubles as its id; the provider code travels in the view tag
            // instead.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh view is inflated on every call and convertView is ignored, so the red color
            // set below for negative totals never carries over to another row.
            View v   = View.inflate(mContext, R.layout.list_cxc, null);

            TextView saldo_sol = v.findViewById(R.id.saldo);
            TextView saldo_dol = v.findViewById(R.id.saldo_dol);

            // The currency labels are looked up again for each row, before the amounts.
            String XvMonNac = Utileria.MonedaNac(CxP.this) + ": ";
            String XvMonExt = Utileria.MonedaExt(CxP.this) + ": ";

            TextView MonMonto = v.findViewById(R.id.monedaMonto);
            TextView MonExtra = v.findViewById(R.id.OtraMoneda);
            MonMonto.setText(XvMonNac);
            MonExtra.setText(XvMonExt);

            Double XvSaldo_sol = mList.get(position).getSaldo();
            Double XvSaldo_dol = mList.get(position).getSaldo_dol();
            // A negative total means the '-' items outweigh the rest, and it is shown in red; the
            // Double is unboxed here, so a null balance would throw.
            if (XvSaldo_sol < 0){
                saldo_sol.setTextColor(getResources().getColor(R.color.colorRojo));
            }
            if (XvSaldo_dol < 0){
                saldo_dol.setTextColor(getResources().getColor(R.color.colorRojo));
            }

            // Double quotes are stripped from the name, and the icon shows its first letter; an
            // empty name gets an empty icon, so substring never runs on an empty string.
            String XvNombre = mList.get(position).getDes_cli().replace("\"","");

            TextView icon = v.findViewById(R.id.btnCliIcon);
            icon.setText(XvNombre.isEmpty() ? "" : XvNombre.substring(0,1).trim());

            ((TextView) v.findViewById(R.id.des_cli)).setText(XvNombre);
            ((TextView) v.findViewById(R.id.cod_cli)).setText("Código: " + mList.get(position).getCod_cli());
            ((TextView) v.findViewById(R.id.ruc_cli)).setText("RUC: " + mList.get(position).getRuc_cli().trim());
            ((TextView) v.findViewById(R.id.cantDocum)).setText(String.valueOf(formatNum.format(mList.get(position).getCant())));

            // Both totals use formatNum, so -1500.456 shows as "-1,500.46".
            saldo_sol.setText(String.valueOf(formatNum.format(XvSaldo_sol)));
            saldo_dol.setText(String.valueOf(formatNum.format(XvSaldo_dol)));

            ((ImageView) v.findViewById(R.id.btnCliSig)).setImageResource(R.drawable.iconsiguiente);

            // The click listener in onCreate reads this tag as the provider code.
            v.setTag(mList.get(position).getCod_cli());

            return v;
        }

    }
}

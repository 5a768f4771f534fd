/*
 * Shows one month's purchase totals. A header sums the compras table for the year and month passed
 * as ANO and MES, and two swipeable pages list the same purchases grouped by provider and by
 * product. Static fields carry the year, month, database helper and number format from onCreate to
 * the static nested fragment and its adapter, so onCreate must fill them before the pager builds
 * its pages. The title of the selected tab is kept in XvBloque, and the chart menu item passes it
 * with the year and month to ComprasDetaGraf.
 */
package com.app.soinfo.sicogerencia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComprasDeta extends AppCompatActivity {

    /**
     * Static so that the static nested fragment and adapter can reach it; onCreate assigns it.
     */
    static NumberFormat formatNum;
    /**
     * Year and month strings from the intent extras, bound to strftime comparisons. The month must
     * therefore be two digits, such as "03", to equal SQLite's '%m' output. XvSQL holds whichever
     * query ran last, either the header's or a page's.
     */
    static String XvAno, XvMes, XvSQL;
    TextView xDetaVentasMes_Deta, xTotal_SOL_Deta, xTotal_DOL_Deta, xDetaVentasAno_Deta;
    /**
     * Each query method opens this from ObjDB and closes it when it is done.
     */
    static SQLiteDatabase db;
    static ManejoDB ObjDB;

    // *********** Para las paginas *******************************
    ViewPager mViewPager;
    PaginasForm mPaginasForm;
    TabLayout tabs3;
    ActionBar actionBar;
    /**
     * Starts at the first tab's value, and onCreate sets it again, so the chart opens on providers
     * if no tab has been selected yet.
     */
    static String XvBloque = "PROVEEDORES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compras_deta);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // UK style with at most two fraction digits, so 1234.567 shows as "1,234.57" and 1234.5
        // shows as "1,234.5".
        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);

        xDetaVentasMes_Deta = (TextView) findViewById(R.id.xDetaVentasMes_Deta);
        xTotal_SOL_Deta     = (TextView) findViewById(R.id.xTotal_SOL_Deta);
        xTotal_DOL_Deta     = (TextView) findViewById(R.id.xTotal_DOL_Deta);
        xDetaVentasAno_Deta = (TextView) findViewById(R.id.xDetaVentasAno_Deta);

        // Created before the pager is attached, because the fragments query through this static
        // helper.
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        // The starting intent must carry ANO and MES extras; the same two values are later
        // forwarded to the chart.
        Bundle datos  = this.getIntent().getExtras();
        XvAno         = datos.getString("ANO");
        XvMes         = datos.getString("MES");

        actionBar.setSubtitle("Detalle de Compras");

        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);

        //****** Para la cabecera usando TabLayout ****************************
        tabs3 = (TabLayout) findViewById(R.id.tabs3);
        // The field is static and may still hold the other tab from an earlier visit, while the
        // pager always opens on the first page.
        XvBloque = "PROVEEDORES";
        tabs3.addTab(tabs3.newTab().setText("PROVEEDORES"));
        tabs3.addTab(tabs3.newTab().setText("PRODUCTOS"));
        mPaginasForm = new PaginasForm(getSupportFragmentManager());
        mViewPager   = (ViewPager) findViewById(R.id.container);
        // Setting the adapter before setupWithViewPager links the tabs to the pages.
        // PaginasForm.getPageTitle supplies the same strings that the chart compares against.
        mViewPager.setAdapter(mPaginasForm);
        tabs3.setupWithViewPager(mViewPager);
        tabs3.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Uppercasing keeps the value equal to "PROVEEDORES" or "PRODUCTOS", the two
                // strings ComprasDetaGraf.CargarBarras checks.
                XvBloque = tab.getText().toString().toUpperCase();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        //Llena la cabecera
        llenarCabeDeta();
    }

    /**
     * The query filters on one year and one month and groups by those same two values, so it
     * yields at most one row. If there are no purchases that month, the header views keep their
     * layout text. Any exception is shown as a toast, including a non-numeric month rejected by
     * Integer.valueOf, and the database is closed either way.
     */
    private void llenarCabeDeta() {
        db = ObjDB.getReadableDatabase();
        try{
            XvSQL = "SELECT strftime('%Y',fec_emis) as xAno, strftime('%m',fec_emis) as xMes, SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL" +
                    " FROM compras WHERE strftime('%Y',fec_emis) = ? AND strftime('%m',fec_emis) = ?" +
                    " GROUP BY strftime('%Y',fec_emis), strftime('%m',fec_emis) ORDER BY 1,2";

            Cursor c = db.rawQuery(XvSQL, new String[]{String.valueOf(XvAno), String.valueOf(XvMes)});
            if (c.moveToFirst()){
                // Integer.valueOf turns "03" into 3 for the month-name lookup.
                xDetaVentasMes_Deta.setText(Utileria.NombreMes(Integer.valueOf(XvMes)));
                xDetaVentasAno_Deta.setText(XvAno);
                // The two sums are formatted with the shared formatNum, for example 1500 shows as
                // "1,500".
                xTotal_SOL_Deta.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoSOL"))));
                xTotal_DOL_Deta.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoDOL"))));
            }
            c.close();
        }catch(Exception e){
            Toast.makeText(this, "Error al Consultar..." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        db.close();
    }

    //*********** Para los tabs ************************************
    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        ListView ListVenDeta;
        TextView lbDetaVentas;

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.ventas_deta_fragment, container, false);
            ListVenDeta  = (ListView) v.findViewById(R.id.ListVenDeta);
            lbDetaVentas = (TextView) v.findViewById(R.id.lbDetaVentas);

            // Section 1 (providers) reads compras and filters by emission date. Section 2
            // (products) reads ventas_compras rows with tipo 'COM' and compares their xAno and
            // xMes columns directly. Both sort by netoSOL, largest first.
            if (getArguments().getInt(ARG_SECTION_NUMBER) == 1){
                XvSQL = "SELECT A.co_prov AS co_cli, A.des_prv AS cli_des, SUM(A.neto_sol) AS netoSOL, SUM(A.neto_dol) AS netoDOL FROM compras AS A" +
                        " WHERE strftime('%Y',fec_emis) = ? AND strftime('%m',fec_emis) = ?" +
                        " GROUP BY A.co_prov, A.des_prv ORDER BY 3 DESC";
            }else{
                if (getArguments().getInt(ARG_SECTION_NUMBER) == 2){
                    XvSQL = "SELECT a.cod_pro AS co_cli, a.des_pro AS cli_des, SUM(a.neto_sol) AS netoSOL, SUM(a.neto_dol) AS netoDOL FROM ventas_compras AS a" +
                            " WHERE xAno = ? AND xMes = ? AND tipo = 'COM' GROUP BY a.cod_pro, a.des_pro ORDER BY 3 DESC";
                }
            }

            // Runs synchronously while the view is created, using the activity's static XvAno and
            // XvMes, so ComprasDeta.onCreate must already have run.
            ListarDetaVenta(getContext(), XvSQL);
            return v;
        }

        /**
         * Binds the year and month to pSQL and copies each row into a List_vendet. Every query
         * passed here must alias its columns as co_cli, cli_des, netoSOL and netoDOL, because
         * those are the names getColumnIndex looks up. On an exception, the rows read so far are
         * kept and a toast shows the message.
         */
        private void ListarDetaVenta(Context context, String pSQL) {
            db = ObjDB.getReadableDatabase();

            Adapter_vendet XvAdaptador;
            List<List_vendet> itemPedidos = new ArrayList<>();
            List_vendet XvFila;

            try{
                XvSQL   = pSQL;
                Cursor c = db.rawQuery(XvSQL, new String[]{String.valueOf(XvAno), String.valueOf(XvMes)});
                if (c.moveToFirst()){
                    // When rows exist, the empty-result label is hidden and the list is shown.
                    lbDetaVentas.setVisibility(View.GONE);
                    ListVenDeta.setVisibility(View.VISIBLE);
                    do {
                        XvFila = new List_vendet(c.getString(c.getColumnIndex("co_cli")),
                                c.getString(c.getColumnIndex("cli_des")),
                                c.getDouble(c.getColumnIndex("netoSOL")),
                                c.getDouble(c.getColumnIndex("netoDOL")) );
                        itemPedidos.add(XvFila);
                    } while(c.moveToNext());
                }else{
                    // With no rows, the label is shown and an empty adapter is still attached
                    // below.
                    lbDetaVentas.setVisibility(View.VISIBLE);
                }
                c.close();
            }catch(Exception e){
                Toast.makeText(context, "Error al Consultar..." + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            db.close();
            // The rows are already copied into itemPedidos, so the adapter is built after the
            // database is closed.
            XvAdaptador = new Adapter_vendet(context, itemPedidos);
            ListVenDeta.setAdapter(XvAdaptador);
        }

        /**
         * One grouped row: a code, a description, and the two currency sums.
         */
        private static class List_vendet {
            private String codigo;
            private String descrip;
            private Double TotSOL;
            private Double TotDOL;

            List_vendet(String codigo, String descrip, Double totSOL, Double totDOL){
                this.codigo = codigo;
                this.descrip= descrip;
                this.TotSOL = totSOL;
                this.TotDOL = totDOL;
            }

            public String getCodigo() {
                return codigo;
            }

            public void setCodigo(String codigo) {
                this.codigo = codigo;
            }

            String getDescrip() {
                return descrip;
            }

            public void setDescrip(String descrip) {
                this.descrip = descrip;
            }

            Double getTotSOL() {
                return TotSOL;
            }

            public void setTotSOL(Double totSOL) {
                TotSOL = totSOL;
            }

            Double getTotDOL() {
                return TotDOL;
            }

            public void setTotDOL(Double totDOL) {
                TotDOL = totDOL;
            }
        }

        /**
         * Serves the row list to the ListView; item ids are simply the positions.
         */
        private static class Adapter_vendet extends BaseAdapter {
            private Context mContext;
            private List<List_vendet> mProductLista;

            public Adapter_vendet(Context mContext, List<List_vendet> mProductLista) {
                this.mContext = mContext;
                this.mProductLista = mProductLista;
            }

            public int getCount(){
                return mProductLista.size();
            }

            public Object getItem(int position){
                return mProductLista.get(position);
            }

            public long getItemId(int position){
                return position;
            }

            public View getView(int p, View convertView, ViewGroup parent){
                // Inflates a new row on every call. The two totals are labelled with the national
                // and foreign currency names from Utileria, and the description and both sums are
                // filled through the shared formatNum.
                View v = View.inflate(mContext, R.layout.list_ventas_deta, null);

                TextView TxtDescrip = (TextView) v.findViewById(R.id.TxtDescrip);
                TextView Total_SOL  = (TextView) v.findViewById(R.id.Total_SOL);
                TextView Total_DOL  = (TextView) v.findViewById(R.id.Total_DOL);
                TextView moneda_sol = (TextView) v.findViewById(R.id.moneda_sol);
                TextView moneda_dol = (TextView) v.findViewById(R.id.moneda_dol);

                String XvMonNac = "Total " + Utileria.MonedaNac(mContext) + ": ";
                String XvMonExt = "Total " + Utileria.MonedaExt(mContext) + ": ";
                moneda_sol.setText(XvMonNac);
                moneda_dol.setText(XvMonExt);

                TxtDescrip.setText(mProductLista.get(p).getDescrip());
                Total_SOL.setText(formatNum.format(mProductLista.get(p).getTotSOL()));
                Total_DOL.setText(formatNum.format(mProductLista.get(p).getTotDOL()));
                return v;
            }
        }
    }

    /**
     * Supplies the two pages. Positions 0 and 1 become section numbers 1 and 2, which choose the
     * provider and product queries in PlaceholderFragment.
     */
    public class PaginasForm extends FragmentPagerAdapter {
        PaginasForm(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Must match the two sections handled in onCreateView and the two titles returned
            // below.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "PROVEEDORES";
                case 1:
                    return "PRODUCTOS";
            }
            return null;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back and closes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_ventas_cab, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Menu ToolBar --------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Passes the current year, month and tab to the chart. XvBloque holds the last selected
        // tab, or PROVEEDORES if none has been chosen.
        if (id == R.id.m_graficar) {
            Intent pForm = new Intent(this, ComprasDetaGraf.class);
            pForm.putExtra("ANO",  XvAno);
            pForm.putExtra("MES",  XvMes);
            pForm.putExtra("BLO",  XvBloque);
            startActivity(pForm);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

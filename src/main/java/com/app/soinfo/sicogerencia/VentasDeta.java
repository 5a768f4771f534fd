/*
 * Shows one month of sales. The header holds the month's total net amounts in two currencies, and
 * four swipeable pages break the same month down by client, seller, product and location. onCreate
 * reads the year and month from the launching intent into static fields. The header query, every
 * page fragment and the chart launch all read those fields. PaginasForm gives each
 * PlaceholderFragment a section number from 1 to 4, and that number picks the page's SQL. Every
 * query reopens and then closes one shared static database handle. The chart menu item passes the
 * year, the month and the last selected tab name on to VentasDetaGraf.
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

public class VentasDeta extends AppCompatActivity {
    TextView xDetaVentasAno_Deta;
    TextView xDetaVentasMes_Deta;
    TextView xTotal_DOL_Deta;
    TextView xTotal_SOL_Deta;
    /**
     * These are static so the static nested fragment can bind them as query parameters. They are
     * compared as text with strftime output, so the month must arrive zero-padded, e.g. "08"
     * rather than "8", or nothing matches.
     */
    static String XvAno;
    static String XvMes;
    /**
     * The header query and every fragment share this field. Each writer assigns it just before its
     * own rawQuery, so after any call it holds whichever query ran last.
     */
    static String XvSQL;
    /**
     * onCreate sets this to the first tab because onTabSelected only fires on a change. Opening the
     * chart without touching a tab therefore charts clients.
     */
    static String XvBloque = "CLIENTES";

    /**
     * The header and all fragments reuse this one handle. Each user reopens it with
     * getReadableDatabase and closes it afterwards, so two uses must not overlap.
     */
    static SQLiteDatabase db;
    static ManejoDB ObjDB;
    /**
     * The UK locale gives a dot as the decimal mark and commas for grouping, with at most two
     * fraction digits. For example, 1234.567 becomes "1,234.57".
     */
    static NumberFormat formatNum;
    ActionBar actionBar;

    ViewPager mViewPager;
    TabLayout tabs2;
    PaginasForm mPaginasForm;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ventas_deta);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);

        xDetaVentasMes_Deta = (TextView) findViewById(R.id.xDetaVentasMes_Deta);
        xDetaVentasAno_Deta = (TextView) findViewById(R.id.xDetaVentasAno_Deta);
        xTotal_SOL_Deta = (TextView) findViewById(R.id.xTotal_SOL_Deta);
        xTotal_DOL_Deta = (TextView) findViewById(R.id.xTotal_DOL_Deta);

        // The helper must exist before the header query below and before the pager creates any
        // fragment, because both read it through the static field.
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        // The launching intent must carry ANO and MES. Without any extras, datos is null and the
        // next line throws.
        Bundle datos = this.getIntent().getExtras();
        XvAno = datos.getString("ANO");
        XvMes = datos.getString("MES");
        actionBar.setSubtitle("Detalle de Ventas");
        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(2);

        tabs2 = (TabLayout)findViewById(R.id.tabs2);
        // setupWithViewPager below rebuilds the tabs from PaginasForm.getPageTitle. Those titles
        // are therefore the texts onTabSelected reads, and they must stay in step with the tabs
        // added here.
        XvBloque = "CLIENTES";
        tabs2.addTab(tabs2.newTab().setText("CLIENTES"));
        tabs2.addTab(tabs2.newTab().setText("VENDEDORES"));
        tabs2.addTab(tabs2.newTab().setText("PRODUCTOS"));
        tabs2.addTab(tabs2.newTab().setText("LOCALES"));

        mPaginasForm = new PaginasForm(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mPaginasForm);
        tabs2.setupWithViewPager(mViewPager);

        tabs2.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Upper-casing keeps the value equal to one of the four exact names CargarBarras
                // in VentasDetaGraf tests with equals.
                XvBloque = tab.getText().toString().toUpperCase();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        llenarCabeDeta();
    }

    /**
     * Sums neto_sol and neto_dol over the rows whose fec_emis year and month match. Grouping by
     * year and month means at most one row comes back. When no sale matches, moveToFirst is false
     * and all four header views keep their layout text.
     */
    private void llenarCabeDeta(){
        db = ObjDB.getReadableDatabase();

        try {
            XvSQL = "SELECT strftime('%Y',fec_emis) as xAno, strftime('%m',fec_emis) as xMes," +
                    " SUM(neto_sol) AS netoSOL, SUM(neto_dol) AS netoDOL" +
                    " FROM ventas" +
                    " WHERE strftime('%Y',fec_emis) = ?" +
                    " AND strftime('%m',fec_emis) = ?" +
                    " GROUP BY strftime('%Y',fec_emis), strftime('%m',fec_emis)" +
                    " ORDER BY 1,2";

            // Bound parameters go in the order year, then month, to match the two placeholders.
            Cursor c = db.rawQuery(XvSQL, new String[]{XvAno, XvMes});
            if (c.moveToFirst()) {
                // Integer.valueOf("08") gives 8. A non-numeric month throws here and ends up in
                // the toast below.
                xDetaVentasMes_Deta.setText(Utileria.NombreMes(Integer.valueOf(XvMes)));
                xDetaVentasAno_Deta.setText(XvAno);
                xTotal_SOL_Deta.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoSOL"))));
                xTotal_DOL_Deta.setText(formatNum.format(c.getDouble(c.getColumnIndex("netoDOL"))));
            }
            c.close();
        }catch (Exception e){
            // Any failure, such as a missing column or a bad month, is shown only as a toast. The
            // database is still closed on the next line.
            Toast.makeText(VentasDeta.this,"Error al Consultar..." + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        db.close();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * One page of the breakdown. Its section number, stored in the arguments, decides which
     * grouped query fills its list.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        ListView ListVenDeta;
        TextView lbDetaVentas;

        public PlaceholderFragment(){

        }

        /**
         * The number goes into the arguments bundle rather than a field, so it is restored when
         * the framework recreates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber){
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View v = inflater.inflate(R.layout.ventas_deta_fragment, container, false);
            ListVenDeta = (ListView)v.findViewById(R.id.ListVenDeta);
            lbDetaVentas = (TextView)v.findViewById(R.id.lbDetaVentas);

            // Each query takes the year and then the month as bound parameters
            Integer XvOpc = getArguments().getInt(ARG_SECTION_NUMBER);
                // All four queries alias their key and name to co_cli and cli_des, so
                // ListarDetaVenta reads one fixed column set. ORDER BY 3 DESC puts the largest
                // netoSOL first. Products come from ventas_compras, filtered by its own xAno and
                // xMes columns and tipo 'VEN' instead of by fec_emis. A number outside 1 to 4
                // leaves XvSQL holding whatever query last ran.
                if (XvOpc == 1) XvSQL = "SELECT a.co_cli, a.des_cli AS cli_des, SUM(a.neto_sol) AS netoSOL, SUM(a.neto_dol) AS netoDOL FROM ventas AS a WHERE strftime('%Y',fec_emis) = ? AND strftime('%m',fec_emis) = ? GROUP BY a.co_cli, a.des_cli ORDER BY 3 DESC";
                if (XvOpc == 2) XvSQL = "SELECT a.co_ven AS co_cli, a.des_vend AS cli_des, SUM(a.neto_sol) AS netoSOL, SUM(a.neto_dol) AS netoDOL FROM ventas AS a WHERE strftime('%Y',fec_emis) = ? AND strftime('%m',fec_emis) = ? GROUP BY a.co_ven, a.des_vend ORDER BY 3 DESC";
                if (XvOpc == 3) XvSQL = "SELECT a.cod_pro AS co_cli, a.des_pro AS cli_des, SUM(a.neto_sol) AS netoSOL, SUM(a.neto_dol) AS netoDOL FROM ventas_compras AS a WHERE xAno = ? AND xMes = ? AND tipo = 'VEN' GROUP BY a.cod_pro, a.des_pro ORDER BY 3 DESC";
                if (XvOpc == 4) XvSQL = "SELECT a.cdg_loc AS co_cli, a.des_loc AS cli_des, SUM(a.neto_sol) AS netoSOL, SUM(a.neto_dol) AS netoDOL FROM ventas AS a WHERE strftime('%Y',fec_emis) = ? AND strftime('%m',fec_emis) = ? GROUP BY a.cdg_loc, a.des_loc ORDER BY 3 DESC";

            ListarDetaVenta(getContext(), XvSQL);

            return v;
        }

        /**
         * Copies each grouped row into a List_vendet. If rows exist, it hides the empty label and
         * shows the list; otherwise it shows the label. The adapter is attached even when the
         * query returned nothing or failed, which leaves the list empty.
         */
        private void ListarDetaVenta(Context context, String pSQL){
            db = ObjDB.getReadableDatabase();

            List<List_vendet> itemPedidos = new ArrayList<>();

            try {
                XvSQL = pSQL;
                Cursor c = db.rawQuery(XvSQL, new String[]{XvAno, XvMes});
                if (c.moveToFirst()) {
                    lbDetaVentas.setVisibility(View.GONE);
                    ListVenDeta.setVisibility(View.VISIBLE);
                    do {
                        List_vendet XvFila = new List_vendet(c.getString(c.getColumnIndex("co_cli")),
                                c.getString(c.getColumnIndex("cli_des")),
                                c.getDouble(c.getColumnIndex("netoSOL")),
                                c.getDouble(c.getColumnIndex("netoDOL")));

                        itemPedidos.add(XvFila);
                    } while (c.moveToNext());
                }else{
                    lbDetaVentas.setVisibility(View.VISIBLE);
                }
                c.close();

            } catch (Exception e) {
                Toast.makeText(context, "Error al Consultar..." + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // The rows were already copied into itemPedidos, so closing here does not affect the
            // adapter built next.
            db.close();

            Adapter_vendet XvAdaptador = new Adapter_vendet(context, itemPedidos);
            ListVenDeta.setAdapter(XvAdaptador);
        }

        /**
         * Rows are read by position from the list built in ListarDetaVenta. getView inflates a new
         * row view on every call and does not reuse convertView.
         */
        private class Adapter_vendet extends BaseAdapter {
            private Context mContext;
            private List<List_vendet> mProductLista;

            Adapter_vendet(Context context, List<List_vendet> productLista) {
                mContext = context;
                mProductLista = productLista;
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
                View v = View.inflate(mContext, R.layout.list_ventas_deta, null);
                TextView TxtDescrip = (TextView) v.findViewById(R.id.TxtDescrip);
                TextView Total_SOL = (TextView) v.findViewById(R.id.Total_SOL);
                TextView Total_DOL = (TextView) v.findViewById(R.id.Total_DOL);
                TextView moneda_sol = (TextView) v.findViewById(R.id.moneda_sol);
                TextView moneda_dol = (TextView) v.findViewById(R.id.moneda_dol);

                // The currency names are looked up again for every row. They produce labels of the
                // form "Total <name>: ".
                String XvMonNac = "Total "+Utileria.MonedaNac(mContext)+": ";
                String XvMonExt = "Total "+Utileria.MonedaExt(mContext)+": ";
                moneda_sol.setText(XvMonNac);
                moneda_dol.setText(XvMonExt);

                TxtDescrip.setText(mProductLista.get(position).getDescrip());
                Total_SOL.setText(formatNum.format(mProductLista.get(position).getTotSOL()));
                Total_DOL.setText(formatNum.format(mProductLista.get(position).getTotDOL()));

                return v;
            }
        }

        /**
         * Holds one grouped row. The code is stored, but getView shows only the description and
         * the two totals.
         */
        private static class List_vendet {
            private String codigo;
            private String descrip;
            private Double TotSOL;
            private Double TotDOL;

            List_vendet(String codigo, String descrip, Double totSOL, Double totDOL){
                this.codigo = codigo;
                this.descrip = descrip;
                TotSOL = totSOL;
                TotDOL = totDOL;
            }

            String getCodigo(){
                return codigo;
            }

            public void setCodigo(String codigo) {
                this.codigo = codigo;
            }

            String getDescrip(){
                return descrip;
            }

            public void setDescrip(String descrip) {
                this.descrip= descrip;
            }

            Double getTotSOL(){
                return TotSOL;
            }

            public void setTotSOL(Double totSOL) {
                TotSOL = totSOL;
            }

            Double getTotDOL(){
                return TotDOL;
            }

            public void setTotDOL(Double totDOL) {
                TotDOL = totDOL;
            }
        }
    }

    /**
     * Supplies four pages and maps position 0 to 3 onto section 1 to 4. For example, position 2
     * becomes section 3, the products query. The titles here must match both the SQL order and the
     * names VentasDetaGraf tests.
     */
    public class PaginasForm extends FragmentPagerAdapter{

        PaginasForm(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position){
            return PlaceholderFragment.newInstance(position+1);
        }

        @Override
        public int getCount(){
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position){
            switch (position){
                case 0: return "CLIENTES";
                case 1: return "VENDEDORES";
                case 2: return "PRODUCTOS";
                case 3: return "LOCALES";
            }
            // Reached only for positions outside 0 to 3, which getCount keeps the pager from
            // asking for.
            return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.m_ventas_cab, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.m_graficar:
                Intent pForm = new Intent(VentasDeta.this, VentasDetaGraf.class);
                pForm.putExtra("ANO",XvAno);
                pForm.putExtra("MES",XvMes);
                // BLO is the tab text last stored by the listener, or CLIENTES if no tab change
                // has happened since onCreate.
                pForm.putExtra("BLO",XvBloque);
                startActivity(pForm);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

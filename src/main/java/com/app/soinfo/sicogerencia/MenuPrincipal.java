/*
 * Main screen of the app: it builds a dashboard list of counts read from the local SQLite
 * database, each shown with its last sync timestamp and the days elapsed since then. Tapping a row
 * opens the matching screen. Tapping the count or the refresh icon opens a confirmation dialog,
 * which stores the row id in mIdProd and starts BajarArt. BajarArt downloads a file of SQL lines
 * over HTTP and runs each line on the database, then stamps the sincronizar table. It leaves any
 * error text in MsjSincroError, which onPostExecute shows before calling onStart to rebuild the
 * dashboard.
 */
package com.app.soinfo.sicogerencia;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MenuPrincipal extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Drawer header view, taken in onCreate; onStart writes the company name and RUC into it, so
     * it must be set before onStart runs.
     */
    View headerView;
    /**
     * Database helper built once in onCreate; tablero and the logout branch open their databases
     * through it.
     */
    ManejoDB ObjDB;
    ActionBar actionBar;
    /**
     * Shared handle reassigned by tablero and by logout, and each of them closes it after use;
     * BajarArt deliberately uses its own local handle instead.
     */
    SQLiteDatabase db;

    Menu mmenu;
    ConnectivityManager connMgr;
    NetworkInfo networkInfo;
    NavigationView navigationView;
    /**
     * Replaced with a new list on every tablero call, so rows never accumulate across refreshes.
     */
    List<ListTablero> item = null;
    /**
     * Reassigned after each row is added; every instance wraps the same list, so the last one is
     * what tablero installs.
     */
    Tablero_Adaptar Adaptador;
    ListView Tablero;
    /**
     * Pattern dd-MM-yyyy matches the first part of the strftime stamps written after a sync, so
     * getView can compare a stored stamp with today.
     */
    DateFormat FormatoFecha;
    /**
     * Captured once in onCreate, so the days-since-sync figure uses this date for the whole life
     * of the activity.
     */
    Date FechaHoy;

    /**
     * MsjSincroError empty means the last sync succeeded; BajarArt writes it on the background
     * thread and MostrarError reads it on the UI thread. ImgSincro holds "S" or "N" from the
     * images checkbox and is only sent for product downloads.
     */
    String MsjSincroError = "", ImgSincro = "";
    /**
     * Set by DescargarListas before BajarArt starts; it picks both the server origin and which
     * sincronizar column gets stamped.
     */
    Integer mIdProd;


    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_principal);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The date pattern is set before any row is drawn because getView formats FechaHoy with
        // it.
        FormatoFecha = new SimpleDateFormat("dd-MM-yyyy");
        actionBar = getSupportActionBar();
        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Database name and version come from vGlobal, so every helper in this class opens the
        // same file.
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        ImageView LogoEmpresa = (ImageView) findViewById(R.id.LogoEmpresa);
        LogoEmpresa.setImageResource(R.drawable.logosoinfo);


        Tablero = (ListView) findViewById(R.id.Tablero);
        Tablero.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getView stores id_tab as a string in the row tag, so parsing it yields the
                // dashboard id: 0 products, 1 sales, 4 receivables, 5 payables, 6 purchases; any
                // other id does nothing.
                Integer XvItem = Integer.valueOf(view.getTag().toString());

                if (XvItem.equals(0)) {
                    startActivity(new Intent(MenuPrincipal.this, Catalogo.class));
                } else if (XvItem.equals(1)) {
                    startActivity(new Intent(MenuPrincipal.this, VentasCabe.class));   //VENTAS CABECERA
                } else if (XvItem.equals(4)) {
                    startActivity(new Intent(MenuPrincipal.this, CxC.class));   //Cuentas por Cobrar (CxC)
                } else if (XvItem.equals(5)) {
                    startActivity(new Intent(MenuPrincipal.this, CxP.class));   //CUENTAS POR PAGAR (CxP)
                } else if (XvItem.equals(6)) {
                    startActivity(new Intent(MenuPrincipal.this, ComprasCabe.class));
                }
            }
        });

        // Today's date for the days-since-sync column, taken after the list listener is set but
        // before any adapter exists.
        FechaHoy = Calendar.getInstance().getTime();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        // The toggle ties the hamburger icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        mmenu = navigationView.getMenu();

        // Index 0 is the single header of the navigation view; onStart also writes into it.
        headerView = navigationView.getHeaderView(0);

        ((TextView) headerView.findViewById(R.id.txtgen)).setText("Versión: " + vGlobal.VER_GEN + " - Fecha: " + vGlobal.FECH_GEN);
        // VER_DEMO is compared with equals, so it is an Integer; when it is 1, " - DEMO" is
        // appended to the version text just set.
        if (vGlobal.VER_DEMO.equals(1))
            ((TextView) headerView.findViewById(R.id.txtgen)).setText(((TextView) headerView.findViewById(R.id.txtgen)).getText().toString() + " - DEMO");

        // Request code 101 is handled in onRequestPermissionsResult, which reads the device serial
        // once the user grants access.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
        }

    }

    /**
     * Only code 101 is handled here; the code 1 used by respaldarBaseDatos falls through to super.
     * The serial stored in vGlobal.SERIAL is sent as the e parameter of every download URL.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Build.getSerial throws SecurityException without READ_PHONE_STATE, so the
                    // grant is checked again right before the call.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // From API 26 the serial must be read through Build.getSerial; older releases
                    // expose it as the Build.SERIAL field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vGlobal.SERIAL = Build.getSerial();
                    else
                        vGlobal.SERIAL = Build.SERIAL;
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onResume() {
        // Rereading the serial on each resume picks it up after a permission granted later, for
        // example from system settings; without the permission SERIAL keeps its previous value.
        super.onResume();
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            vGlobal.SERIAL = Build.getSerial();
        else
            vGlobal.SERIAL = Build.SERIAL;
    }

    /**
     * Walks every network interface whose name contains id as a substring and returns the text of
     * its first non-loopback IPv4 address. IPv6 addresses are skipped, and it returns null when
     * nothing matches or any exception occurs. For example, id "rmnet_data0" matches an interface
     * with that exact name.
     */
    public static String getIPAddressIPv4(String id) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().contains(id)) continue;
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = addr instanceof Inet4Address;

                        if (isIPv4) {
                            return sAddr;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m_config, menu);
        // Returning true makes the inflated menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // m_config opens Configuracion and xxx runs the database backup; any other id goes to the
        // default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.m_config) {
            startActivity(new Intent(MenuPrincipal.this, Configuracion.class));
            return true;
        } else if (id == R.id.xxx) {
            respaldarBaseDatos();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Copia la base de datos local al almacenamiento externo
    private void respaldarBaseDatos() {

        // The permission requests only prompt the user and do not wait, so the copy below runs at
        // once with whatever permission is already held. When the system says a rationale is due,
        // no request is made.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.CAMERA)) {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);

            }
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        try {

            // If external storage is not writable the method returns silently, with no message and
            // no copy.
            File sd = Environment.getExternalStorageDirectory();
            if (sd.canWrite()) {
                String currentDBPath = getDatabasePath(vGlobal.DB_NOMBRE).getPath();
                // A fixed file name at the external storage root, so each backup overwrites the
                // previous one.
                String backupDBPath = "copy_SICOGerencia.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd.getAbsolutePath(), backupDBPath);

                // A missing database file also ends the method without a message.
                if (currentDB.exists()) {
                    // Try-with-resources closes both channels even when the transfer fails;
                    // transferFrom copies src.size() bytes into dst starting at position 0.
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing storage permission, is reported by its exception
            // message.
            Utileria.MsjBox(MenuPrincipal.this, "Error...", e.getMessage(), 16);
        }
    }

    @Override
    protected void onStart() {
        int XvIdProdSICO = 0;
        //actualizar version
        Utileria.CrearColumna(MenuPrincipal.this, "ventas", "cdg_loc", "TEXT");
        Utileria.CrearColumna(MenuPrincipal.this, "ventas", "des_loc", "TEXT");
        Utileria.CrearColumna(MenuPrincipal.this, "sincronizar", "cxp", "TEXT");

        // Both calls run before the header and subtitle are filled from vGlobal below.
        Utileria.CargarParEmp(MenuPrincipal.this);
        Utileria.codVendedor(MenuPrincipal.this);

        TextView txtNOM_EMP = (TextView) headerView.findViewById(R.id.txtNomEmp);
        txtNOM_EMP.setText(vGlobal.NOM_EMP);

        TextView RUC_EMP = (TextView) headerView.findViewById(R.id.txtRucEmp);
        RUC_EMP.setText("RUC: " + vGlobal.RUC_EMP);

        actionBar.setSubtitle(vGlobal.DES_USR);

        ((TextView) findViewById(R.id.nom_emp)).setText(vGlobal.NOM_EMP);

        // The dashboard is rebuilt on every start, which also refreshes the counts after a sync,
        // since BajarArt calls onStart directly.
        tablero(XvIdProdSICO);

        // An empty DES_USR means no one is logged in (logout clears it), so Acceso is opened on
        // top of the already built dashboard.
        if (vGlobal.DES_USR.isEmpty()) {
            startActivity(new Intent(MenuPrincipal.this, Acceso.class));
        }

        // super.onStart runs last; because BajarArt also calls onStart by hand, this runs outside
        // the normal lifecycle as well.
        super.onStart();
    }

    /**
     * Builds the rows in a fixed order (products 0, sales 1, purchases 6, receivables 4, payables
     * 5), then closes the database and installs the adapter. Each COUNT query returns exactly one
     * row, so moveToFirst normally succeeds. If a query throws inside its try block, that row is
     * omitted and a message is shown.
     */
    private void tablero(int pProdSICO) {
        db = ObjDB.getReadableDatabase();

        // The stamps stay empty strings when sincronizar has no rows.
        String XvFecArt = "", XvFecCli = "", XvFecCom = "", XvFecCxc = "", XvFecCxP = "";
        // Only the first row of sincronizar is read; art and clientes are read by position, and
        // the rest by column name.
        Cursor cSin = db.rawQuery("SELECT art, clientes, tablas, compras, cxc, cxp FROM sincronizar", null);
        if (cSin.moveToFirst()) {
            XvFecArt = cSin.getString(0);
            XvFecCli = cSin.getString(1);
            XvFecCom = cSin.getString(cSin.getColumnIndex("compras"));
            XvFecCxc = cSin.getString(cSin.getColumnIndex("cxc"));
            XvFecCxP = cSin.getString(cSin.getColumnIndex("cxp"));
        }
        cSin.close();

        Cursor cArt = db.rawQuery("SELECT COUNT(*) AS Cant FROM art WHERE activo = 1", null);
        this.item = new ArrayList<ListTablero>();
        if (cArt.moveToFirst()) {
            try {
                String s = String.valueOf(cArt.getInt(0));

                ListTablero fila = new ListTablero("Stock Productos", s, 0, XvFecArt);
                item.add(fila);
                Adaptador = new Tablero_Adaptar(MenuPrincipal.this, item);
            } catch (Exception e) {
                Utileria.MsjBox(MenuPrincipal.this, "Error al Consultar...", e.getMessage(), 16);
            }
        }
        cArt.close();

        Cursor cArt1 = db.rawQuery("SELECT COUNT(*) AS Cant FROM ventas", null);
        if (cArt1.moveToFirst()) {
            try {
                String s = String.valueOf(cArt1.getInt(0));

                // The sales row shows the clientes stamp, which is the column BajarArt stamps
                // after a sales download (id 1).
                ListTablero fila = new ListTablero("Ventas", s, 1, XvFecCli);
                item.add(fila);
                Adaptador = new Tablero_Adaptar(MenuPrincipal.this, item);

            } catch (Exception e) {
                Utileria.MsjBox(MenuPrincipal.this, "Error SQL (clientes)...", e.getMessage(), 16);
            }
        }
        cArt1.close();

        Cursor cArt2 = db.rawQuery("SELECT COUNT(*) AS Cant FROM compras", null);
        if (cArt2.moveToFirst()) {
            try {
                String s = String.valueOf(cArt2.getInt(0));

                ListTablero fila = new ListTablero("Compras", s, 6, XvFecCom);
                item.add(fila);
                Adaptador = new Tablero_Adaptar(MenuPrincipal.this, item);

            } catch (Exception e) {
                Utileria.MsjBox(MenuPrincipal.this, "Error SQL (docum_cc)...", e.getMessage(), 16);
            }
        }
        cArt2.close();

        // Counts distinct clients that have documents, not documents: three documents for one
        // client and one for another give 2.
        String XvSQL = "SELECT COUNT(*) AS Cant FROM (SELECT co_cli FROM docum_cc GROUP BY co_cli)";
        Cursor cArt3 = db.rawQuery(XvSQL, null);
        if (cArt3.moveToFirst()) {
            try {
                String s = String.valueOf(cArt3.getInt(0));

                ListTablero fila = new ListTablero("Cuentas por Cobrar", s, 4, XvFecCxc);
                item.add(fila);
                Adaptador = new Tablero_Adaptar(MenuPrincipal.this, item);

            } catch (Exception e) {
                Utileria.MsjBox(MenuPrincipal.this, "Error SQL (docum_cc)...", e.getMessage(), 16);
            }
        }
        cArt3.close();

        // Same distinct count for suppliers: documents grouped by co_prov, then the groups
        // counted.
        String XvSQL1 = "SELECT COUNT(*) AS Cant FROM (SELECT co_prov FROM docum_cp GROUP BY co_prov)";
        Cursor cArt4 = db.rawQuery(XvSQL1, null);
        if (cArt4.moveToFirst()) {
            try {
                String s = String.valueOf(cArt4.getInt(0));

                ListTablero fila = new ListTablero("Cuentas por Pagar", s, 5, XvFecCxP);
                item.add(fila);
                Adaptador = new Tablero_Adaptar(MenuPrincipal.this, item);
            } catch (Exception e) {
                Utileria.MsjBox(MenuPrincipal.this, "Error al Consultar...", e.getMessage(), 16);
            }
        }
        cArt4.close();

        // All cursors are closed before the database, and the adapter only holds the in-memory
        // list, so closing here does not affect the display.
        db.close();
        Tablero.setAdapter(Adaptador);
    }

    /**
     * Adapter over the list built by tablero; it keeps the list reference it was given and builds
     * a new row view on every getView call.
     */
    private class Tablero_Adaptar extends BaseAdapter {

        private Context mContext;
        private List<ListTablero> mLista;

        Tablero_Adaptar(Context context, List<ListTablero> pLista) {
            mContext = context;
            mLista = pLista;
        }

        @Override
        public int getCount() {
            return mLista.size();
        }

        @Override
        public Object getItem(int p) {
            return mLista.get(p);
        }

        @Override
        public long getItemId(int p) {
            // Row position doubles as the item id; the dashboard id travels in the view tags
            // instead.
            return p;
        }

        @Override
        public View getView(int p, View convertView, ViewGroup parent) {
            View v = View.inflate(mContext, R.layout.list_tablero, null);
            TextView Titulo01 = (TextView) v.findViewById(R.id.Titulo01);
            TextView Titulo02 = (TextView) v.findViewById(R.id.Titulo02);
            TextView Titulo03 = (TextView) v.findViewById(R.id.Titulo03);
            TextView txtDiasSincro = (TextView) v.findViewById(R.id.txtDiasSincro);
            ImageView iconTablero = (ImageView) v.findViewById(R.id.iconTablero);
            ImageView iconDeta = (ImageView) v.findViewById(R.id.iconDeta);
            ImageView icRefresh = (ImageView) v.findViewById(R.id.icRefresh);

            Titulo01.setText(mLista.get(p).getDes_tab1());
            // The tag keeps id_tab as an Integer; both click handlers below read it back through
            // toString.
            Titulo01.setTag(mLista.get(p).getId_tab());
            Titulo02.setText(mLista.get(p).getDes_tab2());
            Titulo03.setText(mLista.get(p).getFec_tab());

            // Days between the stored stamp and today, both passed as text to
            // Utileria.DiasDiferencias; the stamp has the same dd-MM-yyyy prefix that FormatoFecha
            // produces.
            long XvDiasDif = Utileria.DiasDiferencias(mLista.get(p).getFec_tab(), FormatoFecha.format(FechaHoy));
            txtDiasSincro.setText(String.valueOf(XvDiasDif) + " día(s)");

            iconDeta.setImageResource(R.drawable.icondescarga);
            // The icon is chosen by id; ids 2, 3 and 6 share the grey cart icon, and an unlisted
            // id leaves the layout's default image.
            if (mLista.get(p).getId_tab() == 0) {
                iconTablero.setImageResource(R.drawable.ic_canasta);
            } else if (mLista.get(p).getId_tab() == 1) {
                iconTablero.setImageResource(R.drawable.ic_clientes);
            } else if ((mLista.get(p).getId_tab() == 2) || (mLista.get(p).getId_tab() == 3)) {
                iconTablero.setImageResource(R.drawable.ic_carrito_gris);
            } else if (mLista.get(p).getId_tab() == 4) {
                iconTablero.setImageResource(R.drawable.ic_moneda);
            } else if (mLista.get(p).getId_tab() == 5) {
                iconTablero.setImageResource(R.drawable.ic_tablas);
            } else if (mLista.get(p).getId_tab() == 6) {
                iconTablero.setImageResource(R.drawable.ic_carrito_gris);
            }

            // The refresh icon and the count text do the same thing: they check for an active
            // connected network, then offer the download for this row's id. The shared networkInfo
            // field is overwritten on each check.
            icRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //verificar coneccion
                    networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        DescargarListas(Integer.valueOf(Titulo01.getTag().toString()));
                    } else {
                        Utileria.MsjBox(MenuPrincipal.this, "Error de conexión...", getString(R.string.msj_no_internet), 16);
                    }
                }
            });

            Titulo02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int XvTablero = Integer.valueOf(Titulo01.getTag().toString());
                    //verificar coneccion
                    networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        DescargarListas(XvTablero);
                    } else {
                        Utileria.MsjBox(MenuPrincipal.this, "Error de conexión...", getString(R.string.msj_no_internet), 16);
                    }

                }
            });

            // The row tag is a string of the id, which the list's item click listener parses.
            v.setTag(String.valueOf(mLista.get(p).getId_tab()));
            return v;
        }
    }

    /**
     * One dashboard row: the title, the count as text, the dashboard id and the last sync stamp
     * text.
     */
    private class ListTablero {
        private String des_tab1, des_tab2, fec_tab;
        private int id_tab;

        ListTablero(String pCampo1, String pCampo2, int pId, String fec) {
            des_tab1 = pCampo1;
            des_tab2 = pCampo2;
            id_tab = pId;
            fec_tab = fec;
        }

        String getDes_tab1() {
            return des_tab1;
        }

        public void setDes_tab1(String des_tab1) {
            this.des_tab1 = des_tab1;
        }

        String getDes_tab2() {
            return des_tab2;
        }

        public void setDes_tab2(String des_tab2) {
            this.des_tab2 = des_tab2;
        }

        int getId_tab() {
            return id_tab;
        }

        public void setId_tab(int id_tab) {
            this.id_tab = id_tab;
        }

        String getFec_tab() {
            return fec_tab;
        }

        public void setFec_tab(String fec_tab) {
            this.fec_tab = fec_tab;
        }
    }

    /**
     * mIdProd is set before the user confirms, so a cancelled dialog still leaves the new id
     * stored. Accepting records the image choice and starts the download.
     */
    public void DescargarListas(final int PmIdProd) {
        mIdProd = PmIdProd;
        final Dialog XvSincrCli = new Dialog(MenuPrincipal.this);
        XvSincrCli.requestWindowFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        XvSincrCli.setCancelable(true);
        XvSincrCli.setContentView(R.layout.opc_sincro);
        XvSincrCli.show();


        TextView txtMsj = (TextView) XvSincrCli.findViewById(R.id.txtMsj);
        ImageView iconTablero = (ImageView) XvSincrCli.findViewById(R.id.iconTablero);
        final CheckBox chkImagenes = (CheckBox) XvSincrCli.findViewById(R.id.chkImagenes);
        Button btnCancelar = (Button) XvSincrCli.findViewById(R.id.btnCancelar);
        Button btnAceptar = (Button) XvSincrCli.findViewById(R.id.btnAceptar);

        // The images checkbox shows only for products (id 0); elsewhere it stays hidden and keeps
        // whatever state the layout gives it.
        chkImagenes.setVisibility(View.GONE);
        if (PmIdProd == 0) {
            txtMsj.setText("Confirme la actualización de los PRODUCTOS");
            iconTablero.setImageResource(R.drawable.ic_canasta);
            chkImagenes.setVisibility(View.VISIBLE);
        } else if (PmIdProd == 1) {
            txtMsj.setText("Confirme la actualización de las VENTAS");
            iconTablero.setImageResource(R.drawable.icondescarga);
        } else if (PmIdProd == 4) {
            txtMsj.setText("Confirme la actualización de las CUENTAS POR COBRAR");
            iconTablero.setImageResource(R.drawable.icondescarga);
        } else if (PmIdProd == 5) {
            txtMsj.setText("Confirme la actualización de las CUENTAS POR PAGAR");
            iconTablero.setImageResource(R.drawable.icondescarga);
        } else if (PmIdProd == 6) {
            txtMsj.setText("Confirme la actualización de las COMPRAS");
            iconTablero.setImageResource(R.drawable.icondescarga);
        } else
            txtMsj.setText(String.valueOf(PmIdProd));

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XvSincrCli.dismiss();
            }
        });


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                XvSincrCli.dismiss();
                if (chkImagenes.isChecked())
                    ImgSincro = "S";
                else
                    ImgSincro = "N";

                // A fresh task every time, because an AsyncTask instance can be executed only
                // once.
                new BajarArt().execute();
            }
        });
    }

    /**
     * Runs one sync: a spinner appears, doInBackground downloads and applies the file, and
     * onPostExecute dismisses the spinner, reports errors and refreshes the dashboard. The spinner
     * text follows publishProgress calls.
     */
    private class BajarArt extends AsyncTask<String, String, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MenuPrincipal.this);
            pDialog.setMessage("Sincronizando");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setIndeterminate(true);
            // Not cancelable, so the spinner stays until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Only the first published value is shown.
            pDialog.setMessage(values[0]);
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();

            // The error is shown before onStart rebuilds the dashboard, and onStart may then open
            // Acceso on top of the dialog.
            MostrarError();

            onStart();
            super.onPostExecute(s);
        }

        /**
         * Returns the HTTP status, or 0 when an exception happens before a response arrives. The
         * body is saved to the private file fdescar only on a 200 response.
         */
        private int DescargarFile() {
            HttpURLConnection urlConnection;
            int statusCodeP = 0;
            String XvOrigen = "", XvTitulo = "";
            try {

                // Maps mIdProd to the t parameter: 0 stockart plus the image flag, 1 ventas, 4
                // cxc, 5 cxp, 6 compras, 10 desc, 11 permi. Any other id leaves the origin empty.
                if (mIdProd.equals(0)) {
                    XvOrigen = "stockart&img=" + ImgSincro;
                    XvTitulo = "Productos";
                } else if (mIdProd.equals(1)) {
                    XvOrigen = "ventas";
                    XvTitulo = "Ventas";
                } else if (mIdProd.equals(4)) {
                    XvOrigen = "cxc";
                    XvTitulo = "Cuentas por Cobrar";
                } else if (mIdProd.equals(5)) {
                    XvOrigen = "cxp";
                    XvTitulo = "Cuentas por Pagar";
                } else if (mIdProd.equals(6)) {
                    XvOrigen = "compras";
                    XvTitulo = "Compras";
                } else if (mIdProd.equals(10)) {
                    XvOrigen = "desc";
                    XvTitulo = "Descuentos";
                } else if (mIdProd.equals(11)) {
                    XvOrigen = "permi";
                    XvTitulo = "Permisos";
                }

                // The user code is always appended, for example giving t=cxc&u=<code> for id 4.
                XvOrigen += "&u=" + vGlobal.COD_USR;

                // Uses the address of the interface named like rmnet_data0; a null result becomes
                // an empty i parameter.
                String XvIP = MenuPrincipal.getIPAddressIPv4("rmnet_data0");

                if (XvIP == null) {
                    XvIP = "";
                }

                publishProgress(XvTitulo);
                // The result has the form URL_WEB + "bajar.php?e=<serial>&i=<ip>&t=cxc&u=<code>",
                // built from values used as they are.
                URL MiUrl = new URL(vGlobal.URL_WEB + "bajar.php?e=" + vGlobal.SERIAL + "&i=" + XvIP + "&t=" + XvOrigen);
                urlConnection = (HttpURLConnection) MiUrl.openConnection();
                urlConnection.connect();
                statusCodeP = urlConnection.getResponseCode();
                // On any status other than 200 no file is written, and that status goes back to
                // doInBackground.
                if (statusCodeP == HttpURLConnection.HTTP_OK) {

                    InputStream entrada = urlConnection.getInputStream();
                    FileOutputStream fileOut = openFileOutput("fdescar", MODE_PRIVATE);

                    // The 6 KB buffer makes one progress update per read call, so a body that
                    // arrives in three reads shows "(1)", "(2)" and "(3)".
                    byte[] buffer = new byte[6 * 1024];
                    int bytesAEscribir;
                    int XvVueltas = 1;
                    // The loop ends when read returns -1 at end of stream.
                    while ((bytesAEscribir = entrada.read(buffer)) > 0) {
                        publishProgress(XvTitulo + " - (" + String.valueOf(XvVueltas) + ")");
                        fileOut.write(buffer, 0, bytesAEscribir);
                        XvVueltas++;
                    }
                    entrada.close();
                    fileOut.close();
                }
                // MalformedURLException is caught before IOException because it is a subclass; in
                // the other order the second catch would not compile.
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                MsjSincroError = e.getMessage();
            } catch (IOException e) {
                MsjSincroError = "No existe respuesta del servidor";
            }
            return statusCodeP;
        }

        @Override
        protected String doInBackground(String... params) {

            // The download runs first; the local file is only read when the status is 200.
            int statusCode = DescargarFile();

            if (statusCode == HttpURLConnection.HTTP_OK) {
                // Clearing the earlier message here lets the stamp step below run when every line
                // succeeds.
                MsjSincroError = "";

                // A helper of its own, so that tablero closing the db field cannot close this one.
                SQLiteDatabase db = new ManejoDB(MenuPrincipal.this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION).getWritableDatabase();
                try {
                    String XvLinea;
                    FileInputStream XvFile = openFileInput("fdescar");
                    InputStreamReader XvLeer = new InputStreamReader(XvFile);
                    BufferedReader XvBufferLeido = new BufferedReader(XvLeer);
                    StringBuilder XvBufferCadena = new StringBuilder();
                    String XvCadena;
                    // Cada línea del archivo descargado es una sentencia SQL
                    while ((XvCadena = XvBufferLeido.readLine()) != null) {
                        // The builder holds exactly one line and is emptied right away, so each
                        // statement is one whole line of the file; blank lines are skipped.
                        XvBufferCadena.append(XvCadena);
                        XvLinea = XvBufferCadena.toString();

                        XvBufferCadena.delete(0, XvBufferCadena.length());
                        if (XvLinea.trim().isEmpty()) continue;

                        publishProgress("Insertando...");
                        try {
                            // Each line is compiled and run alone with no surrounding transaction,
                            // so lines before a failing one stay applied.
                            SQLiteStatement statement = db.compileStatement(XvLinea);
                            statement.execute();

                        } catch (Exception eSql) {
                            pDialog.dismiss();

                            // A long message is cut to its first 100 characters: a 150-character
                            // message keeps 100. The break skips the remaining lines.
                            if (eSql.getMessage().length() >= 100) {
                                MsjSincroError = eSql.getMessage().substring(0, 100);
                            } else {
                                MsjSincroError = eSql.getMessage();
                            }


                            break;
                        }
                    }
                    // The downloaded file is deleted after reading, whether every line ran or the
                    // loop broke early.
                    XvLeer.close();
                    XvFile.close();
                    File archivo = getFileStreamPath("fdescar");
                    archivo.delete();
                } catch (FileNotFoundException e) {
                    MsjSincroError = e.getMessage();
                } catch (IOException ex) {
                    MsjSincroError = ex.getMessage();
                }

                // A timestamp is written only when nothing failed. Each id updates its own column
                // in the same dd-mm-yyyy HH:MM:SS local format that tablero shows; ids 10 and 11
                // update no column.
                if (MsjSincroError.isEmpty()) {
                    if (mIdProd.equals(0)) {
                        db.execSQL("UPDATE sincronizar SET" +
                                " art = strftime('%d-%m-%Y %H:%M:%S' ,'now', 'localtime')");
                    } else if (mIdProd.equals(1)) {
                        db.execSQL("UPDATE sincronizar SET" +
                                " clientes = strftime('%d-%m-%Y %H:%M:%S' ,'now', 'localtime')");
                    } else if (mIdProd.equals(4)) {
                        db.execSQL("UPDATE sincronizar SET" +
                                " cxc = strftime('%d-%m-%Y %H:%M:%S' ,'now', 'localtime')");
                    } else if (mIdProd.equals(5)) {
                        db.execSQL("UPDATE sincronizar SET" +
                                " cxp = strftime('%d-%m-%Y %H:%M:%S' ,'now', 'localtime')");
                    } else if (mIdProd.equals(6)) {
                        db.execSQL("UPDATE sincronizar SET" +
                                " compras = strftime('%d-%m-%Y %H:%M:%S' ,'now', 'localtime')");
                    }
                }

                db.close();
            } else {
                // Covers both a non-200 reply and a status of 0 from an exception, replacing any
                // message DescargarFile left.
                MsjSincroError = "Servidor No Disponible";
            }


            // The result is not used; onPostExecute reads MsjSincroError instead.
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            Intent salir = new Intent(Intent.ACTION_MAIN);
            salir.addCategory(Intent.CATEGORY_HOME);
            salir.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(salir);
            finish();
            System.exit(0);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The drawer items mirror the dashboard screens; m_salir logs out instead of opening a
        // screen.
        int id = item.getItemId();

        if (id == R.id.m_catalogo) {
            startActivity(new Intent(MenuPrincipal.this, Catalogo.class));
        } else if (id == R.id.m_compras) {
            startActivity(new Intent(MenuPrincipal.this, ComprasCabe.class));

        } else if (id == R.id.m_clientes) {
            startActivity(new Intent(MenuPrincipal.this, VentasCabe.class));   //VENTAS CABECERA
        } else if (id == R.id.m_cxc) {
            startActivity(new Intent(MenuPrincipal.this, CxC.class));   //Cuentas por Cobrar (CxC)
        } else if (id == R.id.m_cxp) {
            startActivity(new Intent(MenuPrincipal.this, CxP.class));   //CUENTAS POR PAGAR (CxP)

        } else if (id == R.id.m_salir) {
            db = ObjDB.getWritableDatabase();
            // Removes every row of pistaAcceso, not only the current user's.
            db.execSQL("DELETE FROM pistaAcceso ");
            // With DES_USR empty, the next onStart sends the user to Acceso again.
            vGlobal.DES_USR = "";
            db.close();
            startActivity(new Intent(MenuPrincipal.this, Acceso.class));
        }

        // The drawer is closed for every item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    private void MostrarError() {
        // Nothing is shown when MsjSincroError is empty, which is the success case after
        // doInBackground.
        if (!MsjSincroError.isEmpty()) {
            Utileria.MsjBox(MenuPrincipal.this, "Error", MsjSincroError, 16);
        }
    }


}

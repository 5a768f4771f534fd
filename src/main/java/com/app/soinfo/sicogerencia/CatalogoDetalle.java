/*
 * Shows one product's details for the article code in vGlobal.COD_ART, read from the local SQLite
 * database through the ManejoDB helper. Each time the screen starts it loads the article, its
 * photo and its line name, then fills the price list and the stock list as two user permissions
 * allow. Each loader opens a readable database, runs a parameterised query, closes the cursor and
 * database, and gives listprec rows to List_Prec_Adapter. The price loader also stores the first
 * row's price as a tag on the code view, and the share menu builds a WhatsApp text from the
 * visible fields plus that tag.
 */
package com.app.soinfo.sicogerencia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.itextpdf.text.pdf.codec.Base64;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CatalogoDetalle extends AppCompatActivity {
    ImageView imgProducto;
    TextView art_des,co_art,cdgAlt, lin_des,TotalStock;
    LinearLayout panelPrecios,panelStock;
    ManejoDB ObjDB;
    SQLiteDatabase db;
    /**
     * Each loader overwrites this before it queries, so it carries nothing from one query to the
     * next.
     */
    String XvSQL="";
    ActionBar actionBar;
    ListView ListStock,ListPrecio;
    NumberFormat formatoNumerico;

    /**
     * This is a field, so it keeps its value across onStart calls; if the moneda lookup finds no
     * row, the previous value is used.
     */
    String XvTipMoneda = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalogo_detalle);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // UK format groups thousands with commas and uses a dot for decimals, e.g. 1234.5 becomes
        // "1,234.5"; the adapter removes those commas to read stock values back as numbers.
        formatoNumerico = NumberFormat.getNumberInstance(Locale.UK);
        formatoNumerico.setMaximumFractionDigits(vGlobal.PRE_DEC);

        imgProducto = (ImageView) findViewById(R.id.imgProducto);
        art_des =(TextView)findViewById(R.id.art_des);
        co_art =(TextView)findViewById(R.id.co_art);
        cdgAlt=(TextView)findViewById(R.id.ref);

        lin_des =(TextView)findViewById(R.id.lin_des);

        ListStock =(ListView)findViewById(R.id.ListStock);
        ListPrecio =(ListView)findViewById(R.id.ListPrecio);
        panelPrecios = (LinearLayout)findViewById(R.id.panelPrecios);
        panelStock = (LinearLayout)findViewById(R.id.panelStock);

        TotalStock =(TextView)findViewById(R.id.TotalStock);

        // The helper is created once; each loader opens and closes its own database from it.
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        // The photo view opens VerFoto with the same article code that drives every query here.
        imgProducto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent XvForm = new Intent(CatalogoDetalle.this,VerFoto.class);
                XvForm.putExtra("coart",vGlobal.COD_ART);
                startActivity(XvForm);
            }
        });
    }
    /**
     * The Up arrow acts like Back and returns to the previous screen.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }
    @Override
    protected void onStart() {
        // The loading is done here rather than in onCreate, so the data is read again each time
        // the screen becomes visible, e.g. after returning from VerFoto.
        super.onStart();
        Utileria.codVendedor(CatalogoDetalle.this);
        Utileria.CargarParEmp(CatalogoDetalle.this);
        actionBar.setSubtitle("Detalles del Producto");
        // This runs before the price loader, so the code view already has its text when the price
        // tag is added to it.
        llenarlista();

        /*AUTORIZACION VER PRECIOS 017*/
        if (Utileria.permisoUser(CatalogoDetalle.this,vGlobal.COD_USR,"017").equals(1)){
            // Prices are shown only when permission 017 returns 1.
            panelPrecios.setVisibility(View.VISIBLE);
            llenarListaPrecios();
        }else{
            panelPrecios.setVisibility(View.GONE);
        }

        /*AUTORIZACION NO VER STOCK 047*/
        if (Utileria.permisoUser(CatalogoDetalle.this,vGlobal.COD_USR,"047").equals(1)){
            // Permission 047 works the other way: a result of 1 hides the stock.
            panelStock.setVisibility(View.GONE);
        }else{
            panelStock.setVisibility(View.VISIBLE);
            llenarListaStock();
        }
    }
    /**
     * Finds the currency type, then fills the price list with one row per price list of the
     * article.
     */
    private void llenarListaPrecios(){
        db = ObjDB.getReadableDatabase();
        XvSQL ="SELECT tip_item FROM moneda WHERE cod_moneda = ? ";
        Cursor cMon = db.rawQuery(XvSQL,new String[]{String.valueOf(vGlobal.COD_MON)});
        if (cMon.moveToFirst()){
            XvTipMoneda = cMon.getString(cMon.getColumnIndex("tip_item"));
        }
        // A null column value counts as soles ("N"). Only "E" selects the dollar columns.
        if (XvTipMoneda == null){XvTipMoneda="N";}
        cMon.close();
        final List<listprec> item = new ArrayList<>();
        // The inner join leaves out prices whose list code has no row in list_prec.
        XvSQL = "SELECT B.des_list, A.val_sol, A.pre_sol, A.val_dol, A.pre_dol FROM art_prec AS A INNER JOIN list_prec AS B ON A.cod_list = B.cod_list WHERE A.co_art = ? ";
        Cursor c2 = db.rawQuery(XvSQL,new String[]{String.valueOf(vGlobal.COD_ART)});
        if(c2.moveToFirst()){
            // The tag holds only the first row's value in the shown currency, val_dol (column 3)
            // for "E" and val_sol (column 1) otherwise, formatted. The share message reads it as
            // the price. It is set only when the price list is loaded and has at least one row.
            co_art.setTag(formatoNumerico.format(c2.getDouble(XvTipMoneda.equals("E") ? 3 : 1)) + "");
            do {
                //CONDICIONAMOS SI ES DOLAR O SOLES
                double XvPrecio = c2.getDouble(c2.getColumnIndex("pre_sol"));
                if (XvTipMoneda.equals("E")){
                    XvPrecio=c2.getDouble(c2.getColumnIndex("pre_dol"));
                }else if(XvTipMoneda.equals("N")){
                    XvPrecio=c2.getDouble(c2.getColumnIndex("pre_sol"));
                }
                // Column 0 is des_list. A price of 1234.5 is shown as SIG_MON, a space, then
                // "1,234.5".
                listprec fila = new listprec(c2.getString(0), vGlobal.SIG_MON + " " + formatoNumerico.format(XvPrecio), "PRE");
                item.add(fila);
            } while (c2.moveToNext());
        }
        c2.close();
        // The database is closed only after both cursors, which share it, are closed.
        db.close();
        List_Prec_Adapter adapterPrecio = new List_Prec_Adapter(getApplicationContext(), item);
        ListPrecio.setAdapter(adapterPrecio);
    }

    /**
     * Fills the stock list with one row per warehouse and shows the sum as the total.
     */
    private void llenarListaStock(){
        final List<listprec> itemStock = new ArrayList<>();
        double XvTotalStock = 0;
        XvSQL = "SELECT A.des_alma, A.stock_act FROM stock_art AS A WHERE A.co_art = ? ";
        db = ObjDB.getReadableDatabase();
        Cursor c3 = db.rawQuery(XvSQL,new String[]{String.valueOf(vGlobal.COD_ART)});
        if(c3.moveToFirst()){
            do {
                listprec fila = new listprec(c3.getString(0), String.valueOf(formatoNumerico.format(c3.getDouble(1))), "STO");
                itemStock.add(fila);
                // The unrounded values are added, so negative stock lowers the total. With no rows
                // the total shows "0".
                XvTotalStock = XvTotalStock + c3.getDouble(1);
            } while (c3.moveToNext());
        }
        c3.close();
        db.close();
        List_Prec_Adapter adapterStock = new List_Prec_Adapter(getApplicationContext(), itemStock);
        ListStock.setAdapter(adapterStock);

        TotalStock.setText(formatoNumerico.format(XvTotalStock));
    }

    //MENU COMPARTIR EXTERNAMENTE EN WATSAPP
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.m_compartir, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; other items go to the superclass.
        switch (item.getItemId()){
            case R.id.m_compartir: {
                compartirWhatsApp();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Joins the description (in asterisks, which WhatsApp shows as bold), the line, the code, the
     * alternate code and the price. The price line is left out when no price tag was set.
     */
    private void compartirWhatsApp(){
        String XvMsj = "*"+art_des.getText().toString().trim()+"*\n"
                +lin_des.getText().toString().trim()+"\n"
                +co_art.getText().toString().trim()+"\n"
                +cdgAlt.getText().toString().trim()+"\n"
                +(co_art.getTag() == null ? "" : "Precio: "+vGlobal.SIG_MON+" "+co_art.getTag());
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, XvMsj);
        // The package restricts the send intent to WhatsApp, so no app chooser appears.
        intent.setPackage("com.whatsapp");
        startActivity(intent);
    }
    /**
     * Loads the article row and puts its fields and photo into the header views.
     */
    private void llenarlista(){
        // The LEFT JOIN keeps articles that have no photo, and the CASE turns a missing photo into
        // an empty string. The INNER JOIN drops an article whose line code is not in lin_art, and
        // then no view is filled.
        XvSQL= "SELECT art.co_art, art.art_des, art.ref, "
                + "CASE WHEN art_foto.foto IS NULL THEN '' ELSE art_foto.foto END AS foto, "
                + "art.swt_igv,lin_art.lin_des "
                + "FROM art "
                + "LEFT JOIN art_foto ON art.co_art = art_foto.co_art "
                + "INNER JOIN lin_art ON art.co_lin = lin_art.co_lin "
                + "WHERE art.co_art = ? ";
        db = ObjDB.getReadableDatabase();
        Cursor c = db.rawQuery(XvSQL,new String[]{String.valueOf(vGlobal.COD_ART)});
        if(c.moveToFirst()){
            lin_des.setText(c.getString(c.getColumnIndex("lin_des")));
            // The code text already has its "Código: " prefix, and the share message copies it as
            // shown.
            co_art.setText("Código: "+c.getString(0));
            art_des.setText(c.getString(1));
            cdgAlt.setText("Cód. Alterno:"+c.getString(2).trim());
            String XvFoto = c.getString(3);
            // An empty photo shows the no_foto image. A null value leaves the image as it was.
            if (XvFoto !=  null){
                if (!XvFoto.isEmpty()){
                    // The stored photo is Base64 text, decoded into bytes and then into a bitmap.
                    // If the bytes are not an image, decodeByteArray returns null and the view is
                    // cleared.
                    byte[] decodeString = Base64.decode(XvFoto, Base64.NO_OPTIONS);
                    Bitmap decoded = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                    imgProducto.setImageBitmap(decoded);
                }else{
                    imgProducto.setImageDrawable(getResources().getDrawable(R.drawable.no_foto));
                }
            }
        }
        c.close();
        db.close();
    }
    /**
     * Serves both lists. Each getView call inflates a new row instead of reusing convertView, so a
     * color set on one row never carries over to another.
     */
    private class List_Prec_Adapter extends BaseAdapter {
        private Context mContext;
        private List<listprec>mProductLista;

        //gets the context so it can be used later
        List_Prec_Adapter(Context context, List<listprec> productLista){
            mContext =   context;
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
        public long getItemId(int position) { return position; }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = View.inflate(mContext, R.layout.list_precio, null);
            TextView nomLista =  (TextView) v.findViewById(R.id.nomLista);
            TextView precLista = (TextView) v.findViewById(R.id.precLista);

            nomLista.setText(mProductLista.get(position).getNombre());

            // Stock rows are colored: red below zero and green at exactly zero. Positive stock
            // keeps the layout color, and price rows are never colored.
            if(mProductLista.get(position).getTipo().equals("STO")){
                // el stock viene formateado con separador de miles
                Double XvStockTmp = Double.valueOf(mProductLista.get(position).getPrecio().replace(",", ""));
                if (XvStockTmp < 0) { precLista.setTextColor(getResources().getColor(R.color.colorRojo)); }
                if (XvStockTmp.equals(0.0)) { precLista.setTextColor(getResources().getColor(R.color.colorVerde)); }
            }
            precLista.setText(mProductLista.get(position).getPrecio());

            // The row view's tag holds the list or warehouse name.
            v.setTag(mProductLista.get(position).getNombre());
            return v;
        }
    }
    /**
     * Row model shared by both lists: tipo is "PRE" for price rows and "STO" for stock rows, and
     * precio holds the text already formatted for display.
     */
    private class listprec{
        private String nombre;
        private String precio;
        private String tipo;

        listprec(String nom, String prec, String tipo){
            nombre = nom;
            precio = prec;
            this.tipo = tipo;
        }

        String getNombre() {
            return nombre;
        }

        public void setNombre(String codCli) {
            this.nombre = codCli;
        }

        String getPrecio() {
            return precio;
        }

        public void setPrecio(String rs) {
            this.precio = rs;
        }

        String getTipo() {
            return tipo;
        }

        public void setTipo(String rs) {
            this.tipo = rs;
        }
    }
}

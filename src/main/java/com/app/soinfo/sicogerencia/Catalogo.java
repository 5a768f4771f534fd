/*
 * Shows the article lines of the local database in a spinner and, for the selected line, its
 * active articles in a list. llenarLineas loads every line once in onCreate, with a count of its
 * active articles, into ListLinArray and the spinner. The spinner's selection listener then calls
 * llenarlista with the chosen line's code, and llenarlista replaces the list's adapter. Each row
 * keeps its article code as its view tag, and the click listener copies that tag to
 * vGlobal.COD_ART before starting CatalogoDetalle.
 */
package com.app.soinfo.sicogerencia;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Product catalogue: a spinner of the article lines with their count of active articles, and the
 * active articles of the chosen line. Tapping an article puts its code in vGlobal.COD_ART and
 * opens CatalogoDetalle.
 */
public class Catalogo extends AppCompatActivity {
    ManejoDB ObjDB;
    /**
     * Reassigned by each query method and closed at its end, so it holds no open connection
     * between calls.
     */
    SQLiteDatabase db;
    ActionBar actionBar;
    Spinner FiltroLineas;
    ListView ListaArt;
    NumberFormat formatNum;
    /**
     * Filled in the same order as the spinner rows, so a spinner position indexes it directly.
     */
    ArrayList<List_Lin> ListLinArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalogo);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setSubtitle("Catálogo de Productos");
        // The UK locale gives a '.' decimal point and ',' grouping, with at most vGlobal.CAN_DEC
        // fraction digits. For example, 1300 prints as 1,300.
        formatNum = NumberFormat.getNumberInstance(Locale.UK);
        formatNum.setMaximumFractionDigits(vGlobal.CAN_DEC);
        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        FiltroLineas = (Spinner) findViewById(R.id.FiltroLineas);
        ListaArt = (ListView) findViewById(R.id.ListaArt);

        ListaArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag set in getView holds the article code. The row position is not used.
                vGlobal.COD_ART = view.getTag().toString();
                startActivity(new Intent(Catalogo.this, CatalogoDetalle.class));
            }
        });

        FiltroLineas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection, which is what first fills the
                // list without a tap.
                llenarlista(ListLinArray.get(position).getCo_lin());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        llenarLineas();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back and returns to whichever screen opened the catalogue.
        onBackPressed();
        return true;
    }

    private void llenarLineas() {
        db = ObjDB.getReadableDatabase();
        // activo = 1 sits in the ON clause rather than in WHERE. That keeps lines whose articles
        // are all inactive, and COUNT(A.co_art) then gives 0 for them. For example, ABA with ARR01
        // active and ACE01 inactive counts 1.
        Cursor c = db.rawQuery("SELECT L.co_lin, L.lin_des, COUNT(A.co_art) AS xCant FROM lin_art AS L " +
                "LEFT JOIN art AS A ON A.co_lin = L.co_lin AND A.activo = 1 " +
                "GROUP BY L.co_lin, L.lin_des ORDER BY L.lin_des", null);
        if (c.moveToFirst()) {
            do {
                ListLinArray.add(new List_Lin(c.getString(0), c.getString(1), c.getInt(2)));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        FiltroLineas.setPrompt("Líneas");
        // The line adapter is the one declared in VentasCabe, fed the List_Lin rows just loaded.
        FiltroLineas.setAdapter(new VentasCabe.AdapterLineas(this, ListLinArray));
    }

    private void llenarlista(String pCoLin) {
        List<List_Art> item = new ArrayList<>();
        db = ObjDB.getReadableDatabase();
        // The line code is bound as a parameter. Inactive articles are excluded, and rows are
        // sorted by description.
        Cursor c = db.rawQuery("SELECT A.co_art, A.art_des, A.prec_vta1, A.stock_act, L.lin_des, A.uni_venta, A.stock_com, " +
                "A.ref, A.stk_min, A.stk_max FROM art AS A LEFT JOIN lin_art AS L ON A.co_lin = L.co_lin " +
                "WHERE A.activo = 1 AND A.co_lin = ? ORDER BY A.art_des", new String[]{pCoLin});
        if (c.moveToFirst()) {
            do {
                // Column 2 (prec_vta1) is passed in three argument positions, and the arguments
                // not queried get 0 or an empty string. The adapter below reads only the
                // description, the code and stock_act.
                item.add(new List_Art(c.getString(0), c.getString(1), c.getDouble(2), c.getDouble(3), 0,
                        c.getString(4), c.getString(5), 0, c.getDouble(6), c.getDouble(2),
                        c.getDouble(2), "", c.getString(7), c.getDouble(8), c.getDouble(9)));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // A new adapter on each selection drops the previous line's rows.
        ListaArt.setAdapter(new Adapter_Art(this, item));
    }

    private class Adapter_Art extends BaseAdapter {
        private Context mContext;
        private List<List_Art> mLista;

        Adapter_Art(Context context, List<List_Art> lista) {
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
            // Each call inflates a fresh row and ignores convertView, so every row's texts and tag
            // come from this call alone.
            View v = View.inflate(mContext, R.layout.list_art, null);
            List_Art XvArt = mLista.get(position);
            ((TextView) v.findViewById(R.id.TxtArtDes)).setText(XvArt.getArt_des());
            ((TextView) v.findViewById(R.id.TxtCoArt)).setText("Código: " + XvArt.getCo_art());
            ((TextView) v.findViewById(R.id.TxtStock)).setText(formatNum.format(XvArt.getStock_act()));
            // Read back by the list's click listener as the article code.
            v.setTag(XvArt.getCo_art());
            return v;
        }
    }
}

/*
 * Shows an article's description and its stored photo, and closes when the image is tapped.
 * onCreate takes the article code from the "coart" extra. onStart runs each time the screen
 * becomes visible: it looks up the article and its photo through a left join and decodes the
 * Base64 text into a bitmap. When the photo is null or empty, it shows the no_foto drawable
 * instead.
 */
package com.app.soinfo.sicogerencia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.itextpdf.text.pdf.codec.Base64;

public class VerFoto extends Activity{
    private ImageView imgFoto;
    private TextView des_art;

    private String XvCoArt;
    private ManejoDB ObjDB;
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_foto);

        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        XvCoArt="";

        des_art = (TextView)findViewById(R.id.des_art);
        imgFoto = (ImageView) findViewById(R.id.imgFoto2);

        Intent pFormOrigen = getIntent();
        Bundle pForm = pFormOrigen.getExtras();
        // If extras exist but lack "coart", getString gives null, and String.valueOf later turns
        // that into the text "null".
        if (pForm != null) XvCoArt = pForm.getString("coart");

        imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Doing the lookup in onStart rather than onCreate means it runs again whenever the
        // activity comes back to the foreground.
        db = ObjDB.getReadableDatabase();

        // The left join keeps the article row even when it has no photo, in which case foto is
        // null. Only the first row returned is read.
        String XvSQL = "SELECT art.art_des, art_foto.foto FROM art LEFT JOIN art_foto ON art.co_art = art_foto.co_art WHERE art.co_art = ?";
        Cursor c = db.rawQuery(XvSQL, new String[]{String.valueOf(XvCoArt)});

        // When no article matches, the description and image keep their layout defaults.
        if (c.moveToFirst()){
            des_art.setText(c.getString(c.getColumnIndex("art_des")));
            String XvFoto = c.getString(c.getColumnIndex("foto"));

            if (XvFoto != null){
                if (!XvFoto.isEmpty()) {
                    byte[] decodeString = Base64.decode(XvFoto, Base64.NO_OPTIONS);
                    // BitmapFactory returns null for bytes it cannot decode, and setting a null
                    // bitmap leaves the image empty rather than showing no_foto.
                    Bitmap decoded = BitmapFactory.decodeByteArray(decodeString, 0, decodeString.length);
                    imgFoto.setImageBitmap(decoded);
                }else{
                    imgFoto.setImageDrawable(getResources().getDrawable(R.drawable.no_foto));
                }
            }else{
                imgFoto.setImageDrawable(getResources().getDrawable(R.drawable.no_foto));
            }
        }
        c.close();
        db.close();
    }
}

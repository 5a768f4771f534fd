/*
 * Checks a user name and password against the local SQLite database and, on a match, records the
 * session before closing the screen. The button handler trims the user name but not the password
 * and passes both to Ingresar. Ingresar queries usuario, rewrites pistaAcceso on the same writable
 * connection, closes cursor and database, and only then finishes or shows a message box. The
 * options menu opens Configuracion whether or not anyone is logged in.
 */
package com.app.soinfo.sicogerencia;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Login screen. MenuPrincipal opens it while nobody is logged in. A user and password that match
 * an active row of usuario replace the pistaAcceso row, and the screen returns to the menu.
 */
public class Acceso extends AppCompatActivity {

    ManejoDB ObjDB;
    SQLiteDatabase db;
    EditText txtUsuario, txtClave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acceso);
        getSupportActionBar().setSubtitle("Acceso");

        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        txtUsuario = (EditText) findViewById(R.id.txtUsuario);
        txtClave = (EditText) findViewById(R.id.txtClave);
        Button btnIngresar = (Button) findViewById(R.id.btnIngresar);

        btnIngresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed. The password is passed exactly as typed, so
                // leading or trailing spaces make it fail to match.
                Ingresar(txtUsuario.getText().toString().trim(), txtClave.getText().toString());
            }
        });
    }

    private void Ingresar(String pUsuario, String pClave) {
        boolean XvValido = false;

        // A writable connection is needed because a successful match deletes from and inserts into
        // pistaAcceso.
        db = ObjDB.getWritableDatabase();
        // Both values are bound as parameters. Rows with activo other than 1 never match, and only
        // the first matching row is used.
        Cursor c = db.rawQuery("SELECT usuario, nombre, co_sucu FROM usuario WHERE usuario = ? AND clave = ? AND activo = 1",
                new String[]{pUsuario, pClave});
        if (c.moveToFirst()) {
            XvValido = true;
            // Clearing the table first leaves a single row, the current session. For example,
            // ADMIN with co_sucu 01 stores cod_usr ADMIN and suc_usr 01.
            db.execSQL("DELETE FROM pistaAcceso");
            // The user column is written twice, as usuario and cod_usr. fecha is the device's
            // local time as day-month-year hours:minutes:seconds.
            db.execSQL("INSERT INTO pistaAcceso (usuario, nombre, fecha, cod_usr, suc_usr) " +
                            "VALUES (?, ?, strftime('%d-%m-%Y %H:%M:%S', 'now', 'localtime'), ?, ?)",
                    new Object[]{c.getString(0), c.getString(1), c.getString(0), c.getString(2)});
        }
        // Cursor and connection are closed on both the success and the failure path, before the
        // screen finishes.
        c.close();
        db.close();

        if (XvValido) {
            // Runs only after the session row is written and the database closed.
            Utileria.codVendedor(Acceso.this);
            finish();
        } else {
            Utileria.MsjBox(Acceso.this, "Acceso...", "Usuario o clave incorrectos.", 16);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m_acceso, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items fall through to the superclass.
        if (item.getItemId() == R.id.m_config) {
            startActivity(new Intent(Acceso.this, Configuracion.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lets the user edit, test and save the server base URL kept in the par_emp table. onStart loads
 * the stored URL and product id into the screen. The test button adds a trailing slash to the
 * typed URL and runs ProbarConex, which downloads bajar.php?t=valconex into the private file
 * fdescar and keeps the last non-blank line. When that line matches the expected reply,
 * BajarParEmp downloads bajar.php?t=paremp into the same file and runs each non-blank line as SQL
 * on the local database. Both tasks build their URLs from the shared txtUrlWeb field, so it must
 * be set before either task starts.
 */
package com.app.soinfo.sicogerencia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Configuracion extends AppCompatActivity {

    /**
     * Opened and closed inside each method that uses it, so no connection stays open between
     * lifecycle calls.
     */
    SQLiteDatabase db;
    ManejoDB ObjDB;
    AutoCompleteTextView XvUrlWeb;
    NetworkInfo networkInfo;
    ConnectivityManager connMgr;
    ProgressDialog pDialog;

    /**
     * Base URL ending in a slash, set by the test button or GuardarCambios and read by both
     * download tasks to build request URLs.
     */
    String txtUrlWeb = "";
    String XvUltimo = "";
    /**
     * Read in onStart and written back unchanged by GuardarCambios, because its UPDATE sets both
     * url_web and id_producto.
     */
    int XvProducto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setSubtitle("Configuración");

        ObjDB = new ManejoDB(this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION);

        XvUrlWeb = findViewById(R.id.TxtUrlServer);
        connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Button btnProbarConex = findViewById(R.id.btnProbarConex);

        btnProbarConex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again on each click, so a network lost after the screen
                // opened is caught before any request.
                networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {

                    txtUrlWeb = XvUrlWeb.getText().toString();
                    XvUltimo = txtUrlWeb.isEmpty() ? "" : String.valueOf(txtUrlWeb.charAt(txtUrlWeb.length() -1));

                    if (!XvUltimo.equals("/")){
                        txtUrlWeb +=  "/";
                    }

                    // The result is shown by onPostExecute, so the screen does not wait for the server.
                    ProbarConex taskEnvio = new ProbarConex();
                    taskEnvio.execute();

                } else {
                    Utileria.MsjBox(Configuracion.this, "Prueba de Conexión...", getString(R.string.msj_no_internet), 16);
                }
            }
        });

        BottomNavigationView navigation = findViewById(R.id.m_controles);
        navigation.setOnNavigationItemSelectedListener(navListener);

    }

    @Override
    protected void onStart() {
        super.onStart();

        db = ObjDB.getReadableDatabase();
        // Only url_web and id_producto are read, and only from the first row returned.
        Cursor cCli = db.rawQuery("SELECT url_web, id_producto, email, smtp, puerto, clave FROM par_emp", null);

        if(cCli.moveToFirst()){
            XvUrlWeb.setText(cCli.getString(0));
            XvProducto = cCli.getInt(1);
        }

        cCli.close();
        db.close();

        // When vGlobal.VER_DEMO equals 1 the URL field is disabled, so only the loaded value can
        // be saved.
        if (vGlobal.VER_DEMO.equals(1)){
            XvUrlWeb.setEnabled(false);
        }
    }

    /**
     * Cancel goes back without writing anything, while save writes first and then goes back from
     * inside GuardarCambios. Returning true marks the tapped item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()){
                case R.id.opc_cancel:
                    onBackPressed();
                    break;

                case R.id.opc_save:
                    GuardarCambios();
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * The UPDATE has no WHERE clause, so every row of par_emp gets the new URL. The in-memory
     * vGlobal.URL_WEB is updated as well, so the stored and global values match.
     */
    public void GuardarCambios(){

        txtUrlWeb = XvUrlWeb.getText().toString().trim();
        txtUrlWeb = txtUrlWeb.replaceAll(" ","");
        txtUrlWeb = txtUrlWeb.replaceAll("(\n|\r)","");
        txtUrlWeb = txtUrlWeb.replaceAll("\\n\\r","");
        txtUrlWeb = txtUrlWeb.replaceAll(System.getProperty("line.separator"), "");

        // Same slash rule as the test button, so a blank field is saved as "/".
        XvUltimo = txtUrlWeb.isEmpty() ? "" : String.valueOf(txtUrlWeb.charAt(txtUrlWeb.length() -1));
        if (!XvUltimo.equals("/")){
            txtUrlWeb +=  "/";
        }

        db = ObjDB.getWritableDatabase();
        String XvSQL = "UPDATE par_emp SET url_web = ?, id_producto = ?";
        // The URL is passed as a bound argument, so its characters cannot change the statement.
        db.execSQL(XvSQL, new Object[]{txtUrlWeb, XvProducto});
        db.close();

        vGlobal.URL_WEB = txtUrlWeb;
        Toast.makeText(getApplicationContext(), "Los cambios fueron guardados...", Toast.LENGTH_LONG).show();
        onBackPressed();
    }

    /**
     * Checks the server off the main thread; only its onPostExecute touches the screen.
     */
    private class ProbarConex extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String XvResult) {
            super.onPostExecute(XvResult);

            // Any other text, including the empty string doInBackground returns after a non-200
            // status or a read error, shows the error box.
            if (XvResult.equals("GCTS")){
                BajarParEmp taskParEmp = new BajarParEmp();
                taskParEmp.execute();
                Utileria.MsjBox(Configuracion.this, "Prueba de Conexión...", "Conexión exitosa.", 0);
            }else {
                Utileria.MsjBox(Configuracion.this, "Prueba de Conexión...", "Error...", 16);
            }
        }

        /**
         * Overwrites fdescar with the response, 4096 bytes at a time, and returns the HTTP status.
         * The status stays 0 when the URL is malformed or the connection fails before a response
         * code is read.
         */
        private int DescargarFile(String pOrigen, String pTitulo){
            URL MiUrl;
            int XvVueltas = 1, statusCodeP = 0;
            InputStream entrada;
            FileOutputStream fileOut;
            HttpURLConnection urlConnection;

            try {
                MiUrl = new URL(txtUrlWeb + "bajar.php?t=valconex");

                urlConnection = (HttpURLConnection) MiUrl.openConnection();
                urlConnection.connect();

                statusCodeP = urlConnection.getResponseCode();

                if (statusCodeP == HttpURLConnection.HTTP_OK){

                    entrada = urlConnection.getInputStream();
                    fileOut = openFileOutput("fdescar", Context.MODE_PRIVATE);
                    byte[]  buffer= new byte[4096];

                    int bytesAEscribir;
                    // read returns -1 at end of stream, which ends the loop. Each chunk publishes
                    // a running count such as "Validando conexión... - (3)" for the third chunk,
                    // which this task's onProgressUpdate does not show.
                    while ((bytesAEscribir =  entrada.read(buffer)) > 0){
                        publishProgress(pTitulo + " - (" + String.valueOf(XvVueltas) +")");
                        fileOut.write(buffer, 0, bytesAEscribir);
                        XvVueltas++;
                    }

                    entrada.close();
                    fileOut.close();
                }
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return statusCodeP;
        }

        @Override
        protected String doInBackground(String... params) {
            // The download and the file read run one after the other on the same worker thread, so
            // fdescar is complete before it is read.
            int ResulDescar = DescargarFile("","Validando conexión...");
            String XvResultValida = "";

            // With any status other than 200 the file is left unread and the empty result goes to
            // onPostExecute.
            if (ResulDescar == HttpURLConnection.HTTP_OK) {

                try {
                    FileInputStream XvFile = openFileInput("fdescar");
                    InputStreamReader XvLeer = new InputStreamReader(XvFile);
                    BufferedReader XvBufferLeido = new BufferedReader(XvLeer);
                    StringBuilder XvBufferCadena = new StringBuilder();

                    String XvCadena;
                    // Each line passes through the builder on its own. The result is the last
                    // non-blank line, so a reply of "A\n\nB\n" yields "B".
                    while ((XvCadena = XvBufferLeido.readLine()) != null){
                        XvBufferCadena.append(XvCadena);
                        String XvLinea = XvBufferCadena.toString();
                        XvBufferCadena.delete(0, XvBufferCadena.length());

                        if (!XvLinea.trim().isEmpty()){
                            XvResultValida = XvLinea;
                        }
                    }
                    XvBufferLeido.close();

                }catch (FileNotFoundException e){
                    e.getMessage();
                }catch (IOException ex){
                    ex.getMessage();
                }
            }

            return XvResultValida;
        }
    }

    /**
     * Downloads the parameters as SQL text and runs it locally, showing a spinner whose message
     * follows the progress.
     */
    private class BajarParEmp extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so that both onPostExecute and the SQL error path in
            // doInBackground can dismiss it.
            pDialog = new ProgressDialog(Configuracion.this);
            pDialog.setMessage("Descargando Parametros...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setIndeterminate(true);
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // The spinner shows the latest message, such as "Parametros - (2)" while downloading
            // or "Insertando Parametros" while running statements.
            pDialog.setMessage(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            super.onPostExecute(s);
        }

        /**
         * Reuses fdescar. ProbarConex is done with the file by then, because this task is only
         * started from its onPostExecute.
         */
        private int DescargarFile(String pOrigen, String pTitulo){
            URL MiUrl;
            int XvVueltas = 1, statusCodeP = 0;
            InputStream entrada;
            FileOutputStream fileOut;
            HttpURLConnection urlConnection;

            try {
                MiUrl = new URL(txtUrlWeb + "bajar.php?t=paremp");

                urlConnection = (HttpURLConnection) MiUrl.openConnection();
                urlConnection.connect();

                statusCodeP = urlConnection.getResponseCode();

                if (statusCodeP == HttpURLConnection.HTTP_OK){

                    entrada = urlConnection.getInputStream();

                    fileOut = openFileOutput("fdescar", Context.MODE_PRIVATE);
                    byte[]  buffer= new byte[4096];

                    int bytesAEscribir;
                    while ((bytesAEscribir =  entrada.read(buffer)) > 0){
                        publishProgress( pTitulo + " - (" + String.valueOf(XvVueltas) +")");
                        fileOut.write(buffer, 0, bytesAEscribir);
                        XvVueltas++;
                    }

                    entrada.close();
                    fileOut.close();
                }
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return statusCodeP;
        }

        @Override
        protected String doInBackground(String... params) {
            int ResulDescar = DescargarFile("paremp","Parametros");

            // Nothing is opened or run unless the download returned 200, so a failed download
            // leaves the local data as it was.
            if (ResulDescar == HttpURLConnection.HTTP_OK) {
                String XvMsj = "Insertando Parametros";
                publishProgress(XvMsj);

                // A helper of its own, so that the screen closing its db field cannot close this one.
                SQLiteDatabase db = new ManejoDB(Configuracion.this, vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION).getWritableDatabase();

                try {
                    FileInputStream XvFile = openFileInput("fdescar");
                    InputStreamReader XvLeer = new InputStreamReader(XvFile);
                    BufferedReader XvBufferLeido = new BufferedReader(XvLeer);

                    StringBuilder XvBufferCadena = new StringBuilder();

                    String XvCadena;
                    while ((XvCadena = XvBufferLeido.readLine()) != null) {
                        XvBufferCadena.append(XvCadena);
                        String XvLinea = XvBufferCadena.toString();
                        XvBufferCadena.delete(0, XvBufferCadena.length());

                        // Each non-blank line must hold one complete SQL statement, which is
                        // compiled and run on its own.
                        if (!XvLinea.trim().isEmpty()) {
                            publishProgress("Insertando Parametros");
                            try {
                                SQLiteStatement statement = db.compileStatement(XvLinea);
                                statement.execute();
                            }catch (Exception eSql) {
                                // A failing statement dismisses the spinner and reports the SQLite
                                // message, and the loop goes on with the next line.
                                pDialog.dismiss();
                                Utileria.MsjBox(Configuracion.this, "Error SQL...", eSql.getMessage(), 16);
                            }
                        }
                    }
                    XvBufferLeido.close();

                    // Clears the spinner message once every line has been processed.
                    publishProgress("");

                } catch (FileNotFoundException e) {
                    e.getMessage();
                } catch (IOException ex) {
                    ex.getMessage();
                }
                // Runs after a caught read error too, since the catch blocks fall through to it.
                db.close();
            }
            // onPostExecute only dismisses the spinner, so no result value is needed.
            return null;
        }
    }
}

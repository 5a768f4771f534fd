/*
 * Posts a JSON string to a server script off the UI thread and returns the response text while a
 * spinner dialog is shown. The constructor fixes the payload and a destination key. onPreExecute
 * opens the dialog; doInBackground picks the script from the key, sends the payload, reads the
 * reply and reports progress through onProgressUpdate; onPostExecute closes the dialog. The result
 * is the body on HTTP 200, an empty string on any other status, or "Error: " followed by the
 * exception message.
 */
package com.app.soinfo.sicogerencia;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class EnviarJSON extends AsyncTask<String, String, String> {
    private String mJSON;
    private String mDestino;
    private Context mContext;
    ProgressDialog WaitWindSend;

    public EnviarJSON(Context context, String JSON, String Destino){
        this.mContext = context;
        this.mJSON = JSON;
        this.mDestino = Destino;
    }

    /**
     * Runs on the UI thread before doInBackground, so the dialog exists by the time any
     * publishProgress message arrives.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        WaitWindSend = new ProgressDialog(mContext);
        WaitWindSend.setMessage("Conectando con el Servidor...");
        WaitWindSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        WaitWindSend.setIndeterminate(true);
        WaitWindSend.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first value is shown, and each call replaces the previous message.
        WaitWindSend.setMessage(values[0]);
        super.onProgressUpdate(values);
    }

    /**
     * Works from the constructor fields; params is not read.
     */
    @Override
    protected String doInBackground(String... params) {
        BufferedReader in = null;
        String RespuestaServer;
        HttpClient httpClient = new DefaultHttpClient();

        try{
            HttpPost post = new HttpPost(vGlobal.URL_WEB);

            publishProgress("Enviando...");

            if (mDestino.equals("C")) {
                post = new HttpPost( vGlobal.URL_WEB + "cobros_app.php");
            } else if (mDestino.equals("P")){
                post = new HttpPost( vGlobal.URL_WEB + "ped.php");
            } else if (mDestino.equals("PC")){
                post = new HttpPost( vGlobal.URL_WEB + "c.php");
            } else if (mDestino.equals("I")){
                post = new HttpPost( vGlobal.URL_WEB + "inv.php");
            } else if (mDestino.equals("CLI")){
                post = new HttpPost( vGlobal.URL_WEB + "cli.php");
            }

            StringEntity entity = new StringEntity(mJSON, "UTF-8");
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json; charset=UTF-8");
            post.setEntity(entity);

            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                publishProgress("Datos Enviados = OK...");

                in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                // Each line read is followed by the platform line separator, so a one-line body
                // comes back with a trailing separator.
                StringBuffer sb = new StringBuffer("");
                String  line  = "";
                String NL = System.getProperty("line.separator");
                while ((line = in.readLine()) != null) {
                    sb.append(line + NL);
                }
                in.close();
                RespuestaServer = sb.toString();
            } else {
                RespuestaServer = "";
                publishProgress("Error: " + response.getStatusLine().toString());
            }
        } catch (Exception e) {
            return "Error: " + e.getMessage(); // Retornando Error...
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including the early error return, and releases the client's
            // connections.
            httpClient.getConnectionManager().shutdown();
        }
        return  RespuestaServer;
    }

    @Override
    protected void onPostExecute(String pResult) {
        // pResult is not used here; this method only closes the dialog, and the string stays
        // available through AsyncTask.get().
        WaitWindSend.dismiss();
        super.onPostExecute(pResult);
    }
}

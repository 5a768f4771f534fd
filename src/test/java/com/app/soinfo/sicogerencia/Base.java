package com.app.soinfo.sicogerencia;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: a fresh process state, the app's database and ways to drive its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {

    @Before
    public void limpiarEstado() {
        vGlobal.URL_WEB = "";
        vGlobal.DES_USR = "";
        vGlobal.COD_USR = "";
        vGlobal.SUC_USR = "";
        vGlobal.COD_CLI = "";
        vGlobal.COD_ART = "";
        vGlobal.COD_MON = "";
        vGlobal.SIG_MON = "";
        // AsyncTasks run at once on the calling thread; their results arrive on the next idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A spinner reports a new selection on its next layout, with the chosen row's view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    static void sql(String... sentencias) {
        SQLiteDatabase db = new ManejoDB(RuntimeEnvironment.getApplication(), vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION).getWritableDatabase();
        for (String s : sentencias) db.execSQL(s);
        db.close();
    }

    static String valor(String consulta) {
        SQLiteDatabase db = new ManejoDB(RuntimeEnvironment.getApplication(), vGlobal.DB_NOMBRE, null, vGlobal.DB_VERSION).getReadableDatabase();
        Cursor c = db.rawQuery(consulta, null);
        String r = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return r;
    }

    static void monedas() {
        sql("INSERT INTO moneda (cod_moneda, des_moneda, abr_moneda, tip_item, activo) VALUES ('01', 'SOLES', 'S/', 'N', 1)",
                "INSERT INTO moneda (cod_moneda, des_moneda, abr_moneda, tip_item, activo) VALUES ('02', 'DOLARES', 'US$', 'E', 1)",
                "UPDATE par_emp SET mon_ped = '01', nom_emp = 'COMERCIAL ANDINA', ruc_emp = '20100100101'");
    }

    static void sesion(String usuario, String nombre) {
        sql("DELETE FROM pistaAcceso",
                "INSERT INTO pistaAcceso (usuario, nombre, fecha, cod_usr, suc_usr) VALUES ('" + usuario + "', '" + nombre + "', '', '" + usuario + "', '01')");
    }

    static <T extends Activity> ActivityController<T> controlar(Class<T> clase, Intent intent) {
        ActivityController<T> c = (intent == null ? Robolectric.buildActivity(clase) : Robolectric.buildActivity(clase, intent)).setup();
        ocioso();
        return c;
    }

    static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        return controlar(clase, intent).get();
    }

    /** Opens the screen that the given one started last, with its intent. */
    static Activity siguiente(Activity desde) throws ClassNotFoundException {
        Intent i = shadowOf(desde).getNextStartedActivity();
        return abrir(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text that a view tree shows, in order. */
    static List<String> textos(View v) {
        List<String> r = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return r;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
            if (t != null && t.length() > 0) r.add(t.toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(textos(((ViewGroup) v).getChildAt(i)));
        return r;
    }

    static List<String> textos(Activity a) {
        return textos(a.getWindow().getDecorView());
    }

    /** The texts of the given views of a screen, joined by spaces. */
    static String texto(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return s.toString();
    }

    /** The row views of a list, as the list itself builds them. */
    static List<View> filas(ListView lista) {
        List<View> r = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) r.add(lista.getAdapter().getView(i, null, lista));
        return r;
    }

    static void tocar(ListView lista, int pos) {
        View fila = lista.getAdapter().getView(pos, null, lista);
        lista.performItemClick(fila, pos, pos);
        ocioso();
    }

    static List<Thread> hilos;

    /** From here on each AsyncTask runs on a thread of its own, as on a device, after `antes`. */
    static void enHilos(Runnable antes) {
        hilos = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            Thread t = new Thread(() -> { antes.run(); r.run(); });
            hilos.add(t);
            t.start();
        });
    }

    /** Waits for every task, and for those that their results start, and delivers the results. */
    static void terminarHilos() throws InterruptedException {
        for (int i = 0; i < hilos.size(); i++) {
            hilos.get(i).join();
            if (i == hilos.size() - 1) ocioso();
        }
    }

    /**
     * Tasks run on their own threads. The first statement that one of them runs on the given
     * database waits, as a slow one would, while the screen does `entretanto`; then every task
     * finishes and its result reaches the screen.
     */
    static void conTareaEnCurso(SQLiteDatabase db, Runnable arranque, Runnable entretanto) throws InterruptedException {
        enHilos(() -> { });
        // Each statement first takes the database's own lock, held here by the screen's thread.
        synchronized (db) {
            arranque.run();
            while (hilos.stream().noneMatch(t -> t.getState() == Thread.State.BLOCKED
                    && Arrays.toString(t.getStackTrace()).contains("acquireReference"))) {
                if (hilos.stream().anyMatch(Thread::isAlive)) Thread.sleep(5);
                else {
                    int n = hilos.size();
                    ocioso();
                    if (hilos.size() == n) break;
                }
            }
            entretanto.run();
        }
        terminarHilos();
    }

    /** The text of the last message box shown. */
    static String mensaje() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.titulo_msj)).getText() + ": " + ((TextView) d.findViewById(R.id.txtMsj)).getText();
    }
}

/*
 * Robolectric tests of the jobs that reach the company server. They save and test the server URL
 * on Configuracion, sync dashboard tiles from MenuPrincipal, and post JSON with EnviarJSON. A
 * ServidorEmpresa built from a data folder is started before each test and stopped after it, and
 * url holds its address with a trailing slash. Several tests run a second action while the first
 * task is held in progress, then read the tables that task filled, to show the work survives a
 * save or a lifecycle change. Failures are checked through the message shown to the user.
 */
package com.app.soinfo.sicogerencia;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import servidor.ServidorEmpresa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The jobs that talk to the company server, against its stand-in on 127.0.0.1. */
public class SincronizacionTest extends Base {
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();
    private ServidorEmpresa servidor;
    private String url;

    @Before
    public void iniciarServidor() throws Exception {
        // The port is read back through puerto() and not fixed, and url is built from it.
        servidor = new ServidorEmpresa(0, new File("stubs/servidor/datos"));
        url = "http://127.0.0.1:" + servidor.puerto() + "/";
    }

    @After
    public void detenerServidor() {
        servidor.detener();
    }

    @Test
    public void guardarLaUrlLeAgregaLaBarraFinal() {
        // id_producto is set first so the test can show that saving the URL leaves the other
        // par_emp columns as they were.
        sql("UPDATE par_emp SET id_producto = 7");
        Configuracion c = abrir(Configuracion.class, null);
        ((TextView) c.findViewById(R.id.TxtUrlServer)).setText(" http://127.0.0.1:" + servidor.puerto());
        ((BottomNavigationView) c.findViewById(R.id.m_controles)).setSelectedItemId(R.id.opc_save);
        // The typed text has a leading space and no final slash, yet the saved value equals url.
        // It is trimmed and gets a "/" both in par_emp and in vGlobal.URL_WEB.
        assertEquals(url, valor("SELECT url_web FROM par_emp"));
        assertEquals(url, vGlobal.URL_WEB);
        assertEquals("7", valor("SELECT id_producto FROM par_emp"));
    }

    @Test
    public void probarConexionCargaLosParametrosDeLaEmpresa() {
        Configuracion c = abrir(Configuracion.class, null);
        ((TextView) c.findViewById(R.id.TxtUrlServer)).setText(url);
        c.findViewById(R.id.btnProbarConex).performClick();
        ocioso();
        // A working URL stores the company name and the two users that the server's data folder
        // provides.
        assertEquals("Prueba de Conexión...: Conexión exitosa.", mensaje());
        assertEquals("DISTRIBUIDORA SAN MARTIN S.A.C.", valor("SELECT nom_emp FROM par_emp"));
        assertEquals("2", valor("SELECT COUNT(*) FROM usuario"));

        ((TextView) c.findViewById(R.id.TxtUrlServer)).setText(url + "otro/");
        // Adding otro/ to the address gives a URL that is expected to fail, and the same button
        // must then report an error.
        c.findViewById(R.id.btnProbarConex).performClick();
        ocioso();
        assertEquals("Prueba de Conexión...: Error...", mensaje());
    }

    @Test
    public void probarConexionNoDetieneLaPantallaMientrasElServidorTarda() throws Exception {
        CountDownLatch servidorLento = new CountDownLatch(1);
        AtomicBoolean respondio = new AtomicBoolean();
        // The runnable given to enHilos waits on servidorLento for up to five seconds before it
        // sets respondio.
        enHilos(() -> {
            try {
                servidorLento.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            respondio.set(true);
        });
        Configuracion c = abrir(Configuracion.class, null);
        ((TextView) c.findViewById(R.id.TxtUrlServer)).setText(url);
        c.findViewById(R.id.btnProbarConex).performClick();
        // performClick has returned while the latch is still closed, and respondio must be false
        // here, so the click does not wait for that work.
        assertFalse(respondio.get());
        servidorLento.countDown();
        // The message and the stored company name are checked only after the latch opens and the
        // threads finish.
        terminarHilos();
        assertEquals("Prueba de Conexión...: Conexión exitosa.", mensaje());
        assertEquals("DISTRIBUIDORA SAN MARTIN S.A.C.", valor("SELECT nom_emp FROM par_emp"));
    }

    @Test
    public void guardarMientrasBajanLosParametrosNoLosCorta() throws Exception {
        Configuracion c = abrir(Configuracion.class, null);
        ((TextView) c.findViewById(R.id.TxtUrlServer)).setText(url);
        // conTareaEnCurso gets the screen's writable database, the click that starts the download,
        // and the save to run while the download is in progress. The download's rows and the saved
        // URL must both be present afterwards.
        conTareaEnCurso(c.ObjDB.getWritableDatabase(), () -> c.findViewById(R.id.btnProbarConex).performClick(),
                () -> ((BottomNavigationView) c.findViewById(R.id.m_controles)).setSelectedItemId(R.id.opc_save));
        assertEquals("DISTRIBUIDORA SAN MARTIN S.A.C.", valor("SELECT nom_emp FROM par_emp"));
        assertEquals("2", valor("SELECT COUNT(*) FROM usuario"));
        assertEquals(url, valor("SELECT url_web FROM par_emp"));
    }

    /** Accepts the sync dialog of the dashboard's first tile, with or without images. */
    private static void sincronizar(MenuPrincipal m, int fila, boolean imagenes) {
        // The row's refresh icon opens a dialog. The images checkbox is set before Aceptar is
        // pressed, and ocioso() runs before returning so callers can read the result.
        filas(m.findViewById(R.id.Tablero)).get(fila).findViewById(R.id.icRefresh).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.chkImagenes)).setChecked(imagenes);
        d.findViewById(R.id.btnAceptar).performClick();
        ocioso();
    }

    private MenuPrincipal menu(String urlServidor) {
        sesion("ADMIN", "ANA TORRES");
        // The URL is written into par_emp before abrir, so the menu starts with that server
        // address.
        sql("UPDATE par_emp SET url_web = '" + urlServidor + "'");
        return abrir(MenuPrincipal.class, null);
    }

    @Test
    public void sincronizarUnaFichaLlenaSusTablasYSuFecha() {
        MenuPrincipal m = menu(url);
        // Row 0 is the Stock Productos tile. With images requested, art_foto gets one row.
        sincronizar(m, 0, true);

        assertEquals("4", valor("SELECT COUNT(*) FROM art"));
        assertEquals("1", valor("SELECT COUNT(*) FROM art_foto"));
        assertEquals("5", valor("SELECT COUNT(*) FROM stock_art"));
        // The sync time is stored in sincronizar.art as dd-MM-yyyy followed by a time.
        assertTrue(valor("SELECT art FROM sincronizar").matches("\\d\\d-\\d\\d-\\d{4} .*"));
        // The tile is redrawn after the sync and reads 3, although art now holds 4 rows.
        assertEquals("[Stock Productos, 3]", textos(filas(m.findViewById(R.id.Tablero)).get(0)).subList(0, 2).toString());

        // Row 1 is the Ventas tile. Images are off for this sync.
        sincronizar(m, 1, false);
        assertEquals("6", valor("SELECT COUNT(*) FROM ventas"));
        assertEquals("[Ventas, 6]", textos(filas(m.findViewById(R.id.Tablero)).get(1)).subList(0, 2).toString());
    }

    @Test
    public void volverAlMenuDuranteLaSincronizacionNoLaCorta() throws Exception {
        sesion("ADMIN", "ANA TORRES");
        sql("UPDATE par_emp SET url_web = '" + url + "'");
        ActivityController<MenuPrincipal> menu = controlar(MenuPrincipal.class, null);
        // The menu is paused, stopped, restarted and resumed while the row 1 sync is held in
        // progress. The ventas rows and the clientes date must still be written.
        conTareaEnCurso(menu.get().ObjDB.getWritableDatabase(), () -> sincronizar(menu.get(), 1, false),
                () -> menu.pause().stop().restart().start().resume());
        assertEquals("6", valor("SELECT COUNT(*) FROM ventas"));
        assertFalse(valor("SELECT clientes FROM sincronizar").isEmpty());
    }

    @Test
    public void servidorQueNoRespondeBienMuestraServidorNoDisponible() {
        sincronizar(menu(url + "otro/"), 0, false);
        assertEquals("Error: Servidor No Disponible", mensaje());
        // On failure no sync date is written, so art stays empty.
        assertEquals("", valor("SELECT art FROM sincronizar"));
    }

    @Test
    public void unaLineaQueFallaMuestraSuErrorSql() throws Exception {
        // The shared server is stopped and replaced by one serving a folder with only ventas.sql.
        // Its single INSERT gives no tipo_doc, so the message must start with SQLite's NOT NULL
        // error, and clientes stays empty.
        servidor.detener();
        Files.write(carpeta.newFile("ventas.sql").toPath(), "INSERT INTO ventas (nro_doc) VALUES ('1')\n".getBytes());
        servidor = new ServidorEmpresa(0, carpeta.getRoot());
        MenuPrincipal m = menu("http://127.0.0.1:" + servidor.puerto() + "/");
        sincronizar(m, 1, false);
        assertTrue(mensaje(), mensaje().startsWith("Error: NOT NULL constraint failed: ventas.tipo_doc"));
        assertEquals("", valor("SELECT clientes FROM sincronizar"));
    }

    @Test
    public void enviarJsonDevuelveLaRespuestaOElError() throws Exception {
        // A bare Activity set up by Robolectric is enough as the context for EnviarJSON.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        vGlobal.URL_WEB = url;
        // execute().get() blocks until the task returns. The server answers with the body it was
        // sent plus a line separator, and the ñ must come back unchanged.
        String respuesta = new EnviarJSON(a, "{\"cliente\":\"Peña\"}", "P").execute().get();
        assertEquals("{\"cliente\":\"Peña\"}" + System.lineSeparator(), respuesta);

        // Nothing is expected to listen on port 1 of 127.0.0.1. The result must be an "Error: "
        // text that carries a real message, not "Error: null".
        vGlobal.URL_WEB = "http://127.0.0.1:1/";
        respuesta = new EnviarJSON(a, "{}", "CLI").execute().get();
        assertTrue(respuesta, respuesta.startsWith("Error: "));
        assertNotEquals("Error: null", respuesta);
    }
}

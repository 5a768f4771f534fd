/*
 * Robolectric tests of the main menu activity. They check that a user with no session is sent to
 * Acceso, that the dashboard shows five counts from the seeded tables with the session name and
 * company, and that a menu action copies the database file to external storage. Each test seeds
 * its rows and session through the Base helpers before calling abrir, so the screen opens on that
 * data.
 */
package com.app.soinfo.sicogerencia;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuPrincipalTest extends Base {

    @Test
    public void sinSesionAbreAcceso() {
        MenuPrincipal m = abrir(MenuPrincipal.class, null);
        // With no session seeded, the first activity the menu starts is expected to be the login
        // screen Acceso.
        assertEquals(Acceso.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tableroMuestraLosCincoConteos() {
        monedas();
        sesion("ana", "ANA TORRES");
        // The rows give the expected tiles. Two of the three articles have activo = 1 (A3 has 0),
        // so Stock Productos shows 2. There is one sale and three purchases. docum_cc holds three
        // documents for two clients, C1 and C2, and the tile is expected to read 2. docum_cp holds
        // one document.
        sql("INSERT INTO art (co_art, art_des, co_lin, activo) VALUES ('A1', 'ARROZ', 'L1', 1)",
                "INSERT INTO art (co_art, art_des, co_lin, activo) VALUES ('A2', 'AZUCAR', 'L1', 1)",
                "INSERT INTO art (co_art, art_des, co_lin, activo) VALUES ('A3', 'ACEITE', 'L1', 0)",
                "INSERT INTO ventas (tipo_doc, nro_doc, co_cli, fec_emis, neto_sol) VALUES ('FAC', '1', 'C1', '2026-01-05', 10)",
                "INSERT INTO compras (tipo_doc, nro_doc, co_prov, fec_emis, neto_sol) VALUES ('FAC', '1', 'P1', '2026-01-05', 10)",
                "INSERT INTO compras (tipo_doc, nro_doc, co_prov, fec_emis, neto_sol) VALUES ('FAC', '2', 'P1', '2026-01-06', 10)",
                "INSERT INTO compras (tipo_doc, nro_doc, co_prov, fec_emis, neto_sol) VALUES ('FAC', '3', 'P2', '2026-01-07', 10)",
                "INSERT INTO docum_cc (tipo_doc, nro_doc, co_cli, saldo) VALUES ('FAC', '1', 'C1', 5)",
                "INSERT INTO docum_cc (tipo_doc, nro_doc, co_cli, saldo) VALUES ('FAC', '2', 'C1', 5)",
                "INSERT INTO docum_cc (tipo_doc, nro_doc, co_cli, saldo) VALUES ('FAC', '3', 'C2', 5)",
                "INSERT INTO docum_cp (tipo_doc, nro_doc, co_prov, saldo) VALUES ('FAC', '1', 'P1', 5)");

        MenuPrincipal m = abrir(MenuPrincipal.class, null);

        List<String> t = textos(m);
        assertEquals("ANA TORRES", m.getSupportActionBar().getSubtitle());
        assertTrue(t.toString(), t.contains("COMERCIAL ANDINA"));
        ListView tablero = m.findViewById(R.id.Tablero);
        assertEquals(5, tablero.getAdapter().getCount());
        StringBuilder s = new StringBuilder();
        // The first two texts of each row are its label and its count, and each tile adds one
        // bracketed pair in dashboard order.
        for (android.view.View f : filas(tablero)) s.append(textos(f).subList(0, 2)).append(' ');
        assertEquals("[Stock Productos, 2] [Ventas, 1] [Compras, 3] [Cuentas por Cobrar, 2] [Cuentas por Pagar, 1] ", s.toString());
        // Only the phone-state permission request was started, not Acceso.
        assertEquals(null, shadowOf(m).getNextStartedActivity().getComponent());
    }

    @Test
    public void respaldoCopiaLaBaseAlAlmacenamientoExterno() {
        sesion("ADMIN", "ANA TORRES");
        MenuPrincipal m = abrir(MenuPrincipal.class, null);
        // The copy is checked right after the click with no idle step, so the click is expected to
        // write copy_SICOGerencia.db straight away.
        shadowOf(m).clickMenuItem(R.id.xxx);

        File copia = new File(Environment.getExternalStorageDirectory(), "copy_SICOGerencia.db");
        assertTrue(copia.exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copia.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The copy must hold the pistaAcceso table with the session's name in it, so it carries
        // the rows of the live database and not just an empty schema.
        assertEquals(1, android.database.DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE name = 'pistaAcceso'", null));
        assertEquals("ANA TORRES", android.database.DatabaseUtils.stringForQuery(db, "SELECT nombre FROM pistaAcceso", null));
        db.close();
    }
}

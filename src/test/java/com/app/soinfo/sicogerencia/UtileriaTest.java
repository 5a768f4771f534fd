/*
 * Unit tests of the static helpers in Utileria, run on the app database with the Application as
 * context. They cover order totals with IGV and a global discount, the item limit per order,
 * quantity discount ranges, the JSON export of orders, user permissions, days since the last sync,
 * and sending an SMS. pedido seeds order 1 for several tests, and the tests that check totals set
 * vGlobal.POR_IGV to 18 before calling CalculaTotal.
 */
package com.app.soinfo.sicogerencia;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UtileriaTest extends Base {
    private Application app;

    @Before
    public void contexto() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Order 1: two taxable units of 100 and one exempt unit of 100 with a 10% line discount. */
    private static void pedido(double descGlobal) {
        // G has swt_igv 1 and E has 0, and that flag decides which lines are taxed. descGlobal is
        // placed into the SQL as a double, so 10 is written as 10.0.
        sql("INSERT INTO art (co_art, swt_igv) VALUES ('G', 1)",
                "INSERT INTO art (co_art, swt_igv) VALUES ('E', 0)",
                "INSERT INTO pedidos (id_ped, co_cli, co_ven, fec_emis, desc_glob, ped_num) VALUES (1, 'C2', 'V1', '2026-05-01', " + descGlobal + ", 'P-1')",
                "INSERT INTO reng_ped (id_ped, co_art, total_art, prec_vta, cdg_lprc) VALUES (1, 'G', 2, 100, '01')",
                "INSERT INTO reng_ped (id_ped, co_art, total_art, prec_vta, dct_pprd, cdg_lprc) VALUES (1, 'E', 1, 100, 10, '01')");
    }

    @Test
    public void calculaTotalCobraIgvSoloSobreLoGravadoYAplicaElDescuentoGlobal() {
        vGlobal.POR_IGV = 18.0;
        pedido(10);
        Utileria.CalculaTotal(app, 1);
        // Taxable 200, exempt 90 after its line discount; the global 10% takes 29 of 290.
        assertEquals("200.0|90.0|29.0|32.4|293.4", valor("SELECT tot_bruto || '|' || tot_exento || '|' || mont_glob || '|' || iva || '|' || tot_neto FROM pedidos"));
        // Trace: the taxable 200 less the global 10% gives 180, and 18% of that is 32.4. The net
        // is 290 - 29 + 32.4 = 293.4. Line G carries IGV at 200 × 1.18 = 236, while the exempt
        // line E stays at 90.
        assertEquals("236.0|90.0", valor("SELECT group_concat(reng_neto_igv, '|') FROM reng_ped"));
    }

    @Test
    public void superaTopeItemSoloCuentaArticulosNuevos() {
        pedido(0);
        // Before swt_tped is turned on in par_emp, adding the new article X does not count as
        // going over a limit.
        assertFalse(Utileria.SuperaTopeItem(app, 1, "X"));
        sql("UPDATE par_emp SET swt_tped = 1, itm_tped = 2");
        // With a limit of 2 and two lines already in order 1, a new article X goes over it. G is
        // already a line, so it adds nothing.
        assertTrue(Utileria.SuperaTopeItem(app, 1, "X"));
        assertFalse(Utileria.SuperaTopeItem(app, 1, "G"));
        sql("UPDATE par_emp SET itm_tped = 3");
        // Raising the limit to 3 leaves room for X.
        assertFalse(Utileria.SuperaTopeItem(app, 1, "X"));
    }

    @Test
    public void descuentoXcantidadEligeElPrimerRangoQueCalza() {
        sql("INSERT INTO art_prec (co_art, cod_list, cdg_dct1, ini_dct1, fin_dct1, por_dct1, cdg_dct2, ini_dct2, fin_dct2, por_dct2, cdg_dct3, ini_dct3, fin_dct3, por_dct3) "
                + "VALUES ('G', '01', 'D1', 1, 9, 0, 'D2', 10, 49, 5, 'D3', 50, 100, 10)");
        // Both ends of a range count: 10 falls in 10–49, giving D2 at 5%, and 100 sits on the top
        // of 50–100, giving D3.
        assertArrayEquals(new String[]{"D2", "5.0"}, Utileria.descuentoXcantidad(app, "G", "01", 10.0));
        assertArrayEquals(new String[]{"D3", "10.0"}, Utileria.descuentoXcantidad(app, "G", "01", 100.0));
        // A quantity outside every range, or a price list with no art_prec row, gives two empty
        // strings.
        assertArrayEquals(new String[]{"", ""}, Utileria.descuentoXcantidad(app, "G", "01", 101.0));
        assertArrayEquals(new String[]{"", ""}, Utileria.descuentoXcantidad(app, "G", "02", 10.0));
    }

    @Test
    public void jsonPedidosLlevaCabeceraRenglonesYPedidoOrigen() throws Exception {
        // With no orders the result is an empty string, not an empty JSON array.
        assertEquals("", Utileria.JSONpedidos(app, 0));
        vGlobal.POR_IGV = 18.0;
        pedido(10);
        Utileria.CalculaTotal(app, 1);
        sql("INSERT INTO pedidos (id_ped, co_cli, ped_orig, ped_num) VALUES (2, 'C1', 1, 'P-2')");

        // With argument 0, the first object has order 2's client C1 but ped_num P-1, the number of
        // its ped_orig order, and no lines.
        JSONArray todos = new JSONArray(Utileria.JSONpedidos(app, 0));
        assertEquals("C1", todos.getJSONObject(0).getString("co_cli"));
        assertEquals("P-1", todos.getJSONObject(0).getString("ped_num"));
        assertEquals(0, todos.getJSONObject(0).getJSONArray("renglon").length());

        // With argument 1, ped_num is empty and the order's own number is under nropedido. The
        // totals are those CalculaTotal stored, and desc_glob 10 appears as por_tdct.
        JSONObject p = new JSONArray(Utileria.JSONpedidos(app, 1)).getJSONObject(0);
        assertEquals("", p.getString("ped_num"));
        assertEquals("P-1", p.getString("nropedido"));
        assertEquals("293.4|32.4|200|10", p.getString("tot_neto") + "|" + p.getString("iva") + "|" + p.getString("tot_bruto") + "|" + p.getString("por_tdct"));
        // Index 1 is article E: its reng_neto is 90 after dct_pprd 10, with dct_fic 0.0 and price
        // list 01.
        JSONObject r = p.getJSONArray("renglon").getJSONObject(1);
        assertEquals("E|90|10.0|0.0|01", r.getString("co_art") + "|" + r.getString("reng_neto") + "|" + r.getString("dct_pprd") + "|" + r.getString("dct_fic") + "|" + r.getString("cdg_lprc"));
    }

    @Test
    public void permisosLeenXUsuariYTUsuari() {
        sql("INSERT INTO x_usuari (cdg_usr, num_cor, swt_cor) VALUES ('ADMIN', '017', 1)",
                "INSERT INTO t_usuari (cdg_usr, cdg_opc, prm_cor) VALUES ('ADMIN', 'VEN', 3)");
        // permisoUser looks up x_usuari by user and num_cor and returns swt_cor, or 0 when no row
        // matches. permisoUser2 does the same on t_usuari by cdg_opc and returns prm_cor.
        assertEquals(Integer.valueOf(1), Utileria.permisoUser(app, "ADMIN", "017"));
        assertEquals(Integer.valueOf(0), Utileria.permisoUser(app, "ADMIN", "047"));
        assertEquals(Integer.valueOf(0), Utileria.permisoUser(app, "OTRO", "017"));
        assertEquals(Integer.valueOf(3), Utileria.permisoUser2(app, "ADMIN", "VEN"));
        assertEquals(Integer.valueOf(0), Utileria.permisoUser2(app, "ADMIN", "COM"));
    }

    @Test
    public void diasSincroCuentaDesdeLaUltimaSincronizacion() {
        // Before any date is stored in sincronizar, the count is 0.
        assertEquals(0, Utileria.DiasSincro(app, 0));
        // The date is written three days back in the same dd-MM-yyyy HH:mm:ss form the sync
        // screens store.
        String haceTres = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        sql("UPDATE sincronizar SET art = '" + haceTres + "', clientes = '" + haceTres + "'");
        assertEquals(3, Utileria.DiasSincro(app, 0));
        assertEquals(3, Utileria.DiasSincro(app, 1));
        // Indexes 0 and 1 give 3 after art and clientes were set. Index 2, whose date this test
        // leaves alone, still gives 0.
        assertEquals(0, Utileria.DiasSincro(app, 2));
    }

    @Test
    public void sendMsjEntregaElTextoAlSmsManager() {
        // SendMsj sends through SmsManager.getDefault(), whose Robolectric shadow keeps the last
        // text and number. A toast confirms the number.
        Utileria.SendMsj(app, "Pedido 7 listo", "987654321");
        android.telephony.SmsManager sms = android.telephony.SmsManager.getDefault();
        assertEquals("987654321", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Pedido 7 listo", shadowOf(sms).getLastSentTextMessageParams().getText());
        assertEquals("Mensaje Enviado al: 987654321", ShadowToast.getTextOfLatestToast());
    }
}

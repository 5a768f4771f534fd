/*
 * Tests the receivables and payables screens on documents written into docum_cc and docum_cp.
 * tip_item '+' or '-' sets whether a document adds to or subtracts from a balance. Each list row
 * shows an initial, the name, code, RUC, balances in S/ and US$, and a document count. Tapping a
 * row opens the detail with one row per document, its dates and days overdue. Negative balances,
 * and the credit-note rows in the receivables detail, are drawn in red.
 */
package com.app.soinfo.sicogerencia;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Receivables (CxC) and payables (CxP): the list per client or provider and its documents. */
public class CuentasTest extends Base {
    /**
     * Ten days before the day the class loads, so documents due on it show 10 days overdue.
     */
    static final String VENCIO = LocalDate.now().minusDays(10).toString();

    /**
     * The amount fills both neto and saldo, and saldo_dol is a quarter of it, so 1500 gives 375.
     * tipodocu repeats the type, and the RUC is 'R' plus the client code.
     */
    static void cxc(String tipo, String nro, String cli, String nombre, double saldo, String signo) {
        sql("INSERT INTO docum_cc (tipo_doc, nro_doc, co_cli, cli_des, rif, fec_emis, fec_venc, neto, saldo, saldo_dol, tipodocu, tip_item) VALUES ('"
                + tipo + "', '" + nro + "', '" + cli + "', '" + nombre + "', 'R" + cli + "', '2026-01-09', '" + VENCIO + "', " + saldo + ", " + saldo + ", " + saldo / 4 + ", '" + tipo + "', '" + signo + "')");
    }

    @Before
    public void documentos() {
        monedas();
        // C1 nets 1500 - 200 = 1,300. C2 has only a credit note, so it nets -150.
        cxc("F001", "201", "C1", "BODEGA LUCIA", 1500, "+");
        cxc("NC01", "12", "C1", "BODEGA LUCIA", 200, "-");
        cxc("NC01", "13", "C2", "MINIMARKET EL SOL", 150, "-");
        cxc("F001", "204", "C3", "COMERCIAL VEGA", 2100, "+");
    }

    /**
     * Reads the text colour of one view of a row, to check which amounts are red.
     */
    private static int color(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void cxcListaSaldosConSignoYBusca() {
        CxC c = abrir(CxC.class, null);
        ListView lista = c.findViewById(R.id.ListaCxC);
        // Rows are sorted by name. The first field is the name's initial and the last is the
        // number of documents.
        assertEquals("[[B, BODEGA LUCIA, Código: C1, RUC: RC1, S/: , 1,300, US$: , 325, 2], "
                + "[C, COMERCIAL VEGA, Código: C3, RUC: RC3, S/: , 2,100, US$: , 525, 1], "
                + "[M, MINIMARKET EL SOL, Código: C2, RUC: RC2, S/: , -150, US$: , -37.5, 1]]", CatalogoTest.textoDeFilas(lista));
        int rojo = c.getResources().getColor(R.color.colorRojo);
        // Only the negative balance of MINIMARKET EL SOL is red.
        assertEquals(rojo, color(filas(lista).get(2), R.id.saldo));
        assertNotEquals(rojo, color(filas(lista).get(0), R.id.saldo));

        ((TextView) c.findViewById(R.id.TxtBuscarCli)).setText("vega");
        c.findViewById(R.id.btnBuscarCampo).performClick();
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("C3", filas(lista).get(0).getTag());

        SearchView buscar = (SearchView) shadowOf(c).getOptionsMenu().findItem(R.id.m_buscar_cli).getActionView();
        // The action-bar search also matches the RUC ('rc2' finds RC2) and filters without
        // submitting.
        buscar.setQuery("rc2", false);
        assertEquals("C2", filas(lista).get(0).getTag());
        assertEquals(1, lista.getAdapter().getCount());
    }

    @Test
    public void unNombreVacioDejaElIconoEnBlanco() {
        // Both an empty client name and a provider named with two double quotes leave the row's
        // initial blank.
        cxc("F001", "301", "C9", "", 80, "+");
        sql("INSERT INTO docum_cp (tipo_doc, nro_doc, co_prov, des_prv, ruc, fec_emis, fec_venc, neto, saldo, saldo_dol, tip_item) VALUES ('E001', '9', 'P9', '\"\"', '2011', '2026-02-02', '" + VENCIO + "', 10, 10, 2, '+')");
        View cliente = filas(abrir(CxC.class, null).findViewById(R.id.ListaCxC)).get(0);
        assertEquals("C9", cliente.getTag());
        assertEquals("", ((TextView) cliente.findViewById(R.id.btnCliIcon)).getText().toString());
        View proveedor = filas(abrir(CxP.class, null).findViewById(R.id.ListaCxC)).get(0);
        assertEquals("", ((TextView) proveedor.findViewById(R.id.btnCliIcon)).getText().toString());
    }

    @Test
    public void cxcDetalleMuestraFechasYDiasVencidos() throws Exception {
        CxC c = abrir(CxC.class, null);
        tocar(c.findViewById(R.id.ListaCxC), 0);
        CxcDeta d = (CxcDeta) siguiente(c);
        assertEquals("BODEGA LUCIA Código: C1 RUC: RC1 Saldo: S/  1,300", texto(d, R.id.des_cli, R.id.cod_cli, R.id.ruc_cli, R.id.MonedaSaldoTotal, R.id.saldo));
        String vence = LocalDate.parse(VENCIO).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        ListView docs = d.findViewById(R.id.ListaCxC);
        // Dates print as dd-MM-yyyy. The credit note's 200 has no minus sign and is marked only by
        // its red colour.
        assertEquals("[[F001-201, 09-01-2026, " + vence + ", 10, S/, 1,500, S/, 1,500, US$, 375], "
                + "[NC01-12, 09-01-2026, " + vence + ", 10, S/, 200, S/, 200, US$, 50]]", CatalogoTest.textoDeFilas(docs));
        // The credit-note row's balance is drawn in red.
        assertEquals(c.getResources().getColor(R.color.colorRojo), color(filas(docs).get(1), R.id.MontoSaldo));
    }

    @Test
    public void cxpListaPorProveedorYSuDetalle() throws Exception {
        sql("INSERT INTO docum_cp (tipo_doc, nro_doc, co_prov, des_prv, ruc, fec_emis, fec_venc, neto, saldo, saldo_dol, tip_item) VALUES ('E001', '601', 'P1', 'MOLINO', '2010', '2026-02-02', '" + VENCIO + "', 6200, 6200, 1674, '+')",
                "INSERT INTO docum_cp (tipo_doc, nro_doc, co_prov, des_prv, ruc, fec_emis, fec_venc, neto, saldo, saldo_dol, tip_item) VALUES ('NC01', '7', 'P1', 'MOLINO', '2010', '2026-02-10', '2099-01-01', 400, 400, 108, '-')");
        CxP p = abrir(CxP.class, null);
        ListView lista = p.findViewById(R.id.ListaCxC);
        // 6200 - 400 = 5,800. The dollars, 1674 - 108 = 1,566, come from the stored saldo_dol
        // rather than from a quarter of the balance.
        assertEquals("[[M, MOLINO, Código: P1, RUC: 2010, S/: , 5,800, US$: , 1,566, 2]]", CatalogoTest.textoDeFilas(lista));

        tocar(lista, 0);
        CxpDeta d = (CxpDeta) siguiente(p);
        assertEquals("MOLINO Código: P1 RUC: 2010 Saldo: S/  5,800", texto(d, R.id.des_cli, R.id.cod_cli, R.id.ruc_cli, R.id.MoneSaldoTotCxP, R.id.saldo));
        String vence = LocalDate.parse(VENCIO).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        // Payable detail rows show the dollar amount without a US$ label.
        assertEquals("[[E001-601, 02-02-2026, " + vence + ", 10, S/, 6,200, S/, 6,200, 1,674], "
                + "[NC01-7, 10-02-2026, 01-01-2099, 0, S/, 400, S/, 400, 108]]", CatalogoTest.textoDeFilas(d.findViewById(R.id.ListaCxC)));
    }
}

/*
 * Tests the purchases summary by year and month, its detail per provider and product, and the
 * charts of both, using rows written straight into compras. compra stores neto_dol as a quarter of
 * neto_sol, so every dollar total expected here is the sol total divided by 4. A second test
 * changes the year while the months are still loading and expects no error and the right final
 * list.
 */
package com.app.soinfo.sicogerencia;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ComprasTest extends Base {

    /**
     * For example, sol 6200 gives neto_dol 1550.0, and provider P1 is named 'PROVEEDOR P1'.
     */
    static void compra(String nro, String prov, String fecha, double sol) {
        sql("INSERT INTO compras (tipo_doc, nro_doc, co_prov, des_prv, fec_emis, neto_sol, neto_dol) VALUES ('FAC', '"
                + nro + "', '" + prov + "', 'PROVEEDOR " + prov + "', '" + fecha + "', " + sol + ", " + sol / 4 + ")");
    }

    @Test
    public void cabeceraPorAnoYMesConSuDetalleYGraficos() throws Exception {
        monedas();
        compra("1", "P1", "2025-10-05", 5000);
        compra("2", "P1", "2026-02-02", 6200);
        compra("3", "P2", "2026-02-18", 900);
        compra("4", "P2", "2026-04-07", 1500);
        VentasTest.producto("COM", 2026, 2, "A1", 7100);
        // A sale row for the same month, which must not appear among purchase products.
        VentasTest.producto("VEN", 2026, 2, "A2", 1);

        ComprasCabe c = abrir(ComprasCabe.class, null);
        Spinner anos = c.findViewById(R.id.FiltroAnos);
        // Row 0 is 2026, with its three purchases.
        assertEquals("[2026, 3]", textos(anos.getAdapter().getView(0, null, anos)).toString());
        // 8,600 = 6200 + 900 + 1500 and 2,150 = 8600 / 4. The 2025 purchase is left out because
        // 2026 is the year shown.
        assertEquals("2026 8,600 2,150", texto(c, R.id.TxtAno, R.id.xTotal_SOL_Cabe, R.id.xTotal_DOL_Cabe));
        assertEquals(View.GONE, c.findViewById(R.id.lbComprasCabe).getVisibility());
        ListView meses = c.findViewById(R.id.ListaVentas);
        // February sums 6200 + 900 = 7,100 over 2 purchases. Months with no purchases get no row.
        assertEquals("[[Febrero, Total S/: , 7,100, Total US$: , 1,775, 2], [Abril, Total S/: , 1,500, Total US$: , 375, 1]]", CatalogoTest.textoDeFilas(meses));

        shadowOf(c).clickMenuItem(R.id.m_graficar);
        ComprasCabeGraf g = (ComprasCabeGraf) siguiente(c);
        // One bar per month that has purchases, labelled with the short month name.
        assertEquals("[Feb, Abr]", VentasTest.barras(g).getXVals().toString());

        tocar(meses, 0);
        ComprasDeta d = (ComprasDeta) siguiente(c);
        assertEquals("Febrero 2026 7,100 1,775", texto(d, R.id.xDetaVentasMes_Deta, R.id.xDetaVentasAno_Deta, R.id.xTotal_SOL_Deta, R.id.xTotal_DOL_Deta));
        // The first tab lists providers and the second lists products. Only the COM row A1
        // appears.
        assertEquals("[[PROVEEDOR P1, Total S/: , 6,200, Total US$: , 1,550], [PROVEEDOR P2, Total S/: , 900, Total US$: , 225]]"
                + "[[PRODUCTO A1, Total S/: , 7,100, Total US$: , 1,775]]", VentasTest.paginas(d, 2));

        // The same month again: a new screen, on its first tab, although the last one ended on the second.
        tocar(meses, 0);
        d = (ComprasDeta) siguiente(c);
        shadowOf(d).clickMenuItem(R.id.m_graficar);
        ComprasDetaGraf dg = (ComprasDetaGraf) siguiente(d);
        // Both provider labels come out as 'PROVEEDOR ', so the second bar's value, 900, is what
        // identifies P2.
        assertEquals("[PROVEEDOR , PROVEEDOR ]", VentasTest.barras(dg).getXVals().toString());
        assertEquals(900f, VentasTest.barras(dg).getDataSets().get(0).getEntries().get(1).getVal(), 0);
    }

    @Test
    public void otroAnoElegidoMientrasCarganLosMesesNoFalla() throws Exception {
        monedas();
        compra("1", "P1", "2025-10-05", 5000);
        compra("2", "P1", "2026-02-02", 6200);
        ComprasCabe c = abrir(ComprasCabe.class, null);
        // Picks another year while the first year's months are still loading, as the VentasTest
        // helper arranges with the screen's own database.
        VentasTest.otroAnoMientrasCarga(c, c.ObjDB);
        assertNull(mensaje());
        assertEquals("2026", texto(c, R.id.TxtAno));
        // Only the single 2026 purchase remains in the list.
        assertEquals("[[Febrero, Total S/: , 6,200, Total US$: , 1,550, 1]]", CatalogoTest.textoDeFilas(c.findViewById(R.id.ListaVentas)));
    }
}

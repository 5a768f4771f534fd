/*
 * Robolectric tests of the sales screens. VentasCabe lists the years and months of the ventas
 * table with totals in soles and dollars, and opens VentasDeta for a month. Its four-page pager
 * groups that month by client, seller, product and location, and both screens open bar chart
 * screens. The @Before seeds four invoices over two years and three ventas_compras rows. Only the
 * two VEN rows show up as products, so COM row P3 never appears.
 */
package com.app.soinfo.sicogerencia;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class VentasTest extends Base {

    /**
     * The dollar amount is sol / 4, so 1200 gives 300. The seller and location get V and L codes
     * plus the names that the detail rows display.
     */
    static void venta(String nro, String cli, String fecha, String vend, String local, double sol) {
        sql("INSERT INTO ventas (tipo_doc, nro_doc, co_cli, des_cli, fec_emis, co_ven, des_vend, cdg_loc, des_loc, neto_sol, neto_dol) VALUES ('FAC', '"
                + nro + "', '" + cli + "', 'CLIENTE " + cli + "', '" + fecha + "', 'V" + vend + "', 'VENDEDOR " + vend + "', 'L" + local + "', 'LOCAL " + local + "', " + sol + ", " + sol / 4 + ")");
    }

    static void producto(String tipo, int ano, int mes, String cod, double sol) {
        // These rows are keyed by tipo, year and month. They feed the product page of the detail
        // and not the month totals.
        sql("INSERT INTO ventas_compras (tipo, xAno, xMes, cod_pro, des_pro, neto_sol, neto_dol) VALUES ('" + tipo + "', " + ano + ", " + mes + ", '" + cod + "', 'PRODUCTO " + cod + "', " + sol + ", " + sol / 4 + ")");
    }

    /** The texts of the rows of each page of a detail screen's pager, page after page. */
    static String paginas(FragmentActivity a, int cuantas) {
        ViewPager pager = a.findViewById(R.id.container);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < cuantas; i++) {
            // Each page is selected and idled so its fragment builds its view. Fragments are
            // matched by their section_number argument, which counts from 1, and any without a
            // view yet are skipped.
            pager.setCurrentItem(i);
            ocioso();
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f.getArguments().getInt("section_number") == i + 1 && f.getView() != null)
                    s.append(CatalogoTest.textoDeFilas(f.getView().findViewById(R.id.ListVenDeta)));
        }
        return s.toString();
    }

    /** Picks the second year, and the first again while the months of the second are loading. */
    static void otroAnoMientrasCarga(android.app.Activity a, ManejoDB ayudante) throws InterruptedException {
        Spinner anos = a.findViewById(R.id.FiltroAnos);
        SQLiteDatabase db = ayudante.getReadableDatabase();
        // The screen closes it once before it starts the task; this keeps it open for the task.
        db.acquireReference();
        // conTareaEnCurso holds the load of the second year in progress while the first year is
        // picked again.
        conTareaEnCurso(db, () -> { anos.setSelection(1); ocioso(); }, () -> { anos.setSelection(0); ocioso(); });
    }

    static BarData barras(android.app.Activity a) {
        return ((BarChart) a.findViewById(R.id.barras01)).getData();
    }

    @Before
    public void ventas() {
        monedas();
        venta("1", "C1", "2025-11-14", "1", "1", 1200);
        venta("2", "C1", "2026-01-09", "1", "1", 1500);
        venta("3", "C2", "2026-01-20", "2", "2", 950);
        // 2026 has three invoices: 1500 + 950 + 2100 = 4550 soles and 1137.5 dollars. January
        // holds 1500 + 950 = 2450 over two invoices. 2025 has one invoice of 1200.
        venta("4", "C2", "2026-03-02", "2", "1", 2100);
        producto("VEN", 2026, 1, "P1", 2000);
        producto("VEN", 2026, 1, "P2", 450);
        producto("COM", 2026, 1, "P3", 999);
    }

    @Test
    public void cabeceraPorAnoYMesConSuDetalleYGraficos() throws Exception {
        VentasCabe v = abrir(VentasCabe.class, null);
        Spinner anos = v.findViewById(R.id.FiltroAnos);
        // Each spinner row shows a year and its invoice count, newest year first.
        assertEquals("[2026, 3][2025, 1]", textos(anos.getAdapter().getView(0, null, anos)) + "" + textos(anos.getAdapter().getView(1, null, anos)));
        // Amounts use thousands separators and no trailing zeros, as in 4,550 and 1,137.5.
        assertEquals("2026 4,550 1,137.5", texto(v, R.id.TxtAno, R.id.xTotal_SOL_Cabe, R.id.xTotal_DOL_Cabe));
        ListView meses = v.findViewById(R.id.ListaVentas);
        // Each month row gives its name, labelled totals and invoice count. February has no sales
        // and gets no row.
        assertEquals("[[Enero, Total S/: , 2,450, Total US$: , 612.5, 2], [Marzo, Total S/: , 2,100, Total US$: , 525, 1]]", CatalogoTest.textoDeFilas(meses));

        anos.setSelection(1);
        ocioso();
        assertEquals("2025", texto(v, R.id.TxtAno));
        assertEquals("[[Noviembre, Total S/: , 1,200, Total US$: , 300, 1]]", CatalogoTest.textoDeFilas(meses));

        shadowOf(v).clickMenuItem(R.id.m_graficar);
        VentasCabeGraf g = (VentasCabeGraf) siguiente(v);
        // The chart follows the selected year, 2025, so it shows one bar, labelled Nov, with value
        // 1200.
        assertEquals("[Nov]", barras(g).getXVals().toString());
        assertEquals(1200f, barras(g).getDataSets().get(0).getEntries().get(0).getVal(), 0);

        anos.setSelection(0);
        ocioso();
        tocar(meses, 0);
        Intent i = shadowOf(v).peekNextStartedActivity();
        // The month is passed zero-padded, so January goes as "01".
        assertEquals("2026/01", i.getStringExtra("ANO") + "/" + i.getStringExtra("MES"));
        VentasDeta d = (VentasDeta) siguiente(v);
        assertEquals("Enero 2026 2,450 612.5", texto(d, R.id.xDetaVentasMes_Deta, R.id.xDetaVentasAno_Deta, R.id.xTotal_SOL_Deta, R.id.xTotal_DOL_Deta));
        TabLayout tabs = d.findViewById(R.id.tabs2);
        assertEquals(4, tabs.getTabCount());
        // The expected text is one group per page, in order: client, seller, product from
        // ventas_compras (P1 2000, P2 450), then location.
        assertEquals("[[CLIENTE C1, Total S/: , 1,500, Total US$: , 375], [CLIENTE C2, Total S/: , 950, Total US$: , 237.5]]"
                        + "[[VENDEDOR 1, Total S/: , 1,500, Total US$: , 375], [VENDEDOR 2, Total S/: , 950, Total US$: , 237.5]]"
                        + "[[PRODUCTO P1, Total S/: , 2,000, Total US$: , 500], [PRODUCTO P2, Total S/: , 450, Total US$: , 112.5]]"
                        + "[[LOCAL 1, Total S/: , 1,500, Total US$: , 375], [LOCAL 2, Total S/: , 950, Total US$: , 237.5]]",
                paginas(d, 4));

        tabs.getTabAt(2).select();
        shadowOf(d).clickMenuItem(R.id.m_graficar);
        VentasDetaGraf dg = (VentasDetaGraf) siguiente(d);
        // With tab 2, the products, selected, the chart shows two bars whose labels are expected
        // to be the first ten characters of the product names.
        assertEquals("[PRODUCTO P, PRODUCTO P]", barras(dg).getXVals().toString());
        assertEquals(2, barras(dg).getDataSets().get(0).getEntries().size());

        tocar(meses, 0);
        VentasDeta otra = (VentasDeta) siguiente(v);
        shadowOf(otra).clickMenuItem(R.id.m_graficar);
        // A freshly opened detail starts on its first tab, so its chart gets BLO = CLIENTES.
        assertEquals("CLIENTES", shadowOf(otra).getNextStartedActivity().getStringExtra("BLO"));
    }

    @Test
    public void otroAnoElegidoMientrasCarganLosMesesNoFalla() throws Exception {
        VentasCabe v = abrir(VentasCabe.class, null);
        otroAnoMientrasCarga(v, v.ObjDB);
        // No error message is shown, and the screen ends on 2026 with its months, the last choice
        // made rather than the held load.
        assertNull(mensaje());
        assertEquals("2026", texto(v, R.id.TxtAno));
        assertEquals("[[Enero, Total S/: , 2,450, Total US$: , 612.5, 2], [Marzo, Total S/: , 2,100, Total US$: , 525, 1]]",
                CatalogoTest.textoDeFilas(v.findViewById(R.id.ListaVentas)));
    }
}

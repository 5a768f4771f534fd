/*
 * Tests the catalogue list and its detail screen against a fixed data set written before each
 * test. The shared rows are two lines and three articles (ACE01 inactive, DET01 with negative
 * stock), one price list, two warehouse stock rows and a stored photo for ARR01. Individual tests
 * add x_usuari rows with codes 017 and 047 for ADMIN, which show the prices panel and hide the
 * stock panel. The last test checks the text handed to the share intent for each order currency.
 */
package com.app.soinfo.sicogerencia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CatalogoTest extends Base {
    /** A 2 x 2 PNG, as the server stores photos: Base64 text. */
    static final String FOTO = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mN4FsgARAwQCgAlqgTdJMj7ogAAAABJRU5ErkJggg==";

    @Before
    public void articulos() {
        // Provides the currency rows for S/ and US$ and sets par_emp.mon_ped to '01'.
        monedas();
        sesion("ADMIN", "ANA TORRES");
        sql("INSERT INTO lin_art (co_lin, lin_des) VALUES ('ABA', 'ABARROTES')",
                "INSERT INTO lin_art (co_lin, lin_des) VALUES ('LIM', 'LIMPIEZA')",
                "INSERT INTO art (co_art, art_des, ref, co_lin, activo, stock_act) VALUES ('ARR01', 'ARROZ', '7750001', 'ABA', 1, 140)",
                "INSERT INTO art (co_art, art_des, ref, co_lin, activo, stock_act) VALUES ('ACE01', 'ACEITE', '7750003', 'ABA', 0, 0)",
                "INSERT INTO art (co_art, art_des, ref, co_lin, activo, stock_act) VALUES ('DET01', 'DETERGENTE', '7750004', 'LIM', 1, -5)",
                "INSERT INTO list_prec (cod_list, des_list) VALUES ('01', 'MINORISTA')",
                "INSERT INTO art_prec (cod_list, co_art, val_sol, pre_sol, pre_dol) VALUES ('01', 'ARR01', 18.5, 21.83, 5.9)",
                "INSERT INTO stock_art (co_art, des_alma, stock_act) VALUES ('ARR01', 'CENTRAL', 100)",
                "INSERT INTO stock_art (co_art, des_alma, stock_act) VALUES ('ARR01', 'NORTE', 40)",
                "INSERT INTO art_foto (co_art, foto) VALUES ('ARR01', '" + FOTO + "')");
    }

    /**
     * Sets the article code that the detail screen reads before opening it, as the catalogue's row
     * click does.
     */
    private static CatalogoDetalle detalle(String coArt) {
        vGlobal.COD_ART = coArt;
        return abrir(CatalogoDetalle.class, null);
    }

    @Test
    public void listaLosArticulosDeUnaLineaYAbreSuDetalle() throws Exception {
        MenuPrincipal m = abrir(MenuPrincipal.class, null);
        ((ListView) m.findViewById(R.id.Tablero)).performItemClick(filas(m.findViewById(R.id.Tablero)).get(0), 0, 0);
        Catalogo c = (Catalogo) siguiente(m);

        Spinner lineas = c.findViewById(R.id.FiltroLineas);
        // ABARROTES counts 1 because ACE01 is inactive. Lines are sorted by description, so
        // ABARROTES comes before LIMPIEZA.
        assertEquals("[ABARROTES, 1]", textos(lineas.getAdapter().getView(0, null, lineas)).toString());
        ListView lista = c.findViewById(R.id.ListaArt);
        assertEquals("[[ARROZ, Código: ARR01, 140]]", textoDeFilas(lista));
        lineas.setSelection(1);
        // A new selection is reported only on the next layout, so the looper must idle before the
        // list changes.
        ocioso();
        assertEquals("[[DETERGENTE, Código: DET01, -5]]", textoDeFilas(lista));

        // Returns to the first line so that list row 0 is ARROZ again.
        lineas.setSelection(0);
        ocioso();
        tocar(lista, 0);
        assertEquals("ARR01", vGlobal.COD_ART);
        CatalogoDetalle d = (CatalogoDetalle) siguiente(c);
        assertEquals("ARROZ", ((TextView) d.findViewById(R.id.art_des)).getText().toString());
        assertEquals("ABARROTES", ((TextView) d.findViewById(R.id.lin_des)).getText().toString());
        assertEquals("Código: ARR01", ((TextView) d.findViewById(R.id.co_art)).getText().toString());
        // The alternate-code label has no space after its colon.
        assertEquals("Cód. Alterno:7750001", ((TextView) d.findViewById(R.id.ref)).getText().toString());
    }

    /**
     * Builds one bracketed list of visible texts per adapter row, for example [[ARROZ, Código:
     * ARR01, 140]]. The check s.length() > 1 skips the separator before the first row.
     */
    static String textoDeFilas(ListView lista) {
        StringBuilder s = new StringBuilder("[");
        for (View f : filas(lista)) s.append(s.length() > 1 ? ", " : "").append(textos(f));
        return s.append("]").toString();
    }

    @Test
    public void permiso017MuestraPreciosY047OcultaElStock() {
        CatalogoDetalle sinPermisos = detalle("ARR01");
        // Without 017 the prices panel is gone while the stock panel shows. The total 140 equals
        // the two warehouse rows, 100 + 40.
        assertEquals(View.GONE, sinPermisos.findViewById(R.id.panelPrecios).getVisibility());
        assertEquals(View.VISIBLE, sinPermisos.findViewById(R.id.panelStock).getVisibility());
        assertEquals("140", ((TextView) sinPermisos.findViewById(R.id.TotalStock)).getText().toString());
        assertEquals("[[CENTRAL, 100], [NORTE, 40]]", textoDeFilas(sinPermisos.findViewById(R.id.ListStock)));

        // Permissions are looked up under the session's user code, ADMIN, with swt_cor 1.
        sql("INSERT INTO x_usuari (cdg_usr, num_cor, swt_cor) VALUES ('ADMIN', '017', 1)",
                "INSERT INTO x_usuari (cdg_usr, num_cor, swt_cor) VALUES ('ADMIN', '047', 1)");
        // A new detail screen is opened so that the rows just added are taken into account.
        CatalogoDetalle conPermisos = detalle("ARR01");
        assertEquals(View.VISIBLE, conPermisos.findViewById(R.id.panelPrecios).getVisibility());
        // The list shows pre_sol with the symbol of currency 01, giving S/ 21.83.
        assertEquals("[[MINORISTA, S/ 21.83]]", textoDeFilas(conPermisos.findViewById(R.id.ListPrecio)));
        assertEquals(View.GONE, conPermisos.findViewById(R.id.panelStock).getVisibility());
    }

    @Test
    public void laFotoGuardadaSeMuestraYVerFotoLaAbre() throws Exception {
        CatalogoDetalle d = detalle("ARR01");
        ImageView img = d.findViewById(R.id.imgProducto);
        // A width of 2 matches FOTO, so the image came from the art_foto row.
        Bitmap foto = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertEquals(2, foto.getWidth());

        // Tapping the photo starts VerFoto, which shows the same description and picture.
        img.performClick();
        VerFoto v = (VerFoto) siguiente(d);
        assertEquals("ARROZ", ((TextView) v.findViewById(R.id.des_art)).getText().toString());
        assertEquals(2, ((BitmapDrawable) ((ImageView) v.findViewById(R.id.imgFoto2)).getDrawable()).getBitmap().getWidth());

        CatalogoDetalle sinFoto = detalle("DET01");
        // DET01 has no art_foto row, so the no_foto drawable is used instead.
        assertEquals(R.drawable.no_foto, shadowOf(((ImageView) sinFoto.findViewById(R.id.imgProducto)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void compartirEnviaElTextoAWhatsApp() {
        // Only 017 is granted, so the detail has prices to share.
        sql("INSERT INTO x_usuari (cdg_usr, num_cor, swt_cor) VALUES ('ADMIN', '017', 1)");
        CatalogoDetalle d = detalle("ARR01");
        shadowOf(d).clickMenuItem(R.id.m_compartir);
        Intent i = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());
        // With mon_ped '01' the shared price is val_sol 18.5 with S/. It is not the 21.83 of
        // pre_sol shown in the price list.
        assertEquals("*ARROZ*\nABARROTES\nCódigo: ARR01\nCód. Alterno:7750001\nPrecio: S/ 18.5", i.getStringExtra(Intent.EXTRA_TEXT));

        // Switching the order currency to 02 makes the text use val_dol with US$, and 5 prints
        // without decimals.
        sql("UPDATE art_prec SET val_dol = 5", "UPDATE par_emp SET mon_ped = '02'");
        d = detalle("ARR01");
        shadowOf(d).clickMenuItem(R.id.m_compartir);
        assertEquals("*ARROZ*\nABARROTES\nCódigo: ARR01\nCód. Alterno:7750001\nPrecio: US$ 5", shadowOf(d).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}

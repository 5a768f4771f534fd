/*
 * Robolectric tests of the login screen against the database that Base prepares. The @Before rows
 * give one active user and one inactive user whose password is correct. The tests cover a
 * successful login and its effect on the main menu, a wrong password, an inactive account, logging
 * out from the navigation drawer, and opening the configuration screen with no session.
 */
package com.app.soinfo.sicogerencia;

import android.support.design.widget.NavigationView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccesoTest extends Base {

    @Before
    public void usuarios() {
        // JPEREZ has activo 0, so its correct password must still be refused.
        sql("INSERT INTO usuario (usuario, clave, nombre, activo, co_sucu) VALUES ('ADMIN', '1234', 'ANA TORRES', 1, '01')",
                "INSERT INTO usuario (usuario, clave, nombre, activo, co_sucu) VALUES ('JPEREZ', 'abcd', 'JUAN PEREZ', 0, '02')");
    }

    /**
     * Types both fields, clicks the button and runs pending main-looper work, so the outcome is in
     * place before the caller asserts.
     */
    private static Acceso ingresar(Acceso a, String usuario, String clave) {
        ((EditText) a.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) a.findViewById(R.id.txtClave)).setText(clave);
        a.findViewById(R.id.btnIngresar).performClick();
        ocioso();
        return a;
    }

    @Test
    public void unParValidoIngresaYElMenuMuestraElNombre() throws Exception {
        // The menu is opened with no session, so it starts Acceso, which siguiente then opens with
        // the menu's intent.
        ActivityController<MenuPrincipal> menu = controlar(MenuPrincipal.class, null);
        Acceso a = (Acceso) siguiente(menu.get());
        // Pausing and stopping the menu mimics Acceso covering it, so that restart and resume
        // later mimic coming back to it.
        menu.pause().stop();

        ingresar(a, "ADMIN", "1234");

        assertTrue(a.isFinishing());
        // The session row holds the name, the user code as cod_usr, and the branch copied from
        // co_sucu.
        assertEquals("ANA TORRES|ADMIN|01", valor("SELECT nombre || '|' || cod_usr || '|' || suc_usr FROM pistaAcceso"));
        menu.restart().resume();
        ocioso();
        // The subtitle is read only after resume and idle, so it reflects the session row just
        // written.
        assertEquals("ANA TORRES", menu.get().getSupportActionBar().getSubtitle());
    }

    @Test
    public void claveErradaOUsuarioInactivoNoIngresan() {
        Acceso a = abrir(Acceso.class, null);
        ingresar(a, "ADMIN", "9999");
        // Base.mensaje joins the message box's title and body with ': '.
        assertEquals("Acceso...: Usuario o clave incorrectos.", mensaje());
        ingresar(a, "JPEREZ", "abcd");
        assertFalse(a.isFinishing());
        // No session row remains after both failures, because the table is written only on a
        // match.
        assertEquals("0", valor("SELECT COUNT(*) FROM pistaAcceso"));
        assertEquals("", vGlobal.DES_USR);
    }

    @Test
    public void salirCierraLaSesionYVuelveAAcceso() {
        // A session row is written directly instead of going through the login screen.
        sesion("ADMIN", "ANA TORRES");
        MenuPrincipal m = abrir(MenuPrincipal.class, null);
        // Discards the activities started while opening, so the next started one is the one caused
        // by logging out.
        shadowOf(m).clearNextStartedActivities();

        ((NavigationView) m.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.m_salir, 0);

        assertEquals(Acceso.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", valor("SELECT COUNT(*) FROM pistaAcceso"));
        assertEquals("", vGlobal.DES_USR);
    }

    @Test
    public void laConfiguracionSeAbreSinSesion() {
        Acceso a = abrir(Acceso.class, null);
        // Clicked while pistaAcceso is still empty.
        shadowOf(a).clickMenuItem(R.id.m_config);
        assertEquals(Configuracion.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

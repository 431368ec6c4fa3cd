/*
 * Drives the e-mail sign-up and log-in screens through their real layouts. Helpers fill the
 * EditTexts and press btn_guardar_img; the tests then check the next started Intent, the latest
 * toast or dialog, and the player stored through CommonsBusiness. Local checks such as empty
 * fields or an invalid rut answer at once with a toast, while server answers come later, so those
 * asserts go through Pruebas helpers such as esperar. The tests depend on accounts the server
 * already knows: the taken ana address, and the carla account with clave3.
 */
package cl.nestle.milo.golappzoca2015;

import static cl.nestle.milo.golappzoca2015.Pruebas.esperar;
import static cl.nestle.milo.golappzoca2015.Pruebas.siguiente;
import static cl.nestle.milo.golappzoca2015.Pruebas.textoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.login.LoginActivity;
import cl.nestle.milo.golappzoca2015.activity.registrar.RegistrarActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up and log in by e-mail, against the contest server replacement. */
@RunWith(Anfitrion.class)
public class CorreoTest {

    /**
     * Casts the view to EditText, so the id must belong to one.
     */
    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Fills every field of a fresh RegistrarActivity with fixed values, ticks the rules box and
     * submits. Only the e-mail and dv vary: the e-mail picks a new or a taken address, and dv
     * makes rut 12345678 valid ("5") or invalid ("4").
     */
    private static RegistrarActivity formulario(String correo, String dv) {
        RegistrarActivity a = Robolectric.buildActivity(RegistrarActivity.class).setup().get();
        escribir(a, R.id.form_input_nom, "Rosa Pinto");
        escribir(a, R.id.form_input_mail, correo);
        escribir(a, R.id.form_input_telefono, "987654321");
        escribir(a, R.id.form_input_rut, "12345678");
        escribir(a, R.id.form_input_dv, dv);
        escribir(a, R.id.form_input_pwd, "clave1");
        escribir(a, R.id.form_input_pwd_rep, "clave1");
        ((CheckBox) a.findViewById(R.id.form_acepto)).setChecked(true);
        a.findViewById(R.id.btn_guardar_img).performClick();
        return a;
    }

    @Test
    public void registroPorCorreoIngresaAlJugadorYLoGuarda() throws Exception {
        // A fresh address each run, so the server does not answer that the e-mail is taken.
        String correo = Pruebas.correoNuevo();
        RegistrarActivity a = formulario(correo, "5");

        Intent siguiente = siguiente(a);
        assertEquals(HomeSessionActivity.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("Registro exitoso. ¡Bienvenido al concurso!", textoDialogo());
        UsuarioDTO guardado = new CommonsBusiness(a).getUsuario();
        assertEquals(correo, guardado.getEmail());
        assertEquals("Rosa Pinto", guardado.getNombre());
        assertEquals("N", guardado.getTipoLogin());
    }

    @Test
    public void registroRechazaRutInvalidoSinEnviarYMuestraElCorreoTomado() throws Exception {
        formulario(Pruebas.correoNuevo(), "4");
        assertEquals("Rut invalido.", ShadowToast.getTextOfLatestToast());
        // An invalid rut is caught before any request is sent: a toast appears and no alert
        // dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        RegistrarActivity a = formulario("ana@correo.example", "5");
        esperar(() -> textoDialogo() != null);
        assertEquals("El correo ya está registrado.", textoDialogo());
        // A rejected sign-up leaves no stored player.
        assertNull(new CommonsBusiness(a).getUsuario());

        // After the taken-e-mail dialog, the same screen rejects "-" in both rut fields with the
        // same toast.
        escribir(a, R.id.form_input_rut, "-");
        escribir(a, R.id.form_input_dv, "-");
        a.findViewById(R.id.btn_guardar_img).performClick();
        assertEquals("Rut invalido.", ShadowToast.getTextOfLatestToast());
    }

    private static LoginActivity ingresar(String correo, String clave) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        escribir(a, R.id.form_input_user, correo);
        escribir(a, R.id.form_input_pwd, clave);
        a.findViewById(R.id.btn_guardar_img).performClick();
        return a;
    }

    @Test
    public void ingresoPorCorreoAbreElInicioConElNombreDelJugador() throws Exception {
        Intent siguiente = siguiente(ingresar("Carla@correo.example", "clave3"));

        assertEquals(HomeSessionActivity.class.getName(), siguiente.getComponent().getClassName());
        HomeSessionActivity home = Robolectric.buildActivity(HomeSessionActivity.class, siguiente).setup().get();
        assertEquals("Carla Díaz", ((TextView) home.findViewById(R.id.txt_msg)).getText().toString());
    }

    @Test
    public void ingresoRechazaClaveIncorrectaYCamposVacios() throws Exception {
        String incorrecto = RuntimeEnvironment.getApplication().getString(R.string.login_incorrecto);
        ingresar("carla@correo.example", "otra");
        Dialog cargando = ShadowDialog.getLatestDialog();
        // While the log-in request runs, a ProgressDialog is showing. It is hidden by the time the
        // wrong-password toast appears.
        assertTrue(cargando instanceof ProgressDialog && cargando.isShowing());
        esperar(() -> incorrecto.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cargando.isShowing());

        // A user of a single space is reported as missing, just like an empty one.
        ingresar(" ", "clave3");
        assertEquals("Falta completar Usuario", ShadowToast.getTextOfLatestToast());
        ingresar("carla@correo.example", "");
        assertEquals("Falta completar Clave", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sinConexionElIngresoYElIngresoTrasRegistrarseLoAvisan() throws Exception {
        // After Pruebas.sinConexion, both the direct log-in and the log-in that follows an
        // accepted sign-up are checked for the offline warning.
        Pruebas.sinConexion();
        Pruebas.esperarSinConexion(ingresar("carla@correo.example", "clave3"));

        RegistrarActivity registro = Robolectric.buildActivity(RegistrarActivity.class).setup().get();
        UsuarioDTO registrado = Pruebas.jugadorNuevo();
        registrado.setStatus("1");
        // Status "1" marks the registered player as accepted, which leads RegistrarActivity into
        // its follow-up log-in without filling the form.
        registro.processData(registrado);
        Pruebas.esperarSinConexion(registro);
    }
}

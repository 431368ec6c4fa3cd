/*
 * Runs the Facebook paths end to end. The logged-out home starts LoginFaceActivity, whose session
 * callback starts HomeActivity again; that second home sees flag_reg_face with an open session,
 * looks up the Facebook user, and either logs it in or sends it to RegistrarFaceActivity.
 * FacebookStandIn decides the outcome: with no account set the session fails to open, a known fbid
 * logs in, and a new one goes to sign-up. The active Session and FacebookStandIn are static, so
 * each test starts from the reset in sinCuentaNiSesion.
 */
package cl.nestle.milo.golappzoca2015;

import static cl.nestle.milo.golappzoca2015.Pruebas.esperar;
import static cl.nestle.milo.golappzoca2015.Pruebas.siguiente;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cl.nestle.milo.golappzoca2015.activity.bases.VerBasesActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.login.LoginFaceActivity;
import cl.nestle.milo.golappzoca2015.activity.registrar.RegistrarFaceActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

import com.facebook.FacebookStandIn;
import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Facebook log-in, sign-up and sharing, through the Facebook stand-in and the server replacement. */
@RunWith(Anfitrion.class)
public class FacebookTest {

    @Before
    public void sinCuentaNiSesion() {
        // Cleared before every test so that no open session or posted photo carries over from the
        // previous test.
        Session.setActiveSession(null);
        FacebookStandIn.setAccount(null, null);
        FacebookStandIn.getPostedPhotos().clear();
    }

    /**
     * Assumes an explicit Intent; one without a component would throw here.
     */
    private static String clase(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** From the logged-out home's Facebook button to the home that LoginFaceActivity returns to. */
    private static Intent ingresarConFacebook() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_login_face).performClick();
        Intent ir = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginFaceActivity.class.getName(), clase(ir));
        // setup runs onCreate, which opens the session. The test reads the started Intent right
        // after, so the callback has already run by then.
        LoginFaceActivity login = Robolectric.buildActivity(LoginFaceActivity.class, ir).setup().get();
        return shadowOf(login).getNextStartedActivity();
    }

    private static Intent volverAlInicio(Intent alInicio) throws Exception {
        assertEquals(HomeActivity.class.getName(), clase(alInicio));
        // In this second home, flag_reg_face and the open session trigger a me request and then
        // LoginFaceTask. siguiente then gives the screen that processData started.
        return siguiente(Robolectric.buildActivity(HomeActivity.class, alInicio).setup().get());
    }

    @Test
    public void ingresoConFacebookDeUnaCuentaRegistradaAbreElInicioConSesion() throws Exception {
        // An fbid the server already knows, so processData sees status "1".
        FacebookStandIn.setAccount("100001", "Elena Pérez");

        Intent ir = volverAlInicio(ingresarConFacebook());

        assertEquals(HomeSessionActivity.class.getName(), clase(ir));
        UsuarioDTO guardado = new CommonsBusiness(RuntimeEnvironment.getApplication()).getUsuario();
        assertEquals("F", guardado.getTipoLogin());
        assertEquals("100001", guardado.getFbid());
        // The log-in also records sw_login as facebook in MisPreferencias. inicioConSesion below
        // shows that this value decides whether the share button is visible.
        assertEquals("facebook", RuntimeEnvironment.getApplication()
                .getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("sw_login", ""));
    }

    @Test
    public void sinCuentaElIngresoFallaYSeQuedaEnElInicio() throws Exception {
        // No account is set, so opening fails and loginCallback takes its exception branch.
        Intent ir = ingresarConFacebook();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_face_error), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), clase(ir));
        // Without the flag, the returned home requests nothing, and the closed session confirms
        // that no log-in happened.
        assertFalse(ir.hasExtra("flag_reg_face"));
        assertFalse(Session.getActiveSession().isOpened());
    }

    /** An unknown Facebook account goes to the sign-up form with its name filled in. */
    private static ActivityController<RegistrarFaceActivity> formularioFacebook() throws Exception {
        // The fbid is built from nanoTime so the server cannot know it, and processData takes the
        // sign-up branch.
        FacebookStandIn.setAccount("fb" + System.nanoTime(), "Tomás Reyes");
        Intent ir = volverAlInicio(ingresarConFacebook());
        assertEquals(RegistrarFaceActivity.class.getName(), clase(ir));
        ActivityController<RegistrarFaceActivity> registro = Robolectric.buildActivity(RegistrarFaceActivity.class, ir).setup();
        // The name arrives already filled in, from the Facebook user carried in the Intent.
        assertEquals("Tomás Reyes", ((EditText) registro.get().findViewById(R.id.form_input_nom)).getText().toString());
        return registro;
    }

    @Test
    public void registroConFacebookIngresaAlJugadorConEsaCuenta() throws Exception {
        RegistrarFaceActivity registro = formularioFacebook().get();
        ((EditText) registro.findViewById(R.id.form_input_mail)).setText(Pruebas.correoNuevo());
        ((EditText) registro.findViewById(R.id.form_input_telefono)).setText("912345678");
        ((EditText) registro.findViewById(R.id.form_input_rut)).setText("11111111");
        ((EditText) registro.findViewById(R.id.form_input_dv)).setText("1");
        ((CheckBox) registro.findViewById(R.id.form_acepto)).setChecked(true);
        registro.findViewById(R.id.btn_guardar_img).performClick();

        Intent alInicio = siguiente(registro);
        assertTrue(alInicio.getBooleanExtra("flag_reg_face", false));
        // After sign-up the form keeps the session open and returns home with the flag. The second
        // pass through HomeActivity then finds the account and logs it in.
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals(HomeSessionActivity.class.getName(), clase(volverAlInicio(alInicio)));
        assertEquals("Tomás Reyes", new CommonsBusiness(registro).getUsuario().getNombre());
    }

    @Test
    public void cancelarElRegistroConFacebookCierraLaSesionYNoIngresa() throws Exception {
        RegistrarFaceActivity registro = formularioFacebook().get();
        registro.findViewById(R.id.btn_cancelar_img).performClick();

        Intent alInicio = shadowOf(registro).getNextStartedActivity();
        // Cancelling closes the session, so the home it returns to skips the user lookup.
        assertFalse(Session.getActiveSession().isOpened());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, alInicio).setup().get();
        // Runs whatever the main looper has queued, so any late start would show up before the
        // null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(new CommonsBusiness(home).getUsuario());
    }

    @Test
    public void leerLasBasesDesdeElRegistroConFacebookVuelveAlFormulario() throws Exception {
        ActivityController<RegistrarFaceActivity> registro = formularioFacebook();
        registro.get().findViewById(R.id.ln_ver_bases).performClick();
        assertEquals(VerBasesActivity.class.getName(), clase(shadowOf(registro.get()).getNextStartedActivity()));

        // The stop caused by opening the rules leaves the form alive and the session open. A later
        // stop with no such trip finishes the form and closes the session.
        registro.pause().stop();
        assertFalse(registro.get().isFinishing());
        assertTrue(Session.getActiveSession().isOpened());

        registro.restart().resume().pause().stop();
        assertTrue(registro.get().isFinishing());
        assertFalse(Session.getActiveSession().isOpened());
    }

    private static HomeSessionActivity inicioConSesion(String swLogin) throws Exception {
        // commit writes synchronously, so the value is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
                .edit().putString("sw_login", swLogin).commit();
        UsuarioDTO u = new UsuarioDTO();
        u.setNombre("Elena Pérez");
        u.setTipoLogin("F");
        // A stored player, so the home opens with someone logged in.
        new CommonsBusiness(RuntimeEnvironment.getApplication()).insertUsuario(u);
        return Robolectric.buildActivity(HomeSessionActivity.class).setup().get();
    }

    @Test
    public void compartirPublicaLaFotoSoloParaQuienIngresoConFacebook() throws Exception {
        FacebookStandIn.setAccount("100001", "Elena Pérez");
        Activity home = inicioConSesion("facebook");
        View compartir = home.findViewById(R.id.btn_compartir_img);
        assertEquals(View.VISIBLE, compartir.getVisibility());

        compartir.performClick();

        // The active session was cleared before the test, yet exactly one photo is posted. Its
        // positive width shows that a decoded image was sent.
        assertEquals(1, FacebookStandIn.getPostedPhotos().size());
        assertTrue(FacebookStandIn.getPostedPhotos().get(0).getWidth() > 0);
        assertEquals(home.getString(R.string.compartir_ok), ShadowToast.getTextOfLatestToast());
        // With sw_login set to normal the button is INVISIBLE: hidden, but still taking its layout
        // space.
        assertEquals(View.INVISIBLE, inicioConSesion("normal").findViewById(R.id.btn_compartir_img).getVisibility());
    }
}

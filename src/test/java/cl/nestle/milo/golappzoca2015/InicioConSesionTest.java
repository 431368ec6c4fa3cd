/*
 * Drives the logged-in home screen and the screens beside it under Robolectric, with a player row
 * written straight into the local store before each test, so the screens find a player without a
 * network login. Each test builds an activity through its full setup and taps views by id. It then
 * checks the intent the activity queued, the text shown, or what is left in the local store. The
 * logout paths accept the confirmation dialog and then read the store. The last test instead logs
 * in twice through the app's LoginService and writes the earlier session number back, so the app
 * holds the number from before the second login.
 */
package cl.nestle.milo.golappzoca2015;

import static cl.nestle.milo.golappzoca2015.Pruebas.esperar;
import static cl.nestle.milo.golappzoca2015.Pruebas.siguiente;
import static cl.nestle.milo.golappzoca2015.Pruebas.textoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.activity.bases.VerBasesActivity;
import cl.nestle.milo.golappzoca2015.activity.datos.DatosActivity;
import cl.nestle.milo.golappzoca2015.activity.ganadores.GanadorActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.jugar.JugarActivity;
import cl.nestle.milo.golappzoca2015.activity.premios.PremiosActivity;
import cl.nestle.milo.golappzoca2015.activity.ranking.RankingActivity;
import cl.nestle.milo.golappzoca2015.activity.resultados.ResultadoActivity;
import cl.nestle.milo.golappzoca2015.activity.splash.SplashActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.ws.LoginService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The logged-in home and the screens that need no contest data, and an expired session. */
@RunWith(Anfitrion.class)
public class InicioConSesionTest {

    private Application app;
    /**
     * Facade over the app's local storage, used both to seed data and to read what the screens
     * left behind.
     */
    private CommonsBusiness bn;

    /**
     * Runs before every test, so each starts with this one player stored. The last test overwrites
     * it through Pruebas.jugadorConSesion, which deletes the stored player first.
     */
    @Before
    public void jugadorGuardado() throws Exception {
        app = RuntimeEnvironment.getApplication();
        bn = new CommonsBusiness(app);
        UsuarioDTO u = new UsuarioDTO();
        u.setId(90);
        u.setUsuario("rosa@correo.example");
        u.setEmail("rosa@correo.example");
        u.setNombre("Rosa Pinto");
        u.setCelular("987654321");
        // The rut together with the check digit below is what the data screen shows as
        // 12.345.678-5.
        u.setRut(12345678L);
        u.setDv("5");
        u.setTipoLogin("N");
        bn.insertUsuario(u);
    }

    /**
     * Pops the next queued started intent, because getNextStartedActivity removes it, so a second
     * call returns the one after. If nothing was started, this throws a NullPointerException
     * rather than failing an assertion.
     */
    private static String abierta(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Confirms the most recent alert dialog by clicking its button1 view; it throws if no alert
     * dialog has been shown yet.
     */
    private static void aceptarDialogo() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button1).performClick();
    }

    @Test
    public void cadaBotonDelMenuAbreSuPantallaYSalirBorraAlJugador() throws Exception {
        // Names of the lifecycle callbacks, in the order any activity triggered them.
        List<String> ciclo = new ArrayList<>();
        // A dynamic proxy implements every callback method at once. The handler's boolean from add
        // is ignored, because the callback methods return void.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Application.class.getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, metodo, args) -> ciclo.add(metodo.getName())));
        HomeSessionActivity home = Robolectric.buildActivity(HomeSessionActivity.class).setup().get();
        // setup() takes the activity through create, start and resume, so resumed must have been
        // reported and stopped must not.
        assertTrue(ciclo.contains("onActivityResumed"));
        assertFalse(ciclo.contains("onActivityStopped"));
        assertEquals("Rosa Pinto", ((TextView) home.findViewById(R.id.txt_msg)).getText().toString());

        // Index i of botones pairs with index i of pantallas, so both arrays must keep the same
        // length and order.
        int[] botones = {R.id.btn_a_jugar_home, R.id.btn_resultados_home, R.id.btn_posicion_home,
                R.id.btn_ganadores_home, R.id.btn_bases_concurso_home, R.id.btn_tus_datos_home, R.id.btn_premios_home};
        Class<?>[] pantallas = {JugarActivity.class, ResultadoActivity.class, RankingActivity.class,
                GanadorActivity.class, VerBasesActivity.class, DatosActivity.class, PremiosActivity.class};
        // Each click queues one intent and abierta pops it, so the queue is empty again before the
        // next button.
        for (int i = 0; i < botones.length; i++) {
            home.findViewById(botones[i]).performClick();
            assertEquals(pantallas[i].getName(), abierta(home));
        }

        // Logout asks for confirmation first; the stored player is gone only after the dialog is
        // accepted.
        home.findViewById(R.id.btn_salir_home).performClick();
        aceptarDialogo();
        assertNull(bn.getUsuario());
        assertEquals(HomeActivity.class.getName(), abierta(home));
    }

    @Test
    public void atrasEnElInicioBorraLosDatosEnCache() throws Exception {
        // Seeds one match so that afterwards the list can be shown to have been emptied by the
        // back key.
        JuegoDTO j = new JuegoDTO();
        j.setIdPartido(5);
        j.setFechaPartidoStr("2015-06-15 18:30:00");
        bn.insertaJuegos(Collections.singletonList(j));
        HomeSessionActivity home = Robolectric.buildActivity(HomeSessionActivity.class).setup().get();

        // Calls onKeyDown directly instead of dispatching through the window, so only the
        // activity's own handler runs.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(home.isFinishing());
        assertTrue(bn.getListaJuegos().isEmpty());
        assertTrue(bn.getListaRanking().isEmpty());
    }

    @Test
    public void tusDatosMuestraAlJugadorYCierraLaSesion() throws Exception {
        // The screen reads the player seeded in @Before, without any server call.
        DatosActivity datos = Robolectric.buildActivity(DatosActivity.class).setup().get();
        assertEquals("Rosa Pinto", ((TextView) datos.findViewById(R.id.form_input_nom)).getText().toString());
        // The rut 12345678 with check digit 5 is grouped by thousands as 12.345.678 and joined to
        // the digit with a hyphen.
        assertEquals("12.345.678-5", ((TextView) datos.findViewById(R.id.form_input_rut)).getText().toString());
        assertEquals("987654321", ((TextView) datos.findViewById(R.id.form_input_telefono)).getText().toString());

        // Closing the session here goes through the same confirmation dialog as on the home
        // screen.
        datos.findViewById(R.id.ln_cerrar_session).performClick();
        aceptarDialogo();

        assertNull(bn.getUsuario());
        assertEquals(HomeActivity.class.getName(), abierta(datos));
    }

    @Test
    public void basesCarganSuPaginaYPremiosVuelveAlInicio() throws Exception {
        // The WebView shadow records the last requested URL without fetching it.
        VerBasesActivity bases = Robolectric.buildActivity(VerBasesActivity.class).setup().get();
        WebView web = bases.findViewById(R.id.wv_bases);
        assertEquals("http://contest.example/bases/", shadowOf(web).getLastLoadedUrl());

        PremiosActivity premios = Robolectric.buildActivity(PremiosActivity.class).setup().get();
        // The back button both queues HomeSessionActivity and finishes the prizes screen.
        premios.findViewById(R.id.btn_volver).performClick();
        assertEquals(HomeSessionActivity.class.getName(), abierta(premios));
        assertTrue(premios.isFinishing());
    }

    @Test
    public void unaSesionReemplazadaMuestraElAvisoYVuelveAlSplash() throws Exception {
        // Replaces the @Before player with a newly registered one that holds a session from the
        // server.
        UsuarioDTO jugador = Pruebas.jugadorConSesion();
        // Keeps the session number that login stored in MisPreferencias; the empty default applies
        // only when none is there.
        String vieja = app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("nroSession", "");
        JugarActivity otra = Robolectric.buildActivity(JugarActivity.class).get();
        // A second login for the same player stores a new session number.
        new LoginService().login(otra, jugador);
        // Writes the earlier number back so the app now holds the session from before the second
        // login. commit writes synchronously, so the activity built next reads it.
        app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).edit().putString("nroSession", vieja).commit();

        JugarActivity jugar = Robolectric.buildActivity(JugarActivity.class).setup().get();
        String aviso = app.getString(R.string.alert_session);
        // Polls the looper until the latest alert text equals the alert_session string.
        esperar(() -> aviso.equals(textoDialogo()));
        // The loading dialog must already be closed when the alert shows.
        Pruebas.sinCargaAbierta(jugar);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn1).performClick();

        // siguiente waits, because the splash may be started only after more looper work.
        assertEquals(SplashActivity.class.getName(), siguiente(jugar).getComponent().getClassName());
    }
}

/*
 * Checks the push registration id kept in the local Gcm row. A first launch with no player stores
 * an id with enviado 0. A later launch with a logged-in player marks that same id sent (enviado 1)
 * before the splash moves on to HomeSessionActivity. The second test seeds an unsent id by hand
 * and shows that registering a new player marks it sent as well.
 */
package cl.nestle.milo.golappzoca2015;

import static cl.nestle.milo.golappzoca2015.Pruebas.esperar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.splash.SplashActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GcmDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.ws.RegistrarService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The push registration id: obtained at launch, kept in the Gcm table and sent to the server. */
@RunWith(Anfitrion.class)
public class PushTest {

    /**
     * JUnit creates a new test instance for each test method, so this facade is built again for
     * each one.
     */
    private final CommonsBusiness bn = new CommonsBusiness(RuntimeEnvironment.getApplication());

    @Test
    public void elLanzamientoGuardaElIdYLoEnviaCuandoHayUnJugadorConSesion() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        esperar(() -> bn.getGcm() != null);
        // 0 means the id is stored but not yet sent.
        assertEquals(Integer.valueOf(0), bn.getGcm().getEnviado());
        String id = bn.getGcm().getIdGcm();

        Pruebas.jugadorConSesion();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        esperar(() -> bn.getGcm().getEnviado() == 1);
        // The id is kept across launches rather than replaced.
        assertEquals(id, bn.getGcm().getIdGcm());

        // The splash forwards only after a delay, which two seconds of looper time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HomeSessionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unRegistroEnviaElIdGuardadoYLoMarcaEnviado() throws Exception {
        GcmDTO gcm = new GcmDTO();
        gcm.setIdGcm("APA91bprueba");
        gcm.setEnviado(0);
        bn.insertGcm(gcm);
        UsuarioDTO nuevo = Pruebas.jugadorNuevo();

        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("1", new RegistrarService().registrarNuevoUsuario(activity, nuevo).getStatus());

        assertEquals(Integer.valueOf(1), bn.getGcm().getEnviado());
    }
}

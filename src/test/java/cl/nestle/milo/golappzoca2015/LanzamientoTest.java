/*
 * Checks the app's declared launcher entry instead of naming the splash class. It asks the package
 * manager for the launch intent, builds the activity that intent names, and then advances the main
 * looper two seconds. By then the launched activity must have queued HomeActivity with the boolean
 * extra "splash" set, and must be finishing.
 */
package cl.nestle.milo.golappzoca2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(Anfitrion.class)
public class LanzamientoTest {

    @Test
    public void elLanzadorAbreSplashYLuegoElInicio() throws Exception {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cl.nestle.milo.golappzoca2015");
        Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(clase, lanzador).setup().get();

        // idleFor moves the paused looper clock forward and runs the delayed posts that fall due
        // within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(siguiente.getBooleanExtra("splash", false));
        assertTrue(splash.isFinishing());
    }
}

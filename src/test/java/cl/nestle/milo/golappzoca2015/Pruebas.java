package cl.nestle.milo.golappzoca2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.ws.LoginService;
import cl.nestle.milo.golappzoca2015.ws.RegistrarService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers: waiting for the app's AsyncTasks, and players on the contest server replacement
 * (stubs/server), which must be running.
 */
public final class Pruebas {

    private Pruebas() {
    }

    /** Idles the main looper, where AsyncTask results arrive, until condicion holds. */
    public static void esperar(Callable<Boolean> condicion) throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicion.call()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("the app did not get there in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent siguiente(Activity activity) throws Exception {
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String correoNuevo() {
        return "jugador" + System.nanoTime() + "@correo.example";
    }

    private static String texto(Dialog dialogo) {
        TextView detalle = dialogo.findViewById(R.id.txt_detalle);
        return detalle == null ? null : detalle.getText().toString();
    }

    /** The text of the latest alert_dialog shown (progress dialogs are passed over). */
    public static String textoDialogo() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (texto(dialogos.get(i)) != null) {
                return texto(dialogos.get(i));
            }
        }
        return null;
    }

    /** Leaves the device with no network, as the app's Utils.isOnline reads it. */
    public static void sinConexion() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static boolean de(Dialog dialogo, Activity activity) {
        Context c = dialogo.getContext();
        while (c != activity && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c == activity;
    }

    /** None of the activity's progress dialogs stays open. */
    public static void sinCargaAbierta(Activity activity) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(de(d, activity) && d instanceof ProgressDialog && d.isShowing());
        }
    }

    /** Waits for the activity's no-connection dialog; none of its progress dialogs may stay open. */
    public static void esperarSinConexion(Activity activity) throws Exception {
        String aviso = activity.getString(R.string.sin_conexion);
        esperar(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> de(d, activity) && aviso.equals(texto(d))));
        sinCargaAbierta(activity);
    }

    /** The sign-up form's data of a new player, with a new e-mail. */
    public static UsuarioDTO jugadorNuevo() {
        UsuarioDTO nuevo = new UsuarioDTO();
        nuevo.setNombre("Jugador de prueba");
        nuevo.setEmail(correoNuevo());
        nuevo.setUsuario(nuevo.getEmail());
        nuevo.setPassword("clave1");
        nuevo.setCelular("912345678");
        nuevo.setRut(12345678L);
        nuevo.setDv("5");
        nuevo.setAceptoBases(1);
        return nuevo;
    }

    /**
     * A new player signed up and logged in through the app's own services, and stored as
     * LoginActivity stores it.
     */
    public static UsuarioDTO jugadorConSesion() throws Exception {
        Activity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UsuarioDTO nuevo = jugadorNuevo();
        new RegistrarService().registrarNuevoUsuario(activity, nuevo);
        UsuarioDTO user = new LoginService().login(activity, nuevo);
        assertEquals("1", user.getStatus());
        CommonsBusiness bn = new CommonsBusiness(activity);
        bn.deleteUsuario();
        bn.insertUsuario(user);
        return user;
    }

    /** The server replacement's own control: sets a match's final score. */
    public static void resultadoFinal(int idPartido, int goles1, int goles2) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://service.example/control/resultadoFinal").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("id_partido=" + idPartido + "&resultado1=" + goles1 + "&resultado2=" + goles2).getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}

/*
 * Static helpers, each starting one screen from the given activity. pantallaHome adds its boolean
 * extra only when the flag is non-null, ignores accion and sets no transition. Every other helper
 * picks the animation from accion after starting the activity: "NEXT" slides left, "BACK" slides
 * right, and any other string keeps the default. In those helpers accion must be non-null, because
 * equals is called on it once the screen has already been started. No helper finishes the caller,
 * so callers such as SplashActivity call finish themselves.
 */
package cl.nestle.milo.golappzoca2015.callscreen;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.bases.VerBasesActivity;
import cl.nestle.milo.golappzoca2015.activity.datos.DatosActivity;
import cl.nestle.milo.golappzoca2015.activity.ganadores.GanadorActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.jugar.IngResultadoActivity;
import cl.nestle.milo.golappzoca2015.activity.jugar.JugarActivity;
import cl.nestle.milo.golappzoca2015.activity.login.LoginActivity;
import cl.nestle.milo.golappzoca2015.activity.login.LoginFaceActivity;
import cl.nestle.milo.golappzoca2015.activity.premios.PremiosActivity;
import cl.nestle.milo.golappzoca2015.activity.ranking.RankingActivity;
import cl.nestle.milo.golappzoca2015.activity.registrar.RegistrarActivity;
import cl.nestle.milo.golappzoca2015.activity.registrar.RegistrarFaceActivity;
import cl.nestle.milo.golappzoca2015.activity.resultados.ResultadoActivity;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

public class CallScreen {

    /**
     * accion is not read here. The numbered log lines under the tag ppl_callscreen trace the steps
     * of the launch.
     */
    public static void pantallaHome(Activity mActivity, String accion,Boolean flag_reg_face) {
        Log.d("ppl_callscreen", "1");
        Intent intent = new Intent(mActivity, HomeActivity.class);
        Log.d("ppl_callscreen", "2");

        // A null flag leaves the extra out of the intent entirely rather than storing false.
        if (flag_reg_face != null) {
            intent.putExtra("flag_reg_face", flag_reg_face);
        }

        Log.d("ppl_callscreen", "3");
        mActivity.startActivity(intent);
        Log.d("ppl_callscreen", "4");
    }

    public static void pantallaLoginFace(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, LoginFaceActivity.class);
        // overridePendingTransition affects the transition that startActivity just began, so it
        // has to come after this call.
        mActivity.startActivity(intent);

        // A null accion throws here, after LoginFaceActivity has already been launched.
        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    public static void pantallaLogin(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Opens RegistrarActivity with no extras.
     */
    public static void pantallaRegistrar(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, RegistrarActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Opens VerBasesActivity with no extras.
     */
    public static void pantallaVerBases(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, VerBasesActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    public static void pantallaRegistrarFace(Activity mActivity, String accion, UsuarioDTO userFace){
        Intent intent = new Intent(mActivity, RegistrarFaceActivity.class);
        // putExtra accepts the object only through its Serializable or Parcelable overload, so
        // UsuarioDTO implements one of them; the receiver reads it under the key "userFace".
        intent.putExtra("userFace",userFace);

        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    public static void pantallaHomeSession(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, HomeSessionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flags added on the two lines above with the same pair, so the
        // intent ends with NEW_TASK and CLEAR_TOP. With CLEAR_TOP, an existing HomeSessionActivity
        // in the task has the activities above it closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Opens JugarActivity with no extras.
     */
    public static void pantallaJugar(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, JugarActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    public static void pantallaIngResultado(Activity mActivity, String accion, String idPartido){
        Intent intent = new Intent(mActivity, IngResultadoActivity.class);
        // The match id travels as a String extra under the key "idPartido".
        intent.putExtra("idPartido",idPartido);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Opens ResultadoActivity with no extras.
     */
    public static void pantallaResultado(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, ResultadoActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Despite its name, this helper opens RankingActivity.
     */
    public static void pantallaPosicion(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, RankingActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Opens GanadorActivity, the winners screen fed by GanadoresAdapter.
     */
    public static void pantallaGanadores(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, GanadorActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Opens DatosActivity with no extras.
     */
    public static void pantallaTusDatos(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, DatosActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Opens PremiosActivity; as in the helpers above, accion picks the slide direction after the
     * launch.
     */
    public static void pantallaPremios(Activity mActivity, String accion){
        Intent intent = new Intent(mActivity, PremiosActivity.class);
        mActivity.startActivity(intent);

        if (accion.equals("NEXT")) {
            mActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (accion.equals("BACK")) {
            mActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

}

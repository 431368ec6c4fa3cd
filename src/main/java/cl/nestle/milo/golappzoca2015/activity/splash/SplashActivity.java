/*
 * Shows the splash layout for two seconds and then picks the next screen. A stored user whose
 * login type is "N" or "F" goes to HomeSessionActivity through CallScreen. Any other case,
 * including a failed read, goes to HomeActivity. At the same time a separate thread loads or
 * creates the push registration id and may send it. The delayed runnable runs on the main thread
 * through mHandler while registroPush runs on its own thread, and each uses its own
 * CommonsBusiness instance.
 */
package cl.nestle.milo.golappzoca2015.activity.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;
import cl.nestle.milo.golappzoca2015.dto.GcmDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.task.RegistrarTokenTask;
import cl.nestle.milo.golappzoca2015.utils.Constantes;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds between onCreate and the run of splashHandler.
     */
    private final static int SPLASH_TIME_MS = 2000;
    private CommonsBusiness commonsBusiness;
    /**
     * Built during field initialization, so it posts to the looper of the thread that creates the
     * activity, where splashHandler then runs.
     */
    private Handler mHandler = new Handler();
    /**
     * Written only by the registroPush thread.
     */
    private UsuarioDTO userPush;
    private GcmDTO gcm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // commonBn is not declared in this class, so it is inherited through BaseActivity.
        // splashHandler reads through it, while registroPush uses commonsBusiness.
        commonBn = new CommonsBusiness(this);
        commonsBusiness = new CommonsBusiness(this);
        // Clears any pending post of splashHandler on this handler before scheduling, so at most
        // one is queued.
        mHandler.removeCallbacks(splashHandler);
        mHandler.postDelayed(splashHandler, SPLASH_TIME_MS);
        // The thread is not joined, so navigation after the delay can happen before registration
        // finishes.
        new Thread(registroPush).start();

    }

    /**
     * Gets a push registration id once and stores it as not sent; with a player stored and the id
     * not sent yet, RegistrarTokenTask sends it. Runs off the main thread, as the push service
     * asks.
     */
    private Runnable registroPush = new Runnable() {

        @Override
        public void run() {
            try {
                gcm = commonsBusiness.getGcm();
                if (gcm == null) {
                    gcm = new GcmDTO();
                    // register blocks on the network. If it throws, nothing is inserted, and the
                    // next launch finds no stored id and tries again.
                    gcm.setIdGcm(GoogleCloudMessaging.getInstance(SplashActivity.this).register(Constantes.SENDER_ID));
                    // 0 marks the id as not yet sent; the check below only skips sending when the
                    // value is exactly 1.
                    gcm.setEnviado(0);
                    commonsBusiness.insertGcm(gcm);
                }
                userPush = commonsBusiness.getUsuario();
                // With no stored user the id stays unsent until a later launch finds one.
                if (userPush != null && gcm.getEnviado() != 1) {
                    new RegistrarTokenTask(SplashActivity.this, userPush).execute("");
                }
            } catch (Exception e) {
                // Every failure in this runnable, registration included, is only printed; the
                // splash flow continues regardless.
                e.printStackTrace();
            }
        }
    };

    private Runnable splashHandler = new Runnable() {

        @Override
        public void run() {
            mHandler.removeCallbacks(splashHandler);

            UsuarioDTO user = null;
            // Starts false so that an exception from getUsuario leads to the HomeActivity branch.
            Boolean sesionIniciada = false;

            // A stored user means a session kept from an earlier run.
            try {
                user = commonBn.getUsuario();
                sesionIniciada = user != null;
            } catch (Exception e) {
                // A failed read leaves user null and sesionIniciada false.
                e.printStackTrace();
            }

            // Both session branches need sesionIniciada true and a non-null user. Without a
            // stored user, control reaches the else branch, which opens HomeActivity.
            if ((sesionIniciada) && (user.getTipoLogin()!=null && user.getTipoLogin().equals("N"))){
                CallScreen.pantallaHomeSession(SplashActivity.this, "NEXT");
                // Finishing removes the splash from the back stack so Back does not return to it.
                finish();
            }else if ((sesionIniciada) && (user.getTipoLogin()!=null && user.getTipoLogin().equals("F"))){
                CallScreen.pantallaHomeSession(SplashActivity.this, "NEXT");
                finish();
            }else{
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                // Marks the intent with a boolean extra named "splash" set to true.
                intent.putExtra("splash", true);
                startActivity(intent);
                // Must follow startActivity so the slide animation applies to this transition.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                finish();
            }

        }
    };

}

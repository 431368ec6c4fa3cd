/*
 * Sends a user's push token to the server through RegistrarTokenService without any UI. When the
 * service confirms, it marks the locally stored GcmDTO as sent by setting enviado to 1 through
 * CommonsBusiness. No dialog is shown and onPostExecute only calls super. The outcome of a run is
 * therefore visible only in the stored Gcm record.
 */
package cl.nestle.milo.golappzoca2015.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GcmDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.RegistrarTokenService;

public class RegistrarTokenTask extends AsyncTask<String, Integer, String> {
    
    private boolean is_flag_conexion = false;
    private boolean is_error = false;
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private Typeface roboto_light, roboto_medium, roboto_regular;
    private CommonsBusiness commonBn;
    private String mensajeProcess = "";

    private UsuarioDTO user;
    /**
     * Local token record; it is loaded and written back only after the server confirms the
     * registration.
     */
    private GcmDTO gcm;

    public RegistrarTokenTask(Activity activity, UsuarioDTO user){
        this.mActivity = activity;
        this.commonBn = new CommonsBusiness(activity);
        this.roboto_light =  Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");
        this.roboto_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_medium.ttf");
        this.roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        this.user = user;
        is_flag_conexion = true;
    }

    @Override
    protected String doInBackground(String... sUrl) {
    	try {
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            Boolean is_conexion = Utils.isOnline(cm);
            if (is_conexion) {
                is_flag_conexion = true;
                
                RegistrarTokenService registrarService = new RegistrarTokenService();
                // The service answers with a Boolean; a null or false answer is treated as
                // failure.
                Boolean flag = registrarService.registrarTokenPush(mActivity, user);
                if (flag==null || flag==false)
                	is_error = true;

                // marca el token como enviado
                if (flag) {
                	// Read-modify-write: the stored record is fetched, only enviado is changed,
                	// and the same object is passed to updateGcm.
                	gcm = this.commonBn.getGcm();
                	gcm.setEnviado(1);
                	this.commonBn.updateGcm(gcm);
                }
            } else {
                // When offline, no request is sent and the stored record is left as it was, so
                // enviado keeps its previous value.
                is_flag_conexion = false;
            }
        } catch (Exception ex){
        	ex.printStackTrace();
            // An exception anywhere, including in the local update, leaves is_error set; nothing
            // reports it beyond the printed stack trace.
            is_error = true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Resets the connection flag on the UI thread before doInBackground runs its own check.
        is_flag_conexion = true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
       
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }
}

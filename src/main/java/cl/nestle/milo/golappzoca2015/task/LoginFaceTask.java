/*
 * Logs a user in through LoginFaceService on a background thread behind a progress dialog that
 * cannot be cancelled. A successful answer replaces the user field, after the fbid and nombre from
 * the caller's object are copied onto it. onPostExecute has no session check and chooses only
 * between a no-connection alert and HomeActivity.processData, casting mActivity to HomeActivity.
 */
package cl.nestle.milo.golappzoca2015.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.home.HomeActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.LoginFaceService;

public class LoginFaceTask extends AsyncTask<String, Integer, String> {
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private CommonsBusiness commonBn;
    private Typeface roboto_light;
    private Typeface roboto_medium;
    private Typeface roboto_regular;
    /**
     * Set to true in the constructor and again in onPreExecute; doInBackground sets it to false
     * only when offline.
     */
    private boolean is_flag_conexion = false;
    private boolean is_error	= false;
    private UsuarioDTO user;
    private String mensajeProcess = "";

    public LoginFaceTask(Activity activity, UsuarioDTO user) {

        this.user = user;
        this.mActivity = activity;
        this.commonBn = new CommonsBusiness(activity);
        roboto_light = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");
        roboto_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_medium.ttf");
        roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        is_flag_conexion = true;

    }

    @Override
    protected String doInBackground(String... sUrl) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (Utils.isOnline(cm)) {
                    is_flag_conexion = true;
                    LoginFaceService loginServ = new LoginFaceService();
                    UsuarioDTO usu = loginServ.loginFace(mActivity, user);
                    // The login counts as successful only when an object comes back and its status
                    // is non-null; either missing gives the no-connection alert.
                    if ( usu != null && usu.getStatus() != null ) {
                        // fbid and nombre come from the object passed to the task, so processData
                        // receives them even though the service answer replaced the rest.
                        usu.setFbid(user.getFbid());
                        usu.setNombre(user.getNombre());
                        user = usu;
                    } else
                        is_error	= true;
                } else {
                    is_flag_conexion = false;
                }
        }catch(Exception ex){
            ex.printStackTrace();
            // user is cleared, but is_error keeps that null from reaching processData.
            user = null;
            is_error	= true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mensajeProcess = mActivity.getString(R.string.login_loading);
        progressDialog	= new ProgressDialog(mActivity);
        progressDialog.setMessage(mensajeProcess);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setTitleColor( Color.parseColor("#FFFFFF") );
        progressDialog.show();
        is_flag_conexion	= true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if( progressDialog != null ) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // When offline or failed, only the alert shows and processData is not called, so the
        // activity keeps whatever state it had before.
        if( !is_flag_conexion || is_error ) {
            Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title), mActivity.getString(R.string.sin_conexion), mActivity.getString(R.string.alert_ok));
        } else {

            ((HomeActivity) mActivity).processData(user);
        }
    }
}

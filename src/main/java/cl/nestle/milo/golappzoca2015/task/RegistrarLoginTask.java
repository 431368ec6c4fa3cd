/*
 * Logs in a user on the registration screen. The login goes through LoginService, and the
 * resulting user is passed to RegistrarActivity.loginUser. onPreExecute shows the login progress
 * dialog. doInBackground checks connectivity, calls the service and records its session value.
 * onPostExecute closes the dialog and branches on session_valor, is_flag_conexion and is_error.
 * The activity passed in must be a RegistrarActivity, because loginUser is reached through a cast.
 */
package cl.nestle.milo.golappzoca2015.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.registrar.RegistrarActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.LoginService;

public class RegistrarLoginTask extends AsyncTask<String, Integer, String> {
    
    private boolean is_flag_conexion = false;
    private boolean is_error = false;
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private Typeface roboto_light, roboto_medium, roboto_regular;
    private CommonsBusiness commonBn;
    private String mensajeProcess = "";
    /**
     * Session status from LoginService; it stays "" when offline or when the call throws first,
     * which is what sends those cases to the dialog.
     */
    private String session_valor = "";
    
    /**
     * Holds the user given to the constructor until the login call replaces it with the server's
     * result.
     */
    private UsuarioDTO user;

    public RegistrarLoginTask(Activity activity, UsuarioDTO newUser){
    	this.user = newUser;
        this.mActivity = activity;
        this.commonBn = new CommonsBusiness(activity);
        this.roboto_light =  Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");
        this.roboto_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_medium.ttf");
        this.roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        is_flag_conexion = true;
    }

    @Override
    protected String doInBackground(String... sUrl) {
    	try {
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            Boolean is_conexion = Utils.isOnline(cm);
            if (is_conexion) {
                is_flag_conexion = true;
                
                LoginService loginServ = new LoginService();
                user = loginServ.login(mActivity, user);
                Log.d("ppl_sesion", loginServ.traeSession());
                // Both traeSession calls read the same service instance after login has returned;
                // the first only feeds the debug log.
                session_valor = loginServ.traeSession();

                // A user without a status counts as a failed login, even if the session came back
                // "1".
                if (user==null || user.getStatus()==null)
                	is_error = true;
            } else
                is_flag_conexion = false;
        } catch (Exception ex){
        	ex.printStackTrace();
        	user = null;
            // Clearing user and setting is_error guarantees loginUser is not reached after an
            // exception.
            is_error = true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mensajeProcess = mActivity.getString(R.string.login_loading);
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage(mensajeProcess);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setTitleColor(Color.parseColor("#FFFFFF"));
        progressDialog.show();
        is_flag_conexion = true;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
       
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Logged before branching, so the raw session value is visible even on the path that shows
        // nothing.
        Log.d("ppl_req_session", session_valor);
        // elimina progress dialog
        if (progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // "1" continues, and an offline or failed request (session value still "") gets the
        // no-connection dialog. Any other answer ends the task with no callback and no dialog.
        if(session_valor.equals("1") || !is_flag_conexion || is_error){	// 1=OK
               // Worked cases: online, status present and session "1" call loginUser; offline
               // leaves the session "" and is_flag_conexion false, which shows the dialog; online
               // with session "0" and no error fails the outer test and does nothing.
               if(is_flag_conexion==true && is_error==false) {
                   ((RegistrarActivity) mActivity).loginUser(user);
               } else{
                    Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title),
            			mActivity.getString(R.string.sin_conexion),mActivity.getString(R.string.alert_ok));
               }
        }
    }
}

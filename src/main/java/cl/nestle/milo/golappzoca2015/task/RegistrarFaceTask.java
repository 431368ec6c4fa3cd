/*
 * Registers a new user through RegistrarFaceService on a background thread, with a progress dialog
 * shown first. Unlike the other tasks, it reads no session value. Success depends only on having a
 * connection and on the service returning a non-null user. On any failure, it first logs out of an
 * open Facebook SDK session through the activity and then shows the no-connection dialog. The
 * activity passed in must be a RegistrarFaceActivity, because both processData and onClickLogout
 * are reached through a cast.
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
import cl.nestle.milo.golappzoca2015.activity.registrar.RegistrarFaceActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.RegistrarFaceService;

import com.facebook.Session;

import java.util.List;

public class RegistrarFaceTask extends AsyncTask<String, Integer, String> {
    
    private boolean is_flag_conexion = false;
    private boolean is_error = false;
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private Typeface roboto_light, roboto_medium, roboto_regular;
    private CommonsBusiness commonBn;
    private String mensajeProcess = "";
    
    private List<GanadorDTO> lista;
    /**
     * Starts as the user given to the constructor; it is replaced by the service's returned user,
     * which is what processData receives.
     */
    private UsuarioDTO newUser;

    public RegistrarFaceTask(Activity activity, UsuarioDTO user){
        this.mActivity = activity;
        this.commonBn = new CommonsBusiness(activity);
        this.roboto_light =  Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");
        this.roboto_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_medium.ttf");
        this.roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        this.newUser = user;
        is_flag_conexion = true;
    }

    @Override
    protected String doInBackground(String... sUrl) {
    	try {
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            Boolean is_conexion = Utils.isOnline(cm);
            if (is_conexion) {
                is_flag_conexion = true;
                
                RegistrarFaceService registrarService = new RegistrarFaceService();
                // The returned object replaces the input, so a null return loses the original user
                // reference.
                newUser = registrarService.registrarNuevoUsuario(mActivity, newUser);
                
                // A null return is the only failure signal the service call itself gives.
                if (newUser==null)
                	is_error = true;
            } else
                is_flag_conexion = false;
        } catch (Exception ex){
        	ex.printStackTrace();
        	lista = null;
            // Exceptions set is_error, which routes onPostExecute to the logout-and-dialog branch.
            is_error = true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mensajeProcess = mActivity.getString(R.string.loading_up);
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
        
        // elimina progress dialog
        if (progressDialog!=null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
           // Success needs both a connection and no error; offline and service failures share the
           // else branch and the same message.
           if(is_flag_conexion==true && is_error==false) {        	   
			   ((RegistrarFaceActivity) mActivity).processData(newUser);
           } else{
        	   // cierra la sesion de Facebook abierta antes de avisar del error
        	   Session session = Session.getActiveSession();
        	   // Logout runs only for a session that exists and is open, so a failure with no
        	   // Facebook login just shows the dialog.
        	   if (session != null && session.isOpened())
        		   ((RegistrarFaceActivity)mActivity).onClickLogout();
			   
                // The same sin_conexion text is shown whether the device was offline or the
                // service failed.
                Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title),
        			mActivity.getString(R.string.sin_conexion),mActivity.getString(R.string.alert_ok));
           }
    }
}

/*
 * Submits a new-user registration through RegistrarService in the background and shows the
 * server's reply. doInBackground collects three values from the service: the returned user, a
 * message text and a session value. When online and error-free, onPostExecute shows that message
 * through the activity's showSimpleDialogLocal. It passes true and then calls processData when the
 * session is "1". Otherwise it passes false and stops. Offline runs and failed runs get the
 * generic no-connection dialog instead. The activity passed in must be a RegistrarActivity.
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
import cl.nestle.milo.golappzoca2015.activity.registrar.RegistrarActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.RegistrarService;

import java.util.List;

public class RegistrarTask extends AsyncTask<String, Integer, String> {
    
    private boolean is_flag_conexion = false;
    private boolean is_error = false;
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private Typeface roboto_light, roboto_medium, roboto_regular;
    private CommonsBusiness commonBn;
    private String mensajeProcess = "";
    /**
     * Session value from RegistrarService; only "1" leads to processData, and it stays "" when the
     * request never completes.
     */
    private String session_valor = "";
    /**
     * Server text shown unchanged in both the accepted and the rejected dialog; it stays "" when
     * the request never completes.
     */
    private String mensaje = "";
    
    private List<GanadorDTO> lista;
    private UsuarioDTO newUser;

    public RegistrarTask(Activity activity, UsuarioDTO user){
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
                
                RegistrarService registrarService = new RegistrarService();
                newUser = registrarService.registrarNuevoUsuario(mActivity, newUser);
                // The message and the session value are read from the same service instance after
                // registrarNuevoUsuario returns, so they describe this request.
                mensaje = registrarService.traeMensaje();
                session_valor = registrarService.traeSession();
                
                // A null user counts as an error even if a message came back; that message is then
                // not shown, and the no-connection dialog appears instead.
                if (newUser==null)
                	is_error = true;
            } else
                is_flag_conexion = false;
        } catch (Exception ex){
        	ex.printStackTrace();
        	lista = null;
            // Exceptions set is_error, so the failure surfaces as the no-connection dialog, not as
            // the server message.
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
           // Both flags must be clean before the server's answer is considered at all.
           if(is_flag_conexion==true && is_error==false) {        	   
        	   // Worked cases: session "1" shows mensaje with true, then calls processData with
        	   // the new user; any other value, such as "0", shows mensaje with false and skips
        	   // processData.
        	   if(session_valor.equals("1")){
        		   ((RegistrarActivity) mActivity).showSimpleDialogLocal(mActivity, 
				   						mActivity.getString(R.string.alert_title),
							   		  		mensaje,
										mActivity.getString(R.string.alert_ok),
														true);
				   
				   ((RegistrarActivity) mActivity).processData(newUser);
        	   }else{
        		   ((RegistrarActivity) mActivity).showSimpleDialogLocal(mActivity, 
					   						mActivity.getString(R.string.alert_title),
								   		  		mensaje,
											mActivity.getString(R.string.alert_ok),
															false);
        	   }
        	   
           } else{
                // Shared by offline runs and failed runs, so the message does not tell the two
                // apart.
                Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title),
        			mActivity.getString(R.string.sin_conexion),mActivity.getString(R.string.alert_ok));
           }
    }
}

/*
 * Loads the user's list of JuegoDTO from JuegoService on a background thread behind a progress
 * dialog that cannot be cancelled, and saves a non-empty list through CommonsBusiness before the
 * UI thread sees it. The background step reports only through is_flag_conexion, is_error, lista
 * and session_valor, which onPostExecute reads to choose sesion_invalida, a no-connection alert,
 * or processData. onPostExecute casts mActivity to JugarActivity, so the task must be started from
 * that activity.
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
import cl.nestle.milo.golappzoca2015.activity.jugar.JugarActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.JuegoService;

import java.util.List;

public class JuegoTask extends AsyncTask<String, Integer, String>{

	private ProgressDialog progressDialog;
	private Activity mActivity;
	private CommonsBusiness commonBn;
	private List<JuegoDTO> lista;
	private Typeface roboto_light;
	private Typeface roboto_medium;
	private Typeface roboto_regular;
	private boolean is_flag_conexion = false;
	private boolean is_error = false;
	private String mensajeProcess = "";
	private UsuarioDTO user;
	/**
	 * Stays "" when offline or when an exception comes before traeSession, and "" never equals
	 * "1".
	 */
	private String session_valor = "";
	
	public JuegoTask (Activity activity, UsuarioDTO user){
		this.user = user;
		this.mActivity = activity;
		commonBn = new CommonsBusiness(activity);
        roboto_light = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");
        roboto_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_medium.ttf");
        roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        is_flag_conexion = true;
	}
	
	@Override
    protected String doInBackground(String... sUrl) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
             
                // When offline, is_flag_conexion drops to false and lista stays null, so the
                // result is the alert and not the session check.
                if (Utils.isOnline(cm)) {
                    is_flag_conexion = true;
                    JuegoService juegoService = new JuegoService();
                    lista = juegoService.obtenerJuegos(mActivity, user);
                    // Read before the list is checked, so a null list together with session "1"
                    // still ends as an error because is_error is set.
                    session_valor = juegoService.traeSession();
                    // Only a list with at least one element is saved; an empty list is neither
                    // saved nor treated as an error.
                    if( lista != null && lista.size() > 0 )
                        commonBn.insertaJuegos(lista);
                    if( lista == null )
                        is_error = true;
                } else {
                    is_flag_conexion = false;
                }
        }catch(Exception ex) {
            ex.printStackTrace();
            // Clearing lista makes sure that a list fetched before a failing insert is never
            // handed to processData.
            lista = null;
            is_error	= true;
        }
        return null;
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mensajeProcess = mActivity.getString(R.string.loading_jug);
        progressDialog	= new ProgressDialog(mActivity);
        progressDialog.setMessage(mensajeProcess);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setTitleColor( Color.parseColor("#FFFFFF") );
        progressDialog.show();
        // Restored to true before each run so a reused flag value cannot carry over into the
        // result check.
        is_flag_conexion	= true;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);	
	}
	
	@Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Only exactly "1" passes. An answer with any other value goes to sesion_invalida; being
        // offline or a failed request (session_valor still "") goes to the no-connection dialog.
        if (is_flag_conexion && !is_error && !session_valor.equals("1")) {
        	((JugarActivity)mActivity).sesion_invalida();
        } else {

            // Reached either with session "1" or with a failed or offline run; the flags are
            // checked again to separate the two.
            if( !is_flag_conexion || is_error ) {
                Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title), mActivity.getString(R.string.sin_conexion), mActivity.getString(R.string.alert_ok));
            } else {
                ((JugarActivity) mActivity).processData(lista);
            }
        }
	}
}

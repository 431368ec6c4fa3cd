/*
 * Sends a user's JuegoDTO through IngResultadoService on a background thread behind a progress
 * dialog that cannot be cancelled, keeping the returned JuegoDTO along with a session value and a
 * message. onPostExecute always passes the message to muestraMensaje first, then picks the
 * invalid-session path, a no-connection alert, or processData with the returned JuegoDTO. Since
 * mActivity is cast to IngResultadoActivity, the task only works with that activity.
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
import cl.nestle.milo.golappzoca2015.activity.jugar.IngResultadoActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.IngResultadoService;

public class IngResultadoTask extends AsyncTask <String, Integer, String> {
	
	private ProgressDialog progressDialog;
	private Activity mActivity;
	private UsuarioDTO user;
	private JuegoDTO jug;
	private CommonsBusiness commonBn;
	private Typeface roboto_light;
    private Typeface roboto_medium;
    private Typeface roboto_regular;
    private boolean is_flag_conexion = false;
    private boolean is_error	= false;
    private String mensajeProcess = "";
    /**
     * Package-private, unlike the other fields; both stay "" unless the service call returns
     * without throwing.
     */
    String session_valor = "";
    String mensaje = "";
    
    public IngResultadoTask(Activity activity, UsuarioDTO user, JuegoDTO jug) {

        this.mActivity = activity;
        this.user = user;
        this.jug = jug;
        this.commonBn = new CommonsBusiness(activity);
        roboto_light = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");
        roboto_medium = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_medium.ttf");
        roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");
        // onPreExecute sets this to true again, so only the offline branch of doInBackground can
        // leave it false.
        is_flag_conexion = true;
    }
	
    @Override
    protected String doInBackground(String... sUrl) {
        try {
            ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            
                if (Utils.isOnline(cm)) {
                    is_flag_conexion = true;
                    IngResultadoService ingResulService = new IngResultadoService();
                    // jug is replaced by the service's answer; if ingresarResultado throws, the
                    // assignment never happens and jug keeps the object passed in, but is_error
                    // still blocks processData.
                    jug = ingResulService.ingresarResultado(mActivity, user, jug);
                    session_valor = ingResulService.traeSession();
                    // Read after the request, so an exception in ingresarResultado leaves mensaje
                    // "" and muestraMensaje receives that empty string.
                    mensaje = ingResulService.traeMensaje();
                    // A null answer counts as a failure even when a session value came back, which
                    // sends the flow to the no-connection alert rather than sesion_invalida.
                    if ( jug == null )
                        is_error = true;
                } else {
                    is_flag_conexion = false;
                }
        }catch(Exception ex) {
            // The exception is only printed; the user sees the generic no-connection alert.
            ex.printStackTrace();
            is_error	= true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mensajeProcess = mActivity.getString(R.string.loading_ing_resul);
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
        ((IngResultadoActivity) mActivity).muestraMensaje(mensaje);
        
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // muestraMensaje has already run on every outcome, even with an empty mensaje. An answer
        // with a session value other than "1" goes to sesion_invalida; being offline or a failed
        // request (session value still "") goes to the no-connection dialog.
        if (is_flag_conexion && !is_error && !session_valor.equals("1")) {
            ((IngResultadoActivity) mActivity).sesion_invalida();
        } else {

            if( !is_flag_conexion || is_error ) {
                Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title), mActivity.getString(R.string.sin_conexion), mActivity.getString(R.string.alert_ok));
            } else {
                ((IngResultadoActivity) mActivity).processData(jug);
            }
        }
    }
}

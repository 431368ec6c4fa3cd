/*
 * Loads a user's results in the background and hands them to the hosting ResultadoActivity.
 * onPreExecute shows a blocking progress dialog. doInBackground checks connectivity, calls
 * ResultadoService for the results and the session value, and records the outcome in the flags
 * is_flag_conexion and is_error. onPostExecute runs back on the UI thread, reads those fields, and
 * chooses between invalid-session handling and processData. When the request failed or the device
 * was offline, it first builds placeholder data.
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
import cl.nestle.milo.golappzoca2015.activity.resultados.ResultadoActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.PuntajeDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadoDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadosDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Constantes;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.ResultadoService;

import java.util.ArrayList;
import java.util.List;

public class ResultadoTask extends AsyncTask<String, Integer, String>{

  	private Activity mActivity;
  	private ProgressDialog progressDialog;
  	private ResultadosDTO resultados;
  	private CommonsBusiness commonBn;
  	private boolean is_flag_conexion = false;
  	private boolean is_error = false;
    private Typeface roboto_light, roboto_medium, roboto_regular;
  	private UsuarioDTO user;
  	private String mensajeProcess = "";
  	private String session_valor = "";
	/**
	 * The activity must be a ResultadoActivity, because onPostExecute casts it. is_flag_conexion
	 * starts true here and is set again in onPreExecute and doInBackground.
	 */
	public ResultadoTask(Activity mActivity, UsuarioDTO user) {
	    	this.user = user;
	    	this.mActivity = mActivity;
	    	this.commonBn = new CommonsBusiness(this.mActivity);
            roboto_light = Typeface.createFromAsset(this.mActivity.getAssets(),Constantes.FONT_ROBOTO_LIGHT);
            roboto_medium = Typeface.createFromAsset(this.mActivity.getAssets(),Constantes.FONT_ROBOTO_MEDIUM);
            roboto_regular = Typeface.createFromAsset(this.mActivity.getAssets(),Constantes.FONT_ROBOTO_REGULAR);
            this.is_flag_conexion = true;
	}

	@Override
    protected String doInBackground(String... sUrl) {
    	// Any exception, including one from the service calls, is caught below. It leaves
    	// resultados null and is_error true, so onPostExecute takes the fallback branch instead of
    	// crashing.
    	try {
            ConnectivityManager connectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(Utils.isOnline(connectivityManager)){//VERIFICA LA CONEXION A INTERNET
            	is_flag_conexion= true;
    			ResultadoService resulService = new ResultadoService();
        		resultados = resulService.obtenerResultado(mActivity,user);
    			// onPostExecute compares this value with Constantes.LOGIN_OK. If the request never
    			// gets this far, the value stays "".
    			session_valor = resulService.traeSession();    			
    			// A null response while online counts as an error, so processData is fed
    			// placeholder data rather than null.
    			if(resultados==null)
					is_error = true;
            }else{
            	 // When offline, resultados stays null and session_valor stays "". The first
            	 // condition in onPostExecute is then false, so control reaches the
            	 // connection-error branch.
            	 is_flag_conexion= false;
            }
    	}catch (Exception ex) {
    		ex.printStackTrace();
    		resultados=null;
            is_error = true;
        }    			
        // The return value is unused; the outcome reaches onPostExecute only through the fields
        // above.
        return null;
    }
    
  
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    	mensajeProcess = mActivity.getString(R.string.loading_jug);    		    		
        progressDialog = new ProgressDialog(this.mActivity);
        progressDialog.setMessage(mensajeProcess);      
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setTitleColor(Color.parseColor("#FFFFFF"));
        progressDialog.show();		        

        this.is_flag_conexion = true;
    }

    @Override
    protected void onProgressUpdate(Integer ... progress) {
        super.onProgressUpdate(progress);
    }


    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);

        if(progressDialog !=null){
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Offline or a failed request (session value still "") is a connection error, not an
        // invalid session.
        if(this.is_flag_conexion && !this.is_error && !session_valor.equals(Constantes.LOGIN_OK)){//SESION INVALIDA
            ((ResultadoActivity)this.mActivity).sesion_invalida();
        }else{//SESION VALIDA
            // Offline or failed: an alert is shown, and then an empty list and a score of "0" are
            // installed. For example, with no connectivity, is_flag_conexion is false and this
            // branch runs, so processData receives a non-null ResultadosDTO.
            if(!this.is_flag_conexion || this.is_error){
                Utils.showSimpleDialog(this.mActivity,
                        mActivity.getString(R.string.alert_title),
                        mActivity.getString(R.string.sin_conexion),
                        mActivity.getString(R.string.alert_ok));
                List<ResultadoDTO> lista = new ArrayList<ResultadoDTO>();
                PuntajeDTO pun = new PuntajeDTO();
                pun.setPuntajeActual("0");
                pun.setPuntajeFecha("0");

                // A ResultadosDTO is created only if none exists. Existing results have their list
                // and score overwritten either way.
                if(resultados == null){
                    resultados = new ResultadosDTO();
                }
                resultados.setLista(lista);
                resultados.setPuntaje(pun);
            }

            ((ResultadoActivity)this.mActivity).processData(resultados);
        }

    }
}

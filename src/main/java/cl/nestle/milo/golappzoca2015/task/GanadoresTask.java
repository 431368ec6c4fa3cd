/*
 * Fetches a list of GanadorDTO from GanadoresService on a background thread while a progress
 * dialog that cannot be cancelled is showing, and stores any non-empty list through
 * CommonsBusiness. doInBackground communicates only through the fields is_flag_conexion, is_error,
 * lista and session_valor, which onPostExecute then reads on the UI thread to pick one of three
 * outcomes. Because onPostExecute casts mActivity to GanadorActivity, the task must be built with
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
import cl.nestle.milo.golappzoca2015.activity.ganadores.GanadorActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.GanadoresService;

import java.util.List;

public class GanadoresTask extends AsyncTask<String, Integer, String>{
	private ProgressDialog progressDialog;
	private Activity mActivity;
	private CommonsBusiness commonBn;
	private List<GanadorDTO> lista;
	private Typeface roboto_light;
	private Typeface roboto_medium;
	private Typeface roboto_regular;
	/**
	 * Set to true by the constructor and by onPreExecute; only doInBackground sets it to false,
	 * and only when the device is offline.
	 */
	private boolean is_flag_conexion = false;
	private boolean is_error = false;
	private String session_valor = "";
	private String mensajeProcess = "";
	
	public GanadoresTask(Activity activity) {
		this.mActivity	= activity;
		this.commonBn = new CommonsBusiness(activity);
		roboto_light = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_light.ttf");
		roboto_medium = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_medium.ttf");
		roboto_regular = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_regular.ttf");
		is_flag_conexion = true;
		session_valor = "";
	}
	@Override
	protected String doInBackground(String... sUrl) {
		try{
			ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Network state is checked first, so when offline no request is made and lista stays
			// null.
			if (Utils.isOnline(cm)) {
				is_flag_conexion = true;
				GanadoresService ganadoresService = new GanadoresService();
				lista = ganadoresService.obtenerGanadores(mActivity);
				// When offline, or when an exception comes first, session_valor stays "".
				// onPostExecute then shows the no-connection dialog, not the invalid session.
				session_valor = ganadoresService.traeSession();
				// INSERTAMOS LOS GANADORES
				if( lista != null && lista.size() > 0 ) {
					// An empty list skips the insert but is not an error: with session_valor "1"
					// it still reaches processData as an empty list.
					commonBn.insertaGanadores(lista);
				}
				if( lista == null ) { is_error = true; }
			} else { is_flag_conexion	= false; }			
		}catch(Exception ex){
			// Any exception, including one thrown by insertaGanadores after a successful fetch,
			// discards the list and marks the run as failed.
			ex.printStackTrace();
			lista = null;
			is_error	= true;
		}
		// The return value is unused; onPostExecute decides from the fields instead.
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mensajeProcess = mActivity.getString(R.string.loading_gan);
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
		
		// The dialog is dismissed before any branch runs, so neither the session callback nor the
		// alert opens on top of it.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// Only exactly "1" counts as a valid session. An answer with another value goes to
		// sesion_invalida; being offline or a failed request goes to the no-connection dialog.
		if (is_flag_conexion && !is_error && !session_valor.equals("1")) {
			((GanadorActivity) mActivity).sesion_invalida();
		} else {
			
			if( !is_flag_conexion || is_error ) {
				Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title), mActivity.getString(R.string.sin_conexion), mActivity.getString(R.string.alert_ok));
			} else {
				((GanadorActivity) mActivity).processData(lista);
			}
		}
	}
}

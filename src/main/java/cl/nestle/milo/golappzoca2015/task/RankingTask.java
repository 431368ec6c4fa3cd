/*
 * Fetches one page of ranking entries for a user in the background and delivers the list to
 * RankingActivity. onPreExecute shows a progress dialog that cannot be cancelled. doInBackground
 * checks connectivity and asks RankingService for the requested page. onPostExecute closes the
 * dialog and routes on session_valor, is_flag_conexion and is_error, which are written on the
 * worker thread and read on the UI thread. The activity passed in must be a RankingActivity,
 * because processData and sesion_invalida are reached through a cast.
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
import cl.nestle.milo.golappzoca2015.activity.ranking.RankingActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.RankingDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.Utils;
import cl.nestle.milo.golappzoca2015.ws.RankingService;

import java.util.List;

public class RankingTask extends AsyncTask<String, Integer, String> {
    
    private boolean is_flag_conexion = false;
    private boolean is_error = false;
    private ProgressDialog progressDialog;
    private Activity mActivity;
    private Typeface roboto_light, roboto_medium, roboto_regular;
    private CommonsBusiness commonBn;
    private String mensajeProcess = "";
    private String session_valor = "";
    
    /**
     * Result of the service call; set to null when an exception occurs, and passed to processData
     * only when no error was flagged.
     */
    private List<RankingDTO> lista;
    private UsuarioDTO user;
    /**
     * Page number passed unchanged to RankingService.obtenerRanking; this class applies no range
     * check of its own.
     */
    private int pag;

    public RankingTask(Activity activity, UsuarioDTO user, int pag){
    	this.pag = pag;
    	this.user = user;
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
                
                RankingService rankingService = new RankingService();
                lista = rankingService.obtenerRanking(mActivity, user, pag);
                // Read only after obtenerRanking returns, so a call that throws leaves
                // session_valor at "".
                session_valor = rankingService.traeSession();
                
                // Only a null list counts as failure; an empty list still reaches processData.
                if (lista==null)
                	is_error = true;
            } else
                is_flag_conexion = false;
        } catch (Exception ex){
        	ex.printStackTrace();
        	lista = null;
            // Exceptions are folded into is_error, so the user sees the no-connection dialog, not
            // sesion_invalida.
            is_error = true;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mensajeProcess = mActivity.getString(R.string.loading_rank);
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage(mensajeProcess);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setTitleColor(Color.parseColor("#FFFFFF"));
        progressDialog.show();
        // Runs on the UI thread before doInBackground, so the connection flag starts true and only
        // this run's connectivity check can clear it.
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
        // session_valor is still "" when offline or when the request fails. Those cases get the
        // no-connection dialog; any other answer than "1" ends in sesion_invalida.
        if(session_valor.equals("1") || !is_flag_conexion || is_error){	// 1=OK
               // Worked cases: online with session "0" and no error fails the outer test and calls
               // sesion_invalida; session "1" with a null list sets is_error and shows the dialog;
               // session "1" with a list calls processData.
               if(is_flag_conexion==true && is_error==false) {
                   ((RankingActivity) mActivity).processData(lista);
               } else{
                    Utils.showSimpleDialog(mActivity, mActivity.getString(R.string.alert_title),
            			mActivity.getString(R.string.sin_conexion),mActivity.getString(R.string.alert_ok));
               }
        }else{
        	((RankingActivity)mActivity).sesion_invalida();
        }
    }
}

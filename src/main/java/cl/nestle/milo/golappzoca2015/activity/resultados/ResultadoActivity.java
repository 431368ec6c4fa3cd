/*
 * Shows the signed-in user's points and a table of match results. onCreate logs out any active
 * Facebook session, checks the app session and wires the buttons. onResume starts ResultadoTask
 * each time the screen comes to the front, and the task calls processData with the response.
 * processData fills the two score labels, then either builds one table row per result or a single
 * "not available" row. sesion_invalida shows a dialog whose button sends the user to the splash
 * screen.
 */
package cl.nestle.milo.golappzoca2015.activity.resultados;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.splash.SplashActivity;
import cl.nestle.milo.golappzoca2015.dto.PuntajeDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadoDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadosDTO;
import cl.nestle.milo.golappzoca2015.task.ResultadoTask;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

import java.util.Iterator;
import java.util.List;

public class ResultadoActivity extends BaseActivity {
	
	private TextView txt_msg;
	private TextView txt_pun_ult_fech;
	private TextView txt_pun_ult_fech_valor;
	private TextView txt_pun_acum;
	private TextView txt_pun_acum_valor;
	private Button btn_volver;
	private Typeface yk_bold;
	private TableLayout tbl_lista_partidos=null;
	private AlertDialog alert;
	private ImageView btn_compartir_img;
	
	/**
	 * Hold the last server response. Each processData call replaces them.
	 */
	PuntajeDTO puntaje;
	List<ResultadoDTO> lista;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultado);
		
		//session facebook
		Session session = Session.getActiveSession();
		// Logs out whenever an active session object exists, even if it is not opened.
		if(session!=null){
			onClickLogout();
		}
		//session active
		validaUser();
		
		//form
		yk_bold = Typeface.createFromAsset(getAssets(),"fonts/yanone_kaffeesatz_bold.otf");
		txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_pun_ult_fech = (TextView) findViewById(R.id.txt_pun_ult_fech);
		txt_pun_ult_fech_valor = (TextView) findViewById(R.id.txt_pun_ult_fech_valor);
		txt_pun_acum = (TextView) findViewById(R.id.txt_pun_acum);
		txt_pun_acum_valor = (TextView) findViewById(R.id.txt_pun_acum_valor);
		txt_msg.setTypeface(yk_bold);
		txt_pun_ult_fech.setTypeface(yk_bold);
		txt_pun_ult_fech_valor.setTypeface(yk_bold);
		txt_pun_acum.setTypeface(yk_bold);
		txt_pun_acum_valor.setTypeface(yk_bold);
		
		//Boton
		btn_volver = (Button) findViewById(R.id.btn_volver);
		btn_volver.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				   // Starts a new HomeSessionActivity and closes this screen. The back key below
				   // closes without starting anything.
				   Intent i = new Intent(ResultadoActivity.this,HomeSessionActivity.class);
 				   startActivity(i);
				   finish();
			}
		});
		
		//Boton
		btn_compartir_img = (ImageView) findViewById(R.id.btn_compartir_img);
		// The share button is hidden unless the stored "sw_login" preference is "facebook".
		// INVISIBLE keeps its space in the layout, and an invisible view receives no clicks even
		// though the listener is still attached.
		SharedPreferences prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		if(!prefs.getString("sw_login", "").equals("facebook")){
			btn_compartir_img.setVisibility(View.INVISIBLE);
		}
		btn_compartir_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				onClickPostPhoto();
			}
		});
		iniCompartir(savedInstanceState);
		
		// Looked up after the task-independent setup. processData only runs once ResultadoTask
		// replies, which is after onResume.
		tbl_lista_partidos = (TableLayout) findViewById(R.id.tbl_lista_partidos);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the data reloads each time the user returns to this screen. The
		// user field is not declared in this class.
		new ResultadoTask(ResultadoActivity.this,user).execute("");
	}
	
	public void processData(ResultadosDTO res) {
		
		lista=res.getLista();
		puntaje = res.getPuntaje();
		
		// Both labels are filled only when the current score is present and not empty. A null
		// puntaje, a null score or "" all show "-" in both.
		if(puntaje!=null&&puntaje.getPuntajeActual()!=null&&!puntaje.getPuntajeActual().equals("")){
			txt_pun_ult_fech_valor.setText(puntaje.getPuntajeFecha());
			txt_pun_acum_valor.setText(puntaje.getPuntajeActual());
		}else{
			txt_pun_ult_fech_valor.setText("-");
			txt_pun_acum_valor.setText("-");
		}
		
		// A null or empty list produces the single message row instead of an empty table.
		if(lista!=null&&lista.size()>0){
			cargaPartidos(lista);
		}else{
			cargaSinPartido();
		}
		
	}
	
	private void cargaPartidos(List<ResultadoDTO> lista) {
		
		// Clears the table first so that repeated loads from onResume do not stack rows.
		tbl_lista_partidos.removeAllViews();
		if (lista != null) {
			if (lista.size() > 0) {

				Iterator<ResultadoDTO> ite = lista.iterator();
				ResultadoDTO r;
				while (ite.hasNext()) {
					r = ite.next();
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v = vi.inflate(R.layout.list_resultado, null);
					final ResultadoDTO res = r;
					// Null entries in the list are skipped. A row whose layout lacks id_partido is
					// still added, but left unfilled.
					if (res != null) {
						TextView id_partido = (TextView) v.findViewById(R.id.id_partido);
				        TextView resul1 = (TextView) v.findViewById(R.id.resul1);
				        TextView resul1_r = (TextView) v.findViewById(R.id.resul1_r);
				        ImageView pais1 = (ImageView) v.findViewById(R.id.pais1);
				        ImageView pais2 = (ImageView) v.findViewById(R.id.pais2);
				        TextView resul2 = (TextView) v.findViewById(R.id.resul2);
				        TextView resul2_r = (TextView) v.findViewById(R.id.resul2_r);
				        TextView puntaje = (TextView) v.findViewById(R.id.puntaje);
				        ImageView imgRes = (ImageView) v.findViewById(R.id.imgRes);
				        resul1.setTypeface(yk_bold);
				        resul1_r.setTypeface(yk_bold);
				        resul2.setTypeface(yk_bold);
				        resul2_r.setTypeface(yk_bold);
				        puntaje.setTypeface(yk_bold);
				        
						if (id_partido != null) {
							id_partido.setText(res.getIdPartido().toString());
							resul1.setText(res.getResult1());
							resul1_r.setText(res.getResult1_r());
							resul2.setText(res.getResult2());
							resul2_r.setText(res.getResult2_r());
							// The score text gets a "+" prefix, e.g. "3" shows "Puntaje: +3". The
							// icon is the "mal" image only for the exact text "0" and the "bien"
							// image for anything else, including "00".
							puntaje.setText("Puntaje: +"+res.getPuntaje());
							
							if(res.getPuntaje().equals("0")){
								imgRes.setImageResource(R.drawable.mal);
							}else{
								imgRes.setImageResource(R.drawable.bien);
							}
							
							// Flag images are read from the assets under "paises/" followed by the
							// file name each result gives.
							pais1.setImageDrawable(Utils.getImagetAssets(this,"paises/"+res.getBandera1()));
							pais2.setImageDrawable(Utils.getImagetAssets(this,"paises/"+res.getBandera2()));
							
							// The score is only shown as text: one that is not a plain integer
							// (an empty one, say) must not stop the list.
							try {
								Integer.parseInt(res.getPuntaje());
							} catch (NumberFormatException e) {
							}
						}
						tbl_lista_partidos.addView(v);					
					}
				}
				

			}
		}
		
	
	}
	
	private void cargaSinPartido() {

		// Clears the table and adds one row showing the info_no_disp text in the bold font.
		tbl_lista_partidos.removeAllViews();
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.simple_list_item_1, null);
		TextView text1 = (TextView) v.findViewById(android.R.id.text1);
		if (text1 != null) {
			text1.setTypeface(yk_bold);
			text1.setText(getString(R.string.info_no_disp));			
		}
		tbl_lista_partidos.addView(v);
						

	}
	
	/**
	 * Shows the session-expired dialog. Its button closes this screen and opens the splash screen.
	 */
	public void sesion_invalida() {
		showErrorSession(this, getString(R.string.alert_session_title),
				getString(R.string.alert_session), getString(R.string.alert_ok));
	}
	
	public void showErrorSession(Activity activity, String title,
			String message, String buttonMessage) {
		// Closes any dialog already held, so only one is tracked at a time. The new dialog is not
		// cancelable, so only its button closes it.
		if (alert != null) {
			alert.dismiss();
			alert.cancel();
			alert = null;
		}
		Typeface roboto_light = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_light.ttf");
		Typeface roboto_regular = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_regular.ttf");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater vInflater = activity.getLayoutInflater();
		View vMyLayout = vInflater.inflate(R.layout.alert_dialog, null);
		TextView titulo = (TextView) vMyLayout.findViewById(R.id.titulo);
		titulo.setText(title);
		titulo.setTypeface(roboto_regular);
		TextView txt_detalle = (TextView) vMyLayout.findViewById(R.id.txt_detalle);
		txt_detalle.setText(message);
		txt_detalle.setTypeface(roboto_light);
		RelativeLayout rl_btn_1 = (RelativeLayout) vMyLayout.findViewById(R.id.rl_btn_1);
		rl_btn_1.setVisibility(View.VISIBLE);
		Button btn1 = (Button) vMyLayout.findViewById(R.id.btn1);
		btn1.setTypeface(roboto_regular);
		btn1.setText(buttonMessage);
		btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (alert != null) {
					alert.dismiss();
					alert.cancel();
					alert = null;
					finish();
					Intent i = new Intent(ResultadoActivity.this, SplashActivity.class);
				    // CLEAR_TOP together with SINGLE_TOP reuses an existing SplashActivity in the
				    // task and removes the activities above it, instead of stacking a new one.
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    startActivity(i);
				}
			}
		});
		builder.setView(vMyLayout).setCancelable(false);
		alert = builder.create();
		alert.setInverseBackgroundForced(true);
		alert.setView(vMyLayout, 0, 0, 0, 0);
		alert.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt){
		boolean returnValue = true;
		// Back closes the screen with a slide-to-the-right animation and reports the key as
		// handled. Every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		} else{
			returnValue = super.onKeyDown(keyCode, evt);
		}
		return returnValue;
	}
	
}

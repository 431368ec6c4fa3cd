/*
 * Shows the signed-in user's list of matches and lets them open one. onCreate wires the back and
 * share buttons and the table, and each onResume starts a JuegoTask for the current user.
 * processData then rebuilds the table, with one tappable row per match or a single placeholder row
 * when there are none. sesion_invalida instead opens a modal dialog whose only button sends the
 * user back to the splash screen. The field alert holds that dialog between calls.
 */
package cl.nestle.milo.golappzoca2015.activity.jugar;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.splash.SplashActivity;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.task.JuegoTask;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

import java.util.Iterator;
import java.util.List;

public class JugarActivity extends BaseActivity {

	private Typeface yk_bold;

	private Button btn_volver;
	private ImageView btn_compartir_img;
	private TextView txt_msg;
	
	List<JuegoDTO> lista;
	
	private TableLayout tbl_lista_partidos = null;
	
	private android.app.AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jugar);

		// Any active Facebook session triggers onClickLogout before validaUser runs.
		Session session = Session.getActiveSession();
		if (session != null) {
			onClickLogout();
		}
		
		validaUser();

		yk_bold = Typeface.createFromAsset(getAssets(),
				"fonts/yanone_kaffeesatz_bold.otf");

		txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_msg.setTypeface(yk_bold);
		

		btn_volver = (Button) findViewById(R.id.btn_volver);
		btn_volver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(JugarActivity.this,
						HomeSessionActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		btn_compartir_img = (ImageView) findViewById(R.id.btn_compartir_img);
		
		// Sharing is only offered to users logged in through Facebook
		SharedPreferences settings = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		String  sw_login =  settings.getString("sw_login", "");
		// Any value other than exactly "facebook" hides the share button, including the empty
		// default when the key was never saved. INVISIBLE keeps the button's layout space.
		if(!sw_login.equals("facebook")){
			btn_compartir_img.setVisibility(View.INVISIBLE);
		}
		
		btn_compartir_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				onClickPostPhoto();
			}
		});

		iniCompartir(savedInstanceState);
		

		// The table is looked up last, but it is only filled later, from processData after
		// onResume.
		tbl_lista_partidos = (TableLayout) findViewById(R.id.tbl_lista_partidos);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// A new task is created on every resume, so the list is reloaded each time the screen
		// returns to the foreground. The task is given the inherited user field.
		JuegoTask task = new JuegoTask(this,user);
		task.execute("");
	}

	/**
	 * A null or empty list both lead to the placeholder row rather than an empty table.
	 */
	public void processData(List<JuegoDTO> lista) {
		if (lista != null && lista.size() > 0) {
			cargaPartidos(lista);
		} else {
			cargaSinPartido();
		}
	}
	
	public void sesion_invalida(){
		showErrorSession(this, getString(R.string.alert_session_title),getString(R.string.alert_session), getString(R.string.alert_ok));
	}
	
	private void cargaPartidos(List<JuegoDTO> lista) {
		// Clearing first is what keeps a second load, after another onResume, from appending
		// duplicate rows.
		tbl_lista_partidos.removeAllViews();
		if (lista == null || lista.size() <= 0) {
			return;
		}
		JuegoDTO jug;
		Iterator<JuegoDTO> ite = lista.iterator();
		while (ite.hasNext()) {
			jug = ite.next();

			LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.list_jugar, null);
			// A null entry adds no row at all.
			if (jug != null) {
				RelativeLayout row_jugar = (RelativeLayout) v.findViewById(R.id.row_jugar);
				TextView id_partido = (TextView) v.findViewById(R.id.id_partido);
				TextView resul1 = (TextView) v.findViewById(R.id.resul1);
				ImageView pais1 = (ImageView) v.findViewById(R.id.pais1);
				ImageView pais2 = (ImageView) v.findViewById(R.id.pais2);
				TextView resul2 = (TextView) v.findViewById(R.id.resul2);
				ImageView btn_ver_partido = (ImageView) v.findViewById(R.id.btn_ver_partido);
				resul1.setTypeface(yk_bold);
				resul2.setTypeface(yk_bold);
				// If the row layout lacks id_partido, the row is still added but stays unfilled
				// and has no click handler.
				if (id_partido != null) {
					id_partido.setText(jug.getIdPartido().toString());
					resul1.setText(jug.getResult1());
					resul2.setText(jug.getResult2());
					// The flag name is appended to the "paises/" asset folder, so a bandera of
					// "chile.png" loads "paises/chile.png".
					pais1.setImageDrawable(Utils.getImagetAssets(this, "paises/"+ jug.getBandera1()));
					pais2.setImageDrawable(Utils.getImagetAssets(this, "paises/"+ jug.getBandera2()));
					// The comparison ignores case, so "ok" or "Ok" also shows the apostado image,
					// and every other value shows no_apostado.
					if(jug.getApostado().equalsIgnoreCase("OK")){
						btn_ver_partido.setImageResource(R.drawable.apostado);
					}//fin if
					else {
						btn_ver_partido.setImageResource(R.drawable.no_apostado);
					}
					// This final copy is captured by the listener, so each row opens its own match
					// id rather than the last one in the loop.
					final String idPartido = jug.getIdPartido().toString();
					
					row_jugar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.animateButtonObject(v);
							CallScreen.pantallaIngResultado(JugarActivity.this,"NEXT",idPartido);
						}
					});
					
				}
				tbl_lista_partidos.addView(v);
			}

		}
	}

	private void cargaSinPartido() {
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes with a slide-out animation, unlike btn_volver, which explicitly
		// starts HomeSessionActivity. Returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void showErrorSession(final Activity activity, String title, String message,String buttonMessage) {
		// Any earlier dialog is closed first, so at most one session dialog is referenced and
		// shown at a time.
		if (alert != null) {
			alert.dismiss();
			alert.cancel();
			alert = null;
		}

			Typeface roboto_light = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_light.ttf");
			Typeface roboto_regular = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_regular.ttf");

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
			LayoutInflater inflater = activity.getLayoutInflater();
			View vInflater = inflater.inflate(R.layout.alert_dialog, null);
			TextView titulo = (TextView) vInflater.findViewById(R.id.titulo);
			titulo.setText(title);
			titulo.setTypeface(roboto_regular);
			TextView txt_detalle = (TextView) vInflater.findViewById(R.id.txt_detalle);
			txt_detalle.setText(message);
			txt_detalle.setTypeface(roboto_light);

			RelativeLayout rl_btn_1 = (RelativeLayout) vInflater.findViewById(R.id.rl_btn_1);
			rl_btn_1.setVisibility(View.VISIBLE);
			Button btn1 = (Button) vInflater.findViewById(R.id.btn1);
			btn1.setTypeface(roboto_regular);
			btn1.setText(buttonMessage);
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Because alert is set to null on the first tap, a second quick tap finds it
					// null and does nothing.
					if (alert != null) {
						alert.dismiss();
						alert.cancel();
						alert = null;
						finish();
						Intent i = new Intent(JugarActivity.this,SplashActivity.class);
						// If SplashActivity is already in the task, CLEAR_TOP removes the
						// activities above it and SINGLE_TOP reuses that instance instead of
						// creating another.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP	| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
						
					}
				}
			});
			// With cancelable false, back and outside taps cannot close the dialog, so the button
			// is the only way out.
			builder.setView(vInflater).setCancelable(false);
			alert = builder.create();
			alert.setInverseBackgroundForced(true);
			alert.setView(vInflater, 0, 0, 0, 0);
			alert.show();


	}
}

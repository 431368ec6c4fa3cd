/*
 * Lets the user enter a score for one match, chosen by the "idPartido" intent extra. onCreate
 * loads that JuegoDTO through the inherited commonBn and leaves at once if it is not found. It
 * then fills in the team names, flags, stadium, date and any earlier score, treating null or "-"
 * as blank. valForm checks that both scores parse as integers, copies them into juego and starts
 * an IngResultadoTask with the inherited user. processData and sesion_invalida are public handlers
 * for an outcome; each shows a dialog through the shared alert field, and closing that dialog
 * leaves this screen.
 */
package cl.nestle.milo.golappzoca2015.activity.jugar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.activity.splash.SplashActivity;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.task.IngResultadoTask;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

import java.text.SimpleDateFormat;

public class IngResultadoActivity extends BaseActivity {

	private ImageView pais1;
	private ImageView pais2;
	private ImageView btn_cancelar_img;
	private ImageView btn_guardar_img;
	private JuegoDTO juego;
	private Integer idPartido;
	private TextView txt_pais1;
	private TextView txt_pais2;
	private TextView txt_estadio;
	private TextView txt_fecha;
	private EditText form_input_resul1;
	private EditText form_input_resul2;
	private TextView txt_msg;
	private Typeface yk_bold;
	private Button btn_volver;
	private ImageView btn_compartir_img;
	/**
	 * Holds whichever one-button dialog is showing. Both dialog builders dismiss the previous one
	 * before replacing it.
	 */
	private AlertDialog alert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ing_resultado);
		
		// An active Facebook SDK session is handed to the inherited onClickLogout before the
		// screen is built.
		Session session = Session.getActiveSession();
		if(session != null) {
			onClickLogout();
		}
		
		// The pattern gives a two-digit day, the literal "de" and the default locale's short month
		// name; for example, day 7 gives "07 de" followed by the month.
		SimpleDateFormat sdfMes  = new SimpleDateFormat("dd 'de' MMM");
		
		validaUser();
		
		yk_bold = Typeface.createFromAsset(getAssets(), "fonts/yanone_kaffeesatz_bold.otf"); 
		
		txt_msg = (TextView)findViewById(R.id.txt_msg);
		txt_msg.setTypeface(yk_bold);
		
		btn_volver = (Button)findViewById(R.id.btn_volver);
		
		btn_volver.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		
		btn_compartir_img = (ImageView)findViewById(R.id.btn_compartir_img);
		
		SharedPreferences settings = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		String sw_login    = settings.getString("sw_login", ""); 
		
		// The share image is hidden unless the stored login preference is exactly "facebook".
		// INVISIBLE keeps its layout space.
		if(!sw_login.equals("facebook")) {
			btn_compartir_img.setVisibility(View.INVISIBLE);
		}
		
		btn_compartir_img.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Utils.animateButtonObject(v);
				onClickPostPhoto();
			}
			
		});
		
		iniCompartir(savedInstanceState);
		
		// The extra must be a numeric string. A missing or non-numeric value makes parseInt throw
		// here, because this line sits outside the try below.
		idPartido = Integer.parseInt(getIntent().getStringExtra("idPartido"));
		
		// A failed lookup or a null result ends the screen before any match view is bound, so the
		// code below can rely on juego being set.
		try {
			juego = commonBn.getJuego(idPartido);
			if (juego == null)
				throw new Exception("Partido no encontrado: " + idPartido);
		} catch(Exception e) {
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			return;
		}
		
		txt_pais1 = (TextView)findViewById(R.id.txt_pais1);
		txt_pais2 = (TextView)findViewById(R.id.txt_pais2);
		
		txt_pais1.setTypeface(yk_bold);
		txt_pais2.setTypeface(yk_bold);
		
		// Names are upper-cased and then trimmed, so " abc " shows as "ABC".
		txt_pais1.setText(juego.getPais1().toUpperCase().trim());
		txt_pais2.setText(juego.getPais2().toUpperCase().trim());
		
		pais1 = (ImageView)findViewById(R.id.pais1);
		pais2 = (ImageView)findViewById(R.id.pais2);
		// Flag images are loaded from the assets folder "paises/" joined with the file name stored
		// on the match.
		pais1.setImageDrawable(Utils.getImagetAssets(this,"paises/"+juego.getBandera1()));
		pais2.setImageDrawable(Utils.getImagetAssets(this,"paises/"+juego.getBandera2()));
		
		form_input_resul1 = (EditText)findViewById(R.id.form_input_resul1);
		form_input_resul2 = (EditText)findViewById(R.id.form_input_resul2);
		
		form_input_resul1.setTypeface(yk_bold);
		form_input_resul2.setTypeface(yk_bold);
		
		// A stored "-" and a missing score both prefill as blank, so the field looks unentered and
		// valForm will require a value.
		String result1 = juego.getResult1();
		
		if(result1 == null)
			result1 = "";
		
		if(result1 != null && result1.equals("-"))
			result1 = "";
		
		form_input_resul1.setText(result1);
		
		String result2 = juego.getResult2();
			
		if(result2 == null)
			result2 = "";
		
		if(result2 != null && result2.equals("-"))
			result2 = "";
			
		form_input_resul2.setText(result2);
		
		txt_estadio = (TextView)findViewById(R.id.txt_estadio);
		txt_fecha = (TextView)findViewById(R.id.txt_fecha);
		
		txt_estadio.setTypeface(yk_bold);
		txt_fecha.setTypeface(yk_bold);
				
		// Every "Estadio" is removed from the stored name before the label is prefixed, so
		// "Estadio Central" becomes "Estadio: Central".
		txt_estadio.setText("Estadio:"+juego.getEstadio().replace("Estadio", ""));
		txt_fecha.setText("Fecha: "+sdfMes.format(juego.getFechaPartido()));
		
		btn_cancelar_img = (ImageView)findViewById(R.id.btn_cancelar_img);
		
		btn_cancelar_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				finish();	
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		});
		
		btn_guardar_img = (ImageView)findViewById(R.id.btn_guardar_img);
		
		btn_guardar_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				valForm();
			}
		});
		
	}
	
	/**
	 * Trimmed text is written back into both fields first, so the value that is checked and later
	 * stored has no surrounding spaces. The checks run in order (score 1 empty, score 1 numeric,
	 * score 2 empty, score 2 numeric), and the first failure shows a short Toast and stops.
	 */
	private void valForm() {
		
		form_input_resul1.setText(form_input_resul1.getText().toString().trim());
		form_input_resul2.setText(form_input_resul2.getText().toString().trim());	
				
		if ( form_input_resul1.getText().toString().trim().equals("")) {
			Toast.makeText(this, "Falta ingresar resultado de "+juego.getPais1()+".", Toast.LENGTH_SHORT).show();
		} else {
		
			try {
				// Only whether the text parses is tested: "3" passes, "3a" fails, and
				// "99999999999" fails because it overflows int.
				Integer.parseInt(form_input_resul1.getText().toString());
			} catch(Exception e) {
				Toast.makeText(this, "El resultado de "+juego.getPais1()+", debe ser solo numeros.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if ( form_input_resul2.getText().toString().trim().equals("")) {
				Toast.makeText(this, "Falta ingresar resultado de "+juego.getPais2()+".", Toast.LENGTH_SHORT).show();
			} else {
			
				try {
					Integer.parseInt(form_input_resul2.getText().toString());
				} catch(Exception e) {
					Toast.makeText(this, "El resultado de "+juego.getPais2()+", debe ser solo numeros.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The text itself is stored, not the parsed number, so "02" is kept as "02".
				juego.setResult1(form_input_resul1.getText().toString());
				juego.setResult2(form_input_resul2.getText().toString());
				
				// juego now carries both scores and is passed to the task together with the
				// inherited user and this activity.
				new IngResultadoTask(this,user,juego).execute("");
				
			}
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes this screen with the slide animation. Unlike the home screen, no cached
		// data is cleared here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}		
	}
	
	/**
	 * Status "1" marks the match "OK", saves it locally and shows jug's own message. Any other
	 * status shows the no-connection message through Utils instead.
	 */
	public void processData(JuegoDTO jug) {
		
		Log.d("ppl_getstatus", jug.getStatus());
		
		if(jug.getStatus().equals("1")) {
			try {
				jug.setApostado("OK");
				// A failed local save is only printed; the success dialog is still shown.
				commonBn.updateJuego(jug);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			showSimpleDialogLocal(this,getString(R.string.alert_title),jug.getMsg(),getString(R.string.alert_ok));
		} else {
			Utils.showSimpleDialog(this, getString(R.string.alert_title), getString(R.string.sin_conexion), getString(R.string.alert_ok));
		}
	}
	
	/**
	 * Replaces any dialog held in alert with a single-button dialog whose button closes it and
	 * then finishes this activity.
	 */
	public void showSimpleDialogLocal(final Activity activity, String title, String message, String buttonMessage) {				
				
				if(alert != null) {
					alert.dismiss();
					alert.cancel();
					alert = null;
				}
				
				Typeface roboto_light   = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");;
				Typeface roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");;
				
				//Inflater del layout personalizado
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				LayoutInflater inflater = activity.getLayoutInflater();	
			    View vInflater = inflater.inflate(R.layout.alert_dialog, null);

			    TextView titulo = (TextView)vInflater.findViewById(R.id.titulo); 
			    titulo.setText(title);
			    titulo.setTypeface(roboto_regular);
			    
				TextView txt_detalle = (TextView)vInflater.findViewById(R.id.txt_detalle); 
				txt_detalle.setText(message);
				txt_detalle.setTypeface(roboto_light);
				
				RelativeLayout rl_btn_1 = (RelativeLayout)vInflater.findViewById(R.id.rl_btn_1);
				rl_btn_1.setVisibility(View.VISIBLE);			
				
				Button btn1 = (Button)vInflater.findViewById(R.id.btn1);
				
				btn1.setTypeface(roboto_regular);
				btn1.setText(buttonMessage);
			    btn1.setOnClickListener(new OnClickListener() {			
					public void onClick(View v) {
						// The null check ties finish to this dialog still being the current alert.
						// Once alert has been cleared, another tap does nothing.
						if(alert != null) {
							alert.dismiss();
							alert.cancel();
							alert = null;
							
							finish();
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
						}
					}
				});
		
				// The dialog is not cancelable, so only btn1 can close it and trigger the exit.
				builder.setView(vInflater).setCancelable(false);
			    alert = builder.create();
				alert.setInverseBackgroundForced(true);
				
				//En esta línea cargamos la vista.
				alert.setView(vInflater, 0, 0, 0, 0);
				alert.show();
	}
	
	/**
	 * Shows the given text in a short Toast.
	 */
	public void muestraMensaje(String mensaje) {
		Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Shows the session dialog using the alert_session title and message strings.
	 */
	public void sesion_invalida() { 
		showErrorSession(this, getString(R.string.alert_session_title), getString(R.string.alert_session), getString(R.string.alert_ok));
    }
	
	/**
	 * Same one-button dialog as showSimpleDialogLocal, but its button leaves for SplashActivity
	 * instead of just closing this screen.
	 */
	public void showErrorSession(final Activity activity, String title, String message, String buttonMessage) {				
		
		if(alert != null) {
			alert.dismiss();
			alert.cancel();
			alert = null;
		}
		
		Typeface roboto_light   = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");;
		Typeface roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");;
		
		//Inflater del layout personalizado
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();	
	    View vInflater = inflater.inflate(R.layout.alert_dialog, null);

	    TextView titulo = (TextView)vInflater.findViewById(R.id.titulo); 
	    titulo.setText(title);
	    titulo.setTypeface(roboto_regular);
	    
		TextView txt_detalle = (TextView)vInflater.findViewById(R.id.txt_detalle); 
		txt_detalle.setText(message);
		txt_detalle.setTypeface(roboto_light);
		
		RelativeLayout rl_btn_1 = (RelativeLayout)vInflater.findViewById(R.id.rl_btn_1);
		rl_btn_1.setVisibility(View.VISIBLE);			
		
		Button btn1 = (Button)vInflater.findViewById(R.id.btn1);
		
		btn1.setTypeface(roboto_regular);
		btn1.setText(buttonMessage);
	    btn1.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(alert != null) {
					alert.dismiss();
					alert.cancel();
					alert = null;
					
					finish();
					Intent i = new Intent(IngResultadoActivity.this, SplashActivity.class);
					// If a SplashActivity is already in the task, CLEAR_TOP removes the activities
					// above it and SINGLE_TOP delivers the intent to that existing instance.
					// Otherwise a new one is started.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
			}
		});

		builder.setView(vInflater).setCancelable(false);
	    alert = builder.create();
		alert.setInverseBackgroundForced(true);
		
		//En esta línea cargamos la vista.
		alert.setView(vInflater, 0, 0, 0, 0);
		// Shown last, after the layout, fonts and listener are all set on vInflater.
		alert.show();
    }

}

/*
 * Home screen for a signed-in user. onCreate binds the menu buttons, and each one hands off to a
 * CallScreen navigation method with "NEXT"; most of them also finish this activity so it is not
 * left underneath. The screen relies on inherited BaseActivity state (commonBn, user,
 * statusCallback) and calls validaUser before it reads the user's name into txt_msg. The back key
 * closes the screen and clears cached winners, ranking and games. The exit button opens a
 * two-button confirmation held in alertSalir; on yes it deletes the stored user and returns to
 * home with "BACK".
 */
package cl.nestle.milo.golappzoca2015.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

public class HomeSessionActivity extends BaseActivity {

	private Button btn_a_jugar_home;
	private Button btn_resultados_home;
	private Button btn_posicion_home;
	private Button btn_ganadores_home;
	private Button btn_bases_concurso_home;
	private Button btn_tus_datos_home;
	private Button btn_premios_home;
	private ImageView btn_compartir_img;
	private Button btn_salir_home;
	private TextView txt_msg;
	private Typeface yk_bold;
	/**
	 * The confirmation currently on screen. It is kept so that reopening it, or pressing either of
	 * its buttons, can dismiss it before it is replaced.
	 */
	private AlertDialog alertSalir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_session);
		
		// Any active Facebook SDK session is passed to the inherited onClickLogout as soon as the
		// screen is created.
		Session session = Session.getActiveSession();
		if(session != null) {
			onClickLogout();
		}
		
		// commonBn is assigned here. The back-key handler and the exit dialog both use it later
		// for their deletions.
		commonBn = new CommonsBusiness(this);
		
		validaUser();
		
		yk_bold = Typeface.createFromAsset(getAssets(), "fonts/yanone_kaffeesatz_bold.otf"); 
		btn_a_jugar_home = (Button) findViewById(R.id.btn_a_jugar_home);
		btn_resultados_home = (Button) findViewById(R.id.btn_resultados_home);
		btn_posicion_home = (Button) findViewById(R.id.btn_posicion_home);
		btn_ganadores_home = (Button) findViewById(R.id.btn_ganadores_home);
		btn_bases_concurso_home = (Button) findViewById(R.id.btn_bases_concurso_home);
		btn_tus_datos_home = (Button) findViewById(R.id.btn_tus_datos_home);
		btn_premios_home = (Button) findViewById(R.id.btn_premios_home);
		btn_salir_home = (Button) findViewById(R.id.btn_salir_home);
		
		txt_msg = (TextView)findViewById(R.id.txt_msg);
		txt_msg.setTypeface(yk_bold);
		// user is not declared in this class. It is read only after validaUser has run, and the
		// name shown comes from that inherited field.
		String nombre = user.getNombre();
		txt_msg.setText(nombre);
		
		btn_a_jugar_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaJugar(HomeSessionActivity.this, "NEXT");
				finish();
			}
		});
		
		btn_resultados_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaResultado(HomeSessionActivity.this,"NEXT");
				finish();
			}
		});
		
		btn_posicion_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaPosicion(HomeSessionActivity.this, "NEXT");
				finish();
			}
		});
		
		btn_ganadores_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaGanadores(HomeSessionActivity.this,"NEXT");
				finish();
			}
		});
		
		// The bases and premios handlers are the only ones that do not call finish, so home stays
		// on the stack under the screen they open.
		btn_bases_concurso_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaVerBases(HomeSessionActivity.this, "NEXT");
			}
		});
		
		btn_tus_datos_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaTusDatos(HomeSessionActivity.this,"NEXT");
				finish();
			}
		});
		
		btn_premios_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaPremios(HomeSessionActivity.this,"NEXT");
			}
		});
		
		btn_compartir_img = (ImageView)findViewById(R.id.btn_compartir_img);
		
		SharedPreferences settings = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// A missing preference falls back to a value other than "facebook". So the share image is
		// hidden unless the stored login is exactly "facebook".
		String sw_login    = settings.getString("sw_login", ""); 
		
		if(!sw_login.equals("facebook")) {
			// INVISIBLE keeps the image's layout space so nearby views do not shift. The click
			// listener below is still attached.
			btn_compartir_img.setVisibility(View.INVISIBLE);
		}
		
		btn_compartir_img.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Utils.animateButtonObject(v);
				onClickPostPhoto();
			}
			
		});
		
		// The inherited share setup gets the saved-state bundle and runs after the share image has
		// been bound.
		iniCompartir(savedInstanceState);
		
		btn_salir_home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showSimpleDialogCloseSession(HomeSessionActivity.this);		
			}
		});
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// statusCallback is attached only while the activity is started. onStop removes it, which
		// keeps the add and remove balanced across restarts.
		if(Session.getActiveSession() != null)
			Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(Session.getActiveSession() != null)
			Session.getActiveSession().removeCallback(statusCallback);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			// This is called right after finish so the slide animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			
			// Cached winners, ranking and games are cleared when leaving by back. An exception
			// from any delete is discarded and skips the deletes after it, but the key is still
			// reported as handled.
			try {
				commonBn.deleteAllGanadores();
				commonBn.deleteAllRanking();
				commonBn.deleteAllJuegos();
			} catch(Exception e) {}
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void showSimpleDialogCloseSession(final Activity activity) {
	
		// Closes and drops any earlier confirmation, so only one alertSalir exists at a time.
		if(alertSalir != null) {
			alertSalir.dismiss();
			alertSalir.cancel();
			alertSalir = null;
		}
		
		Typeface roboto_light = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_light.ttf");;
		Typeface roboto_regular = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_regular.ttf");;
		
		//Inflater del layout personalizado
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();	
	    View vInflater = inflater.inflate(R.layout.alert_dialog, null);

	    TextView titulo = (TextView)vInflater.findViewById(R.id.titulo); 
	    titulo.setText(activity.getString(R.string.alert_title));
	    titulo.setTypeface(roboto_regular);
	    
		TextView txt_detalle = (TextView)vInflater.findViewById(R.id.txt_detalle); 
		txt_detalle.setText(activity.getString(R.string.conf_close_session));
		txt_detalle.setTypeface(roboto_light);
		
		// The shared alert_dialog layout has a two-button row, shown here with button1 and
		// button2. The one-button dialogs in IngResultadoActivity show rl_btn_1 and btn1 instead.
		RelativeLayout rl_btn_2 = (RelativeLayout)vInflater.findViewById(R.id.rl_btn_2);
		rl_btn_2.setVisibility(View.VISIBLE);			
		
		Button button1 = (Button)vInflater.findViewById(R.id.button1);
		Button button2 = (Button)vInflater.findViewById(R.id.button2);
		
		button1.setTypeface(roboto_regular);
		button2.setTypeface(roboto_regular);		
		
		button1.setText(activity.getString(R.string.alert_yes));
	    button1.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// The dialog is closed first so it does not outlive the activity that is finished
				// below.
				if(alertSalir != null) {
					alertSalir.dismiss();
					alertSalir.cancel();
					alertSalir = null;
				}
				
				try{
					
					// Login types "N" and "F" take the same steps: log out of an open Facebook
					// session, delete the stored user, and open home with "BACK". Any other type,
					// or a null user, goes straight to finish.
					if (user != null && user.getTipoLogin()!=null && user.getTipoLogin().equals("N")) {
						
						Session session = Session.getActiveSession();
						if(session != null && session.isOpened())
							onClickLogout();
							
						commonBn.deleteUsuario();
						CallScreen.pantallaHome(HomeSessionActivity.this, "BACK", null);
					} else {						
						if (user != null && user.getTipoLogin()!=null && user.getTipoLogin().equals("F")){
							Session session = Session.getActiveSession();
							if(session != null && session.isOpened())
								onClickLogout();
							
							commonBn.deleteUsuario();
							CallScreen.pantallaHome(HomeSessionActivity.this, "BACK", null);
						
						
					}
				}
				// This runs for every login type. If a step above throws, finish is skipped, the
				// stack trace is printed and the activity stays open.
				finish();
			}
				catch(Exception e){
					e.printStackTrace();
				}
	    		}
		});
		
		button2.setText(activity.getString(R.string.alert_no));
		button2.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				if(alertSalir != null) {
					alertSalir.dismiss();
					alertSalir.cancel();
					alertSalir = null;
				}
			}
		});

		// The dialog is not cancelable, so the back key or an outside touch cannot close it; only
		// button1 or button2 can.
		builder.setView(vInflater).setCancelable(false);
	    alertSalir = builder.create();
		alertSalir.setInverseBackgroundForced(true);
		
		//En esta línea cargamos la vista.
		alertSalir.setView(vInflater, 0, 0, 0, 0);
		alertSalir.show();
	}
	
}

/*
 * Lists contest winners fetched by a GanadoresTask started on every resume, with a fallback row
 * when none arrive. onCreate first logs out any existing Facebook session object, validates the
 * user, wires the back and share buttons and binds list_View, which processData fills. The share
 * button stays visible only when the "sw_login" preference equals "facebook". sesion_invalida
 * shows a blocking dialog whose OK button finishes this screen and restarts the app at
 * SplashActivity.
 */
package cl.nestle.milo.golappzoca2015.activity.ganadores;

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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.activity.splash.SplashActivity;
import cl.nestle.milo.golappzoca2015.adapter.ganadores.GanadoresAdapter;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.task.GanadoresTask;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class GanadorActivity extends BaseActivity {
	private Typeface yk_bold;
	private TextView txt_msg;
	private Button btn_volver;
	private ListView list_View;
	private AlertDialog alert;
	private ImageView btn_compartir_img;
	List<GanadorDTO> lista;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ganador);

		// Any session object, opened or not, triggers onClickLogout() here, before validaUser().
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
				// The on-screen back button starts HomeSessionActivity and then finishes, whereas
				// the hardware back key below only finishes with a slide animation.
				Intent i = new Intent(GanadorActivity.this,
						HomeSessionActivity.class);
				startActivity(i);

				finish();

			}
		});

		btn_compartir_img = (ImageView) findViewById(R.id.btn_compartir_img);

		// A missing "sw_login" key reads as "", which hides the share button; INVISIBLE keeps its
		// space in the layout.
		SharedPreferences settings = getSharedPreferences("MisPreferencias",
				Context.MODE_PRIVATE);

		String sw_login = settings.getString("sw_login", "");
		// Compartir solo queda visible para login con Facebook
		if (!sw_login.equals("facebook")) {
			btn_compartir_img.setVisibility(View.INVISIBLE);
		}

		btn_compartir_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				onClickPostPhoto();
			}
		});
		
		// This receives savedInstanceState and runs on every creation, after the share listener is
		// attached.
		iniCompartir(savedInstanceState);

		list_View = (ListView) findViewById(R.id.list_View);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only after creation, so the winners are refetched each
		// time the screen returns; list_View is already bound by onCreate at that point.
		new GanadoresTask(this).execute("");
	}

	public void processData(List<GanadorDTO> lista) {

		// A null or empty list does not leave the view blank: it is replaced by a single-row
		// ArrayAdapter showing the info_no_disp text.
		if (lista != null && lista.size() > 0) {
			// The raw cast requires the list to be an ArrayList; any other List implementation
			// throws ClassCastException here.
			this.list_View.setAdapter(new GanadoresAdapter(this,
					R.layout.list_ganador, (ArrayList) lista));
		}else{
			ArrayList<String> items_list= new ArrayList<String>();
			items_list.add(getString(R.string.info_no_disp));
			ArrayAdapter adapter = new ArrayAdapter
			(this,R.layout.simple_list_item_1, items_list);

			list_View.setAdapter(adapter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean respuesta = false;
		// Back is consumed here, so the default back handling does not run; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
			respuesta = true;
		} else {
			respuesta = super.onKeyDown(keyCode, event);
		}
		return respuesta;
	}

	public void sesion_invalida() {
		showErrorSession(this, getString(R.string.alert_session_title),
				getString(R.string.alert_session),
				getString(R.string.alert_ok));
	}

	public void showErrorSession(final Activity activity, String title,
			String message, String buttonMessage) {
		// Any previous dialog is cleared first, so only one is shown and alert points at the
		// current one.
		if (alert != null) {
			alert.dismiss();
			alert.cancel();
			alert = null;
		}
		Typeface tf_l = Typeface.createFromAsset(activity.getAssets(),
				"fonts/roboto_light.ttf");
		Typeface tf_r = Typeface.createFromAsset(activity.getAssets(),
				"fonts/roboto_regular.ttf");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		View vInflater = inflater.inflate(R.layout.alert_dialog, null);

		TextView titulo = (TextView) vInflater.findViewById(R.id.titulo);
		titulo.setText(title);
		titulo.setTypeface(tf_r);

		TextView txt_detalle = (TextView) vInflater
				.findViewById(R.id.txt_detalle);
		txt_detalle.setText(message);
		txt_detalle.setTypeface(tf_l);
		RelativeLayout rl_btn_1 = (RelativeLayout) vInflater
				.findViewById(R.id.rl_btn_1);
		rl_btn_1.setVisibility(View.VISIBLE);

		Button btn1 = (Button) vInflater.findViewById(R.id.btn1);
		btn1.setTypeface(tf_r);
		btn1.setText(buttonMessage);

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check makes a second tap do nothing once the dialog has been torn down.
				if (alert != null) {
					alert.dismiss();
					alert.cancel();
					alert = null;
					finish();
					Intent i;
					i = new Intent(GanadorActivity.this, SplashActivity.class);
					// CLEAR_TOP removes the activities above an existing SplashActivity in the
					// task, and SINGLE_TOP reuses that instance instead of creating a new one once
					// it is on top.
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

			}
		});

		// The dialog is not cancelable, so the user must press OK, which leads to the splash
		// restart.
		builder.setView(vInflater).setCancelable(false);
		alert = builder.create();
		alert.setInverseBackgroundForced(true);
		alert.setView(vInflater, 0, 0, 0, 0);
		alert.show();
	}
}

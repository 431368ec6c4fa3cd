/*
 * Shows the stored user's name, email, phone, RUT and username in form fields, and offers a
 * confirmation dialog for closing the session. onCreate calls validaUser() before any user field
 * is read, then fills the inputs from the inherited user object. Back, from either the button or
 * the hardware key, opens the session home screen through CallScreen and finishes. Before a new
 * dialog is built, any earlier one is torn down, and alertSalir refers to the dialog on screen.
 * Its yes button logs out an open Facebook session, calls commonBn.deleteUsuario() and returns to
 * the home screen.
 */
package cl.nestle.milo.golappzoca2015.activity.datos;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;

import com.facebook.Session;

import java.text.NumberFormat;
import java.util.Locale;

public class DatosActivity extends BaseActivity {

	private Typeface yk_bold;
	private TextView txt_msg;
	private EditText form_input_nom;
	private EditText form_input_mail;
	private EditText form_input_telefono;
	private EditText form_input_rut;
	private EditText form_input_user;
	private AlertDialog alertSalir;
	private Button btn_volver;
	private RelativeLayout ln_cerrar_session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datos);

		// A Spanish-Chile number format with grouping turned on, used below only to format the
		// RUT.
		Locale locale = new Locale("es", "cl");
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setGroupingUsed(true);

		// This runs before the fields are filled because user is dereferenced below without a null
		// check; a null user at that point throws NullPointerException.
		validaUser();

		yk_bold = Typeface.createFromAsset(getAssets(),
				"fonts/yanone_kaffeesatz_bold.otf");

		txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_msg.setTypeface(yk_bold);

		btn_volver = (Button) findViewById(R.id.btn_volver);
		btn_volver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back navigates explicitly to the session home screen with the "BACK" tag rather
				// than relying on the back stack, then closes this screen.
				CallScreen.pantallaHomeSession(DatosActivity.this, "BACK");
				DatosActivity.this.finish();
			}
		});

		// "Nombre", "Email", "Celular", "Rut / DNI", "Usuario"
		form_input_nom = (EditText) findViewById(R.id.form_input_nom);
		form_input_mail = (EditText) findViewById(R.id.form_input_mail);
		form_input_telefono = (EditText) findViewById(R.id.form_input_telefono);
		form_input_rut = (EditText) findViewById(R.id.form_input_rut);
		form_input_user = (EditText) findViewById(R.id.form_input_user);

		form_input_nom.setText(user.getNombre());
		form_input_mail.setText(user.getEmail());
		form_input_telefono.setText(user.getCelular());
		// The grouping separator is a dot, so a RUT of 12345678 with check digit 5 is shown as
		// 12.345.678-5.
		form_input_rut.setText(nf.format(user.getRut()) + "-" + user.getDv());
		form_input_user.setText(user.getUsuario());

		ln_cerrar_session = (RelativeLayout) findViewById(R.id.ln_cerrar_session);
		ln_cerrar_session.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSimpleDialogCloseSession(DatosActivity.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean respuesta = false;
		// This mirrors the back button, and the key is consumed so the default back handling does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CallScreen.pantallaHomeSession(DatosActivity.this, "BACK");
			DatosActivity.this.finish();
			respuesta = true;
		} else {
			respuesta = super.onKeyDown(keyCode, event);
		}
		return respuesta;
	}

	/**
	 * Funcion que muestra un dialogo para cerrar la sesion
	 * 
	 * @param activity
	 *            actividad donde se muestra el dialogo
	 */
	public void showSimpleDialogCloseSession(final Activity activity) {

		// Any earlier dialog is torn down first, so repeated taps never stack two dialogs and
		// alertSalir always refers to the one on screen.
		if (alertSalir != null) {
			alertSalir.dismiss();
			alertSalir.cancel();
			alertSalir = null;
		}
		Typeface tf_l = Typeface.createFromAsset(activity.getAssets(),
				"fonts/roboto_light.ttf");
		Typeface tf_r = Typeface.createFromAsset(activity.getAssets(),
				"fonts/roboto_regular.ttf");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		View vInflater = inflater.inflate(R.layout.alert_dialog, null);

		TextView titulo = (TextView) vInflater.findViewById(R.id.titulo);
		titulo.setText(activity.getString(R.string.alert_title));
		titulo.setTypeface(tf_r);

		TextView txt_detalle = (TextView) vInflater
				.findViewById(R.id.txt_detalle);
		txt_detalle.setText(activity.getString(R.string.conf_close_session));
		txt_detalle.setTypeface(tf_l);
		RelativeLayout rl_btn_2 = (RelativeLayout) vInflater
				.findViewById(R.id.rl_btn_2);
		// Shows the rl_btn_2 row of the shared alert_dialog layout for this two-choice dialog.
		rl_btn_2.setVisibility(View.VISIBLE);

		Button button1 = (Button) vInflater.findViewById(R.id.button1);
		Button button2 = (Button) vInflater.findViewById(R.id.button2);
		button1.setTypeface(tf_r);
		button2.setTypeface(tf_r);
		button1.setText(activity.getString(R.string.alert_yes));

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before logging out so it does not outlive this activity,
				// which is finished below.
				if (alertSalir != null) {
					alertSalir.dismiss();
					alertSalir.cancel();
					alertSalir = null;
				}
				try {
					// Login types "N" and "F" get the same teardown: log out an open Facebook
					// session, delete the stored user, then go to the home screen. A null or any
					// other type skips all of it and only finishes this screen.
					if (user != null && user.getTipoLogin() != null
							&& user.getTipoLogin().equals("N")) {

						Session session = Session.getActiveSession();
						if (session != null && session.isOpened()) {
							onClickLogout();
						}
						commonBn.deleteUsuario();
						CallScreen.pantallaHome(DatosActivity.this, "BACK",null);
					} else if (user != null && user.getTipoLogin() != null
							&& user.getTipoLogin().equals("F")) {
						Session session = Session.getActiveSession();
						if (session != null && session.isOpened()) {
							onClickLogout();
						}
						commonBn.deleteUsuario();
						CallScreen.pantallaHome(DatosActivity.this, "BACK",null);
					}
					DatosActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		button2.setText(activity.getString(R.string.alert_no));
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (alertSalir != null) {
					alertSalir.dismiss();
					alertSalir.cancel();
					alertSalir = null;
				}
			}
		});

		// The dialog is not cancelable, so the back key or an outside touch cannot close it; only
		// the two buttons do.
		builder.setView(vInflater).setCancelable(false);
		alertSalir = builder.create();
		alertSalir.setInverseBackgroundForced(true);
		// Setting the view again with zero spacing on all four sides removes the default padding
		// around the custom layout.
		alertSalir.setView(vInflater, 0, 0, 0, 0);
		alertSalir.show();

	}
}

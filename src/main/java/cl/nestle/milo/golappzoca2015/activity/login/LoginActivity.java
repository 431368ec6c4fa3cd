/*
 * Collects a user name and password and sends them to a LoginTask, then acts on the answer.
 * valForm rejects blank fields with a toast before any task starts, and sends trimmed values.
 * processData treats status "1" as success: it deletes the stored user, inserts the returned one,
 * and opens the session home. sesion_invalida reports a failed login. Both back paths finish this
 * screen and go to the home screen with "BACK".
 */
package cl.nestle.milo.golappzoca2015.activity.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.task.LoginTask;
import cl.nestle.milo.golappzoca2015.utils.Utils;

public class LoginActivity extends Activity {

	private Typeface yk_bold;

	private Button btn_volver;
	private ImageView btn_cancelar_img;
	private ImageView btn_guardar_img;

	private EditText form_input_user;
	private EditText form_input_pwd;

	/**
	 * Built from the application context and used only in processData to replace the stored user.
	 */
	private CommonsBusiness commonBn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		commonBn = new CommonsBusiness(getApplicationContext());

		yk_bold = Typeface.createFromAsset(getAssets(),
				"fonts/yanone_kaffeesatz_bold.otf");

		form_input_user = (EditText) findViewById(R.id.form_input_user);
		form_input_pwd = (EditText) findViewById(R.id.form_input_pwd);

		TextView form_user = (TextView) findViewById(R.id.form_user);
		TextView form_pwd = (TextView) findViewById(R.id.form_pwd);

		form_user.setTypeface(yk_bold);
		form_pwd.setTypeface(yk_bold);

		btn_volver = (Button) findViewById(R.id.btn_volver);
		btn_volver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				CallScreen.pantallaHome(LoginActivity.this, "BACK",
						null);
			}
		});

		btn_cancelar_img = (ImageView) findViewById(R.id.btn_cancelar_img);
		btn_cancelar_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				// The keyboard is hidden before the fields are cleared, so the cleared form is
				// fully visible.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				form_input_user.setText("");
				form_input_pwd.setText("");

			}
		});

		btn_guardar_img = (ImageView) findViewById(R.id.btn_guardar_img);
		btn_guardar_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// The keyboard is already hidden here, so any validation toast is not covered by
				// it.
				valForm();

			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			CallScreen.pantallaHome(LoginActivity.this, "BACK", null);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void valForm() {

		// Input of only spaces counts as empty. The user field is checked first, so when both are
		// blank only the Usuario message appears.
		if (form_input_user.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this, "Falta completar Usuario",
					Toast.LENGTH_SHORT).show();
		} else if (form_input_pwd.getText().toString().trim().equals("")) {
			Toast.makeText(LoginActivity.this, "Falta completar Clave",
					Toast.LENGTH_SHORT).show();
		} else {
			UsuarioDTO user =  new UsuarioDTO();
			user.setUsuario(form_input_user.getText().toString().trim());
			user.setPassword(form_input_pwd.getText().toString().trim());
			LoginTask task = new LoginTask(this,user);
			task.execute("");

		}

	}
	
	public void sesion_invalida(){
		Toast.makeText(this,getString(R.string.login_incorrecto), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * A null user does nothing, and the form stays as it was.
	 */
	public void processData(UsuarioDTO user) {
			if (user != null) {
				// Any status other than "1" is reported as an incorrect login without touching
				// stored data.
				if(user.getStatus().equals("1")){
					try {
						// Deleting before inserting replaces any previously stored user. If either
						// step throws, the connection toast appears and the screen stays open.
						commonBn.deleteUsuario();
						commonBn.insertUsuario(user);
						
						// The next screen is started before finish, so this activity leaves the
						// stack only once navigation has been requested.
						CallScreen.pantallaHomeSession(LoginActivity.this, "NEXT");
						finish();
					}//fin try
					catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, getString(R.string.sin_conexion), Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Toast.makeText(this, getString(R.string.login_incorrecto), Toast.LENGTH_SHORT).show();
				}	
		}
	}
	
	
}

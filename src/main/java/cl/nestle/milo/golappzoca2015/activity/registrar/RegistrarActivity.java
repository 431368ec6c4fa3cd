/*
 * Runs the sign-up form. onCreate builds the business helper, applies the bold font to the labels
 * and the checkbox, and wires three taps: the rules link, cancel and save. Save calls valForm,
 * which trims and checks the fields and, once every check passes, fills a UsuarioDTO and starts
 * RegistrarTask. processData, given a user whose status is "1", starts RegistrarLoginTask with
 * that user. loginUser, given a user with status "1", stores it locally and opens the home-session
 * screen. showSimpleDialogLocal shows a one-button message that can also clear the form.
 */
package cl.nestle.milo.golappzoca2015.activity.registrar;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.task.RegistrarLoginTask;
import cl.nestle.milo.golappzoca2015.task.RegistrarTask;
import cl.nestle.milo.golappzoca2015.utils.Rut;
import cl.nestle.milo.golappzoca2015.utils.Utils;

public class RegistrarActivity extends BaseActivity {

	private Typeface yk_bold;
	private EditText form_input_nom;
	private EditText form_input_mail;
	private EditText form_input_telefono;
	private EditText form_input_rut;
	private EditText form_input_dv;
	private EditText form_input_pwd;
	private EditText form_input_pwd_rep;
	private CheckBox form_acepto;
	
	private RelativeLayout ln_ver_bases;
	
	private ImageView btn_cancelar_img;
	private ImageView btn_guardar_img;
	
	/**
	 * The dialog currently shown by showSimpleDialogLocal, or null.
	 */
	private AlertDialog alert;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrar);
		
		// commonBn comes from the base class; it must be set here before loginUser uses it to
		// store the user.
		commonBn = new CommonsBusiness(getApplicationContext());
		
		yk_bold = Typeface.createFromAsset(getAssets(),"fonts/yanone_kaffeesatz_bold.otf");
		
		form_input_nom      = (EditText)findViewById(R.id.form_input_nom);
		form_input_mail     = (EditText)findViewById(R.id.form_input_mail);
		form_input_telefono = (EditText)findViewById(R.id.form_input_telefono);
		form_input_rut      = (EditText)findViewById(R.id.form_input_rut);
		form_input_dv       = (EditText)findViewById(R.id.form_input_dv);
		form_input_pwd      = (EditText)findViewById(R.id.form_input_pwd);
		form_input_pwd_rep  = (EditText)findViewById(R.id.form_input_pwd_rep);
		
		TextView form_nom = (TextView) findViewById(R.id.form_nom);
		TextView form_mail = (TextView) findViewById(R.id.form_mail);
		TextView form_telefono = (TextView) findViewById(R.id.form_telefono);
		TextView form_rut = (TextView) findViewById(R.id.form_rut);
		TextView form_pwd = (TextView) findViewById(R.id.form_pwd);
		TextView form_pwd_rep = (TextView) findViewById(R.id.form_pwd_rep);
		form_acepto       = (CheckBox) findViewById(R.id.form_acepto);
		
		form_nom.setTypeface(yk_bold);
		form_mail.setTypeface(yk_bold);
		form_telefono.setTypeface(yk_bold);
		form_rut.setTypeface(yk_bold);
		form_pwd.setTypeface(yk_bold);
		form_pwd_rep.setTypeface(yk_bold);
		form_acepto.setTypeface(yk_bold);
		
		TextView text_bases = (TextView) findViewById(R.id.text_bases);
		text_bases.setTypeface(yk_bold);
		
		ln_ver_bases = (RelativeLayout)findViewById(R.id.ln_ver_bases);
		ln_ver_bases.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				CallScreen.pantallaVerBases(RegistrarActivity.this, "NEXT");
			}
		});
		
		btn_cancelar_img = (ImageView) findViewById(R.id.btn_cancelar_img);
		// Clears every field and the checkbox, finishes, then opens home with "BACK", the same
		// exit the back key takes.
		btn_cancelar_img.setOnClickListener(new OnClickListener() {
			@Override
	    	public void onClick(View v) {
				Utils.animateButtonObject(v);
				form_input_nom.setText("");
				form_input_mail.setText("");
				form_input_telefono.setText("");
				form_input_rut.setText("");
				form_input_dv.setText("");
				form_input_pwd.setText("");
				form_input_pwd_rep.setText("");
				form_acepto.setChecked(false);
				
				finish();
				CallScreen.pantallaHome(RegistrarActivity.this, "BACK", null);
	    	}
		});
		
		btn_guardar_img = (ImageView) findViewById(R.id.btn_guardar_img);
		btn_guardar_img.setOnClickListener(new OnClickListener() {
			@Override
	    	public void onClick(View v) {
				Utils.animateButtonObject(v);
	    		valForm();
	    	}
		});
	}
	
	private void valForm(){
		// Each field is written back trimmed, so the user sees the value that is checked and sent,
		// and a field of only blanks becomes empty.
		form_input_nom.setText(form_input_nom.getText().toString().trim());
		form_input_mail.setText(form_input_mail.getText().toString().trim());
		form_input_telefono.setText(form_input_telefono.getText().toString().trim());
		form_input_rut.setText(form_input_rut.getText().toString().trim());
		form_input_dv.setText(form_input_dv.getText().toString().trim());
		form_input_pwd.setText(form_input_pwd.getText().toString().trim());
		form_input_pwd_rep.setText(form_input_pwd_rep.getText().toString().trim());
		
		// Checks run in a fixed order and stop at the first failure, each showing one Toast;
		// nothing is sent until all of them pass.
		if (form_input_nom.getText().toString().trim().equals("")){
			Toast.makeText(this, "Falta completar Nombre.", Toast.LENGTH_SHORT).show();
			
		}else if (form_input_mail.getText().toString().trim().equals("")){
			Toast.makeText(this, "Falta completar Correo", Toast.LENGTH_SHORT).show();
			
		}else if(!Utils.isEmail(form_input_mail.getText().toString().toLowerCase())){
			Toast.makeText(this, "El valor del Campo[Correo], es invalido.", Toast.LENGTH_SHORT).show();
			
		}else if (form_input_telefono.getText().toString().trim().equals("")){
			Toast.makeText(this, "Falta completar Celular.", Toast.LENGTH_SHORT).show();
			
		}else{
			// The NumberFormatException is caught right below, so a phone with non-digits shows
			// its Toast, and the return ends the whole validation.
			try {
				// The phone must be digits only, of any length: "912345678" and "56912345678"
				// pass, a sign does not.
				if (!form_input_telefono.getText().toString().matches("[0-9]+"))
					throw new NumberFormatException();
	        } catch(Exception e) {
	        	Toast.makeText(this, "El Campo[Celular], solo numeros.", Toast.LENGTH_SHORT).show();
				return;
	        }
			
		// An empty body and an empty check digit give the same message, "Falta completar Rut."
		if (form_input_rut.getText().toString().trim().equals("")){
			Toast.makeText(this, "Falta completar Rut.", Toast.LENGTH_SHORT).show();
		}else if (form_input_dv.getText().toString().trim().equals("")){
			Toast.makeText(this, "Falta completar Rut.", Toast.LENGTH_SHORT).show();
		}else{
			
			// The RUT is joined as body, dash, check digit: body "12345678" and digit "5" give
			// "12345678-5" for Rut.validaRut.
			String rutCliente = form_input_rut.getText().toString()+"-"+form_input_dv.getText().toString();
			if (!Rut.validaRut(rutCliente)){
				Toast.makeText(this, "Rut invalido.", Toast.LENGTH_SHORT).show();
			
			}else if (form_input_pwd.getText().toString().trim().equals("")){
				Toast.makeText(this, "Falta completar Clave.", Toast.LENGTH_SHORT).show();
				
			}else if (form_input_pwd_rep.getText().toString().trim().equals("")){
				Toast.makeText(this, "Falta completar Repite Clave", Toast.LENGTH_SHORT).show();
				
			}else{
				String pass = form_input_pwd.getText().toString().trim();
				String pass_rep = form_input_pwd_rep.getText().toString().trim();
				
				// Length is counted after trimming: "abc" fails, "abcd" passes, and 16 characters
				// fail.
				if(!(pass.length() >= 4 && pass.length() <= 15)){
					Toast.makeText(this, "La Clave debe tener minimo 4 caracteres y maximo 15 caracteres.", Toast.LENGTH_SHORT).show();
				}else if(!(pass.equals(pass_rep))){
					Toast.makeText(this, "Las Claves ingresada no coinciden.", Toast.LENGTH_SHORT).show();
					
				}else if (!form_acepto.isChecked()){
					Toast.makeText(this, "Falta Aceptar Bases.", Toast.LENGTH_SHORT).show();
					
				}else{
					// Validado : Se traspasan todos los datos.
					UsuarioDTO user = new UsuarioDTO();
					// The email doubles as the user name sent with the registration.
					user.setUsuario(form_input_mail.getText().toString().trim());
					user.setPassword(form_input_pwd.getText().toString().trim());
					user.setNombre(form_input_nom.getText().toString().trim());
					user.setEmail(form_input_mail.getText().toString().trim());
					user.setCelular(form_input_telefono.getText().toString().trim());
					// new Long parses the RUT body in base 10; this line runs only after
					// Rut.validaRut has accepted the joined RUT.
					user.setRut(new Long(form_input_rut.getText().toString().trim()));
					user.setDv(form_input_dv.getText().toString().trim());
					// Always 1 here, since this branch needs the checkbox ticked.
					user.setAceptoBases(1);
					
					// Ejecutar Task de Registro.
					new RegistrarTask(this,user).execute("");
					
				}
				}
			}	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			// Back does what cancel does, except that it does not clear the fields; returning true
			// consumes the key.
			CallScreen.pantallaHome(this, "BACK", null);
			
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void processData(UsuarioDTO newUser) {
		
		// newUser and its status must not be null. Only status "1" starts the login; any other
		// status does nothing here.
		if(newUser.getStatus().equals("1")){
			
			// Luego de registrar, debe iniciar sesión.
			new RegistrarLoginTask(this,newUser).execute("");
		}
	}
	
	/**
	 * Shows a one-button, non-cancellable dialog from alert_dialog, replacing any dialog still
	 * shown. sw_ok decides whether the button also clears the form; it is final so the click
	 * listener can read it.
	 */
	public void showSimpleDialogLocal(Activity activity, String title, String message, String buttonMessage, final Boolean sw_ok){
		
		if(alert!=null){
			alert.dismiss();
			alert.cancel();
			alert=null;
		}

		Typeface roboto_light      = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_light.ttf");
		Typeface roboto_regular    = Typeface.createFromAsset(activity.getAssets(),"fonts/roboto_regular.ttf");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		View vInflater = inflater.inflate(R.layout.alert_dialog, null);

		TextView titulo=(TextView)vInflater.findViewById(R.id.titulo);
		titulo.setText(title);
		titulo.setTypeface(roboto_regular);

		TextView txt_detalle=(TextView)vInflater.findViewById(R.id.txt_detalle);
		txt_detalle.setText(message);
		txt_detalle.setTypeface(roboto_light);

		RelativeLayout rl_1=(RelativeLayout)vInflater.findViewById(R.id.rl_btn_1);
		rl_1.setVisibility(View.VISIBLE);

		Button btn1 = (Button) vInflater.findViewById(R.id.btn1);
		btn1.setTypeface(roboto_regular);
		btn1.setText(buttonMessage);

		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check makes a second tap after the first close do nothing.
				if(alert!=null){
					alert.dismiss();
					alert.cancel();
					alert=null;
					
					if(sw_ok){
						// Limpiar el formulario.
						form_input_nom.setText("");
						form_input_mail.setText("");
						form_input_telefono.setText("");
						form_input_rut.setText("");
						form_input_dv.setText("");
						form_input_pwd.setText("");
						form_input_pwd_rep.setText("");
						form_acepto.setChecked(false);
					}
				}
			}
		});
		
		builder.setView(vInflater).setCancelable(false);

		alert=builder.create();
		alert.setInverseBackgroundForced(true);
		// Zero insets remove the default spacing around the custom view.
		alert.setView(vInflater, 0, 0, 0, 0); 
		alert.show();
	}
	
	public void loginUser(UsuarioDTO user) {
		
		// A null user is ignored without any message.
		if(user != null){
			if(user.getStatus().equals("1")){
				// login Ok.
				try {
					// The stored user is deleted before the new one is inserted, then the
					// home-session screen opens and this one finishes. If storing throws, the
					// sin_conexion Toast shows and the form stays open.
					commonBn.deleteUsuario();
					commonBn.insertUsuario(user);
					CallScreen.pantallaHomeSession(this, "NEXT");
					finish();
					
				}catch(Exception ex){
					ex.printStackTrace();
					Toast.makeText(this, getString(R.string.sin_conexion), Toast.LENGTH_SHORT).show();
				}
			}else{
				// login Error.
				Toast.makeText(this, getString(R.string.login_incorrecto), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

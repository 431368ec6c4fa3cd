/*
 * Completes the registration of a user who signed in with Facebook. The UsuarioDTO passed in the
 * "userFace" extra pre-fills the name field. On save, valForm trims and checks the fields, writes
 * them into that same object and hands it to RegistrarFaceTask, whose reply comes back through
 * processData. The lifecycle methods share flag_volver: every deliberate exit, and the trip to the
 * rules screen, sets it first so that onStop does not also log out and open home.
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
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.task.RegistrarFaceTask;
import cl.nestle.milo.golappzoca2015.utils.Rut;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

/**
 * Form that completes a Facebook user's registration. Every way out of the screen (cancel, back,
 * save, or any stop other than reading the rules) ends up on the home screen, and every way except
 * save also logs the Facebook session out.
 */
public class RegistrarFaceActivity extends BaseActivity {

	private RelativeLayout ln_ver_bases;
	private CheckBox form_acepto;
	private EditText form_input_nom;
	private EditText form_input_mail;
	private EditText form_input_telefono;
	private EditText form_input_rut;
	private EditText form_input_dv;
	private Typeface yk_bold;
	private AlertDialog alert;
	private ImageView btn_cancelar_img;
	private ImageView btn_guardar_img;
	/**
	 * Read from the intent at the end of onCreate. The save path overwrites its fields with the
	 * form values before sending this same object, so it also carries any data the caller already
	 * put in it.
	 */
	private UsuarioDTO userFace;
	/**
	 * Set to true before a deliberate exit (cancel, back, successful save) so that onStop does not
	 * log out and open home a second time, and before opening the rules, which this form comes back
	 * to (onRestart clears it again). While it is false, any stop ends the registration.
	 */
	private boolean flag_volver=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registrar_face);
		
		// Loaded once and applied to the labels, the checkbox and the rules text. The input fields
		// keep their default font.
		yk_bold = Typeface.createFromAsset(getAssets(),"fonts/yanone_kaffeesatz_bold.otf");
		form_input_nom = (EditText) findViewById(R.id.form_input_nom);
		form_input_mail = (EditText) findViewById(R.id.form_input_mail);
		form_input_telefono = (EditText) findViewById(R.id.form_input_telefono);
		form_input_rut = (EditText) findViewById(R.id.form_input_rut);
		form_input_dv = (EditText) findViewById(R.id.form_input_dv);
		TextView form_nom = (TextView) findViewById(R.id.form_nom);
		TextView form_mail = (TextView) findViewById(R.id.form_mail);
		TextView form_telefono = (TextView) findViewById(R.id.form_telefono);
		TextView form_rut = (TextView) findViewById(R.id.form_rut);
		form_acepto = (CheckBox) findViewById(R.id.form_acepto);
		form_nom.setTypeface(yk_bold);
		form_mail.setTypeface(yk_bold);
		form_telefono.setTypeface(yk_bold);
		form_rut.setTypeface(yk_bold);
		
		form_acepto.setTypeface(yk_bold);
		TextView text_bases = (TextView) findViewById(R.id.text_bases);
		text_bases.setTypeface(yk_bold);
		
		ln_ver_bases = (RelativeLayout) findViewById(R.id.ln_ver_bases);
		ln_ver_bases.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				// Opening the rules stops this activity, so the flag must be set first or onStop
				// would end the registration. onRestart clears it when the user comes back.
				flag_volver=true;
				CallScreen.pantallaVerBases(RegistrarFaceActivity.this,"NEXT");
			   }
		});
		
		btn_cancelar_img = (ImageView) findViewById(R.id.btn_cancelar_img);
		btn_cancelar_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				
				// Cancel resets the form to its starting state: the name goes back to the Facebook
				// name and every other field is emptied, including the rules checkbox.
				form_input_nom.setText(userFace.getNombre());
		        form_input_mail.setText("");
		        form_input_telefono.setText("");
		        form_input_rut.setText("");
		        form_input_dv.setText("");
		        form_acepto.setChecked(false);
		        
		        // Set before finish(), because finishing triggers onStop, which would otherwise
		        // log out and open home a second time.
		        flag_volver=true;
		        
		        Session session = Session.getActiveSession();
				if (session.isOpened()) {
					onClickLogout();
				}
				// Detaches the inherited statusCallback from the active session whether or not
				// that session was open.
				Session.getActiveSession().removeCallback(statusCallback);
				finish();
				CallScreen.pantallaHome(RegistrarFaceActivity.this,"BACK",true);
				
			   }
		});
		
		btn_guardar_img = (ImageView) findViewById(R.id.btn_guardar_img);
		btn_guardar_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Utils.animateButtonObject(v);
				valForm();
			   }
		});
		
		// Read after the listeners are wired. They only touch userFace when clicked, and that
		// happens after onCreate returns. The name is pre-filled only when the DTO and its name
		// are both present.
		userFace = (UsuarioDTO) getIntent().getSerializableExtra("userFace");
		if(userFace!=null&&userFace.getNombre()!=null){
			form_input_nom.setText(userFace.getNombre());
		}
		
	}

	/**
	 * Writes the trimmed text back into each field first, so the checks below and the saved values
	 * both see the trimmed text. The checks run in a fixed order: name, email present, email
	 * format, phone present, phone digits, RUT, check digit, RUT validity, accepted rules. The
	 * first failure shows one toast and stops. For example, "+56912345678" passes the empty check
	 * but fails the digits check.
	 */
	private void valForm() {
		
		form_input_nom.setText(form_input_nom.getText().toString().trim());
        form_input_mail.setText(form_input_mail.getText().toString().trim());
        form_input_telefono.setText(form_input_telefono.getText().toString().trim());
        form_input_rut.setText(form_input_rut.getText().toString().trim());
        form_input_dv.setText(form_input_dv.getText().toString().trim());
        
		if (form_input_nom.getText().toString().trim().equals("")) {
			Toast.makeText(this,"Falta completar Nombre.",Toast.LENGTH_SHORT).show();
			
		} else {

			if (form_input_mail.getText().toString().trim().equals("")) {
				Toast.makeText(this,"Falta completar Correo",Toast.LENGTH_SHORT).show();
				
			} else {

				// The email is lowercased only for this check. The value saved later keeps the
				// case the user typed.
				if (Utils.isEmail(form_input_mail.getText().toString().toLowerCase())) {

					if (form_input_telefono.getText().toString().trim().equals("")) {
						Toast.makeText(this,"Falta completar Celular.",Toast.LENGTH_SHORT).show();
						
					} else {

						// only checks that the phone is numeric
						try {
							// Digits only, of any length, so a number with the country code
							// (11 digits) passes and a leading sign does not.
							if (!form_input_telefono.getText().toString().matches("[0-9]+"))
								throw new NumberFormatException();
						} catch (Exception ex) {
							Toast.makeText(this,"El Campo[Celular], solo numeros.",Toast.LENGTH_SHORT).show();
							
							return;
						}

						if (form_input_rut.getText().toString().trim().equals("")) {
							Toast.makeText(this,"Falta completar Rut.",Toast.LENGTH_SHORT).show();
							
						} else {

							if (form_input_dv.getText().toString().trim().equals("")) {
								// A missing check digit gets the same "Rut" message as a missing
								// number.
								Toast.makeText(this,"Falta completar Rut.",Toast.LENGTH_SHORT).show();
								
							} else {

								// Joins the number and the check digit with a hyphen, e.g.
								// "12345678" and "5" give "12345678-5", which is the form passed
								// to Rut.validaRut.
								String rutCliente = form_input_rut.getText().toString() + "-"+ form_input_dv.getText().toString();

								if (!Rut.validaRut(rutCliente)) {
									Toast.makeText(this,"Rut invalido.",Toast.LENGTH_SHORT).show();
									
								} else {
									
									if (!form_acepto.isChecked()) {
										Toast.makeText(this,"Falta Aceptar Bases.",Toast.LENGTH_SHORT).show();
										
									} else {
										
										// The email is stored both as the user name and as the
										// email.
										userFace.setUsuario(form_input_mail.getText().toString().trim());
										userFace.setNombre(form_input_nom.getText().toString().trim());
										userFace.setEmail(form_input_mail.getText().toString().trim());
										userFace.setCelular(form_input_telefono.getText().toString().trim());
										// Reached only after Rut.validaRut has accepted the joined
										// value. The number part is stored as a Long and the check
										// digit as text.
										userFace.setRut(new Long(form_input_rut.getText().toString().trim()));
										userFace.setDv(form_input_dv.getText().toString().trim());
										// Set to 1 only on this path, which requires the rules
										// checkbox to be checked.
										userFace.setAceptoBases(1);
										
										// The task receives this activity so it can call
										// processData when the server replies.
										new RegistrarFaceTask(RegistrarFaceActivity.this,userFace).execute("");
										
									}
								}
							}
						}
					}
				} else {
					Toast.makeText(this,"El valor del Campo[Correo], es invalido.",Toast.LENGTH_SHORT).show();
					
				}
			}
		}
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the flag set before opening the rules, so that leaving again without a deliberate
		// exit still ends the registration.
		flag_volver=false;
	}
	
	@Override
	public void onStop() {
		      super.onStop();
		      // False here means the stop was not one of this screen's own exits, for example the
		      // home key or another app coming to the front. The registration is abandoned: log
		      // out if open, detach the callback, close and go home.
		      if(flag_volver==false){
		    	  Session session = Session.getActiveSession();
				  if (session.isOpened()) {
						onClickLogout();
				  }
				  Session.getActiveSession().removeCallback(statusCallback);
			      finish();
			      CallScreen.pantallaHome(this,"BACK",true);
		    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		     if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	    // Back consumes the key by returning true. Unlike cancel and onStop, this path
		    	    // does not call removeCallback.
		    	    flag_volver=true;
		    	    Session session = Session.getActiveSession();
					if (session.isOpened()) {
						onClickLogout();
					}
				    finish();
					CallScreen.pantallaHome(this,"BACK",true);
		    	    return true;
		     }
		 return super.onKeyDown(keyCode, evt);
	}
	
	public void processData(UsuarioDTO newUser) {
		
		// Status "1" means the registration succeeded. The user goes home without a logout,
		// because the flag keeps onStop from running its exit steps. Any other status leaves the
		// form filled in and shows the no-connection dialog.
		if(newUser.getStatus().equals("1")){
			flag_volver=true;
			CallScreen.pantallaHome(this,"BACK",true);
			finish();
		}else{
			Utils.showSimpleDialog(this, getString(R.string.alert_title),getString(R.string.sin_conexion), getString(R.string.alert_ok));
		}
		
	}
	
	/**
	 * Closes any dialog already held in alert, so only one is tracked at a time. The dialog is not
	 * cancelable, so only its button closes it, and that button also resets the form the same way
	 * cancel does.
	 */
	public void showSimpleDialogLocal(Activity activity, String title,
			String message, String buttonMessage) {
		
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
        TextView txt_detalle = (TextView) vMyLayout
                .findViewById(R.id.txt_detalle);
        txt_detalle.setText(message);
        txt_detalle.setTypeface(roboto_light);
        RelativeLayout rl_btn_1 = (RelativeLayout) vMyLayout
                .findViewById(R.id.rl_btn_1);
        rl_btn_1.setVisibility(View.VISIBLE);
        Button btn1 = (Button) vMyLayout.findViewById(R.id.btn1);
        btn1.setTypeface(roboto_regular);
        btn1.setText(buttonMessage);
        btn1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                
                // Acts only while this dialog is still the one held in alert. A second click after
                // it has been cleared does nothing.
                if (alert != null) {
                    alert.dismiss();
                    alert.cancel();
                    alert = null;
                    
                    form_input_nom.setText(userFace.getNombre());
			        form_input_mail.setText("");
			        form_input_telefono.setText("");
			        form_input_rut.setText("");
			        form_input_dv.setText("");
			        form_acepto.setChecked(false);
                    
                }
            }
        });

        builder.setView(vMyLayout).setCancelable(false);

        alert = builder.create();
        alert.setInverseBackgroundForced(true);
        alert.setView(vMyLayout, 0, 0, 0, 0);
        
        alert.show();
	}

	
}

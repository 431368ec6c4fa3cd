/*
 * Shows the prizes screen. On creation it logs out any active Facebook session through the base
 * class, runs the base user check, sets the bold font on the message and wires a return button
 * that opens the home-session screen. The share image is hidden unless the stored login type is
 * "facebook"; a tap on it animates it and calls the base class photo post. The back key finishes
 * the screen with a right slide.
 */
package cl.nestle.milo.golappzoca2015.activity.premios;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.activity.home.HomeSessionActivity;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

public class PremiosActivity extends BaseActivity {
	
	private Typeface yk_bold;
	private TextView txt_msg;
	private Button btn_volver;
	
	private ImageView btn_compartir_img;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premios);
        
        // Por si trae datos de facebook!
        Session session = Session.getActiveSession();
        if (session != null) {
        	onClickLogout();
        }
        
        validaUser();
        
        yk_bold = Typeface.createFromAsset(getAssets(),"fonts/yanone_kaffeesatz_bold.otf");
        
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_msg.setTypeface(yk_bold);
        
        btn_volver  = (Button)findViewById(R.id.btn_volver);
        btn_volver .setOnClickListener(new OnClickListener() {
			@Override
	    	public void onClick(View v) {
				Intent i = new Intent(PremiosActivity.this,HomeSessionActivity.class);
				startActivity(i);
				// Finishing after the start keeps this screen off the back stack, so back from
				// home does not return here.
				finish(); 
	    	}
		});
        
        btn_compartir_img =(ImageView) findViewById(R.id.btn_compartir_img);
        
        // A missing "sw_login" key yields "", which counts as a non-Facebook login and hides the
        // share button.
        SharedPreferences pref = PremiosActivity.this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		String sw_login = pref.getString("sw_login", "");
		
        if(!sw_login.equals("facebook")){
        	// INVISIBLE keeps the button's space in the layout, so the other views do not shift.
        	btn_compartir_img.setVisibility(View.INVISIBLE);
        }
        
        btn_compartir_img.setOnClickListener(new OnClickListener() {
        	@Override
            public void onClick(View v) {
        		Utils.animateButtonObject(v);
        		onClickPostPhoto();
            }
        });
        
        iniCompartir(savedInstanceState);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}

/*
 * Shows the ranking one page at a time. onCreate repeats the prize screen's setup: Facebook
 * logout, user check, font, return button, and a share image shown only for a Facebook login. It
 * then wires back and next arrows that start RankingTask for the adjacent page. onResume requests
 * page pag, and processData either fills the list, reading the paging from the first row, or shows
 * one "not available" row. sesion_invalida shows a blocking dialog that sends the user to the
 * splash screen.
 */
package cl.nestle.milo.golappzoca2015.activity.ranking;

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
import cl.nestle.milo.golappzoca2015.adapter.ranking.RankingAdapter;
import cl.nestle.milo.golappzoca2015.dto.RankingDTO;
import cl.nestle.milo.golappzoca2015.task.RankingTask;
import cl.nestle.milo.golappzoca2015.utils.Utils;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity {
		
	private Typeface yk_bold;
	private List<RankingDTO> lista;
	private TextView txt_msg;
	private Button btn_volver;
	
	private ListView list_View;
	private ImageView btn_back;
	private ImageView btn_next;
	private ImageView btn_compartir_img;
	
	/**
	 * The one session dialog on screen; it is dismissed and nulled before a new one is built and
	 * when its button is tapped.
	 */
	private AlertDialog alert;
	
	/**
	 * Current page and last page, both taken from the first row of the latest result; 0 and 0 mean
	 * nothing is loaded.
	 */
	private int pag = 0;
	private int ultPag = 0;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking);
		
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
				Intent i = new Intent(RankingActivity.this,HomeSessionActivity.class);
				startActivity(i);
				finish(); 
	    	}
		});
        
        btn_compartir_img =(ImageView) findViewById(R.id.btn_compartir_img);
        
        SharedPreferences pref = RankingActivity.this.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		String sw_login = pref.getString("sw_login", "");
		
        if(!sw_login.equals("facebook")){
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
        
        pag = 0;
        ultPag = 0;
		
		list_View = (ListView) findViewById(R.id.list_View);
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_next = (ImageView) findViewById(R.id.btn_next);
		
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
	    	public void onClick(View v){
				Utils.animateButtonObject(v);
				// Example: pag 3 goes to 2 and page 2 is requested; pag 1 stays 1 with no request;
				// pag 0 is raised to 1, also with no request. pag changes before the task runs,
				// and processData later replaces it with the page in the result.
				if(pag < 1){
					pag = 1;
				}
				if(pag > 1){
					pag--;
					new RankingTask(RankingActivity.this,user, pag).execute("");
				}
	    	}
		});
		
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
	    	public void onClick(View v) {
				Utils.animateButtonObject(v);
				// This mirrors the back button. pag is capped at ultPag, and a request goes out
				// only while it is below ultPag. With nothing loaded both are 0, so nothing is
				// fetched.
				if(pag > ultPag){
					pag = ultPag;
				}
				if(pag < ultPag){
					pag++;
					new RankingTask(RankingActivity.this,user, pag).execute("");
				}
	    	}
		});
	}
	
	@Override
	protected void onResume() {
		// Every resume asks again for page pag: page 0 on the first show, and the page last shown
		// after coming back to this screen.
		super.onResume();
		
		// Ejecutar Task de Descarga del ranking.
		new RankingTask(this,user, pag).execute("");
		
	}
	
	public void processData(List<RankingDTO> lista) {
		if(lista!=null && lista.size() > 0){
			// Only the first row is read for paging. The cast below requires the list to be an
			// ArrayList, otherwise a ClassCastException follows.
			pag = lista.get(0).getPaginaActual();
			ultPag = lista.get(0).getUltimaPagina();
			list_View.setAdapter(new RankingAdapter(this,
					R.layout.list_ranking, (ArrayList<RankingDTO>) lista,user));
		}else{
			// With no data both counters return to 0, so next does nothing and back only sets pag
			// to 1; the list shows a single info_no_disp row.
			pag = 0;
			ultPag = 0;
			
			ArrayList<String> items_list = new ArrayList<String>();
			items_list.add(getString(R.string.info_no_disp));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			                    R.layout.simple_list_item_1, items_list);
			list_View.setAdapter(adapter);
		}
	}
	
	public void sesion_invalida() {
	    showErrorSession(this, getString(R.string.alert_session_title), getString(R.string.alert_session), getString(R.string.alert_ok));
	}
	
	/**
	 * Builds a one-button dialog from alert_dialog with the given texts. It is not cancellable, so
	 * the back key cannot close it; only its button does, which ends this screen and opens the
	 * splash.
	 */
	public void showErrorSession(Activity activity, String title, String message, String buttonMessage)
	{
		if(alert!=null)
		{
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
				if(alert!=null)
				{
					alert.dismiss();
					alert.cancel();
					alert=null;

					finish();

					// Ir ala pantalla de Inicio.
					Intent i = new Intent(RankingActivity.this,SplashActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses a splash already in the task and closes the
					// activities above it, rather than stacking a new one.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i); 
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			// Back returns to whatever lies below in the stack, unlike the return button, which
			// always starts the home-session screen.
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
}

package cl.nestle.milo.golappzoca2015.activity.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.activity.abstracts.BaseActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.task.LoginFaceTask;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Home for a player not logged in: log in, sign up, log in with Facebook and the contest rules.
 * Back from Facebook (flag_reg_face) with the session still open, it logs that account in.
 */
public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		commonBn = new CommonsBusiness(this);

		// Login, registro y Facebook vuelven al inicio con CallScreen.pantallaHome.
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaLogin(HomeActivity.this, "NEXT");
				finish();
			}
		});

		findViewById(R.id.btn_registrar).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaRegistrar(HomeActivity.this, "NEXT");
				finish();
			}
		});

		findViewById(R.id.btn_login_face).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaLoginFace(HomeActivity.this, "NEXT");
				finish();
			}
		});

		findViewById(R.id.btn_ver_bases).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CallScreen.pantallaVerBases(HomeActivity.this, "NEXT");
			}
		});

		Session session = Session.getActiveSession();
		if (getIntent().getBooleanExtra("flag_reg_face", false) && session != null && session.isOpened()) {
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				public void onCompleted(GraphUser fbUser, Response response) {
					if (fbUser != null) {
						UsuarioDTO userFace = new UsuarioDTO();
						userFace.setFbid(fbUser.getId());
						userFace.setNombre(fbUser.getName());
						new LoginFaceTask(HomeActivity.this, userFace).execute("");
					}
				}
			}).executeAsync();
		}
	}

	/**
	 * Result of LoginFaceTask. Status "1": the player is stored (replacing any earlier one) and
	 * the logged-in home opens. Any other status: a Facebook account not signed up yet, which goes
	 * to the Facebook sign-up form.
	 */
	public void processData(UsuarioDTO user) {
		if (user.getStatus().equals("1")) {
			try {
				commonBn.deleteUsuario();
				commonBn.insertUsuario(user);
				CallScreen.pantallaHomeSession(this, "NEXT");
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.sin_conexion), Toast.LENGTH_SHORT).show();
			}
		} else {
			CallScreen.pantallaRegistrarFace(this, "NEXT", user);
		}
	}
}

package cl.nestle.milo.golappzoca2015.activity.abstracts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Base of the app's screens: the stored player (user, loaded by validaUser through commonBn) and
 * the Facebook session, closed by onClickLogout and used by onClickPostPhoto to share the app's
 * photo.
 */
public abstract class BaseActivity extends Activity {

	protected CommonsBusiness commonBn;
	protected UsuarioDTO user;

	/**
	 * Hears the session that onClickPostPhoto opens: once it is open the photo is posted, and a
	 * failed Facebook sign-in is told to the player.
	 */
	protected Session.StatusCallback statusCallback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			if (exception != null) {
				Toast.makeText(BaseActivity.this, getString(R.string.login_face_error), Toast.LENGTH_SHORT).show();
			} else if (session.isOpened()) {
				publicarFoto(session);
			}
		}
	};

	// carga el usuario guardado; commonBn se crea si la pantalla no lo hizo
	protected void validaUser() {
		if (commonBn == null) {
			commonBn = new CommonsBusiness(this);
		}
		try {
			user = commonBn.getUsuario();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// cierra la sesion de Facebook activa y borra su token
	public void onClickLogout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	// deja una sesion de Facebook nueva para compartir cuando no hay una abierta
	protected void iniCompartir(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			Session.setActiveSession(new Session(this));
		}
	}

	// publica la foto de la app; sin sesion abierta, primero ingresa a Facebook
	public void onClickPostPhoto() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			publicarFoto(session);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	private void publicarFoto(Session session) {
		Bitmap foto = BitmapFactory.decodeResource(getResources(), R.drawable.foto_compartir);
		Request.newUploadPhotoRequest(session, foto, new Request.Callback() {
			public void onCompleted(Response response) {
				int texto = response.getError() == null ? R.string.compartir_ok : R.string.compartir_error;
				Toast.makeText(BaseActivity.this, getString(texto), Toast.LENGTH_SHORT).show();
			}
		}).executeAsync();
	}
}

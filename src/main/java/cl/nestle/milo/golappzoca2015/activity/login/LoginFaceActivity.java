package cl.nestle.milo.golappzoca2015.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cl.nestle.milo.golappzoca2015.R;
import cl.nestle.milo.golappzoca2015.callscreen.CallScreen;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Facebook sign-in. With the session open it returns home with flag_reg_face, where HomeActivity
 * logs the account in; a failed sign-in is told and returns home as it was.
 */
public class LoginFaceActivity extends Activity {

	private Session.StatusCallback loginCallback = new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
				finish();
				CallScreen.pantallaHome(LoginFaceActivity.this, "NEXT", true);
			} else if (exception != null) {
				Toast.makeText(LoginFaceActivity.this, getString(R.string.login_face_error), Toast.LENGTH_SHORT).show();
				finish();
				CallScreen.pantallaHome(LoginFaceActivity.this, "BACK", null);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.openActiveSession(this, true, loginCallback);
	}
}

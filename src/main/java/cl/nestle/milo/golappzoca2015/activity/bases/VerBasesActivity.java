/*
 * Shows the contest rules page in a WebView under a styled heading. The on-screen back button and
 * the hardware back key both finish the screen with the same slide-out-right transition.
 */
package cl.nestle.milo.golappzoca2015.activity.bases;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;

public class VerBasesActivity extends Activity {

	private Typeface yk_bold;
	private TextView txt_msg;
	private Button btn_volver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ver_bases);

		yk_bold = Typeface.createFromAsset(getAssets(),
				"fonts/yanone_kaffeesatz_bold.otf");

		txt_msg = (TextView) findViewById(R.id.txt_msg);
		txt_msg.setTypeface(yk_bold);

		btn_volver = (Button) findViewById(R.id.btn_volver);
		btn_volver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
		});

		// The page is fetched from a fixed URL every time the activity is created.
		WebView wv = (WebView) findViewById(R.id.wv_bases);
		wv.loadUrl("http://contest.example/bases/");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the soft keyboard hidden each time the screen comes back to the front.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean respuesta = false;
		// Back is consumed by returning true, so the default back handling never runs; every other
		// key goes to the superclass.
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
}

/*
 * Stateless static helpers used by screens. None keeps data between calls, and each works only on
 * the Context, View or Activity it is given.
 */
package cl.nestle.milo.golappzoca2015.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.R;

import java.io.IOException;
import java.io.InputStream;

public class Utils {

	// efecto de boton presionado: la vista se aclara y vuelve en 200 ms
	public static void animateButtonObject(View v) {
		AlphaAnimation anim = new AlphaAnimation(0.4f, 1.0f);
		anim.setDuration(200);
		v.startAnimation(anim);
	}

	// imagen de la carpeta assets, ej. "paises/chile.png"; null si no se puede leer
	public static Drawable getImagetAssets(Context context, String path) {
		try {
			InputStream is = context.getAssets().open(path);
			// The inner finally closes the stream even if decoding fails. An IOException from open
			// or close is caught below, so a failed close returns null even after a good decode.
			try {
				return Drawable.createFromStream(is, null);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean isEmail(String email) {
		// null gives false without touching the pattern. The whole string must match, so an
		// address with a leading space fails.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isOnline(ConnectivityManager cm) {
		// With no active network getActiveNetworkInfo returns null, which counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// dialogo con un solo boton, que solo lo cierra
	public static void showSimpleDialog(Activity activity, String title, String message, String buttonMessage) {
		// Both typefaces are created from assets on every call. The title and the button use the
		// regular face, and the message uses the light one.
		Typeface roboto_light = Typeface.createFromAsset(activity.getAssets(), Constantes.FONT_ROBOTO_LIGHT);
		Typeface roboto_regular = Typeface.createFromAsset(activity.getAssets(), Constantes.FONT_ROBOTO_REGULAR);

		View vInflater = activity.getLayoutInflater().inflate(R.layout.alert_dialog, null);

		TextView titulo = (TextView) vInflater.findViewById(R.id.titulo);
		titulo.setText(title);
		titulo.setTypeface(roboto_regular);

		TextView txt_detalle = (TextView) vInflater.findViewById(R.id.txt_detalle);
		txt_detalle.setText(message);
		txt_detalle.setTypeface(roboto_light);

		vInflater.findViewById(R.id.rl_btn_1).setVisibility(View.VISIBLE);
		Button btn1 = (Button) vInflater.findViewById(R.id.btn1);
		btn1.setTypeface(roboto_regular);
		btn1.setText(buttonMessage);

		// The dialog is not cancelable, so back and outside taps do nothing and btn1 is the only
		// way to close it. alert is final so the listener below can dismiss it.
		final AlertDialog alert = new AlertDialog.Builder(activity).setView(vInflater).setCancelable(false).create();
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		alert.show();
	}
}

/*
 * Sends a user's predicted score for one match to the remote service and reports the outcome
 * through the same JuegoDTO it was given. ingresarResultado posts id_usuario, idpartido,
 * resultado1, resultado2 and the stored session to ingresaResultado.php, then parserJson reads the
 * reply. That reply sets the DTO's status to "1" together with the server's "Mensaje" text, or
 * sets it to "0". A null return means the exchange did not complete: null arguments, a failed
 * request or a failure while reading the body. traeSession gives the last estado seen. traeMensaje
 * returns the mensaje field, which this class leaves as the empty string because the server text
 * goes into the DTO instead.
 */
package cl.nestle.milo.golappzoca2015.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.utils.CustomHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class IngResultadoService {
	
	private String	session_valor	="";
	private String	mensaje	="";
	private CommonsBusiness commonBn;
	private Activity mActivity;
	
	
	public JuegoDTO ingresarResultado(Activity mActivity, UsuarioDTO user, JuegoDTO jug) {

		this.mActivity = mActivity;
		commonBn = new CommonsBusiness(mActivity);
		JuegoDTO jugador = null;
		
		try {
			// Throwing here lands in the outer catch, so null arguments make the method return
			// null without any request.
			if (user == null || jug == null)
				throw new Exception("Error ingresar resultado ws null");
			
			SharedPreferences prefs = 	mActivity.getSharedPreferences("MisPreferencias" ,Context.MODE_PRIVATE);		

			String nroSession = prefs.getString("nroSession", "");
			
			String ipWS = "https://service.example/ws";
			
			HttpClient httpclient = CustomHttpClient.getHttpClient();
			// Prepare a request object
			HttpPost httppost = new HttpPost(ipWS
					+ "/ingresaResultado.php?dummy=2122");

			try {
				Log.d("ppl_nroSession_f", "Nro Sesion: ***");
				
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						1);
				// A null id or partido id throws here and ends in a null return.
				nameValuePairs.add(new BasicNameValuePair("id_usuario", user.getId().toString() ));

				
				nameValuePairs.add(new BasicNameValuePair("idpartido", jug.getIdPartido().toString()));
				nameValuePairs.add(new BasicNameValuePair("resultado1", jug.getResult1()));
				nameValuePairs.add(new BasicNameValuePair("resultado2", jug.getResult2()));
				
				// The session is read again with "xxx" as default, so when nothing is stored the
				// server receives "xxx" rather than the empty string in nroSession.
				nameValuePairs.add(new BasicNameValuePair("session", prefs.getString("nroSession", "xxx")));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute the request
				HttpResponse response = httpclient.execute(httppost);

				// Get the response
				jugador = parserJson(response.getEntity().getContent(), jug);

			} catch (ClientProtocolException e) {
			} catch (Exception e) {
			}
			
		
		} catch (Exception e) {
		}

		return jugador;
		
	}

	
	public String traeSession() {
		return session_valor;		

	}

	public String traeMensaje() {
		return mensaje;		

	}
	

	/**
	 * Mutates and returns the given jug. Once the body has been read, any JSON problem only sets
	 * status "0" and never returns null.
	 */
	private JuegoDTO parserJson(InputStream is, JuegoDTO jug) throws Exception {
		
		
		
		ArrayList<JuegoDTO> lista = new ArrayList<JuegoDTO>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		String result = sb.toString();

		
		try {
			JSONObject jObj = new JSONObject(result);
			
			// If the body is not JSON or lacks estado, the catch below sets status "0" and
			// session_valor keeps its earlier value.
			session_valor = jObj.getString("estado");
			Log.d("ppl_estado_server", "e: " + session_valor);
			
			if (session_valor.equals("1")) {
			
				Log.d("ppl_sesion_json", "OK");
				// A reply with estado "1" but no "Mensaje" throws here, so the catch marks the
				// play "0" and leaves the message unset.
				jug.setMsg(jObj.getString("Mensaje").trim());
				jug.setStatus("1");
				Log.d("ppl_sesion_json_fin", "OK");
			
				Log.d("ppl pas\u00f3 el toast", "OK");
				
			} else {
				jug.setStatus("0");
				Log.d("ppl_sesion_json", "False");
			}
		} catch (Exception e) {
			Log.d("ppl_error", "error");
			jug.setStatus("0");
		}
		return jug;
	}
	
}

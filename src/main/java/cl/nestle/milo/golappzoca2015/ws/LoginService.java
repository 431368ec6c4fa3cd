/*
 * Logs a user in with email and password. login lower-cases and trims the email, trims the
 * password and posts both to login.php, then passes the reply to parserJson. On estado "1",
 * parserJson fills a UsuarioDTO from the reply, marks it type "N" with status "1", and saves
 * nroSession and sw_login "normal" in the "MisPreferencias" preferences. A refused login gives
 * status "0", a reply that cannot be read whole gives status null, and a failed request or null
 * argument gives a null user. session_valor, read through traeSession, is "1" or "0" after a reply
 * that parsed.
 */
package cl.nestle.milo.golappzoca2015.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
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

public class LoginService {

	/**
	 * Normalised credentials kept between login and parserJson so they can be copied into the
	 * returned user.
	 */
	private String usuario;
	private String password;
	private CommonsBusiness commonBn;
	private Activity mActivity;
	String session_valor = "";
	
	public UsuarioDTO login(Activity mActivity, UsuarioDTO user) {

		this.mActivity = mActivity;
		commonBn = new CommonsBusiness(mActivity);
		UsuarioDTO usuario = null;
		
		String ipWS = "https://service.example/ws";
		
		HttpClient httpclient = CustomHttpClient.getHttpClient();
		// Prepare a request object
		HttpPost httppost = new HttpPost(ipWS + "/login.php");

		try {
			
			if (user == null)
				throw new Exception("Error login ws null");
			
			this.usuario = user.getUsuario().toLowerCase().trim();
			this.password = user.getPassword().trim();
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("email", this.usuario));
			nameValuePairs.add(new BasicNameValuePair("password", this.password));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Execute the request
			HttpResponse response = httpclient.execute(httppost);

			// Get the response
			usuario = parserJson(response.getEntity().getContent());

		} catch (ClientProtocolException e) {

		} catch (Exception e) {

		}

		return usuario;
	}

	
	public String traeSession() {
		
		return session_valor;		

	}
	
	/**
	 * Copies the sent credentials into the new user before reading the reply, so they come back
	 * whatever the outcome.
	 */
	private UsuarioDTO parserJson(InputStream is) throws Exception {
		
		SharedPreferences.Editor editor = mActivity.getSharedPreferences("MisPreferencias" ,Context.MODE_PRIVATE).edit();
		
		UsuarioDTO user = new UsuarioDTO();
		user.setUsuario(this.usuario);
		user.setPassword(this.password);

		BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		
		
		String result = sb.toString();

		try {
			JSONObject post = new JSONObject(result);

			String estado = post.getString("estado").trim();
			// mensajeErr is read before estado is checked, so a reply without it fails even on
			// success and ends with status null.
			String mensajeErr = post.getString("mensajeErr").trim();

							
			if (estado.equals("1")) {					
					// session_valor is set only by these two branches; when the reply fails to
					// parse, it keeps its earlier value.
					session_valor = "1";
					user.setTipoLogin("N");
					user.setStatus("1");
					String nrosession = post.getString("nroSession").trim();
					// Only the length of the session is logged, not its value.
					Log.d("ppl", "nroSession length: " + nrosession.length());
					
					String id_usuario = post.getString("id_usuario").trim();
					if (id_usuario != null && !id_usuario.equals("")) {
						user.setId(Integer.parseInt(post.getString("id_usuario").trim()));
					}
					
					Log.d("ppl_json", post.getString("id_usuario"));
					user.setNombre(post.getString("nombre").trim());
					user.setEmail(post.getString("email").trim());
					user.setCelular(post.getString("celular").trim());
					user.setNroSession(post.getString("nroSession").trim());
					
					editor.putString("nroSession", post.getString("nroSession").trim());
					editor.putString("sw_login", "normal");
					
					// The session is committed before the rut is read, so a later failure leaves
					// it stored even though the status becomes null.
					editor.commit();
					
					Log.d("sesion devuelta: ", "***");
					
					// the last character of the rut is the check digit
					String rut = post.getString("rut").trim().toUpperCase();

					// For "9876543k" this gives dv "K" and rut 9876543; a rut shorter than one
					// character or containing a separator makes one of these steps throw.
					String dv = rut.substring(rut.length() - 1);
					rut = rut.substring(0, rut.length() - 1);
					
					user.setRut(new Long(rut));
					user.setDv(dv);

					String idfb = post.getString("fbid").trim();
					if (idfb != null && !idfb.equals("")) {
						user.setFbid(idfb);
					}

					// An empty acepto_bases leaves the flag as the DTO sets it; a non-numeric one
					// throws.
					String acepto_bases = post.getString("acepto_bases").trim();
					if (acepto_bases != null && !acepto_bases.equals("")) {
						user.setAceptoBases(Integer.parseInt(acepto_bases));
					}

				} else {
					session_valor = "0";
					user.setStatus("0");
				}

		} catch (Exception e) {
			// an answer that could not be read whole is no login, even after estado "1"
			user.setStatus(null);
		}
		return user;
	}
}

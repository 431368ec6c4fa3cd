/*
 * Logs a user in with a Facebook id. loginFace posts the user's trimmed fbid to login_fb.php and
 * passes the reply to parserJson. When the reply's estado is "1", parserJson fills a new
 * UsuarioDTO from it and saves nroSession and sw_login "facebook" in the "MisPreferencias"
 * preferences that the other services read the session from. The returned user is marked type "F"
 * with status "1" only when the reply carries a non-empty fbid; otherwise status is "0". A null
 * return means the request itself failed or the argument was null. loginFace must run first
 * because parserJson uses the mActivity it sets.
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

public class LoginFaceService {

	/**
	 * Holds the estado of the latest reply, or "" when that reply could not be parsed as JSON.
	 */
	String session_valor = "";
	private CommonsBusiness commonBn;
	private Activity mActivity;

	/**
	 * The trimmed Facebook id sent in the last call.
	 */
	private String token;

	public UsuarioDTO loginFace(Activity mActivity, UsuarioDTO user) {

		this.mActivity = mActivity;
		commonBn = new CommonsBusiness(mActivity);
		UsuarioDTO usuario = null;

		String ipWS = "https://service.example/ws";
		
		HttpClient httpclient = CustomHttpClient.getHttpClient();
		// Prepare a request object
		HttpPost httppost = new HttpPost(ipWS + "/login_fb.php");

		
		try {
			if (user == null)
				throw new Exception("Error login ws null");
			
			// A null fbid throws here and ends in a null return.
			token = user.getFbid().trim();
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			
			nameValuePairs.add(new BasicNameValuePair("fbid", this.token));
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

	private UsuarioDTO parserJson(InputStream is) throws Exception {
		
		
		// Nothing is written to preferences until commit, which only the success branch reaches.
		SharedPreferences.Editor editor = mActivity.getSharedPreferences("MisPreferencias" ,Context.MODE_PRIVATE).edit();
		
		UsuarioDTO user = new UsuarioDTO();
		BufferedReader reader = new BufferedReader( new InputStreamReader(is, "UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		String result = sb.toString();
		try {
			session_valor = "";
			JSONObject post = new JSONObject(result);
			session_valor = post.getString("estado");

			// Reset so the status check below depends only on an fbid taken from this reply.
			user.setFbid("");

			if (session_valor.equals("1")) {
				Log.d("ppl_sesion_json", "OK");

				String id_usuario = post.getString("id_usuario").trim();
				if (id_usuario != null && !id_usuario.equals("")) {
					user.setId(Integer.parseInt(post.getString("id_usuario").trim()));
				}
				
				Log.d("ppl_json", post.getString("id_usuario"));
				user.setNombre(post.getString("nombre").trim());
				user.setNroSession(post.getString("nroSession").trim());
				
				editor.putString("nroSession", post.getString("nroSession").trim());
				
				editor.putString("sw_login", "facebook");
				
				// commit runs before the remaining fields are read, so a later failure, for
				// example in the rut, still leaves the new session stored.
				editor.commit();
				
				Log.d("sesion devuelta (fb): ", "***");
				
				user.setEmail(post.getString("email").trim());
				user.setCelular(post.getString("celular").trim());

				// the last character of the rut is the check digit
				String rut = post.getString("rut").trim().toUpperCase();
				// For "12345678k" the upper-cased text gives dv "K" and rut 12345678. An empty rut
				// makes substring throw, and a separator such as "-" left before the digit makes
				// the Long conversion throw.
				String dv = rut.substring(rut.length() - 1);
				rut = rut.substring(0, rut.length() - 1);

				user.setRut(new Long(rut));
				user.setDv(dv);
				
								
				String idfb = post.getString("fbid").trim();
				if (idfb != null && !idfb.equals("")) {
					user.setFbid(idfb);
				}
				

				String acepto_bases = post.getString("acepto_bases").trim();
				if (acepto_bases != null && !acepto_bases.equals("")) {
					user.setAceptoBases(Integer.parseInt(acepto_bases));
				}

			} else {
				Log.d("ppl_sesion_json", "False");
			}
			// A reply with estado "1" but an empty fbid still ends with status "0".
			if (!user.getFbid().equals("")) {
				user.setTipoLogin("F");
				user.setStatus("1");
			}else{
				user.setStatus("0");
			}

		} catch (Exception e) {
			Log.d("ppl err","error");
			
		}
		return user;
	}
}

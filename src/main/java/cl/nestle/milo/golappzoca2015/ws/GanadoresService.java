/*
 * Fetches the list of winners from the remote service. obtenerGanadores reads the stored session
 * number from the "MisPreferencias" preferences and posts it as the form field "session" to
 * listadoGanadores.php, then passes the response body to parserJson. parserJson reads the whole
 * body as UTF-8 text and records the reply's "estado" in session_valor, which traeSession returns
 * afterwards. It builds one GanadorDTO per entry of "datos" only when estado is "1". A failed
 * request or an unreadable reply gives null, while a readable reply with any other estado gives an
 * empty list, so callers can tell the two apart.
 */
package cl.nestle.milo.golappzoca2015.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.utils.CustomHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class GanadoresService {
	
	/**
	 * Holds the estado of the last reply whose JSON parsed; it is not reset per call, so a reply
	 * that fails to parse leaves the previous value in place.
	 */
	private String	session_valor	="";
	private CommonsBusiness commonBn;
	private Activity mActivity;
	
	
	public List<GanadorDTO> obtenerGanadores(Activity mActivity) {

		this.mActivity = mActivity;
		commonBn = new CommonsBusiness(mActivity);
		
		SharedPreferences prefs = 	mActivity.getSharedPreferences("MisPreferencias" ,Context.MODE_PRIVATE);		
		// With no stored session the empty string is sent, and the outcome is left to the server's
		// estado.
		String nroSession = prefs.getString("nroSession", "");	

		String ipWS = "https://service.example/ws";
		
		HttpClient httpclient = CustomHttpClient.getHttpClient();
		// Prepare a request object
		HttpPost httppost = new HttpPost(ipWS + "/listadoGanadores.php");

		// Stays null unless parserJson returns normally; parserJson itself may also return null.
		List<GanadorDTO> lista = null;
		try {
			Log.d("ppl_nroSession_f", "Nro Sesion: ***");			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					1);
			nameValuePairs.add(new BasicNameValuePair("session", nroSession));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute the request
			HttpResponse response = httpclient.execute(httppost);

			// Get the response
			lista = parserJson(response.getEntity().getContent());

		} catch (ClientProtocolException e) {
			// Both catch paths give the caller null, the same signal parserJson uses for an
			// unreadable reply.
			lista = null;
		} catch (Exception e) {
			lista = null;
		}

		return lista;
	}

	
	public String traeSession() {
		return session_valor;		

	}

	

	/**
	 * Reads the stream to its end before parsing, so the whole body must arrive before any entry
	 * is built. Missing or non-string fields in any entry abort the loop and return null instead
	 * of a partial list.
	 */
	private ArrayList<GanadorDTO> parserJson(InputStream is) throws Exception {
		
		
		ArrayList<GanadorDTO> lista = new ArrayList<GanadorDTO>();
		
		// The 8 is the reader's buffer size in characters; decoding is fixed to UTF-8 whatever the
		// response headers say.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// The line breaks removed by readLine are put back; the JSON parser treats them as
			// whitespace.
			sb.append(line + "\n");
		}
		String result = sb.toString();

		GanadorDTO gan;
		try {
			JSONObject jObj = new JSONObject(result);
			session_valor = jObj.getString("estado");
			
			// Only the exact string "1" counts as success; for example "estado":"0" yields an
			// empty list, not null.
			if (session_valor.equals("1")) {
				Log.d("ppl_sesion_json", "OK");
				// A second parse of the same text, giving the same content as jObj.
				JSONObject json = new JSONObject(result);

				JSONArray contacts = json.getJSONArray("datos");
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject post = contacts.getJSONObject(i);
					gan = new GanadorDTO();
					
					// Each value is trimmed, so " Ana " is stored as "Ana".
					gan.setGanador(post.getString("ganador").trim());
					gan.setFecha(post.getString("fecha").trim());
					gan.setPuntos(post.getString("puntos").trim());		
					
					lista.add(gan);
				}
			} else {
				Log.d("ppl_sesion_json", "False");
			}
		} catch (Exception e) {
			// a list cut short by an unreadable entry is no answer
			return null;
		}
		return lista;
	}

	/**
	 * Joins the lines with no separator at all, so "a\nb" becomes "ab"; on an IOException it
	 * returns whatever was read before the failure and still closes the reader.
	 */
	private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}

}

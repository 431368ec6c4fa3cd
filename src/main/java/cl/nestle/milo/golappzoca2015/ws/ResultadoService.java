/*
 * Fetches a user's match results and score summary from two HTTP POST endpoints and bundles them
 * into a ResultadosDTO. obtenerResultado reads the stored session number from shared preferences
 * and posts the user id and session to the first endpoint, whose reply parserJson turns into a
 * list. It then posts the same fields to the second endpoint, whose reply parserJsonPuntaje
 * parses, reusing the same client. Both parsers overwrite the shared session_valor field with the
 * reply's "estado" value. Every failure yields null rather than an exception.
 */
package cl.nestle.milo.golappzoca2015.ws;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.PuntajeDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadoDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadosDTO;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class ResultadoService {
	private Activity mActivity;
	private CommonsBusiness commonBn;
	/**
	 * Reset to empty at the start of each parse, so it stays empty if reading or JSON parsing
	 * fails before "estado" is read.
	 */
	String session_valor = "";

	public ResultadosDTO obtenerResultado(Activity activity, UsuarioDTO user) {

		mActivity = activity;
		commonBn = new CommonsBusiness(activity);

		SharedPreferences pref;
		String nroSession;
		HttpClient httpclient;
		HttpPost httppost;
		// Stays null until both requests succeed, so every early return hands back null.
		ResultadosDTO res = null;
		List<ResultadoDTO> lista = null;

		try {
			pref = mActivity.getSharedPreferences("MisPreferencias",
					Context.MODE_PRIVATE);
			nroSession = pref.getString("nroSession", "");

			httpclient = CustomHttpClient.getHttpClient();
			httppost = new HttpPost("https://service.example/app/servicios_json/ultimaFecha.php");
		} catch (Exception e) {
			return res;
		}

		
		try {

			// Add data
			Log.d("ppl_nroSession_f", "Nro Sesion: " + (nroSession.isEmpty() ? "" : "***"));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id_usuario", user
					.getId().toString()));
			// Rereads the preference with a default of "xxx", whereas nroSession defaults to empty
			// and only decides whether the log shows the mask.
			nameValuePairs.add(new BasicNameValuePair("session", pref.getString("nroSession", "xxx")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
		    // If "estado" is not "1" this is an empty list, not null, and the method still goes on
		    // to the score request.
		    lista = parserJson(response.getEntity().getContent());

		} catch (ClientProtocolException e) {
			return res;
		} catch (Exception e) {
			return res;
		}
		
		//buscar otro servicio que entrege puntaje e info por partido
		try {
			// Only the request object is replaced; httpclient and pref from the first block are
			// reused.
			httppost = new HttpPost("https://service.example/app/servicios_json/DetallePuntajeIndividual.php");
		} catch (Exception e) {
			return res;
		}

		try {
			Log.d("ppl_nroSession_f", "Nro Sesion: " + (nroSession.isEmpty() ? "" : "***"));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("id_usuario", user
					.getId().toString()));
			nameValuePairs.add(new BasicNameValuePair("session", pref.getString("nroSession", "xxx")));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpResponse response = httpclient.execute(httppost);
		    PuntajeDTO puntaje = parserJsonPuntaje(response.getEntity().getContent());
		    
		    // Built only after the second reply parses, so a failed score request discards the
		    // already parsed list.
		    res = new ResultadosDTO();
	    	res.setLista(lista);
	    	res.setPuntaje(puntaje);
			
		} catch (ClientProtocolException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
		
		return res;
	}
	
	private PuntajeDTO parserJsonPuntaje(InputStream is) throws Exception {
		session_valor = "";
		PuntajeDTO pun = new PuntajeDTO();
		// These "0" defaults remain when "estado" is not "1" or "datos" is empty.
		pun.setPuntajeActual("0");
		pun.setPuntajeFecha("0");
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		String result = sb.toString();

		try {
			session_valor = new JSONObject(result).getString("estado");
			if (session_valor.equals("1")) {
				Log.d("ppl_sesion_json", "OK");
				JSONArray contacts = new JSONObject(result)
						.getJSONArray("datos");
				// Each entry overwrites the previous values, so the last one wins: entries with
				// PuntajeActual "5" then "8" give "8".
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject post = contacts.getJSONObject(i);
					
					pun.setPuntajeActual(post.getString("PuntajeActual").trim());
					pun.setPuntajeFecha(post.getString("PuntajeFecha").trim());
				
				}
			} else {
				Log.d("ppl_sesion_json", "False");
			}
		} catch (Exception e) {
			throw e; // obtenerResultado then answers null
		}
		return pun;
	}

	/**
	 * Returns the status of whichever parser ran last; after a fully successful obtenerResultado
	 * that is the score reply's "estado".
	 */
	public String traeSession() {
		return session_valor;
	}

	private ArrayList<ResultadoDTO> parserJson(InputStream is) throws Exception {
		session_valor = "";
		ArrayList<ResultadoDTO> lista = new ArrayList<ResultadoDTO>();

		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}
		String result = sb.toString();

		try {
			session_valor = new JSONObject(result).getString("estado");
			// Any entry missing one of the keys below throws JSONException, which is rethrown and
			// makes obtenerResultado return null.
			if (session_valor.equals("1")) {
				Log.d("ppl_sesion_json", "OK");
				JSONArray contacts = new JSONObject(result)
						.getJSONArray("datos");
				for (int i = 0; i < contacts.length(); i++) {
					ResultadoDTO res = new ResultadoDTO();
					JSONObject post = contacts.getJSONObject(i);

					// A non-numeric id_partido throws NumberFormatException, which likewise ends
					// the whole call with null.
					res.setIdPartido(Integer.parseInt(post.getString("id_partido").trim()));
					res.setGrupo(post.getString("grupo").trim());
					res.setPais1(post.getString("pais1").trim());
					res.setPais2(post.getString("pais2").trim());
					res.setResult1(post.getString("resultadoFinal1").trim());
					res.setResult2(post.getString("resultadoFinal2").trim());
					// The secondary results are stored wrapped in brackets, so "2" becomes "(2)".
					res.setResult1_r("(" + post.getString("result1").trim() + ")");
					res.setResult2_r("(" + post.getString("result2").trim() + ")");
					res.setNroFecha(post.getString("nro_fecha").trim());
					res.setPuntaje(post.getString("Puntaje").trim());
					res.setBandera1(post.getString("bandera1").trim());
					res.setBandera2(post.getString("bandera2").trim());
					
					lista.add(res);
				}
			} else {
				Log.d("ppl_sesion_json", "False");
			}
		} catch (Exception e) {
			throw e; // obtenerResultado then answers null
		}
		return lista;
	}
}

/*
 * Downloads the matches available to a user from the remote service. obtenerJuegos posts the
 * user's id and the stored session number to juegosDisponibles.php and passes the reply to
 * parserJson. parserJson clears session_valor, reads the body as UTF-8 and stores the reply's
 * estado there for traeSession. When estado is "1" it builds one JuegoDTO per entry in "datos",
 * copying match, group, teams, results, date, venue, round, bet flag and flag fields. Any failure
 * gives null, while a readable reply with another estado gives an empty list.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class JuegoService {
	
	private String	session_valor	= "";
	private CommonsBusiness commonBn;
	private Activity mActivity;
	
	
	/**
	 * user must be non-null with a non-null id; otherwise the exception is caught and null is
	 * returned.
	 */
	public List<JuegoDTO> obtenerJuegos(Activity mActivity, UsuarioDTO user) {

		this.mActivity = mActivity;
		commonBn = new CommonsBusiness(mActivity);
		
		SharedPreferences prefs = 	mActivity.getSharedPreferences("MisPreferencias" ,Context.MODE_PRIVATE);		
		String nroSession = prefs.getString("nroSession", "");	

		String ipWS = "https://service.example/ws";
		
		HttpClient httpclient = CustomHttpClient.getHttpClient();
		// Prepare a request object
		HttpPost httppost = new HttpPost(ipWS + "/juegosDisponibles.php");

		List<JuegoDTO> lista = null;
		try {
			Log.d("ppl_nroSession_f", "Nro Sesion: ***");			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			nameValuePairs.add(new BasicNameValuePair("id_usuario", user.getId().toString()));
			// With no stored session the empty string is sent, and the server's estado decides the
			// outcome.
			nameValuePairs.add(new BasicNameValuePair("session", nroSession));
						
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			// Execute the request
			HttpResponse response = httpclient.execute(httppost);

			// Get the response
			lista = parserJson(response.getEntity().getContent());

		} catch (ClientProtocolException e) {
			// Both catch paths return null, matching parserJson's null for an unreadable reply.
			lista = null;
		} catch (Exception e) {
			lista = null;
		}

		return lista;
	}

	
	public String traeSession() {
		return session_valor;		

	}
	
	private ArrayList<JuegoDTO> parserJson(InputStream is) throws Exception {
		// Cleared before reading, so a failure in reading or parsing leaves traeSession returning
		// "" rather than a stale estado.
		session_valor = "";
		ArrayList<JuegoDTO> lista = new ArrayList<JuegoDTO>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line + "\n");
		}

		String result = sb.toString();
		JuegoDTO jug;
		try {
			JSONObject jObj = new JSONObject(result);
			session_valor = jObj.getString("estado");
			
			// Only the exact string "1" fills the list; for example "estado":"2" returns an empty
			// list.
			if (session_valor.equals("1")) {
				Log.d("ppl_sesion_json", "OK");
				JSONObject json = new JSONObject(result);

				JSONArray contacts = json.getJSONArray("datos");
				for (int i = 0; i < contacts.length(); i++) {
					jug = new JuegoDTO();
					JSONObject post = contacts.getJSONObject(i);
										
					String id_partido = post.getString("id_partido").trim();
					// A blank id_partido leaves the DTO's id as the DTO sets it; a non-numeric
					// one, such as "7a", makes parseInt throw and the whole result null.
					if (id_partido != null && !id_partido.equals("")){
						jug.setIdPartido(Integer.parseInt(post.getString("id_partido").trim()));
					}
					// Every key below must be present in each entry; one missing key, for example
					// "Apostado", which is capitalised on the wire, discards all entries.
					jug.setGrupo(post.getString("grupo").trim());
					jug.setPais1(post.getString("pais1").trim());
					jug.setPais2(post.getString("pais2").trim());
					jug.setResult1(post.getString("result1").trim());
					jug.setResult2(post.getString("result2").trim());
					jug.setFechaPartidoStr(post.getString("fecha_partido").trim());
					
					jug.setCiudad(post.getString("ciudad").trim());
					jug.setEstadio(post.getString("estadio").trim());
					
					jug.setNroFecha(post.getString("nro_fecha").trim());
					jug.setApostado(post.getString("Apostado").trim());
					
					// bandera1 and bandera2 are copied as trimmed strings like the other fields.
					jug.setBandera1(post.getString("bandera1").trim());
					jug.setBandera2(post.getString("bandera2").trim());
					
					lista.add(jug);
				}
			} else {					
				Log.d("ppl_sesion_json", "False");
			}

		} catch (Exception e) {
			// a list cut short by an unreadable entry is no answer
			return null;
		}
		
		// The entries keep the order of the "datos" array.
		return lista;
	}

}

/*
 * Fetches one page of a ranking from a JSON web service and turns it into RankingDTO objects.
 * obtenerRanking posts the user id, the page number and the session number kept in the activity's
 * shared preferences, then hands the response stream to parserJson. parserJson stores the reply's
 * "estado" in session_valor, which traeSession returns, so traeSession reflects only the most
 * recent call.
 */
package cl.nestle.milo.golappzoca2015.ws;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.RankingDTO;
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

public class RankingService {
	
	private Activity mActivity;
	private CommonsBusiness commonBn;
	
String session_valor = "";
	
	/**
	 * Returns null when the request or the reading of the reply fails, an empty list when estado
	 * is not "1", and otherwise one entry per element of "datos". A null user or user id throws
	 * inside the try and also ends as null.
	 */
	public List<RankingDTO> obtenerRanking(Activity activity, UsuarioDTO user, int pag) {
		
		mActivity = activity;
		commonBn = new CommonsBusiness(mActivity);
		List<RankingDTO> list = null;
		// An absent session number is sent as an empty string rather than left out.
		String nroSession = mActivity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("nroSession", "");
		
		HttpClient httpclient = CustomHttpClient.getHttpClient();
	    HttpPost httppost = new HttpPost("https://ws.example/servicios_json/ranking.php");
	    
	    try {
	    	Log.d("ppl_nroSession_f", "Nro Sesion enviado");
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("id_usuario", user.getId().toString()));
	        nameValuePairs.add(new BasicNameValuePair("pagina", pag+""));
	        nameValuePairs.add(new BasicNameValuePair("session", nroSession));
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        HttpResponse response = httpclient.execute(httppost);
	        // An IOException while reading the stream propagates out of parserJson and is
	        // swallowed below, leaving list null.
	        list = parserJson(response.getEntity().getContent());
	        
	    } catch (ClientProtocolException e) {
	    } catch (Exception e) {
	    }
		
	   return list;
	}
	
public String traeSession(){
		
		return session_valor;
	}

	private ArrayList<RankingDTO> parserJson(InputStream in) throws Exception{
		
		ArrayList<RankingDTO> lista = new ArrayList<RankingDTO>();
        
        // The whole body is read before parsing, with lines rejoined by "\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        
        while ((line = reader.readLine()) != null) 
        {
            sb.append(line + "\n");
        }
        String result = sb.toString();
	        
        try
        {
            JSONObject o = new JSONObject(result);
            // Read before the status check so traeSession can report it even when estado is not
            // "1"; a missing key throws, leaving session_valor from the previous call.
            session_valor = o.getString("estado");
            
			if (session_valor.equals("1"))
			{
				Log.d("ppl_sesion_json", "OK");
				JSONObject jsonObj = new JSONObject(result);
				
                // Getting JSON Array node
                JSONArray contacts = jsonObj.getJSONArray("datos");
                
                // looping through all ranking entries
                for (int i = 0; i < contacts.length(); i++) 
                {
                    JSONObject post = contacts.getJSONObject(i);
                    RankingDTO ran = new RankingDTO();
                    
                    // id, id_usuario, paginaActual and UltimaPagina may be blank, and a blank
                    // value leaves that DTO field unset instead of failing; getString still throws
                    // if the key itself is absent.
                    String id = post.getString("id").trim();
                    if (id != null && !id.equals("")) {
                    	ran.setId(Integer.parseInt(post.getString("id").trim()));
                    }
                    // posicion has no blank check: " 3 " parses to 3 after trim, but "" or a
                    // non-numeric value throws into the catch below.
                    ran.setPosicion(Integer.parseInt(post.getString("posicion").trim()));
                    ran.setNombre(post.getString("Nombre").trim());
                    
                    String id_usuario = post.getString("id_usuario").trim();
                    if (id_usuario != null && !id_usuario.equals("")) {
                    	ran.setId_usuario(Integer.parseInt(post.getString("id_usuario").trim()));
                    }
                    ran.setPintar(post.getString("pintar").trim());
                    
                    String paginaActual = post.getString("paginaActual").trim();
                    if (paginaActual != null && !paginaActual.equals("")) {
                    	ran.setPaginaActual(Integer.parseInt(post.getString("paginaActual").trim()));
                    }
                    
                    String ultimaPagina = post.getString("UltimaPagina").trim();
                    if (ultimaPagina != null && !ultimaPagina.equals("")) {
                    	ran.setUltimaPagina(Integer.parseInt(post.getString("UltimaPagina").trim()));
                    }
                    
                    lista.add(ran);                    
                }
                
			} else {
				Log.d("ppl_sesion_json", "False");
			}
		} catch (Exception e) {
			// a list cut short by an unreadable entry is no answer
			return null;
		}     
		       
        // An estado other than "1" reaches here with an empty list.
        return lista;
	}

}

/*
 * Sends the device's stored push token for a user to a JSON web service and reports whether the
 * server accepted it. registrarTokenPush loads the push record, posts the user id, token and
 * session number, and parserJson reads the reply, writing the server message into the user object.
 * The result has three values: true when accepted; false when rejected, when the reply is not
 * parseable JSON, or when user is null; null when the request or the reading of the body fails.
 */
package cl.nestle.milo.golappzoca2015.ws;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GcmDTO;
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

public class RegistrarTokenService {
	
	private Activity mActivity;
	private CommonsBusiness commonBn;
	private GcmDTO gcm;
	String session_valor = "";
			
	public Boolean registrarTokenPush(Activity activity, UsuarioDTO user) {
		
		mActivity = activity;
		commonBn = new CommonsBusiness(mActivity);
		Boolean val = false;
		
		try {
			gcm = commonBn.getGcm();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			// With no stored push record the placeholder "0" is sent as the token.
			String idPush = "0";
			if (gcm != null){
				idPush = gcm.getIdGcm();
			}
			
			if (user != null)
			{
				String nroSession = mActivity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("nroSession", "");
				HttpClient httpclient = CustomHttpClient.getHttpClient();
			    HttpPost httppost = new HttpPost("https://ws.example/servicios_json/actualizarTokenPush.php");
			    // A failed request yields null rather than false
			    val = null;
			    
			    try {
			    	Log.d("ppl_nroSession_f", "Nro Sesion enviado");
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			        nameValuePairs.add(new BasicNameValuePair("id_usuario", user.getId().toString()));
			        nameValuePairs.add(new BasicNameValuePair("token", idPush.trim()));
			        nameValuePairs.add(new BasicNameValuePair("session", nroSession));
				        
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
			        HttpResponse response = httpclient.execute(httppost);
			        
			        val = parserJson(response.getEntity().getContent(), user);
			        
			    } catch (ClientProtocolException e) {
			    } catch (Exception e) {
			    }
			} else {
				// A null user reaches the outer catch before val is set to null, so the method
				// returns false.
				throw new Exception("Error login ws null");
			}
			
		} catch (Exception e) {
			
		}
	    
		
	    return val;
	}
	
	private boolean parserJson(InputStream is, UsuarioDTO user) throws Exception {
        
		boolean val = false;
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"), 8);
        StringBuilder sb = new StringBuilder();
        String line = null;
        
        while ((line = reader.readLine()) != null) 
        {
            sb.append(line + "\n");
        }
        
        String result = sb.toString();
        
        try
        {
        	// Cleared so a reply that is not JSON leaves session_valor empty rather than holding
        	// an earlier call's value.
        	session_valor = "";
        	JSONObject post = new JSONObject(result);
        	session_valor = post.getString("estado");
			
			user.setMsg("");
        	if (session_valor.equals("1")) {
        		user.setMsg(post.getString("mensajeErr").trim());
        	}
        	
        	// Acceptance needs estado "1" and a non-blank mensajeErr; estado "1" with mensajeErr
        	// "" still returns false.
        	if (!user.getMsg().equals("")) {
        		val = true;
        	}
        }
        catch (Exception e)
        {
        	// A JSON error, including a missing mensajeErr when estado is "1", gives false here
        	// rather than null.
        	Log.d("ppl err", "error");
        }
        
        return val;
    }
	
}

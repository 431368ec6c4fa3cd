/*
 * Registers a new user with a password by posting the profile, push token and stored session
 * number to a JSON web service, then records the outcome on the passed UsuarioDTO.
 * registrarNuevoUsuario must run before parserJson, since it sets commonBn, gcm and idPush, which
 * parserJson reads. session_valor and mensaje keep the last reply's "estado" and "mensajeErr" for
 * traeSession and traeMensaje.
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

import javax.xml.xpath.XPathExpressionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegistrarService {
	
	private Activity mActivity;
	String idPush = "";
	private CommonsBusiness commonBn;
	private GcmDTO gcm;
	String session_valor = "";
	String mensaje = "";
			
	private String usuario;
	private String password;
	
	public UsuarioDTO registrarNuevoUsuario(Activity activity, UsuarioDTO user) {
		
		UsuarioDTO dto = null;
		mActivity = activity;
		commonBn = new CommonsBusiness(mActivity);
		
		try {
			// If loading fails, gcm keeps an earlier call's value or stays null, and the token
			// falls back to "0" below.
			gcm = commonBn.getGcm();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			idPush = "0";
			if (gcm != null){
				idPush = gcm.getIdGcm();
			}
			
			if (user != null)
			{
				String nroSession = mActivity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE).getString("nroSession", "");
				HttpClient httpclient = CustomHttpClient.getHttpClient();
			    HttpPost httppost = new HttpPost("https://ws.example/servicios_json/registro.php");
			    
			    try {
			    	Log.d("ppl_nroSession_f", "Nro Sesion enviado");
			        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
			        nameValuePairs.add(new BasicNameValuePair("nombre", user.getNombre()));
			        nameValuePairs.add(new BasicNameValuePair("email", user.getEmail().toLowerCase()));
			        nameValuePairs.add(new BasicNameValuePair("celular", user.getCelular()));
			        nameValuePairs.add(new BasicNameValuePair("rut", user.getRut() + user.getDv()));
			        nameValuePairs.add(new BasicNameValuePair("acepto_bases", user.getAceptoBases().toString()));
			        nameValuePairs.add(new BasicNameValuePair("plataforma", "ANDROID"));
			        nameValuePairs.add(new BasicNameValuePair("token", idPush.trim()));
			        nameValuePairs.add(new BasicNameValuePair("session", nroSession));
			        nameValuePairs.add(new BasicNameValuePair("password", user.getPassword()));
			        
			        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	
			        HttpResponse response = httpclient.execute(httppost);
			        
			        // dto stays null if the request, the reading of the body or the parsing fails.
			        dto = parserJson(response.getEntity().getContent(), user);
			        
			    } catch (ClientProtocolException e) {
			    } catch (Exception e) {
			    }
			} else {
				// Reaches the outer catch, so a null user returns null with no request made.
				throw new Exception("Error login ws null");
			}
			
		} catch (Exception e) {
			
		}
	    
		
	    return dto;
	}
	
	/**
	 * Holds mensajeErr whatever estado is, so after a rejected registration it carries the
	 * server's error text.
	 */
	public String traeMensaje(){
		return mensaje;
	}
	
	public String traeSession(){
		
		return session_valor;
	}
	
	private UsuarioDTO parserJson(InputStream is, UsuarioDTO user) throws Exception
    {
        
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
        	// Cleared first so a body that is not JSON leaves traeSession returning "" instead of
        	// an earlier call's value.
        	session_valor = "";
        	JSONObject post = new JSONObject(result);
        	session_valor = post.getString("estado");
        	// mensajeErr is required for every estado; if it is absent this throws and the method
        	// returns null.
        	user.setMsg(post.getString("mensajeErr").trim());
        	mensaje = post.getString("mensajeErr").trim();
        	
        	// Success depends only on estado being "1", and sets tipoLogin "N"; any other estado
        	// gives status "0" with the server message kept in msg.
        	if (session_valor.equals("1")) {
        		
        		user.setMsg(post.getString("mensajeErr").trim());
        		user.setTipoLogin("N");
        		user.setStatus("1");
        		
        		// The push record is marked sent only when a real token, neither empty nor "0",
        		// went out with the request.
        		if (idPush != null && !idPush.equals("") && !idPush.equals("0")){
        			if (gcm != null){
        				gcm.setEnviado(1);
            			commonBn.updateGcm(gcm);
            		}
        		}
        		
        	} else {
        		user.setStatus("0");
        	}
			
        }
        catch (XPathExpressionException i)
        {
            i.printStackTrace();
        }
        catch (Exception e)
        {
            //ERROR: an answer that could not be read whole is no answer
        	Log.d("ppl err", "error");
        	// Makes registrarNuevoUsuario return null, so a parse failure looks the same to
        	// callers as a network failure.
        	return null;
        }
        
        return user;
    }
}

/*
 * Lazily creates one DefaultHttpClient and keeps it in a static field, so every caller shares the
 * same client.
 */
package cl.nestle.milo.golappzoca2015.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomHttpClient {

    private static HttpClient httpClient;
    

    public static HttpClient getHttpClient(){
        if (httpClient==null){
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }
    
    
}

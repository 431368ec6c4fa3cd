/*
 * Holds the app-wide constants: the server host and path, login-type codes, and status codes that
 * are compared against server responses. It also holds navigation action names, the notification
 * sender ID, and font asset paths.
 */
package cl.nestle.milo.golappzoca2015.utils;

public class Constantes {
	public static final String HOST_SERVER =  "http://app-server.example";// PRODUCCION

	public static final String PATH_PAIS = "paises/";
	
	public static final String TIPO_LOGIN_NORMAL = "N";
	public static final String TIPO_LOGIN_FACEBOOK = "F";
	
	/**
	 * ResultadoTask treats any session value other than this one as an invalid session, but only
	 * when the device was online and no error occurred.
	 */
	public static final String LOGIN_OK = "1";
	public static final String LOGIN_NOK = "0";
	
	public static final String JUG_OK = "OK";
	public static final String JUG_NOK = "NOK";
	
	public static final String REGIS_OK = "1";
	public static final String REGIS_NOK = "0";
	
	public static final String ACC_NEXT = "NEXT";
	public static final String ACC_BACK = "BACK";
	
	public static final String SENDER_ID = "YOUR_SENDER_ID";//ID DE APLICACION DE GOOGLE PARA SERVICIOS DE NOTIFICACIONES

	//FUENTES
	public static final String FONT_ROBOTO_LIGHT = "fonts/roboto_light.ttf";
	/**
	 * These paths are relative to the assets folder and are passed to Typeface.createFromAsset.
	 */
	public static final String FONT_ROBOTO_MEDIUM = "fonts/roboto_medium.ttf";
	public static final String FONT_ROBOTO_REGULAR = "fonts/roboto_regular.ttf";
	public static final String FONT_YK_BOLD= "fonts/yanone_kaffeesatz_bold.otf";
	public static final String FONT_YK_LIGHT_EXTRA= "fonts/yanone_kaffeesatz_extra_light.otf";
	public static final String FONT_YK_LIGHT= "fonts/yanone_kaffeesatz_light.otf";
	public static final String FONT_YK_REGULAR= "fonts/yanone_kaffeesatz_regular.otf";

}

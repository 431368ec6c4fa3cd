package cl.nestle.milo.golappzoca2015.utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

//clase para validar rut válidos y el digito verificador...

/*	FORMATOS DEL RUT
	---SIN PUNTOS NI GUIÓN -> 99999999d -> NUMERO S/PUNTO Y DIGÍTO
	---CON SÓLO PUNTOS DIG* -> 99.999.999d -> 8 o 9 DIGITOS DE 2 EN 2 CON PUNTOS Y DIGÍTO
	---CON TODO 9.999.999-d ó 99.999.999-d -> 7d, 8d, osino 9d ó 10d 
	d = dígito o letra 
	*/
public class Rut {
    public static String getDigito(Long rut) {
		String _rut = ""+rut;
		Long suma = 0L;
		for (int i=_rut.length()-1, mult=2;i>=0;i--,mult=(mult<7? mult+1 : 2)) suma+=Character.getNumericValue(_rut.charAt(i))*mult;
		long resto = suma%11;
		return resto==1 ? "K" : resto==0 ? "0" : (11-resto)+"";
	}
    public static boolean validaDigito(Long rut, String dv){
    	String dig = getDigito(rut);
        return dig.equalsIgnoreCase(dv);
    }
    public static boolean validaRut(String rutCompleto){
    		StringTokenizer st = new StringTokenizer(rutCompleto, "-");
	    	if(!st.hasMoreTokens()) return false;//vacío o solo guiones
	    	String rut = st.nextToken();
	    	String dv = null;
	    	if(st.hasMoreElements()) dv = st.nextToken();
	    	if(dv==null) {
		    	dv = rut.substring(rut.length()-1);
		    	rut = rut.substring(0, rut.length()-1);
	    	}
			Locale locale = new Locale("es","cl");
			NumberFormat nf = NumberFormat.getInstance(locale);
			Long i;
			try {
				i = nf.parse(rut).longValue();
			} catch (ParseException e) {
				return false;
			}//no es numérico
			
    		return validaDigito(i, dv);//no verifica si el RUT no existe

    }
}

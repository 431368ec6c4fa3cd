/*
 * Holds three values, idGcm, imei and enviado, with plain getters and setters and no checks;
 * enviado is a boxed Integer and stays null until it is set.
 */
package cl.nestle.milo.golappzoca2015.dto;

public class GcmDTO {
	
	private String idGcm;
	private String imei;
	private Integer enviado;
	
	public String getIdGcm() {
		return idGcm;
	}
	public void setIdGcm(String idGcm) {
		this.idGcm = idGcm;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public Integer getEnviado() {
		return enviado;
	}
	public void setEnviado(Integer enviado) {
		this.enviado = enviado;
	}
	
	

}

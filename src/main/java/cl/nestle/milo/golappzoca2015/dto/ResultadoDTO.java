/*
 * Holds the data for one entry with two sides: an id, a grupo, a nroFecha, a puntaje, and for each
 * side a pais, a bandera and two result strings. All fields except idPartido are Strings, so
 * numbers arrive as text and are never parsed or checked here. Every setter stores its value as
 * given.
 */
package cl.nestle.milo.golappzoca2015.dto;

public class ResultadoDTO {
	
	/**
	 * Boxed Integer, so it reads as null until setIdPartido is called.
	 */
	private Integer idPartido;
	private String grupo, pais1, pais2, result1, result2;
	/**
	 * This pair has its own accessors and is kept apart from result1 and result2; no code here
	 * copies or compares values between the two pairs.
	 */
	private String result1_r,result2_r;
	private String nroFecha;
	private String puntaje,bandera1,bandera2;

	public Integer getIdPartido() {
		return idPartido;
	}

	public void setIdPartido(Integer idPartido) {
		this.idPartido = idPartido;
	}

	public String getGrupo() {
		return grupo;
	}

	public void setGrupo(String grupo) {
		this.grupo = grupo;
	}
	
	public String getPais1() {
		return pais1;
	}

	public void setPais1(String pais1) {
		this.pais1 = pais1;
	}

	public String getPais2() {
		return pais2;
	}

	public void setPais2(String pais2) {
		this.pais2 = pais2;
	}

	public String getResult1() {
		return result1;
	}

	public String getResult1_r() {
		return result1_r;
	}

	public void setResult1(String result1) {
		this.result1 = result1;
	}

	public void setResult1_r(String result1_r) {
		this.result1_r = result1_r;
	}

	public String getResult2() {
		return result2;
	}
	
	public String getResult2_r() {
		return result2_r;
	}

	public void setResult2(String result2) {
		this.result2 = result2;
	}

	public void setResult2_r(String result2_r) {
		this.result2_r = result2_r;
	}

	public String getNroFecha() {
		return nroFecha;
	}

	public void setNroFecha(String nroFecha) {
		this.nroFecha = nroFecha;
	}

	public String getPuntaje() {
		return puntaje;
	}

	public void setPuntaje(String puntaje) {
		this.puntaje = puntaje;
	}

	public String getBandera1() {
		return bandera1;
	}

	public void setBandera1(String bandera1) {
		this.bandera1 = bandera1;
	}

	public String getBandera2() {
		return bandera2;
	}

	public void setBandera2(String bandera2) {
		this.bandera2 = bandera2;
	}
	
}

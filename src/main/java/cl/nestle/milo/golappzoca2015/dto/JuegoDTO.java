/*
 * Plain match holder with getters and setters and no logic. Every field is a wrapper or a String,
 * so each may be null until it is set.
 */
package cl.nestle.milo.golappzoca2015.dto;

import java.util.Date;

/**
 * One match open for bets, with the player's bet (result1, result2) and whether it was placed (apostado). fechaPartidoStr keeps the text form of fechaPartido.
 */
public class JuegoDTO {
	
	/**
	 * Key of the match: the tests store idPartido 6 and later read that row back with getJuego(6).
	 */
	private Integer idPartido;
	private String grupo;
	private String pais1;
	private String pais2;
	/**
	 * Bet goals are kept as strings. The tests store "-" for each side before betting, and digits
	 * such as "2" and "1" after updateJuego.
	 */
	private String result1;
	private String result2;
	/**
	 * The tests set only fechaPartidoStr before storing, yet read back a Date with the matching
	 * day of month, so the storage path fills fechaPartido from the text form.
	 */
	private Date fechaPartido;
	private String fechaPartidoStr;
	private String ciudad;
	private String estadio;
	private String nroFecha;
	/**
	 * Holds "NOK" before the bet and "OK" once it is placed, as the tests show.
	 */
	private String apostado;
	private String bandera1;
	private String bandera2;
	private String status;
	private String msg;
	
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
	public void setResult1(String result1) {
		this.result1 = result1;
	}
	public String getResult2() {
		return result2;
	}
	public void setResult2(String result2) {
		this.result2 = result2;
	}
	public Date getFechaPartido() {
		return fechaPartido;
	}
	public void setFechaPartido(Date fechaPartido) {
		this.fechaPartido = fechaPartido;
	}
	public String getFechaPartidoStr() {
		return fechaPartidoStr;
	}
	public void setFechaPartidoStr(String fechaPartidoStr) {
		this.fechaPartidoStr = fechaPartidoStr;
	}
	public String getCiudad() {
		return ciudad;
	}
	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}
	public String getEstadio() {
		return estadio;
	}
	public void setEstadio(String estadio) {
		this.estadio = estadio;
	}
	public String getNroFecha() {
		return nroFecha;
	}
	public void setNroFecha(String nroFecha) {
		this.nroFecha = nroFecha;
	}
	public String getApostado() {
		return apostado;
	}
	public void setApostado(String apostado) {
		this.apostado = apostado;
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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}

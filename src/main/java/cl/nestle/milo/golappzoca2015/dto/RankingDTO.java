/*
 * Plain ranking row holder with getters and setters only. Every numeric field is an Integer, so it
 * may be null.
 */
package cl.nestle.milo.golappzoca2015.dto;

/**
 * One row of a ranking page. pintar is "SI" on the logged-in player's row; paginaActual and ultimaPagina describe the page.
 */
public class RankingDTO {
	
	private Integer id;
	private Integer posicion;
	private String nombre;
	/**
	 * Kept separate from id. The ranking row stored in the tests sets neither of them.
	 */
	private Integer id_usuario;
	private String pintar;
	/**
	 * The paging values sit on each row instead of once per list. The tests read ultimaPagina 2
	 * back from the first row of getListaRanking.
	 */
	private Integer paginaActual;
	private Integer ultimaPagina;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getPosicion() {
		return posicion;
	}
	public void setPosicion(Integer posicion) {
		this.posicion = posicion;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public Integer getId_usuario() {
		return id_usuario;
	}
	public void setId_usuario(Integer id_usuario) {
		this.id_usuario = id_usuario;
	}
	public String getPintar() {
		return pintar;
	}
	public void setPintar(String pintar) {
		this.pintar = pintar;
	}
	public Integer getPaginaActual() {
		return paginaActual;
	}
	public void setPaginaActual(Integer paginaActual) {
		this.paginaActual = paginaActual;
	}
	public Integer getUltimaPagina() {
		return ultimaPagina;
	}
	public void setUltimaPagina(Integer ultimaPagina) {
		this.ultimaPagina = ultimaPagina;
	}
	
}

/*
 * Player holder with getters and setters only. Every field is a wrapper or a String and starts
 * null.
 */
package cl.nestle.milo.golappzoca2015.dto;

import java.io.Serializable;

/**
 * Stored or logged-in player. Serializable because it travels in an Intent (userFace). status and msg come from the server's answer, nroSession is the server session.
 */
public class UsuarioDTO implements Serializable {
	
	/**
	 * Fixed so that a UsuarioDTO written into an Intent reads back as the same class. It must
	 * change if the fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String usuario;
	private String password;
	/**
	 * The tests store "N" for a player who signed up by e-mail and "F" for one who came through
	 * Facebook.
	 */
	private String tipoLogin;
	private String nombre;
	private String email;
	private String celular;
	/**
	 * rut is numeric and its check character dv is a String. The tests accept rut 12345678 with dv
	 * "5" and reject it with "4".
	 */
	private Long rut;
	private String dv;
	/**
	 * The Facebook user id, kept as text; HomeActivity fills it from GraphUser.getId.
	 */
	private String fbid;
	private Integer aceptoBases;
	private String nroSession;
	/**
	 * HomeActivity.processData treats "1" as an accepted login, and any other value as an account
	 * still to sign up.
	 */
	private String status;
	private String msg;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getTipoLogin() {
		return tipoLogin;
	}
	public void setTipoLogin(String tipoLogin) {
		this.tipoLogin = tipoLogin;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCelular() {
		return celular;
	}
	public void setCelular(String celular) {
		this.celular = celular;
	}
	public Long getRut() {
		return rut;
	}
	public void setRut(Long rut) {
		this.rut = rut;
	}
	public String getDv() {
		return dv;
	}
	public void setDv(String dv) {
		this.dv = dv;
	}
	public String getFbid() {
		return fbid;
	}
	public void setFbid(String fbid) {
		this.fbid = fbid;
	}
	public Integer getAceptoBases() {
		return aceptoBases;
	}
	public void setAceptoBases(Integer aceptoBases) {
		this.aceptoBases = aceptoBases;
	}
	public void setNroSession(String nroSession) {
		this.nroSession = nroSession;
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

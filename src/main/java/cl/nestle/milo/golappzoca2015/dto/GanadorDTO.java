package cl.nestle.milo.golappzoca2015.dto;

/**
 * Winner of one round: name, round and points, all kept as the strings the server sends.
 */
public class GanadorDTO {
	
	private String ganador;
	private String fecha;
	private String puntos;
	
	public String getGanador() {
		return ganador;
	}
	public void setGanador(String ganador) {
		this.ganador = ganador;
	}
	public String getFecha() {
		return fecha;
	}
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}
	public String getPuntos() {
		return puntos;
	}
	public void setPuntos(String puntos) {
		this.puntos = puntos;
	}
	
}

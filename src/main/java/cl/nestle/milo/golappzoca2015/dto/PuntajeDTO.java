/*
 * Holds two String values, puntajeActual and puntajeFecha, with no checks, so parsing and
 * formatting them is left entirely to the caller.
 */
package cl.nestle.milo.golappzoca2015.dto;

public class PuntajeDTO {

	private String puntajeActual, puntajeFecha;

	public String getPuntajeActual() {
		return puntajeActual;
	}

	public void setPuntajeActual(String puntajeActual) {
		this.puntajeActual = puntajeActual;
	}

	public String getPuntajeFecha() {
		return puntajeFecha;
	}

	public void setPuntajeFecha(String puntajeFecha) {
		this.puntajeFecha = puntajeFecha;
	}
	
}

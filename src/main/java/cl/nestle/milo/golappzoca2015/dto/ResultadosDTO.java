/*
 * Groups one PuntajeDTO with a list of ResultadoDTO entries, and both are stored as the references
 * passed in.
 */
package cl.nestle.milo.golappzoca2015.dto;

import java.util.List;

public class ResultadosDTO {
	private PuntajeDTO puntaje;
	private List<ResultadoDTO> lista;

	public PuntajeDTO getPuntaje() {
		return puntaje;
	}

	public void setPuntaje(PuntajeDTO puntaje) {
		this.puntaje = puntaje;
	}

	public List<ResultadoDTO> getLista() {
		return lista;
	}

	/**
	 * The list is kept as the same reference, not a copy, so later changes the caller makes to it
	 * show through getLista.
	 */
	public void setLista(List<ResultadoDTO> lista) {
		this.lista = lista;
	}
	
	
}

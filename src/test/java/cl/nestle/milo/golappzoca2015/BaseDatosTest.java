/*
 * Stores one row of each kind through CommonsBusiness on the Robolectric application context and
 * reads it back: player, match, ranking row, round winner and Gcm row. The test starts by
 * expecting no stored player, so it relies on an empty database at the start.
 */
package cl.nestle.milo.golappzoca2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.dto.GcmDTO;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.dto.RankingDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(Anfitrion.class)
public class BaseDatosTest {

    @Test
    public void cadaTablaDelArchivoDeAssetsGuardaYDevuelveSusFilas() throws Exception {
        CommonsBusiness bn = new CommonsBusiness(RuntimeEnvironment.getApplication());
        // An empty player table gives null, not an empty object.
        assertNull(bn.getUsuario());

        UsuarioDTO u = new UsuarioDTO();
        u.setId(7);
        u.setUsuario("ana@correo.example");
        u.setNombre("Ana");
        u.setRut(12345678L);
        u.setDv("5");
        u.setTipoLogin("N");
        u.setAceptoBases(1);
        bn.insertUsuario(u);
        UsuarioDTO leido = bn.getUsuario();
        assertEquals(Integer.valueOf(7), leido.getId());
        // rut is compared as a Long, which checks that the long value round-trips without
        // narrowing.
        assertEquals(Long.valueOf(12345678L), leido.getRut());
        assertEquals("N", leido.getTipoLogin());

        JuegoDTO j = new JuegoDTO();
        j.setIdPartido(6);
        j.setPais1("Chile");
        j.setPais2("México");
        j.setResult1("-");
        j.setResult2("-");
        j.setFechaPartidoStr("2015-06-15 20:30:00");
        j.setApostado("NOK");
        bn.insertaJuegos(Arrays.asList(j));
        j.setResult1("2");
        j.setResult2("1");
        j.setApostado("OK");
        // The same object is updated after insertion. The row is found again by idPartido 6, and
        // the single-row count below shows the update did not add a second row.
        bn.updateJuego(j);
        JuegoDTO juego = bn.getJuego(6);
        assertEquals("2", juego.getResult1());
        assertEquals("OK", juego.getApostado());
        // Only the text date was set, so this checks that reading the match turns that text into a
        // Date.
        assertEquals(15, juego.getFechaPartido().getDate());
        assertEquals(1, bn.getListaJuegos().size());

        RankingDTO r = new RankingDTO();
        r.setPosicion(3);
        r.setNombre("Ana");
        r.setPintar("SI");
        r.setPaginaActual(1);
        r.setUltimaPagina(2);
        bn.insertaRanking(Collections.singletonList(r));
        assertEquals(Integer.valueOf(2), bn.getListaRanking().get(0).getUltimaPagina());

        GanadorDTO g = new GanadorDTO();
        g.setGanador("Ana");
        g.setFecha("Fecha 1");
        g.setPuntos("8");
        bn.insertaGanadores(Collections.singletonList(g));
        assertEquals("8", bn.getListaGanadores().get(0).getPuntos());

        GcmDTO gcm = new GcmDTO();
        // The quote in the id exercises the escaping in GcmDao.updateGcm. Reading enviado 1 back
        // shows the WHERE still matched that row.
        gcm.setIdGcm("id'1");
        gcm.setEnviado(0);
        bn.insertGcm(gcm);
        gcm.setEnviado(1);
        bn.updateGcm(gcm);
        assertEquals(Integer.valueOf(1), bn.getGcm().getEnviado());
    }
}

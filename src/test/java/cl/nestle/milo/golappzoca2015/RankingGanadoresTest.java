/*
 * Checks ranking paging and the winners list against the contest server. pasar taps a paging
 * button and counts the shown dialogs before and after. If no dialog was added, the button did
 * nothing and the old adapter comes back; otherwise it waits until the ListView holds a different
 * adapter. The ranking test starts on the player's own page, steps back until the adapter stops
 * changing while counting pages, and then checks the first row. The winners test also reads back
 * what the screen stored locally and feeds an empty list to reach the no-data text.
 */
package cl.nestle.milo.golappzoca2015;

import static cl.nestle.milo.golappzoca2015.Pruebas.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.activity.ganadores.GanadorActivity;
import cl.nestle.milo.golappzoca2015.activity.ranking.RankingActivity;
import cl.nestle.milo.golappzoca2015.adapter.ganadores.GanadoresAdapter;
import cl.nestle.milo.golappzoca2015.adapter.ranking.RankingAdapter;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Ranking pages and winners against the contest server replacement. */
@RunWith(Anfitrion.class)
public class RankingGanadoresTest {

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /** Taps a paging button and returns the list's adapter once the answer is shown. */
    private static ListAdapter pasar(RankingActivity ranking, int boton, ListAdapter antes) throws Exception {
        ListView lista = ranking.findViewById(R.id.list_View);
        // A dialog added by the tap, such as the loading one, means a page request was sent.
        int dialogos = ShadowDialog.getShownDialogs().size();
        ranking.findViewById(boton).performClick();
        if (ShadowDialog.getShownDialogs().size() > dialogos) {
            // Compares identity, since the screen sets a new adapter for each page it shows.
            esperar(() -> lista.getAdapter() != antes);
        }
        return lista.getAdapter();
    }

    @Test
    public void elRankingAbreEnLaPaginaDelJugadorYPaginaHastaLosBordes() throws Exception {
        UsuarioDTO jugador = Pruebas.jugadorConSesion();
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        ListView lista = ranking.findViewById(R.id.list_View);
        esperar(() -> lista.getAdapter() instanceof RankingAdapter);
        ListAdapter pagina = lista.getAdapter();

        // a new player has no points: last row of the last page, highlighted with the own name
        View propia = pagina.getView(pagina.getCount() - 1, null, lista);
        assertEquals(jugador.getNombre(), texto(propia, R.id.txt_nombre));
        // The player's own row is marked by this background color.
        assertEquals(Color.parseColor("#2b9a22"), ((ColorDrawable) propia.getBackground()).getColor());
        // The new player is already on the last page, so next sends nothing and the same adapter
        // comes back.
        assertSame(pagina, pasar(ranking, R.id.btn_next, pagina));

        int paginas = 1;
        ListAdapter anterior = pasar(ranking, R.id.btn_back, pagina);
        // Stops when back returns the same adapter, which happens on the first page.
        while (anterior != pagina) {
            paginas++;
            // Each page before the last holds five rows; the last page may hold fewer.
            assertEquals(5, anterior.getCount());
            pagina = anterior;
            anterior = pasar(ranking, R.id.btn_back, pagina);
        }
        assertTrue(paginas >= 2);
        View primera = pagina.getView(0, null, lista);
        assertEquals("1", texto(primera, R.id.txt_posicion));
        assertEquals("Ana Rojas", texto(primera, R.id.txt_nombre));
        // From the first page, next must load a different page.
        assertNotSame(pagina, pasar(ranking, R.id.btn_next, pagina));
    }

    @Test
    public void losGanadoresListanAlMejorDeCadaFechaYSinDatosAvisan() throws Exception {
        Pruebas.jugadorConSesion();
        GanadorActivity ganadores = Robolectric.buildActivity(GanadorActivity.class).setup().get();
        ListView lista = ganadores.findViewById(R.id.list_View);
        esperar(() -> lista.getAdapter() instanceof GanadoresAdapter);

        // Row 0 is the first round's winner.
        View fecha1 = lista.getAdapter().getView(0, null, lista);
        assertEquals("Fecha 1", texto(fecha1, R.id.txt_fecha));
        assertEquals("Ana Rojas", texto(fecha1, R.id.txt_nombre));
        assertEquals("8", texto(fecha1, R.id.txt_puntos));
        // The screen also stores the winners list in the local store.
        GanadorDTO guardado = new CommonsBusiness(ganadores).getListaGanadores().get(0);
        assertEquals("Ana Rojas", guardado.getGanador());

        // An empty list yields an adapter whose only item is the info_no_disp string.
        ganadores.processData(new ArrayList<GanadorDTO>());
        assertEquals(ganadores.getString(R.string.info_no_disp), lista.getAdapter().getItem(0));
    }

    @Test
    public void sinConexionElRankingYLosGanadoresLoAvisan() throws Exception {
        // With no active network, each screen must show the no-connection dialog and leave no
        // loading dialog open.
        Pruebas.sinConexion();
        Pruebas.esperarSinConexion(Robolectric.buildActivity(RankingActivity.class).setup().get());
        Pruebas.esperarSinConexion(Robolectric.buildActivity(GanadorActivity.class).setup().get());
    }
}

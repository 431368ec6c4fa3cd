/*
 * Exercises the play list, the bet form and the results screen against the contest server, using
 * players registered fresh through Pruebas. Small helpers find a match row in the table by the
 * text of its id view, then read its texts or the resource id a row image came from. One test
 * traces a bet end to end: open the row, fill both scores, save, wait for the confirmation, and
 * reload the list to see the row marked. Other tests call processData directly with empty or
 * hand-built lists to reach the no-data and blank-score branches.
 */
package cl.nestle.milo.golappzoca2015;

import static cl.nestle.milo.golappzoca2015.Pruebas.esperar;
import static cl.nestle.milo.golappzoca2015.Pruebas.textoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cl.nestle.milo.golappzoca2015.activity.jugar.IngResultadoActivity;
import cl.nestle.milo.golappzoca2015.activity.jugar.JugarActivity;
import cl.nestle.milo.golappzoca2015.activity.resultados.ResultadoActivity;
import cl.nestle.milo.golappzoca2015.business.CommonsBusiness;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadoDTO;
import cl.nestle.milo.golappzoca2015.dto.ResultadosDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;
import cl.nestle.milo.golappzoca2015.ws.IngResultadoService;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Play list, betting and my results against the contest server replacement. Rounds: 1 is played
 * (start data), these tests close round 2's matches 5 to 7 and bet on round 3.
 */
@RunWith(Anfitrion.class)
public class PartidosTest {

    /**
     * The table holds one child per match, or a single TextView when there is nothing to show.
     */
    private static ViewGroup tabla(android.app.Activity a) {
        return a.findViewById(R.id.tbl_lista_partidos);
    }

    /**
     * Linear scan over the table's children. Children without an id_partido view, such as the
     * no-data TextView, are passed over. null means the match is not drawn, or not drawn yet.
     */
    private static View fila(android.app.Activity a, int idPartido) {
        ViewGroup tabla = tabla(a);
        for (int i = 0; i < tabla.getChildCount(); i++) {
            TextView id = tabla.getChildAt(i).findViewById(R.id.id_partido);
            // "" + idPartido turns 10 into "10" to compare with the view's text.
            if (id != null && id.getText().toString().equals("" + idPartido)) {
                return tabla.getChildAt(i);
            }
        }
        return null;
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource the image was created from, so tests compare against
     * R.drawable constants rather than bitmaps.
     */
    private static int imagen(View fila, int id) {
        return shadowOf(((ImageView) fila.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Row 12 appearing is taken as the sign that the server's list has arrived and been drawn, so
     * match 12 must be in the server's data.
     */
    private static JugarActivity listaCargada() throws Exception {
        JugarActivity jugar = Robolectric.buildActivity(JugarActivity.class).setup().get();
        esperar(() -> fila(jugar, 12) != null);
        return jugar;
    }

    @Test
    public void apostarUnPartidoLoMarcaEnLaListaDeJuego() throws Exception {
        Pruebas.jugadorConSesion();
        JugarActivity jugar = listaCargada();
        CommonsBusiness bn = new CommonsBusiness(jugar);
        // Every stored match gets exactly one row, so the two counts are equal.
        assertEquals(bn.getListaJuegos().size(), tabla(jugar).getChildCount());
        View fila = fila(jugar, 10);
        assertEquals("-", texto(fila, R.id.resul1));
        assertEquals(R.drawable.no_apostado, imagen(fila, R.id.btn_ver_partido));
        assertTrue(((ImageView) fila.findViewById(R.id.pais1)).getDrawable() != null);

        // Tapping the row queues an intent to the bet screen, and that screen is built with the
        // same intent so it gets the match's extras.
        fila.performClick();
        Intent ir = shadowOf(jugar).getNextStartedActivity();
        IngResultadoActivity apuesta = Robolectric.buildActivity(IngResultadoActivity.class, ir).setup().get();
        assertEquals("BRASIL", ((TextView) apuesta.findViewById(R.id.txt_pais1)).getText().toString());
        assertEquals("Estadio: Germán Becker", ((TextView) apuesta.findViewById(R.id.txt_estadio)).getText().toString());
        assertTrue(((TextView) apuesta.findViewById(R.id.txt_fecha)).getText().toString().startsWith("Fecha: 14 de"));
        ((EditText) apuesta.findViewById(R.id.form_input_resul1)).setText("2");
        ((EditText) apuesta.findViewById(R.id.form_input_resul2)).setText("1");
        apuesta.findViewById(R.id.btn_guardar_img).performClick();

        // Saving runs in the background, so the test waits for any alert text and then checks its
        // exact wording.
        esperar(() -> textoDialogo() != null);
        assertEquals("Tu resultado Brasil 2 - 1 Perú fue registrado.", textoDialogo());
        // A successful bet marks the local match with "OK".
        assertEquals("OK", bn.getJuego(10).getApostado());

        // listaCargada builds a fresh JugarActivity, so this row comes from a reloaded list and
        // now shows the bet of 2 and 1.
        View apostada = fila(listaCargada(), 10);
        assertEquals("2", texto(apostada, R.id.resul1));
        assertEquals("1", texto(apostada, R.id.resul2));
        assertEquals(R.drawable.apostado, imagen(apostada, R.id.btn_ver_partido));
    }

    /**
     * Stores match 11 only locally, so the bet form can open it without the server's list.
     */
    private static void guardarPartido11() throws Exception {
        CommonsBusiness bn = new CommonsBusiness(RuntimeEnvironment.getApplication());
        JuegoDTO j = new JuegoDTO();
        j.setIdPartido(11);
        j.setPais1("Brasil");
        j.setPais2("Colombia");
        j.setEstadio("Estadio Monumental");
        j.setFechaPartidoStr("2015-06-17 20:30:00");
        j.setBandera1("brasil.png");
        j.setBandera2("colombia.png");
        bn.insertaJuegos(Collections.singletonList(j));
    }

    /**
     * The match id travels as a String extra named idPartido.
     */
    private static IngResultadoActivity apuesta(String idPartido) {
        Intent ir = new Intent().putExtra("idPartido", idPartido);
        return Robolectric.buildActivity(IngResultadoActivity.class, ir).setup().get();
    }

    @Test
    public void elFormularioDeApuestaNoEnviaResultadosVaciosNiNoNumericosYSinPartidosAvisa() throws Exception {
        // Before match 11 is stored, the form finishes at once.
        assertTrue(apuesta("11").isFinishing());
        guardarPartido11();
        IngResultadoActivity apuesta = apuesta("11");
        EditText uno = apuesta.findViewById(R.id.form_input_resul1);
        EditText dos = apuesta.findViewById(R.id.form_input_resul2);

        // Each case is score one, score two and the expected toast. A lone space counts as
        // missing, and 1.5 counts as non-numeric. The cases that reach the second team need a
        // valid first score, because the first team is checked before the second.
        String[][] casos = {{" ", "1", "Falta ingresar resultado de Brasil."},
                {"dos", "1", "El resultado de Brasil, debe ser solo numeros."},
                {"2", "", "Falta ingresar resultado de Colombia."},
                {"2", "1.5", "El resultado de Colombia, debe ser solo numeros."}};
        for (String[] caso : casos) {
            uno.setText(caso[0]);
            dos.setText(caso[1]);
            apuesta.findViewById(R.id.btn_guardar_img).performClick();
            assertEquals(caso[2], ShadowToast.getTextOfLatestToast());
        }
        // No case got past validation, so no dialog was ever shown.
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Only created; processData is then called directly with an empty list, which draws the
        // single no-data row.
        JugarActivity jugar = Robolectric.buildActivity(JugarActivity.class).create().get();
        jugar.processData(new ArrayList<JuegoDTO>());
        assertEquals(1, tabla(jugar).getChildCount());
        assertEquals(jugar.getString(R.string.info_no_disp), ((TextView) tabla(jugar).getChildAt(0)).getText().toString());
    }

    @Test
    public void misResultadosMuestranLaUltimaFechaConSusPuntos() throws Exception {
        UsuarioDTO jugador = Pruebas.jugadorConSesion();
        JugarActivity activity = Robolectric.buildActivity(JugarActivity.class).get();
        // Each entry is a match id, bet score one and bet score two; each bet goes straight
        // through IngResultadoService instead of the form.
        int[][] apuestas = {{5, 1, 1}, {6, 2, 1}, {7, 0, 1}};
        for (int[] a : apuestas) {
            JuegoDTO j = new JuegoDTO();
            j.setIdPartido(a[0]);
            j.setResult1("" + a[1]);
            j.setResult2("" + a[2]);
            assertEquals("1", new IngResultadoService().ingresarResultado(activity, jugador, j).getStatus());
        }
        // Final scores against the bets: match 5 ends 1-1, matching the bet exactly (+3); match 6
        // ends 2-0, where the 2-1 bet picked the winner (+1); match 7 ends 1-0 against a 0-1 bet
        // (+0). The points add up to 3+1+0 = 4, which is checked below for both the last round and
        // the total.
        Pruebas.resultadoFinal(5, 1, 1);
        Pruebas.resultadoFinal(6, 2, 0);
        Pruebas.resultadoFinal(7, 1, 0);

        ResultadoActivity resultados = Robolectric.buildActivity(ResultadoActivity.class).setup().get();
        esperar(() -> fila(resultados, 7) != null);

        View exacto = fila(resultados, 5);
        assertEquals("1", texto(exacto, R.id.resul1));
        // The value in brackets is the match's real score, shown beside the bet.
        assertEquals("(1)", texto(exacto, R.id.resul1_r));
        assertEquals("Puntaje: +3", texto(exacto, R.id.puntaje));
        assertEquals(R.drawable.bien, imagen(exacto, R.id.imgRes));
        View ganador = fila(resultados, 6);
        assertEquals("2", texto(ganador, R.id.resul1));
        assertEquals("(2)", texto(ganador, R.id.resul1_r));
        assertEquals("Puntaje: +1", texto(ganador, R.id.puntaje));
        View errado = fila(resultados, 7);
        assertEquals("Puntaje: +0", texto(errado, R.id.puntaje));
        assertEquals(R.drawable.mal, imagen(errado, R.id.imgRes));
        assertEquals("4", ((TextView) resultados.findViewById(R.id.txt_pun_ult_fech_valor)).getText().toString());
        assertEquals("4", ((TextView) resultados.findViewById(R.id.txt_pun_acum_valor)).getText().toString());

        // An empty puntaje is appended as it is, which leaves "Puntaje: +".
        ResultadoDTO sinPuntaje = new ResultadoDTO();
        sinPuntaje.setIdPartido(8);
        sinPuntaje.setPuntaje("");
        ResultadosDTO res = new ResultadosDTO();
        res.setLista(Collections.singletonList(sinPuntaje));
        resultados.processData(res);
        assertEquals("Puntaje: +", texto(fila(resultados, 8), R.id.puntaje));
    }

    @Test
    public void sinConexionLaListaLaApuestaYMisResultadosLoAvisan() throws Exception {
        // Stored before going offline so the bet form can still open.
        guardarPartido11();
        // From here the connectivity manager reports no active network, for the list, the results
        // screen and the bet form alike.
        Pruebas.sinConexion();

        Pruebas.esperarSinConexion(Robolectric.buildActivity(JugarActivity.class).setup().get());
        Pruebas.esperarSinConexion(Robolectric.buildActivity(ResultadoActivity.class).setup().get());
        IngResultadoActivity apuesta = apuesta("11");
        ((EditText) apuesta.findViewById(R.id.form_input_resul1)).setText("2");
        ((EditText) apuesta.findViewById(R.id.form_input_resul2)).setText("1");
        apuesta.findViewById(R.id.btn_guardar_img).performClick();
        Pruebas.esperarSinConexion(apuesta);
    }
}

/*
 * Single access point over five DAOs for users, winners, ranking, games and the push id, each
 * built from the same Context when an instance is created. Most methods pass straight through to
 * one DAO call. insertaGanadores, insertaRanking and insertaJuegos replace a whole table by
 * deleting every row and then inserting each list element in order. Every method declares throws
 * Exception, so callers must handle DAO failures.
 */
package cl.nestle.milo.golappzoca2015.business;

import android.content.Context;

import cl.nestle.milo.golappzoca2015.dao.GanadorDao;
import cl.nestle.milo.golappzoca2015.dao.GcmDao;
import cl.nestle.milo.golappzoca2015.dao.JuegoDao;
import cl.nestle.milo.golappzoca2015.dao.RankingDao;
import cl.nestle.milo.golappzoca2015.dao.UsuarioDao;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;
import cl.nestle.milo.golappzoca2015.dto.GcmDTO;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;
import cl.nestle.milo.golappzoca2015.dto.RankingDTO;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

import java.util.List;

public class CommonsBusiness {
    private Context context;
    private UsuarioDao usuarioDao;
    private GanadorDao ganadorDao;
    private RankingDao rankingDao;
    private JuegoDao juegoDao;
    private GcmDao gcmDao;

    /**
     * Each instance makes its own DAO objects; SplashActivity holds two instances, one per thread.
     */
    public CommonsBusiness(Context context) {
        this.context = context;
        this.usuarioDao = new UsuarioDao(this.context);
        this.ganadorDao = new GanadorDao(this.context);
        this.rankingDao = new RankingDao(this.context);
        this.juegoDao = new JuegoDao(this.context);
        this.gcmDao = new GcmDao(this.context);
    }

    public void deleteUsuario() throws Exception {
        usuarioDao.deleteUsuario();
    }

    public void insertUsuario(UsuarioDTO user) throws Exception {
        usuarioDao.insertUsuario(user);
    }

    /**
     * SplashActivity treats a null result as no stored session.
     */
    public UsuarioDTO getUsuario() throws Exception{
        return this.usuarioDao.getUsuario();
    }

    public void deleteAllGanadores() throws Exception {
        ganadorDao.deleteAllGanadores();
    }

    public void insertGanador(GanadorDTO gan) throws Exception {
        ganadorDao.insertGanador(gan);
    }

    public List<GanadorDTO> getListaGanadores() throws Exception {
        return ganadorDao.getListaGanadores();
    }

    /**
     * Deletion runs before the loop. An empty list leaves the table empty, and a null list throws
     * NullPointerException after the rows are gone. If an insert throws, the exception propagates
     * and later elements are not inserted.
     */
    public void insertaGanadores(List<GanadorDTO> lista) throws Exception {
        this.ganadorDao.deleteAllGanadores();
        for(GanadorDTO gan : lista){
            this.ganadorDao.insertGanador(gan);
        }
    }

    public void deleteAllRanking() throws Exception {
        rankingDao.deleteAllRanking();
    }

    public void insertRanking(RankingDTO jug) throws Exception {
        rankingDao.insertRanking(jug);
    }

    public List<RankingDTO> getListaRanking() throws Exception {
        return rankingDao.getListaRanking();
    }

    /**
     * Same delete-then-insert replacement as insertaGanadores, applied to the ranking table.
     */
    public void insertaRanking(List<RankingDTO> lista) throws Exception {
        this.rankingDao.deleteAllRanking();
        for(RankingDTO ran : lista){
            this.rankingDao.insertRanking(ran);
        }
    }

    public void deleteAllJuegos() throws Exception {
        juegoDao.deleteAllJuegos();
    }

    public void insertJuego(JuegoDTO jug) throws Exception {
        juegoDao.insertJuego(jug);
    }

    public List<JuegoDTO> getListaJuegos() throws Exception {
        return juegoDao.getListaJuegos();
    }

    /**
     * Same replacement for the games table. Afterwards getJuego and updateJuego operate on the
     * rows inserted here.
     */
    public void insertaJuegos(List<JuegoDTO> lista) throws Exception {
        this.juegoDao.deleteAllJuegos();
        for(JuegoDTO jug : lista){
            this.juegoDao.insertJuego(jug);
        }
    }

    public JuegoDTO getJuego(Integer id) throws Exception {
        return juegoDao.getJuego(id);
    }

    public void updateJuego(JuegoDTO jug) throws Exception {
        this.juegoDao.updateJuego(jug);
    }

    public void insertGcm(GcmDTO gcm) throws Exception {
        gcmDao.insertGcm(gcm);
    }

    public void updateGcm(GcmDTO gcm) throws Exception {
        gcmDao.updateGcm(gcm);
    }

    /**
     * SplashActivity treats null as no registration id stored yet and registers a new one.
     */
    public GcmDTO getGcm() throws Exception{
        return gcmDao.getGcm();
    }

    public void deleteGcm() throws Exception {
        gcmDao.deleteGcm();
    }
}

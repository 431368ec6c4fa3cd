/*
 * Stores and reads match rows in the Juego table through a DatabaseHelper built from the given
 * Context. Every public method follows the same order: createDataBase with the saved context, then
 * openDataBase, then the table work, then close in a finally block, so the helper is closed
 * whether the work succeeds or throws. insertJuego writes all thirteen columns, and updateJuego
 * sends only result1, result2 and apostado. The two readers map each row back into a JuegoDTO,
 * keeping fecha_partido as text and also parsing it into a Date.
 */
package cl.nestle.milo.golappzoca2015.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cl.nestle.milo.golappzoca2015.db.DatabaseHelper;
import cl.nestle.milo.golappzoca2015.dto.JuegoDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class JuegoDao {
	  /**
	   * One helper serves every call of this DAO; each method opens it at the start and closes it
	   * in its finally, so no connection is held between calls.
	   */
	  private DatabaseHelper db;
	    /**
	     * Kept because every method passes it again to createDataBase before opening.
	     */
	    private Context context;

		// constructor
		public JuegoDao(Context c) {
	    	context = c;
	    	db = new DatabaseHelper(context);
	    }
		
		// metodo para eliminar todos los juegos de la db
		// utilizado en las recargas de datos para borrar y agregar de nuevo
		public void deleteAllJuegos() throws Exception {
	    	// The null condition gives delete no row filter.
	    	db.createDataBase(context);
	    	db.openDataBase();
			try {
				db.delete("Juego", null);
	        } finally {
	        	db.close();	
	        }
		}
		  
		// metodo para actualizar solo resultados y apostado de un juego

		public void updateJuego(JuegoDTO jug) throws Exception {
		
			db.createDataBase(context);
	        db.openDataBase();		
	        
		    try {    	
		    	ContentValues cv = new ContentValues();
			    	    	    	
		    	// UPDATE Juego SET result1 = ?, result2 = ?, apostado = ?    WHERE id_partido = ?
		    	
		    	cv.put("result1",             jug.getResult1());
		    	cv.put("result2",             jug.getResult2());
		    	cv.put("apostado",            jug.getApostado());
		    	
		    	// The row is chosen by id_partido alone; for a match id of 7 this builds the text
		    	// " id_partido = 7 ", and only the three values placed in cv are sent with it.
		    	String where = " id_partido = " + jug.getIdPartido() + " ";
				
				db.update("Juego", cv, where);
		    } finally {
		    	db.close();
		    }
		}
		 	  
		// metodo para insertar un juego a la db
		public void insertJuego(JuegoDTO jug) throws Exception {
		    db.createDataBase(context);
	        db.openDataBase();		
	        
		    try { 
		    	ContentValues cv = new ContentValues();
		    	
		    	// INSERT INTO Juego (id_partido, Grupo, pais1, pais2, result1, result2, fecha_partido, ciudad,  estadio, nro_fecha, apostado, bandera1, bandera2)
		    	
		    	cv.put("id_partido",         jug.getIdPartido());
		    	cv.put("grupo",              jug.getGrupo());
		    	cv.put("pais1",              jug.getPais1());  
		    	cv.put("pais2",              jug.getPais2());
		    	cv.put("result1",            jug.getResult1());
		    	cv.put("result2",            jug.getResult2());
		    	// The text form is stored, not the Date; the readers parse it back with the
		    	// pattern yyyy-MM-dd HH:mm:ss, so text in any other form makes them throw.
		    	cv.put("fecha_partido",      jug.getFechaPartidoStr());
		    	cv.put("ciudad",             jug.getCiudad());
		    	cv.put("estadio",            jug.getEstadio());
		    	cv.put("nro_fecha",          jug.getNroFecha());
		    	cv.put("apostado",           jug.getApostado());
		    	cv.put("bandera1",           jug.getBandera1());
		    	cv.put("bandera2",           jug.getBandera2());
		    	
		    	db.insert("Juego", cv);
		    } finally {
		    	db.close();
		    }
		}
		
		// metodo para entregar todos los juegos en una lista de JuegoDTO
		public List<JuegoDTO> getListaJuegos() throws Exception {
			// INICIO ESTRUCTURAS
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			List<JuegoDTO> lista = new ArrayList<JuegoDTO>();
			Cursor cursor = null;
			// Rows come ordered by grupo, then by id_partido inside each group.
			String query = " SELECT id_partido, grupo, pais1, pais2, result1, result2,  fecha_partido, ciudad, estadio, nro_fecha, apostado, bandera1, bandera2  FROM Juego  order by grupo, id_partido";
			// FIN ESTRUCTURAS		
			
			db.createDataBase(context);
	        db.openDataBase();
			
		    try {    
			    // INICIO EJECUTO QUERY
		    	
		    		cursor = db.rawQuery(query, null);
					
					try{
						// On an empty result the cursor already sits after the last row, so the
						// loop never runs and an empty list is returned.
						cursor.moveToFirst();    
						
						while(!cursor.isAfterLast()){
							
							JuegoDTO jug = new JuegoDTO();
							
							// Column indexes follow the SELECT list order, so index 6 is
							// fecha_partido and index 12 is bandera2.
							jug.setIdPartido(cursor.getInt(0));
							jug.setGrupo(cursor.getString(1));
							jug.setPais1(cursor.getString(2));
							jug.setPais2(cursor.getString(3));
							jug.setResult1(cursor.getString(4));
							jug.setResult2(cursor.getString(5));
							jug.setFechaPartidoStr(cursor.getString(6));
							// parse throws a ParseException when the text does not match the
							// pattern, and also throws on a null value; the exception leaves the
							// loop, and both finally blocks still close the cursor and the
							// database.
							jug.setFechaPartido(sdf.parse(jug.getFechaPartidoStr()));
							jug.setCiudad(cursor.getString(7));
							jug.setEstadio(cursor.getString(8));
							jug.setNroFecha(cursor.getString(9));
							jug.setApostado(cursor.getString(10));
							jug.setBandera1(cursor.getString(11));
							jug.setBandera2(cursor.getString(12));
							
							lista.add(jug);
							cursor.moveToNext();
						}	
						
					}finally{
						cursor.close();
					}
			    
			    // FIN EJECUTO QUERY
		    } finally {
		    	db.close();
		    }
			
			return lista;		
		}
		
		// metodo para entregar 1 juego con todos sus campos
		public JuegoDTO getJuego(Integer id) throws Exception {
			// INICIO ESTRUCTURAS
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Cursor cursor = null;
			JuegoDTO jug = null;
			// The id is joined into the SQL text, so an id of 7 ends the query with "where
			// id_partido = 7". A null id gives "= null", which matches no row in SQL, so null is
			// returned.
			String query = " SELECT id_partido, grupo, pais1, pais2, result1, result2,  fecha_partido, ciudad, estadio, nro_fecha, apostado, bandera1, bandera2  FROM Juego  where id_partido = " + id ;
			// FIN ESTRUCTURAS		
					
			db.createDataBase(context);
	        db.openDataBase();
			
		    try{		    
			    // INICIO EJECUTO QUERY
		    	
		    		cursor = db.rawQuery(query, null);
					
					try{
						cursor.moveToFirst();    
						
						// Only the first matching row is read; with no match jug stays null, which
						// the caller must handle.
						if(!cursor.isAfterLast()){
							
							jug = new JuegoDTO();
							
							jug.setIdPartido(cursor.getInt(0));
							jug.setGrupo(cursor.getString(1));
							jug.setPais1(cursor.getString(2));
							jug.setPais2(cursor.getString(3));
							jug.setResult1(cursor.getString(4));
							jug.setResult2(cursor.getString(5));
							jug.setFechaPartidoStr(cursor.getString(6));
							jug.setFechaPartido(sdf.parse(jug.getFechaPartidoStr()));
							jug.setCiudad(cursor.getString(7));
							jug.setEstadio(cursor.getString(8));
							jug.setNroFecha(cursor.getString(9));
							jug.setApostado(cursor.getString(10));
							jug.setBandera1(cursor.getString(11));
							jug.setBandera2(cursor.getString(12));
							
							cursor.moveToNext();
						}	
		
					}finally{
						cursor.close();
					}
			    
			    // FIN EJECUTO QUERY
		    }finally{
		    	db.close();
		    }
		    
			return jug;		
		}
		
}

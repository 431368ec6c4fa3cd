package cl.nestle.milo.golappzoca2015.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cl.nestle.milo.golappzoca2015.db.DatabaseHelper;
import cl.nestle.milo.golappzoca2015.dto.RankingDTO;

import java.util.ArrayList;
import java.util.List;

public class RankingDao {
	private DatabaseHelper db;
    private Context context;

	// constructor
	public RankingDao(Context c) { 
    	context = c;
    	db = new DatabaseHelper(context);
    }
	  
	// metodo para eliminar toda la tabla ranking de la db
	// utilizado en las recargas de datos para borrar y agregar de nuevo
	public void deleteAllRanking() throws Exception {

    	db.createDataBase(context);
    	db.openDataBase();
    	
        try {
        	db.delete("Ranking", null);
        } finally {        	
            // Close database as necessary
        	db.close();
        }
	}
	  
	// metodo para insertar una posicion en el ranking a la db
	public void insertRanking(RankingDTO ran) throws Exception {
	    db.createDataBase(context);
        db.openDataBase();		
        
	    try { 
	    	ContentValues cv = new ContentValues();
	    	
	    	// INSERT INTO Ranking (id, posicion, nombre, id_usuario, pintar, paginaActual, ultimaPagina)
	    	
	    	cv.put("id",           ran.getId()); 
	    	cv.put("posicion",     ran.getPosicion());
	    	cv.put("nombre",       ran.getNombre());
	    	cv.put("id_usuario",   ran.getId_usuario());
	    	cv.put("pintar",       ran.getPintar());
	    	cv.put("paginaActual", ran.getPaginaActual());
	    	cv.put("ultimaPagina", ran.getUltimaPagina());
	    	
	    	db.insert("Ranking", cv);
	    } finally {
	    	db.close();
	    }
	}
		 
	
	// metodo para entregar todos los posiciones del ranking en una lista de RankingDTO
	public List<RankingDTO> getListaRanking() throws Exception {
		// INICIO ESTRUCTURAS
		List<RankingDTO> lista       = new ArrayList<RankingDTO>();
		Cursor cursor = null;
		String query = " SELECT id, posicion, nombre, id_usuario, pintar, paginaActual, ultimaPagina  FROM Ranking  ";
		// FIN ESTRUCTURAS		
			
		db.createDataBase(context);
        db.openDataBase();
        		
	    try {		    
		    // INICIO EJECUTO QUERY
	    	
	    		cursor = db.rawQuery(query, null);
				
				try{
					cursor.moveToFirst();    
					
					while(!cursor.isAfterLast()){
						
						RankingDTO ran = new RankingDTO();
						
						ran.setId(cursor.getInt(0));
						ran.setPosicion(cursor.getInt(1));
						ran.setNombre(cursor.getString(2));
						ran.setId_usuario(cursor.getInt(3));
						ran.setPintar(cursor.getString(4));
						ran.setPaginaActual(cursor.getInt(5));
						ran.setUltimaPagina(cursor.getInt(6));
						
						lista.add(ran);
						cursor.moveToNext();
					}	
					
				}finally{
					cursor.close();
				}
		    
		    // FIN EJECUTO QUERY
	    }finally{
	    	db.close();
	    }
		
		return lista;		
	}
}

package cl.nestle.milo.golappzoca2015.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cl.nestle.milo.golappzoca2015.db.DatabaseHelper;
import cl.nestle.milo.golappzoca2015.dto.GanadorDTO;

import java.util.ArrayList;
import java.util.List;

public class GanadorDao {

	private DatabaseHelper db;
    private Context context;

	// constructor
	public GanadorDao(Context c) { 
    	context = c;
    	db = new DatabaseHelper(context);
    }
	  
	// metodo para eliminar toda la tabla ganadores de la db
	// utilizado en las recargas de datos para borrar y agregar de nuevo
	public void deleteAllGanadores() throws Exception {

    	db.createDataBase(context);
    	db.openDataBase();
    	
        try {
        	db.delete("Ganadores", null);
        } finally {        	
            // Close database as necessary
        	db.close();
        }
	}
	  
	// metodo para insertar un ganador/puntajes a la db
	public void insertGanador(GanadorDTO gan) throws Exception {
	    db.createDataBase(context);
        db.openDataBase();		
        
	    try { 
	    	ContentValues cv = new ContentValues();
	    	
	    	// INSERT INTO Ganadores (ganador, fecha, puntos)
	    	
	    	cv.put("ganador",             gan.getGanador()); 
	    	cv.put("fecha",               gan.getFecha());
	    	cv.put("puntos",              gan.getPuntos());
	    	
	    	db.insert("Ganadores", cv);
	    } finally {
	    	db.close();
	    }
	}
		 
	
	// metodo para entregar todos los ganadores en una lista de GanadorDTO
	public List<GanadorDTO> getListaGanadores() throws Exception {
		// INICIO ESTRUCTURAS
		List<GanadorDTO> lista              = new ArrayList<GanadorDTO>();
		Cursor cursor = null;
		String query = " SELECT ganador, fecha, puntos FROM Ganadores  ";
		// FIN ESTRUCTURAS		
			
		db.createDataBase(context);
        db.openDataBase();
        		
	    try {		    
		    // INICIO EJECUTO QUERY
	    	
	    		cursor = db.rawQuery(query, null);
				
				try{
					cursor.moveToFirst();    
					
					while(!cursor.isAfterLast()){
						
						GanadorDTO gan = new GanadorDTO();
						
						gan.setGanador(cursor.getString(0));
						gan.setFecha(cursor.getString(1));
						gan.setPuntos(cursor.getString(2));
						
						lista.add(gan);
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

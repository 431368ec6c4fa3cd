/*
 * Keeps the Gcm table's rows through DatabaseHelper: every method first calls createDataBase and
 * then openDataBase, then closes the helper in a finally, so a failing statement still releases
 * it. A row holds idGcm, Imei and the int enviado. getGcm builds a GcmDTO from the first row only,
 * updateGcm rewrites just enviado by idGcm, and deleteGcm empties the table.
 */
package cl.nestle.milo.golappzoca2015.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cl.nestle.milo.golappzoca2015.db.DatabaseHelper;
import cl.nestle.milo.golappzoca2015.dto.GcmDTO;

public class GcmDao {
	  /**
	   * There is one helper per DAO, built in the constructor and then reopened and closed around
	   * each call, so no method may assume it is still open.
	   */
	  private DatabaseHelper db;
	    private Context context;

		// constructor
		public GcmDao(Context c) { 
	    	context = c;
	    	db = new DatabaseHelper(context);
	    }
		  
		public void insertGcm(GcmDTO gcm) throws Exception {
	    	db.createDataBase(context);
	        db.openDataBase();		
	        
		    try { 
		    	ContentValues cv = new ContentValues();
		    	
		    	cv.put("idGcm",              gcm.getIdGcm());
		    	cv.put("Imei",               gcm.getImei());
		    	cv.put("enviado",            gcm.getEnviado());
		    			  
		    	db.insert("Gcm", cv);
		    } finally {
		    	db.close();
		    }
		}
		
		public void updateGcm(GcmDTO gcm) throws Exception {
			db.createDataBase(context);
	        db.openDataBase();		
	        
		    try { 
		    	ContentValues cv = new ContentValues();
		    	
		    	cv.put("enviado", gcm.getEnviado());
		    	
		    	// comillas simples escapadas para el literal SQL
		    	String where = " idGcm = '" + String.valueOf(gcm.getIdGcm()).replace("'", "''") + "'";
				
				// Example: idGcm id'1 gives the condition idGcm = 'id''1', so the quote stays
				// inside the literal. String.valueOf turns a null id into the text null.
				db.update("Gcm", cv, where);
		    } finally {
		    	db.close();
		    }
		}
		
		public GcmDTO getGcm() throws Exception {
			// INICIO ESTRUCTURAS
			Cursor cursor = null;
			GcmDTO gcm = null;
			String query = "SELECT idGcm, Imei, enviado from Gcm ";
			// FIN ESTRUCTURAS		
					
			db.createDataBase(context);
	        db.openDataBase();
			
		    try{		    
			    // INICIO EJECUTO QUERY
		    	
		    		cursor = db.rawQuery(query, null);
					
					try{
						cursor.moveToFirst();    
						
						// On an empty table moveToFirst leaves the cursor after the last row, so
						// gcm stays null and callers must handle a null result.
						if(!cursor.isAfterLast()){ 
							gcm = new GcmDTO();
							
							gcm.setIdGcm(cursor.getString(0));
							gcm.setImei(cursor.getString(1));
							gcm.setEnviado(cursor.getInt(2));

							cursor.moveToNext();
						}	
		
					}finally{
						cursor.close();
					}
			    
			    // FIN EJECUTO QUERY
		    }finally{
		    	db.close();
		    }
		    
			return gcm;		
	}

		public void deleteGcm() throws Exception {	    			  
			db.createDataBase(context);
	        db.openDataBase();
	        
	        try{
	        	db.delete("Gcm", null);	        
		    } finally {
		    	db.close();
		    }
		}
}

/*
 * Keeps a user record in the Usuario table through a DatabaseHelper made from the given Context.
 * Each method runs createDataBase, then openDataBase, then its table work, then close in a finally
 * block. insertUsuario writes only the DTO fields that are not null. getUsuario reads back only
 * the first row and calls a setter only where the column is not NULL, so a missing value stays
 * whatever the new UsuarioDTO holds by default.
 */
package cl.nestle.milo.golappzoca2015.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cl.nestle.milo.golappzoca2015.db.DatabaseHelper;
import cl.nestle.milo.golappzoca2015.dto.UsuarioDTO;

public class UsuarioDao {

	private DatabaseHelper db;
    private Context context;

	// constructor
	public UsuarioDao(Context c) { 
    	context = c;
    	db = new DatabaseHelper(context);
    }

	// metodo para DELETE FROM	Usuario	
	public void deleteUsuario() throws Exception {
    	// The null condition gives delete no row filter.
    	db.createDataBase(context);
    	db.openDataBase();
        try {
        	db.delete("Usuario", null);
        } finally {
        	db.close();	
        }
	}
	  
	// metodo para recrearUsuario
	public void insertUsuario(UsuarioDTO user) throws Exception {
	    
		db.createDataBase(context);
        db.openDataBase();		
        
	    try {    	
	    	ContentValues cv = new ContentValues();
		    	    	    	
	    	// INSERT INTO Usuario (id, usuario, password, tipoLogin, nombre, email, celular, rut, dv, fbid, aceptoBases )
	    	
	    	if(user.getId() != null) 
	    		cv.put("id", user.getId());
	    	
	    	if(user.getUsuario() != null)
	    		cv.put("usuario", user.getUsuario());
	    	
	    	if(user.getPassword() != null) 
	    		cv.put("password", user.getPassword());
	    	
	    	if(user.getTipoLogin() != null) 
	    		cv.put("tipoLogin", user.getTipoLogin());
	    	
	    	if(user.getNombre() != null) 
	    		cv.put("nombre", user.getNombre());
	    	
	    	if(user.getEmail() != null) 
	    		cv.put("email", user.getEmail());
	    	
	    	if(user.getCelular() != null) 
	    		cv.put("celular", user.getCelular());
	    	
	    	if(user.getRut() != null) 
	    		cv.put("rut", user.getRut());
	    	
	    	if(user.getDv() != null) 
	    		cv.put("dv", user.getDv());
	    	
	    	if(user.getFbid() != null) 
	    		cv.put("fbid", user.getFbid());
	    	
	    	if(user.getAceptoBases() != null) 
	    		cv.put("aceptoBases", user.getAceptoBases());
	    	
	    	db.insert("Usuario", cv);
	    }finally{
	    	db.close();
	    }
	    		 
	}

	// metodo para entregar todos los datos del usuario logueado
	public UsuarioDTO getUsuario() throws Exception {
		// INICIO ESTRUCTURAS
		Cursor cursor    = null;
		UsuarioDTO user  = null;
		
		// This column order sets the indexes read below, so id is index 8 here, not 0 as in the
		// insert order.
		String query = " SELECT usuario, password, tipoLogin, nombre, email, celular, rut, dv, id, fbid, aceptoBases FROM Usuario  ";
		// FIN ESTRUCTURAS		
			
		db.createDataBase(context);
        db.openDataBase();
        		
	    try {    
		    // INICIO EJECUTO QUERY
	    	
	    		cursor = db.rawQuery(query, null);
				
				try{
					cursor.moveToFirst();    
					
					// Only the first row is used; an empty table leaves user null.
					if(!cursor.isAfterLast()){
						
						user = new UsuarioDTO();
						
						//usuario, password, tipoLogin, nombre, email, celular, rut, dv, id, fbid, aceptoBases 
						if(cursor.getString(0) != null) 
							user.setUsuario(cursor.getString(0));
						
						if(cursor.getString(1) != null) 
							user.setPassword(cursor.getString(1));
						
						if(cursor.getString(2) != null) 
							user.setTipoLogin(cursor.getString(2));
						
						if(cursor.getString(3) != null) 
							user.setNombre(cursor.getString(3));
						
						if(cursor.getString(4) != null) 
							user.setEmail(cursor.getString(4));
						
						if(cursor.getString(5) != null) 
							user.setCelular(cursor.getString(5));
						
						// rut is read as a long, and id and aceptoBases as ints, but the NULL test
						// still uses getString; a rut stored as 12345678 passes the check and is
						// then set as 12345678L.
						if(cursor.getString(6) != null) 
							user.setRut(cursor.getLong(6));
						
						if(cursor.getString(7) != null) 
							user.setDv(cursor.getString(7));
						
						if(cursor.getString(8) != null) 
							user.setId(cursor.getInt(8));
						
						if(cursor.getString(9) != null) 
							user.setFbid(cursor.getString(9));
						
						if(cursor.getString(10) != null) 
							user.setAceptoBases(cursor.getInt(10));
						
						cursor.moveToNext();
					}	
					
				}finally{
					cursor.close();
				}
		    
		    // FIN EJECUTO QUERY
	    }finally{
	    	db.close();
	    }
		
		return user;		
	}
	
}

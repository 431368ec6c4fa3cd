/*
 * Copies a prebuilt SQLite file from the app's assets into the databases directory, then runs
 * queries, inserts, updates and deletes against it. Callers run createDataBase, which copies the
 * asset only when no file named DB_FILENAME exists yet, and then openDataBase, which fills
 * myDataBase. Every data method goes through myDataBase, so each one needs openDataBase to have
 * run first. close shuts both that handle and the helper's own database, and openDataBase must run
 * again before further use. onCreate and onUpgrade are empty, so no schema is built here.
 */
package cl.nestle.milo.golappzoca2015.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Name of the helper's own database, the one getReadableDatabase opens; it is a different file
	 * from DB_FILENAME, which the data methods use.
	 */
	private static final String DATABASE_NAME = "Golappzo";
	private static final int DATABASE_VERSION = 1;
    private static final String DB_PATH = "/data/data/cl.nestle.milo.golappzoca2015/databases/";
	private static final String DB_FILENAME = "golappzo1_db.sqlite";
	
	/**
	 * Null until openDataBase runs and set back to null by close; the data methods dereference it
	 * without a check.
	 */
	private SQLiteDatabase myDataBase;
	private Context myContext = null;
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Checks only that the file exists, so an empty or partly written file still counts as present
	 * and is never copied over again.
	 */
	private boolean checkDataBase(Context context) {
        File dbFile = context.getApplicationContext().getDatabasePath(DB_FILENAME);
        boolean exists = true;
        if (!dbFile.exists()) {
                exists = false;
                Log.d("SODIMAC", "DB DOES NOT Exists");
        } else {
            Log.d("SODIMAC", "DB DOES Exists");
        }
        return exists;
	}
	
	public void createDataBase(Context context) {
        boolean dbExist = checkDataBase(context);
        if (!dbExist) {
        		// Opening the helper's own database makes the platform create the app's databases
        		// directory, which the FileOutputStream in copyDataBase needs in order to write
        		// there.
        		this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // The IOException is rethrown as an Error, which a caller's catch (Exception) will
                // not catch.
                throw new Error("Error copying database");
            }
            Log.d(getClass().toString(), "BD creada");
        }
	}

	/**
	 * Copies the asset byte for byte to the path checkDataBase looks at and overwrites any file
	 * already there.
	 */
	private void copyDataBase() throws IOException{

    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_FILENAME);
    	// Path to the just created empty db
    	String outFileName = myContext.getDatabasePath(DB_FILENAME).getPath();

    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);

    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	try {
	    	// read returns -1 at the end of the asset, which ends the loop; a 2500-byte asset is
	    	// typically written as 1024, 1024 and 452 bytes.
	    	while ((length = myInput.read(buffer))>0){
	    		myOutput.write(buffer, 0, length);
	    	}

	    	myOutput.flush();
    	} finally {
	    	//Close the streams, also when the copy fails
	    	myOutput.close();
	    	myInput.close();
    	}

    }

	/**
	 * Opens the copied file read-write; if createDataBase has not run and the file is missing,
	 * opening it throws.
	 */
	public void openDataBase() throws SQLException{
        //Open the database
        myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_FILENAME).getPath(),
                        null, SQLiteDatabase.OPEN_READWRITE);
	}
    @Override
    public synchronized void close() {
        // Closes the handle from openDataBase first, then lets the superclass close the database
        // opened through getReadableDatabase.
        if(myDataBase != null)
        	myDataBase.close();
        super.close();
        myDataBase = null;
    }
	
	public Cursor rawQuery(String query, String[] args) {
		return myDataBase.rawQuery(query, args);
	}
	
	
	public Long insert(String tabla, ContentValues valores) {
		// Returns the new row id boxed as a Long; SQLiteDatabase.insert gives -1 when the row
		// cannot be inserted.
		return myDataBase.insert(tabla, null, valores);
	}
	
	
	public int update(String tabla, ContentValues valores, String where) {
		// where is used as written with no bound arguments, so any values must already be inside
		// the string; returns the number of rows changed.
		return myDataBase.update(tabla, valores, where, null);
	}

    public void delete(String tabla, String where) {
        myDataBase.delete(tabla, null, null);
    }

    public void deleteWhereClause(String tabla, String where){
        // A null where removes every row of the table, and the return value of the delete is
        // discarded.
        myDataBase.delete(tabla, where, null);
    }
}

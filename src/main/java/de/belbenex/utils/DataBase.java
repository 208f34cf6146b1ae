package de.belbenex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is the database helper class
 * 
 * An object of this class holds the connection to the databases that are shipped as raw resources.
 * All functions that are using database connection should get an object of this class.
 */
public class DataBase extends SQLiteOpenHelper{
	
	public SQLiteDatabase database;
	private Resources resources;
	private Context context;
	/**
	 * Shared instance returned by getInstance; it is created once and then reused for every
	 * database name.
	 */
	private static DataBase mInstance = null;
	
	/**
	 * Database Version
	 */
	private static final int DB_VERSION = 1;
	
	/**
	 * Database path
	 */
	public static String DB_PATH = "";
	
	/**
	 * Database names
	 */
	public static String DB_NAME_DATA = "astroworx_data_v2.sqlite";
	public static String DB_NAME_DATA_OLD = "astroworx_data.sqlite";
	public static String DB_NAME_CHARTS = "astroworx_v2.sqlite";
	public static String DB_NAME_CHARTS_OLD = "astroworx.sqlite";
	
	/**
	 * Database tables
	 */
	public static final String tableCitys = "app_Belbenex_Geodata_Cities";
	public static final String tableRegions = "app_Belbenex_Geodata_Regions";
	public static final String tableCountries = "ix_countries";
	public static final String tableCharts = "charts";
	public static final String tableRadix = "app_Cortesi_Interpretations_Radix";
	public static final String tableSynastry = "app_Cortesi_Interpretations_Synastry";
	public static final String tableForecast = "app_Cortesi_Interpretations_Forecast";
	
	/**
	 * Only this constructor sets resources, context and DB_PATH; an instance built with the
	 * one-argument constructor leaves all three as they were.
	 */
	public DataBase(Context context, String name) {
		super(context, name, null, DB_VERSION);
		
		this.resources = context.getResources();
		this.context = context;
		
		// DB_PATH is static, so the last two-argument constructor to run decides the folder that
		// every path built from it points to.
		DB_PATH = context.getDatabasePath(name).getParent() + "/";
	}
		
	public DataBase(Context context) {		
		super(context, DB_NAME_CHARTS, null, DB_VERSION);
	}
	
	/**
	  * Uses the existing DataBase instance if it exists, otherwise creates a new one.
	  *
	  * @return DataBase object.
	  */
	 public static DataBase getInstance(Context ctx, String name) {
		 // The name is used only on the first call; later calls return the same instance whatever
		 // name they pass.
		 if(mInstance == null)
		 {
			 mInstance = new DataBase(ctx, name);
		 }
		 return mInstance;
	 }

	/**
	 * Returns true only if the file at DB_PATH + dbName opens read-only; the connection is closed
	 * at once. Only the cannot-open exception is caught, so other SQLite errors reach the caller.
	 */
	public boolean checkDataBase(String dbName){
		SQLiteDatabase checkDB = null;
		try{
			String myPath = DB_PATH + dbName;
			
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteCantOpenDatabaseException e){
			// db does not exists
		}
		
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}
	
	/**
	 * Resolves the country name from database with iso code
	 * 
	 * @param context
	 * @param isoCode
	 * @return the country name, or the iso code if none is found
	 */
	public static String getCountryNameFromDB(Context context, String isoCode){
		String queryCountryName = "SELECT `name` FROM " + DataBase.tableCountries + " WHERE language = ? AND iso_alpha2 = ?";
		SQLiteDatabase db = DataBase.getInstance(context, DataBase.DB_NAME_DATA).getReadableDatabase();
		// String.valueOf turns a null isoCode into the text "null", which matches no row, so null
		// comes back unchanged.
		Cursor mCursor = db.rawQuery(queryCountryName, new String[]{String.valueOf(Core.LANG), String.valueOf(isoCode)});
		try {
			// Only the first matching row is read.
			if(mCursor.moveToFirst()){
				return mCursor.getString(mCursor.getColumnIndex("name"));
			}
			return isoCode;
		} finally {
			mCursor.close();
		}
	}
	
	/**
     * Copies the database from the raw resource to the database folder of the app, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDataBase(int resourceName, String dbName) throws IOException {
 
    	// Path to the target db file
    	String outFileName = DB_PATH + dbName;
    	
    	Log.d("DataBase", "outFileName: " + outFileName);
 
    	//Open your local db as the input stream and the target db as the output stream; both are
    	//closed at the end of the block
    	try (InputStream myInput = resources.openRawResource(resourceName);
    	     OutputStream myOutput = new FileOutputStream(outFileName)) {
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream; the loop also stops on a zero-length read.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	myOutput.flush();
    	}
    	
    	// make the file readable and writable for the app
    	File file = new File(outFileName); 
    	// Passing true for ownerOnly gives the permission to the app only.
    	file.setReadable(true, true); 
    	file.setWritable(true, true); 
 
    }
    
 
    @Override	
	public void close() {
    	// The held connection is closed before the helper's own, under the same lock.
    	synchronized(this){
    		if(database != null){
    			database.close();
    		}
    		super.close();
    	}
	}

	/**
	 * Left empty: the tables come from the file copied out of the raw resource, not from SQL run
	 * here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Deletes the old database, if exists
	 * 
	 * @param oldDbName
	 */
	public void deleteOldDataBase(String oldDbName){
		try{
			String myPath = DB_PATH + oldDbName;
			
			SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
			if(checkDB != null){
				checkDB.close();
				// deleteDatabase resolves the name in the context's own database folder, not
				// through DB_PATH, and also removes the journal files. The file is deleted only if
				// it could be opened.
				context.deleteDatabase(oldDbName);
			}
		}catch(SQLiteException e){
			// db does not exists
		}
	}	
	
	/**
	 * Initialize the data database - copy and reinitialize
	 */
	public void initDataDB(){
		// The helper's connection to this file is closed before the file is deleted and
		// overwritten.
		SQLiteDatabase readableDB = getReadableDatabase();
		if(readableDB.isOpen()){
			readableDB.close();
		}
		try {
			// Delete first, then copy under the same name. An IOException is only printed, so a
			// failed copy can leave no file or a partial one.
			deleteOldDataBase(DB_NAME_DATA);
			copyDataBase(R.raw.astroworx_data_v2, DB_NAME_DATA);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
}

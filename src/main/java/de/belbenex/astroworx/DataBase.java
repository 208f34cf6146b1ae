package de.belbenex.astroworx;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper whose onCreate and onUpgrade do nothing. Its databases arrive as prebuilt files copied
 * from raw resources into DB_PATH by createDataBase, and the charts table can be built by
 * createNewDB or createChartsTemp.
 */
public class DataBase extends SQLiteOpenHelper{
	private static final int DB_VERSION = 1;



	/**Database Names*/
	public static final String DB_NAME_DATA = "astroworx_data.sqlite";
	public static final String DB_NAME_CHARTS = "astroworx_v2.sqlite";

	public static final String DB_NAME_CHARTS_OLD = "astroworx.sqlite";
	public static String DB_PATH = "";

	/** Table names */
	public static final String tableCharts = "charts";

	public static final String tableCitys = "app_Belbenex_Geodata_Cities";
	public static final String tableRegions = "app_Belbenex_Geodata_Regions";
	protected static final String tableCountries = "app_Belbenex_Geodata_Countries";

	protected static final String tableRadix = "app_Cortesi_Interpretations_Radix";
	protected static final String tableSynastry = "app_Cortesi_Interpretations_Synastry";
	public static final String tableForecast = "app_Cortesi_Interpretations_Forecast";


	private Resources resources;
	private Context context;

	
	/**
	 * Constructor
	 * Takes and keeps a reference of the context to allow access to application resources.
	 * @param context Application context
	 */
	public DataBase(final Context context, final String DB_NAME){
		super(context, DB_NAME, null, DB_VERSION);
		resources = context.getResources();
		this.context = context;
		// DB_PATH is static and only this constructor sets it. checkDataBase, copyDataBase,
		// openDataBase and deleteOldDataBase all build their paths from it, so an instance from
		// this constructor must exist before any of them runs.
		DB_PATH = "/data/data/"+context.getPackageName()+"/databases/";
	}

	/**
	 * This constructor leaves resources and context null, so createDataBase and deleteOldDataBase
	 * need an instance made with the two-argument constructor.
	 */
	public DataBase(final Context activity) {
		super(activity, DB_NAME_CHARTS, null, DB_VERSION);
	}

	/**
	 * The DROP runs first, so this always yields an empty charts table and discards every stored
	 * chart.
	 */
	public void createNewDB(final SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS \"charts\"");
		db.execSQL("CREATE TABLE \"charts\" (\"_id\" INTEGER PRIMARY KEY "+
				",\"firstName\" TEXT NOT NULL "+
				",\"lastName\" TEXT"+
				",\"birthDay\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"birthMonth\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"birthYear\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"birthHour\" INTEGER NOT NULL "+
				",\"birthMinute\" INTEGER NOT NULL "+
				",\"birthCountry\" TEXT NOT NULL "+
				",\"birthCity\" TEXT NOT NULL "+
				",\"birthCityID\" INTEGER NOT NULL "+
				",\"birthRegion\" TEXT NOT NULL "+
				",\"birthLat\" REAL NOT NULL "+
				",\"birthLng\" REAL NOT NULL  DEFAULT (null) "+
				",\"birthOffset\" INTEGER NOT NULL  DEFAULT (0) "+
				",\"residenceCountry\" TEXT NOT NULL "+
				",\"residenceCity\" TEXT NOT NULL "+
				",\"residenceCityID\" INTEGER NOT NULL "+
				",\"residenceRegion\" TEXT NOT NULL "+
				",\"residenceLat\" REAL NOT NULL "+
				",\"residenceLng\" REAL NOT NULL  DEFAULT (null) "+
				",\"residenceTimezone\" TEXT NOT NULL "+
				",\"houseSystem\" INTEGER NOT NULL  DEFAULT (0) "+
				",\"showPlanets\" INTEGER "+
				",\"showAspects\" INTEGER "+
				",\"timeUnknown\" INTEGER DEFAULT (0) "+
				",\"Sun\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"AC\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"gender\" INTEGER DEFAULT (0) "+
				",\"comment\" TEXT"+
				",\"token\" TEXT"+
				",\"chartgroup\" INTEGER DEFAULT (1));");
	}	


	/**
	 * This has no DROP, so execSQL throws if charts already exists. Unlike createNewDB it has
	 * birthTimezone instead of birthOffset, stores showPlanets and showAspects as TEXT, and has no
	 * timeUnknown column.
	 */
	public void createChartsTemp(final SQLiteDatabase db){
		db.execSQL("CREATE TABLE \"charts\" (\"_id\" INTEGER PRIMARY KEY "+
				",\"firstName\" TEXT NOT NULL "+
				",\"lastName\" TEXT"+
				",\"birthDay\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"birthMonth\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"birthYear\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"birthHour\" INTEGER NOT NULL "+
				",\"birthMinute\" INTEGER NOT NULL "+
				",\"birthCountry\" TEXT NOT NULL "+
				",\"birthCity\" TEXT NOT NULL "+
				",\"birthCityID\" INTEGER NOT NULL "+
				",\"birthRegion\" TEXT NOT NULL "+
				",\"birthLat\" REAL NOT NULL "+
				",\"birthLng\" REAL NOT NULL  DEFAULT (null) "+
				",\"birthTimezone\" TEXT NOT NULL  "+
				",\"residenceCountry\" TEXT NOT NULL "+
				",\"residenceCity\" TEXT NOT NULL "+
				",\"residenceCityID\" INTEGER NOT NULL "+
				",\"residenceRegion\" TEXT NOT NULL "+
				",\"residenceLat\" REAL NOT NULL "+
				",\"residenceLng\" REAL NOT NULL  DEFAULT (null) "+
				",\"residenceTimezone\" TEXT NOT NULL "+
				",\"houseSystem\" INTEGER NOT NULL  DEFAULT (0) "+
				",\"showPlanets\" TEXT "+
				",\"showAspects\" TEXT "+
				",\"Sun\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"AC\" INTEGER NOT NULL  DEFAULT (null) "+
				",\"gender\" INTEGER DEFAULT (0) "+
				",\"comment\" TEXT"+
				",\"token\" TEXT"+
				",\"chartgroup\" INTEGER DEFAULT (1));");
	}	

	@Override
	public void onCreate(final SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	public void deleteChart(SQLiteDatabase sqliteDatabase, long id){
		// id is a long, so the concatenated where clause holds only a number.
		sqliteDatabase.delete("charts", "_id="+ id, null);
	}

	/**
	 * Check whether the database is present or not and create it if necessary.
	 * If the database is missing it is copied from the raw resources.
	 * */
	public void createDataBase(final int database, final String db_name) throws IOException{

		final boolean dbExist = checkDataBase(db_name);

		if(!dbExist)
		{
			//By calling this method an empty database will be created into the default system path of your application  so later we are able to overwrite this database with our database.
			getReadableDatabase();
			try {
				Log.v("DataBase", "Database " + db_name + " checking");
				copyDataBase(database, db_name);

			} catch (final IOException e) {
				// The IOException becomes an unchecked Error, so callers of createDataBase see an
				// Error rather than an IOException when the copy fails.
				throw new Error("Error copying database");
			}
		}
	}

	/**
	 * Check whether the database does exist in system folder.
	 * @return True if the database does exist in system folder or false otherwise.
	 */
	boolean checkDataBase(final String db_name){

		SQLiteDatabase checkDB = null;
		try{
			final String myPath = DB_PATH + db_name;
			// A successful read-only open is the only existence test. Any SQLiteException counts
			// as "absent", and createDataBase then writes the resource copy over that path.
			checkDB = SQLiteDatabase.openDatabase(myPath,null, SQLiteDatabase.OPEN_READONLY);
		} catch(final SQLiteException e){
			//database does't exist yet.
		}
		if(checkDB != null){
			checkDB.close();
		}
		return checkDB == null ? false : true;
	}

	/**
	 * Copies database from the raw resources to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 */
	private void copyDataBase(final int database, final String db_name) throws IOException{

		//Open your local db as the input stream
		final InputStream myInput = resources.openRawResource(database);
		try {
			// Path to the just created empty db
			final String outFileName = DB_PATH + db_name;

			//Open the empty db as the output stream
			final OutputStream myOutput = new FileOutputStream(outFileName);
			try {
				//transfer bytes from the inputfile to the outputfile
				final byte[] buffer = new byte[1024];
				int length;
				// The loop stops when read returns -1 at the end of the resource.
				while ((length = myInput.read(buffer))>0){
					myOutput.write(buffer, 0, length);
				}

				//Close the streams
				myOutput.flush();
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
	}

	public SQLiteDatabase database;

	/**
	 * Opens the database read-only and closes it again right away.
	 * @throws SQLException
	 */
	public void openDataBase(final String db_name) throws SQLException {

		//Open the database
		final String myPath = DB_PATH + db_name;
		database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		database.close();
	}

	 @Override
	 public synchronized void close() {

		 if(database != null)
			 database.close();

		 // The superclass close releases the connection the helper opened itself, for example in
		 // getReadableDatabase.
		 super.close();
	 }




	 public void deleteOldDataBase(final String oldDB){
		 SQLiteDatabase checkDB = null;
		 try{
			 final String myPath = DB_PATH + oldDB;
			 checkDB = SQLiteDatabase.openDatabase(myPath,null, SQLiteDatabase.OPEN_READONLY);
		 } catch(final SQLiteException e){
			 //database does't exist yet.
		 }
		 if(checkDB != null){
			 // deleteDatabase is called only when the read-only open succeeded, so a missing old
			 // file is left alone.
			 checkDB.close();
			 context.deleteDatabase(oldDB);
			 Log.v("DataBase","Deleting Database " + oldDB);
		 }
	 }
}

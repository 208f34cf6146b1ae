/*
 * Turns stored natal charts into AAF text records and writes them to a .aaf file.
 * exportAllChartsAsOneAafFile reads every chart id from the charts table, loads each one as a
 * ChartNatal and formats it with convertDbHoroscopeToAafString. It joins the results with blank
 * lines and hands the text to saveAsFile. convertDbHoroscopeToAafString stores its argument in the
 * chart field, and both convertTimezoneOffsetToAaf and the single-chart branch of saveAsFile read
 * that field. So a chart must be converted before saveAsFile(..., true) is called. The country map
 * and the country-code setting are static and are rebuilt by every constructor call.
 */
package de.belbenex.astroworx;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import de.belbenex.astrolib.ChartNatal;
import de.belbenex.astrolib.Charts;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;

public class AAF_Export {

	/**
	 * Read only in the constructor, to fetch the country-code setting.
	 */
	private final SharedPreferences sharedPrefs;

	/**
	 * Stays null until saveAsFile runs; after that it holds the last target path, even if the
	 * write failed.
	 */
	private File aafFile;
	private final Context context;
	/**
	 * The chart most recently passed to convertDbHoroscopeToAafString; the timezone conversion and
	 * the single-chart file name both depend on it.
	 */
	private Charts chart;
	/**
	 * Zero until exportAllChartsAsOneAafFile has run; then it holds the row count of the charts
	 * table.
	 */
	private int numberOfCharts;
	
	/**
	 * Shared by all instances and replaced on each construction; maps a two-letter country value
	 * to the AAF country code.
	 */
	static Map<String, String> kCountryList;
	/**
	 * 0 writes the location's stored country as it is; any other value looks it up in kCountryList
	 * instead.
	 */
	static int selectedAAFCountrycode;

	public AAF_Export(Context context) {
		this.context = context;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// When the preference is missing, 0 is used, so countries are exported unmapped.
		selectedAAFCountrycode = sharedPrefs.getInt("DefaultAAFCountrycode", 0);
		
		
		// Several territories map to their parent state's code, for example AS, GU and VI all give
		// USA. A country absent from the map yields null, which %s prints as the text null.
		kCountryList = new HashMap<String, String>();
		// ISO 3166-1 alpha-2 country code -> AAF country code
		kCountryList.put("AD","AND");
		kCountryList.put("AE","UAE");
		kCountryList.put("AF","AFG");
		kCountryList.put("AG","AG");
		kCountryList.put("AI","AXA");
		kCountryList.put("AL","AL");
		kCountryList.put("AM","AM");
		kCountryList.put("AN","NA");
		kCountryList.put("AO","ANG");
		kCountryList.put("AQ","ARK");
		kCountryList.put("AR","RA");
		kCountryList.put("AS","USA");
		kCountryList.put("AT","A");
		kCountryList.put("AU","AUS");
		kCountryList.put("AW","ARU");
		kCountryList.put("AX","AX");
		kCountryList.put("AZ","AZ");
		kCountryList.put("BA","BIH");
		kCountryList.put("BB","BDS");
		kCountryList.put("BD","BD");
		kCountryList.put("BE","B");
		kCountryList.put("BF","BF");
		kCountryList.put("BG","BG");
		kCountryList.put("BH","BRN");
		kCountryList.put("BI","RU");
		kCountryList.put("BJ","BJ");
		kCountryList.put("BL","F");
		kCountryList.put("BM","BS");
		kCountryList.put("BN","BRU");
		kCountryList.put("BO","BOL");
		kCountryList.put("BQ","BQ");
		kCountryList.put("BR","BR");
		kCountryList.put("BS","BS");
		kCountryList.put("BT","BHT");
		kCountryList.put("BV","N");
		kCountryList.put("BW","RB");
		kCountryList.put("BY","BY");
		kCountryList.put("BZ","BZ");
		kCountryList.put("CA","CDN");
		kCountryList.put("CC","AUS");
		kCountryList.put("CD","CGO");
		kCountryList.put("CF","RCA");
		kCountryList.put("CG","RCB");
		kCountryList.put("CH","CH");
		kCountryList.put("CI","CI");
		kCountryList.put("CK","NZ");
		kCountryList.put("CL","RCH");
		kCountryList.put("CM","CAM");
		kCountryList.put("CN","CHN");
		kCountryList.put("CO","CO");
		kCountryList.put("CR","CR");
		kCountryList.put("CU","C");
		kCountryList.put("CV","CV");
		kCountryList.put("CW","NA");
		kCountryList.put("CX","AUS");
		kCountryList.put("CY","CY");
		kCountryList.put("CZ","CZ");
		kCountryList.put("DE","D");
		kCountryList.put("DJ","DJI");
		kCountryList.put("DK","DK");
		kCountryList.put("DM","WD");
		kCountryList.put("DO","DOM");
		kCountryList.put("DZ","DZ");
		kCountryList.put("EC","EC");
		kCountryList.put("EE","EST");
		kCountryList.put("EG","ET");
		kCountryList.put("EH","WSA");
		kCountryList.put("ER","ER");
		kCountryList.put("ES","E");
		kCountryList.put("ET","ETH");
		kCountryList.put("FI","FIN");
		kCountryList.put("FJ","FJI");
		kCountryList.put("FK","GB");
		kCountryList.put("FM","FSM");
		kCountryList.put("FO","FO");
		kCountryList.put("FR","F");
		kCountryList.put("GA","G");
		kCountryList.put("GB","GB");
		kCountryList.put("GD","WG");
		kCountryList.put("GE","GE");
		kCountryList.put("GF","F");
		kCountryList.put("GG","GBG");
		kCountryList.put("GH","GH");
		kCountryList.put("GI","GBZ");
		kCountryList.put("GL","KN");
		kCountryList.put("GM","WAG");
		kCountryList.put("GN","RG");
		kCountryList.put("GP","F");
		kCountryList.put("GQ","GQ");
		kCountryList.put("GR","GR");
		kCountryList.put("GS","RA");
		kCountryList.put("GT","GCA");
		kCountryList.put("GU","USA");
		kCountryList.put("GW","GUB");
		kCountryList.put("GY","GUY");
		kCountryList.put("HK","HK");
		kCountryList.put("HM","AUS");
		kCountryList.put("HN","HN");
		kCountryList.put("HR","HR");
		kCountryList.put("HT","RH");
		kCountryList.put("HU","H");
		kCountryList.put("ID","RI");
		kCountryList.put("IE","IRL");
		kCountryList.put("IL","IL");
		kCountryList.put("IM","GBM");
		kCountryList.put("IN","IND");
		kCountryList.put("IO","GB");
		kCountryList.put("IQ","IRQ");
		kCountryList.put("IR","IR");
		kCountryList.put("IS","IS");
		kCountryList.put("IT","I");
		kCountryList.put("JE","GBJ");
		kCountryList.put("JM","JA");
		kCountryList.put("JO","JOR");
		kCountryList.put("JP","J");
		kCountryList.put("KE","EAK");
		kCountryList.put("KG","KS");
		kCountryList.put("KH","K");
		kCountryList.put("KI","KIR");
		kCountryList.put("KM","COM");
		kCountryList.put("KN","KAN");
		kCountryList.put("KP","KP");
		kCountryList.put("KR","ROK");
		kCountryList.put("KW","KWT");
		kCountryList.put("KY","KAI");
		kCountryList.put("KZ","KZ");
		kCountryList.put("LA","LAO");
		kCountryList.put("LB","RL");
		kCountryList.put("LC","WL");
		kCountryList.put("LI","FL");
		kCountryList.put("LK","CL");
		kCountryList.put("LR","LB");
		kCountryList.put("LS","LS");
		kCountryList.put("LT","LT");
		kCountryList.put("LU","L");
		kCountryList.put("LV","LV");
		kCountryList.put("LY","LAR");
		kCountryList.put("MA","MA");
		kCountryList.put("MC","MC");
		kCountryList.put("MD","MD");
		kCountryList.put("ME","MNE");
		kCountryList.put("MF","F");
		kCountryList.put("MG","RM");
		kCountryList.put("MH","MH");
		kCountryList.put("MK","MK");
		kCountryList.put("ML","RMM");
		kCountryList.put("MM","MYA");
		kCountryList.put("MN","MGL");
		kCountryList.put("MO","MO");
		kCountryList.put("MP","USA");
		kCountryList.put("MQ","F");
		kCountryList.put("MR","RIM");
		kCountryList.put("MS","MSE");
		kCountryList.put("MT","M");
		kCountryList.put("MU","MS");
		kCountryList.put("MV","MV");
		kCountryList.put("MW","MW");
		kCountryList.put("MX","MEX");
		kCountryList.put("MY","MAL");
		kCountryList.put("MZ","MOC");
		kCountryList.put("NA","NAM");
		kCountryList.put("NC","NCL");
		kCountryList.put("NE","RN");
		kCountryList.put("NF","AUS");
		kCountryList.put("NG","NGR");
		kCountryList.put("NI","NIC");
		kCountryList.put("NL","NL");
		kCountryList.put("NO","N");
		kCountryList.put("NP","NEP");
		kCountryList.put("NR","NAU");
		kCountryList.put("NU","NZ");
		kCountryList.put("NZ","NZ");
		kCountryList.put("OM","OM");
		kCountryList.put("PA","PA");
		kCountryList.put("PE","PE");
		kCountryList.put("PF","F");
		kCountryList.put("PG","PNG");
		kCountryList.put("PH","RP");
		kCountryList.put("PK","PK");
		kCountryList.put("PL","PL");
		kCountryList.put("PM","F");
		kCountryList.put("PN","PN");
		kCountryList.put("PR","PRI");
		kCountryList.put("PS","WB");
		kCountryList.put("PT","P");
		kCountryList.put("PW","PAL");
		kCountryList.put("PY","PY");
		kCountryList.put("QA","Q");
		kCountryList.put("RE","F");
		kCountryList.put("RO","RO");
		kCountryList.put("RS","SRB");
		kCountryList.put("RU","RUS");
		kCountryList.put("RW","RWA");
		kCountryList.put("SA","KSA");
		kCountryList.put("SB","SOL");
		kCountryList.put("SC","SY");
		kCountryList.put("SD","SUD");
		kCountryList.put("SE","S");
		kCountryList.put("SG","SGP");
		kCountryList.put("SH","GB");
		kCountryList.put("SI","SLO");
		kCountryList.put("SJ","N");
		kCountryList.put("SK","SK");
		kCountryList.put("SL","WAL");
		kCountryList.put("SM","RSM");
		kCountryList.put("SN","SN");
		kCountryList.put("SO","SO");
		kCountryList.put("SR","SME");
		kCountryList.put("SS","SSD");
		kCountryList.put("ST","STP");
		kCountryList.put("SV","ES");
		kCountryList.put("SX","NLA");
		kCountryList.put("SY","SYR");
		kCountryList.put("SZ","SD");
		kCountryList.put("TC","GB");
		kCountryList.put("TD","TD");
		kCountryList.put("TF","F");
		kCountryList.put("TG","RT");
		kCountryList.put("TH","T");
		kCountryList.put("TJ","TJ");
		kCountryList.put("TK","NZ");
		kCountryList.put("TL","TL");
		kCountryList.put("TM","TM");
		kCountryList.put("TN","TN");
		kCountryList.put("TO","TON");
		kCountryList.put("TR","TR");
		kCountryList.put("TT","TT");
		kCountryList.put("TV","TUV");
		kCountryList.put("TW","RC");
		kCountryList.put("TZ","EAT");
		kCountryList.put("UA","UA");
		kCountryList.put("UG","EAU");
		kCountryList.put("UM","USA");
		kCountryList.put("US","USA");
		kCountryList.put("UY","ROU");
		kCountryList.put("UZ","UZ");
		kCountryList.put("VA","V");
		kCountryList.put("VC","WV");
		kCountryList.put("VE","YV");
		kCountryList.put("VG","VG");
		kCountryList.put("VI","USA");
		kCountryList.put("VN","VN");
		kCountryList.put("VU","VAN");
		kCountryList.put("WF","F");
		kCountryList.put("WS","WS");
		kCountryList.put("XK","RKS");
		kCountryList.put("YE","YEM");
		kCountryList.put("YT","F");
		kCountryList.put("ZA","ZA");
		kCountryList.put("ZM","Z");
		kCountryList.put("ZW","ZW");
	}
	
	public void exportAllChartsAsOneAafFile() {

		// The database helper and handle are opened here and closed at the end of this method.
		DataBase dbHelper = new DataBase(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String query = "SELECT _id FROM charts";
		Cursor cursor = db.rawQuery(query, null);

		// Records are appended by string concatenation, one chart per loop pass.
		String aafString = "";
		
		// With an empty table the loop and the write are both skipped, so no file is produced and
		// aafFile keeps its previous value.
		if (cursor.moveToFirst()) {
			do {
				// Each row's id is used to load the full chart, which the converter then reads.
				ChartNatal chart = new ChartNatal(context, cursor.getLong(cursor.getColumnIndex("_id")));

				aafString += convertDbHoroscopeToAafString(chart);
				// Two newlines leave a blank line between consecutive two-line records.
				aafString += "\n\n";

			} while (cursor.moveToNext());
			
			// The multi-chart export always writes to the fixed name astroworx.aaf, so each export
			// replaces the previous file.
			saveAsFile(aafString, false);
			
		}
		
		// Counted after the loop; with an empty table this is 0.
		numberOfCharts = cursor.getCount();
		cursor.close();

		// The helper is closed before the database handle it produced.
		dbHelper.close();
		db.close();
	}

	/**
	 * When singleChart is true, the file name comes from the chart field, so
	 * convertDbHoroscopeToAafString must have run first. For example, the name "Sun Chart #2"
	 * loses # to give "Sun Chart 2", then the spaces become underscores: Sun_Chart_2.aaf.
	 */
	public void saveAsFile(String aafString, boolean singleChart) {
		
		String filename;
		
		if (singleChart) {
			filename = sanitizeFileNameString(sanitizeNameString(chart.getChartData().getName())) + ".aaf";
		}
		else {
			filename = "astroworx.aaf"; 
		}
		
		// A file with the same name in the base folder is overwritten.
		aafFile = new File(getBaseFolder(), filename);
		// Creates any missing parent folders so the FileOutputStream can open the file.
		aafFile.getParentFile().mkdirs();
		
		try {
			FileOutputStream outputStream;
			outputStream = new FileOutputStream(aafFile);
			// getBytes() without an argument encodes with the platform default charset.
			outputStream.write(aafString.getBytes());
			outputStream.close();
		} catch (Exception e) {
			// A failure is only printed; the caller gets no signal, and aafFile already points to
			// the intended path.
			e.printStackTrace();
		}
	}

	/**
	 * Stores the chart first so the timezone helper, which takes no argument, works on the same
	 * chart. All dates and offsets use the location's timezone ID.
	 */
	public String convertDbHoroscopeToAafString(Charts chart) {
		
		this.chart = chart;
		
		DateTimeZone locationZone = DateTimeZone.forID(chart.getChartData().getLocation().getTimezone());
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		// Formatting in the location's zone rather than the device zone gives local birth date and
		// time. For example, an instant of 23:30 UTC in a UTC+2 zone is written as the next day at
		// 01:30.
		sdf.setTimeZone(locationZone.toTimeZone());
		String birthday = sdf.format(chart.getChartData().getChartDate().getMillis());
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
		sdf1.setTimeZone(locationZone.toTimeZone());
		String birthtime = sdf1.format(chart.getChartData().getChartDate().getMillis());
		
		//aaf data string type 9.3
		String aafData = String.format("#A93:%s,%s,%s,%s,%s,%s,%s\n" +
				"#B93:*,%s,%s,%s,m", 
				sanitizeNameString(chart.getChartData().getLastname()).equalsIgnoreCase("") ? "*" : sanitizeNameString(chart.getChartData().getLastname()),
				sanitizeNameString(chart.getChartData().getForename()).equalsIgnoreCase("") ? "*" : sanitizeNameString(chart.getChartData().getForename()),
				chart.getChartData().getGender() == 0 ? "m" : "f",
				birthday, 
				birthtime,
				chart.getChartData().getLocation().getCity(),
				selectedAAFCountrycode == 0 ? chart.getChartData().getLocation().getCountry() : kCountryList.get(chart.getChartData().getLocation().getCountry()),
				convertLatitudeCoordinateToAaf(chart.getChartData().getLocation().getLatitude()),
				convertLongitudeCoordinateToAaf(chart.getChartData().getLocation().getLongitude()),
				convertTimezoneOffsetToAaf()
				);
		
		// The record is an #A93 line (last name, forename, gender, date, time, city, country)
		// followed by a #B93 line (*, latitude, longitude, zone offset, m). Empty names are
		// replaced by *. Gender 0 becomes m and any other value becomes f.
		return aafData;
	}

	/**
	 * The offset is taken at the chart's own instant, so daylight saving time in force at birth is
	 * included. For example, a +7,200,000 ms offset splits into 2 h, 0 min, 0 s and gives
	 * 02he00:00. A −18,000,000 ms offset gives 05hw00:00.
	 */
	private String convertTimezoneOffsetToAaf() {
		
		DateTimeZone dtz = DateTimeZone.forID(chart.getChartData().getLocation().getTimezone());
		
		// magnitude only; the sign is expressed by the "w"/"e" marker
		long offsetInMilliseconds = Math.abs((long) dtz.getOffset(chart.getChartData().getChartDate().getMillis()));

		// Each unit is subtracted before the next smaller one is taken, so minutes and seconds
		// hold only the remainders.
		long hours = TimeUnit.MILLISECONDS.toHours(offsetInMilliseconds);
		offsetInMilliseconds -= TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(offsetInMilliseconds);
		offsetInMilliseconds -= TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(offsetInMilliseconds);
		
		// The sign is read again from the raw offset, because the value above is already an
		// absolute number. An offset of zero counts as east.
		String timezoneOffsetString = String.format(dtz.getOffset(chart.getChartData().getChartDate()) < 0 ? "%02dhw%02d:%02d" : "%02dhe%02d:%02d",
				hours,
				minutes,
				seconds
				);
		
		return timezoneOffsetString;	
	}

	/**
	 * Longitude uses three degree digits and the letters e or w.
	 */
	private String convertLongitudeCoordinateToAaf(double coordinate) {
		return convertCoordinateToAaf(coordinate, true);
	}

	/**
	 * Latitude uses two degree digits and the letters n or s.
	 */
	private String convertLatitudeCoordinateToAaf(double coordinate) {
		return convertCoordinateToAaf(coordinate, false);
	}

	/**
	 * Splits the absolute value into whole degrees and minutes rounded to the nearest whole
	 * minute. For example, 52.52 gives 52 and 31.2, rounded to 31, so the result is 52n31. 13.405
	 * gives 013e24. If rounding reaches 60 (10.9999 gives 59.994, which rounds to 60), the degree
	 * count goes up and the minutes reset to 0, so the result is 11 degrees 00.
	 */
	private String convertCoordinateToAaf(double coordinate, boolean isLongitude) {
		
		double dec = Math.abs(coordinate);
		
		int hours = (int) dec;
		dec -= hours;
		dec *= 60;
		dec = Math.round(dec);
		if (dec >= 60) {
			hours++;
			dec = 0;
		}
		
		// A negative coordinate chooses w or s; zero and positive values choose e or n.
		String coordinateAsAafString = String.format(isLongitude ? coordinate < 0 ? "%03dw%02.0f" : "%03de%02.0f" : (coordinate < 0 ? "%02ds%02.0f" : "%02dn%02.0f"),
				hours,
				dec
				);;
				
		return coordinateAsAafString;
	}
	
	/**
	 * Removes / \ ? % * | " < > and turns spaces into underscores. A name made only of removed
	 * characters leaves just the .aaf extension.
	 */
	private String sanitizeFileNameString(String fileName) {
		return fileName.replaceAll("[/\\\\?%*|\"<>]", "").replace(" ", "_");
	}
	
	/**
	 * Removes # and , because # starts each record line and commas separate the fields in the
	 * format string.
	 */
	private String sanitizeNameString(String name) {
		return name.replaceAll("[#,]", "");
	}

	/**
	 * Returns null if no file has been saved yet by this instance.
	 */
	public File getAafFile() {
		return aafFile;
	}

	/**
	 * Uses the public Downloads folder when external storage is mounted; otherwise it uses the
	 * app's own files directory.
	 */
	public String getBaseFolder() {
		String baseFolder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			baseFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		} else {
			baseFolder = context.getFilesDir().getAbsolutePath();
		}
		return baseFolder;
	}

	/**
	 * Only exportAllChartsAsOneAafFile sets this value; single-chart saves leave it unchanged.
	 */
	public int getNumberOfCharts() {
		return numberOfCharts;
	}
}

/*
 * Turns AAF text into chart records. The text comes either from a string the caller passes in or
 * from the .aaf files in a folder named by Constants.DIR_NAME under the public Documents
 * directory. It is split at each "#A93:" marker into one record per chart, and each record is cut
 * at "#" into rows that RowA93, RowB93 and, when present, RowAW parse. A record is kept only when
 * both its A93 and its B93 rows validate. setChartValues maps the parsed rows into ContentValues
 * keyed by chart field names, which the folder methods wrap in ChartData. The two import methods
 * clear chartsFound at the start of each call and set it once a chart is accepted.
 */
package de.belbenex.exportimport.aaf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AWDate;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.joda.time.DateTime;

public class AAF_Validator {
	
	private boolean birthtimeUnknown = false;
	private final File folder;
	private final Context context;
	private ArrayList<ChartData> validCharts;
	private ArrayList<ContentValues> validImportCharts;
	/**
	 * True once the latest call of either import method accepted at least one chart.
	 */
	private boolean chartsFound;
	private final SharedPreferences sharedPrefs;
	
	public AAF_Validator(Context ctx) {
		context = ctx;
		// The path is fixed at construction, and both the folder import and the lookup by file
		// name read from it.
		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * Returns one ContentValues per valid chart in the string. The list is empty when the text is
	 * null, lacks either marker, or holds no valid chart. The same list is kept in
	 * validImportCharts and replaced on the next call.
	 */
	public ArrayList<ContentValues> importChartsFromExternFile(String rawData) {
		this.validImportCharts = new ArrayList<ContentValues>();
		this.chartsFound = false;
		
		if(rawData != null && rawData.contains("#A93:") && rawData.contains("#B93:")) {
			// Splitting on the marker drops it, so each piece starts with the A93 fields. A
			// leading marker yields an empty first piece, which the length check skips.
			String[] charts = rawData.split("\\#A93:");
			
			for(String chartString : charts) {
				if(chartString.length() > 0) {
					ContentValues importData = this.getChartValuesFromAafString(chartString);

					if(importData != null) {
						this.validImportCharts.add(importData);
						this.chartsFound = true;
					}
				}
			}
		}
		
		return this.validImportCharts;
	}
	
	/**
	 * Reads every file in the folder whose name ends in ".aaf" in any letter case and returns one
	 * ChartData per valid chart. Unreadable files give null text and are skipped. The list is
	 * empty when the folder is missing.
	 */
	public ArrayList<ChartData> importChartsFromAppFolder() {
		ArrayList<ChartData> validCharts = new ArrayList<ChartData>();
		this.chartsFound = false;
		
		if(folder.exists()) {
			File[] aafFiles = folder.listFiles();
			// listFiles returns null when the folder cannot be listed, and that case is treated as
			// zero files.
			int filecount = (aafFiles == null? 0 : aafFiles.length);
			
			for(int i = 0; i < filecount; i++) {
				File file = aafFiles[i];
				
				if(file.isFile()) {
					if(file.getName().toLowerCase().endsWith(".aaf")) {
						String rawData = getAafStream(file);

						if(rawData != null && rawData.contains("#A93:") && rawData.contains("#B93:")) {
							String[] charts = rawData.split("\\#A93:");
							
							for(String chartString : charts) {
								if(chartString.length() > 0) {
									ContentValues importData = this.getChartValuesFromAafString(chartString);

									if(importData != null) {
										// Overwrites the name that setChartValues built from the
										// person's names with the real source file name, so the
										// chart refers back to the file it came from.
										importData.put("filename", file.getName());
										
										ChartData chart = new ChartData(context, importData);
										validCharts.add(chart);
										this.chartsFound = true;
									}
								}
							}
						}
					}
				}
			}
		} else {
			Log.d("AAF_Import", "directory does not exist.");
		}
		
		return validCharts;
	}
	
	/**
	 * Parses one chart record and returns null when the A93 or the B93 row fails validation. After
	 * the marker is removed and the text is split at "#", index 0 holds the A93 fields and the
	 * remaining chunks are tagged by the text they contain.
	 */
	public ContentValues getChartValuesFromAafString(String chartData) {
		String[] chartString = chartData.replace("#A93:","").split("#");
		int size = chartString.length;
		
		String A93Data = chartString[0];
		String B93Data = null;
		String LPOSData = null;
		String HPOSData = null;
		String COMData = null;
		String SRCData = null;
		String VIAData = null;
		RowAW AWData = null;
		
		// Each chunk is assigned by the first keyword it contains, in the order tested here, so a
		// chunk containing two keywords goes to the earlier branch.
		for(int i = 0; i < size; i++) {
			String chunk = chartString[i];

			if(chunk.contains("AW_BIR")) {
				// The AW birth row is assumed to be followed directly by the residence row and
				// then the option row. If fewer than two chunks follow it, no AW data is used.
				if(size > i+2) AWData = new RowAW(chunk, chartString[i+1], chartString[i+2]);
			} else if(chunk.contains("LPOS")) LPOSData = chunk;
			else if(chunk.contains("HPOS")) HPOSData = chunk;
			else if(chunk.contains("COM")) COMData = chunk;
			else if(chunk.contains("SRC")) SRCData = chunk;
			else if(chunk.contains("VIA")) VIAData = chunk;
			else if(chunk.contains("B93")) B93Data = chunk;
		}
		
		RowA93 a93 = new RowA93(A93Data);
		
		if(a93.isValid()) {
			RowB93 b93 = new RowB93(B93Data);

			if(b93.isValid()) {
				// The AW rows are used only when all three parse; otherwise AWData becomes null
				// and setChartValues takes the place data from the A93 and B93 rows. Non-numeric
				// AW fields make isValid throw NumberFormatException, which is not caught here.
				if(AWData != null && AWData.isValid()) {
				} else AWData = null;
	
				return setChartValues(a93, b93, AWData, LPOSData, HPOSData, COMData, SRCData, VIAData);
			} else return null;
		} else return null;
	}
	
	/**
	 * Birth date fields come from the A93 date shifted to UT by the B93 offset, unless B93
	 * supplies a Julian date, which then wins. Location, display options, Sun and AC come from the
	 * AW rows when present. Otherwise they come from A93/B93 plus defaults, and Sun and AC are
	 * computed with SwissChart.
	 */
	private ContentValues setChartValues(RowA93 a93, RowB93 b93, RowAW AWData, String LPOSData, String HPOSData, String COMData, String SRCData, String VIAData) {
		ContentValues importData = new ContentValues();
		
		String firstName = a93.getFirstName();
		String lastName = a93.getLastName();
		importData.put("filename", Functions.sanitizeFileNameString(Functions.sanitizeNameString(firstName+"_"+lastName+".aaf")));
		importData.put("firstName", firstName);
		importData.put("lastName", lastName);
		importData.put("charttype", a93.getChartType());
		int offset = b93.getOffset();
		importData.put("birthOffset", offset);
		importData.put("timeUnknown", a93.isTimeUnknown());

		// RowA93 builds its DateTime in UTC from the local clock time, so subtracting the
		// east-positive offset yields UT. For example, 14:30 with an offset of 3,600,000 ms east
		// gives 13:30.
		DateTime adt = a93.getChartDate().minusMillis(offset);
		importData.put("birthOffset", offset);
		if(b93.isJulianDatePreferred()) {
			// A Julian date in the B93 row replaces the shifted date entirely; the offset is still
			// stored as birthOffset.
			adt = (new AWDate(DateTime.now())).calcDateFromJulianDateUT(b93.getJulianDate());
		}
		importData.put("birthDay", adt.getDayOfMonth());
		importData.put("birthMonth", adt.getMonthOfYear());
		importData.put("birthYear", adt.getYear());
		importData.put("birthHour", adt.getHourOfDay());
		importData.put("birthMinute", adt.getMinuteOfHour());

		if(AWData != null) {
			// The HPOS and LPOS chunks are handed over before any getter is read, and either may
			// be null when the record has no such row.
			AWData.setRowHPOS(HPOSData);
			AWData.setRowLPOS(LPOSData);

			importData.put("birthCountry", AWData.getBirthCountry());
			importData.put("birthRegion", AWData.getBirthRegion());
			importData.put("birthTimezone", AWData.getBirthTimezone());
			importData.put("birthCity", AWData.getBirthCity());
			importData.put("birthCityID", AWData.getBirthCityID());
			importData.put("birthLat", AWData.getBirthLat());
			importData.put("birthLng", AWData.getBirthLng());
			importData.put("residenceCountry", AWData.getResidenceCountry());
			importData.put("residenceRegion", AWData.getResidenceRegion());
			importData.put("residenceCity", AWData.getResidenceCity());
			importData.put("residenceCityID", AWData.getResidenceCityID());
			importData.put("residenceTimezone", AWData.getResidenceTimezone());
			importData.put("residenceLat", AWData.getResidenceLat());
			importData.put("residenceLng", AWData.getResidenceLng());

			importData.put("showPlanets", AWData.getPlanetOptions());
			importData.put("showAspects", AWData.getAspectOptions());
			importData.put("Sun", AWData.getSun());
			importData.put("AC", AWData.getAc());
			importData.put("houseSystem", AWData.getValidHPOS());
		} else {
			// Without AW rows there is no city lookup: the city ID is 0, the zone is "UTC", the
			// region is empty, and the residence copies the birth place.
			importData.put("birthCityID", 0);
			importData.put("birthCountry", a93.getBirthCountry());
			importData.put("birthTimezone", "UTC");
			importData.put("birthRegion", "");
			importData.put("birthCity", a93.getBirthCity());
			importData.put("birthLat", b93.getLatitude());
			importData.put("birthLng", b93.getLongitude());
			
			importData.put("residenceCityID", 0);
			importData.put("residenceCountry", a93.getBirthCountry());
			importData.put("residenceTimezone", "UTC");
			importData.put("residenceRegion", "");
			importData.put("residenceCity", a93.getBirthCity());
			importData.put("residenceLat", b93.getLatitude());
			importData.put("residenceLng", b93.getLongitude());
			
			// Planet and aspect options come from the user's saved preferences, or from the
			// factory defaults when none are saved.
			importData.put("showPlanets", sharedPrefs.getInt("show_planets", AW.getFactoryPlanets()));
			importData.put("showAspects", sharedPrefs.getInt("show_aspects", AW.getFactoryAspects()));
			importData.put("houseSystem", b93.getValidHPOS());
			
			// houseSystem is used as an index into AW.HOUSES.values(), so getValidHPOS must return
			// a valid ordinal. Sun and AC are computed from the UT date and the B93 coordinates.
			SwissChart swissChart = new SwissChart(context, adt.getYear(), adt.getMonthOfYear(), adt.getDayOfMonth(),
				 adt.getHourOfDay(), adt.getMinuteOfHour(), b93.getLatitude(), b93.getLongitude(), AW.HOUSES.values()[importData.getAsInteger("houseSystem")].getSwissChar());
			importData.put("Sun", swissChart.getSun());
			importData.put("AC", swissChart.getASC());
		}
		
		b93.setRowCOM(COMData);
		// A record without a COM chunk that passes isValidCOM gets no "comment" key.
		if(b93.isValidCOM()) importData.put("comment", b93.getRowCOM());
		
		return importData;
	}
	
	/**
	 * Reads a whole file as UTF-8 text through the ContentResolver, sizing the buffer from
	 * available() and filling it with one read call. After printing the stack trace, it returns
	 * null if the file cannot be opened or read.
	 */
	public String getAafStream(File aaf) {
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri.fromFile(aaf);
		
		try {
			InputStream fin = cr.openInputStream(uri);
			int size = fin.available();
			byte[] buffer = new byte[size];
			fin.read(buffer);
			fin.close();
			
			String text = new String(buffer, "UTF-8");
			return text;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Loads one chart by file name from the folder. Returns null if the path is not a file, is not
	 * named .aaf, cannot be read, or lacks either marker.
	 */
	public ChartData getChartDataFromFile(String fileName) {
		File file = new File(folder, fileName);
		
		if(file.isFile()) {
			if(file.getName().toLowerCase().endsWith(".aaf")) {
				String rawData = getAafStream(file);

				if(rawData != null && rawData.contains("#A93:") && rawData.contains("#B93:")) {
					// The whole text is parsed as one record, whereas the import methods split it
					// at each marker first.
					ContentValues importData = this.getChartValuesFromAafString(rawData);
					
					// Resets the global Core.CHART selection to None before the chart is returned.
					Core.CHART = Core.RADIX.None;
					return new ChartData(context, importData);
				}
			}
		}
		
		return null;
	}
}

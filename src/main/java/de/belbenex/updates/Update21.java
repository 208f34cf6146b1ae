/*
 * Moves every row of the charts database into chart files, then converts stored preferences to
 * their newer form. For each row, the migration builds a ContentValues record and passes it to
 * Functions.saveChartfile. The record holds cleaned names and places, a time zone ID (region
 * "Canarias" always maps to Atlantic/Canary), the zone offset at the birth instant, a chart type
 * taken from gender, and sign ordinals computed from the stored sun and ac degrees. After the
 * rows, the chart and old data databases are deleted. setPreferences then turns the planet and
 * aspect selections from strings into ints and removes obsolete keys.
 */
package de.belbenex.updates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.belbenex.activities.Core;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.constants.Constants;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Functions;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Update21 extends UpdateInit {

	public Update21(Context context) {
		super(context);
		
		if (Constants.DEBUG)
			Log.d("VersionUpdate", "updateV_2_1");
		
	}
	
	@Override
	public void execute() {
		updateDBChartsbirthOffsetAndCanaris();
		setPreferences();
	}
			
	@Override
	protected void setPreferences() {
		// A missing preference defaults to "1". The first argument to calculateInt is true for
		// planets and false for aspects, the same pairing used for the showPlanets and showAspects
		// columns.
		int value_planets = calculateInt( true, preferences.getString(Constants.KEYS.Planets.getKey(), "1"));
		// The removal is committed on its own so the string-typed value is dropped before an int
		// is staged under the same key. Staged in one edit, the later put would replace the
		// pending removal.
		editor.remove(Constants.KEYS.Planets.getKey()).commit();
		editor.putInt(Constants.KEYS.Planets.getKey(), value_planets);
		
		int value_aspects = calculateInt(false, preferences.getString(Constants.KEYS.Aspects.getKey(), "1"));
		editor.remove(Constants.KEYS.Aspects.getKey()).commit();
		editor.putInt(Constants.KEYS.Aspects.getKey(), value_aspects);
		
		// Quickinfo is reset to its default, which must be a Boolean or the cast fails.
		editor.putBoolean(Constants.KEYS.Quickinfo.getKey(), (boolean) Constants.KEYS.Quickinfo.getDefaultValue());
		
		// apply() writes version_code immediately. Every later change is only staged and goes out
		// with the final commit.
		editor.putInt("version_code", getVersionCode(context)).apply();
		editor.putBoolean("show_native", true);
		
		/*correct wrong saved theme*/
		if (! preferences.contains(Constants.KEYS.Theme.getKey()))
			editor.putString(Constants.KEYS.Theme.getKey(), Constants.KEYS.Theme.getDefaultValue().toString());
		
		// These removals are staged and take effect together at the commit below.
		editor.remove("extended_planets");
		editor.remove("extended_aspects");
		editor.remove("country_name");
		editor.remove("synchronisation");
		editor.remove("isLITE");
		editor.remove("first_run");
		editor.remove("v_2_1");
		editor.commit();
	}
	
	
	/**
	 * writes the charts of DB_NAME_CHARTS to chart files and deletes the old databases
	 */
	private void updateDBChartsbirthOffsetAndCanaris(){
		//update birth hour & minute & offset

		Core.LANG = Enums.Language.DE;
		// Source of the rows to migrate. The same helper later deletes this database and the old
		// data database.
		DataBase dbchartsData = new DataBase(context, DataBase.DB_NAME_CHARTS);

		SQLiteDatabase dbchartsReadable = dbchartsData.getReadableDatabase();
		Cursor cursorCharts = dbchartsReadable.rawQuery("SELECT * FROM charts", null);

		// The whole migration, including closing and deleting the databases, runs only when the
		// table has at least one row.
		if (cursorCharts.moveToFirst()) {
		do{
			String tempTimeZoneString;
			//birth time is read as UTC, the offset comes from the time zone
			if(cursorCharts.getString(cursorCharts.getColumnIndexOrThrow("birthRegion")).equalsIgnoreCase("Canarias")){
				// A region of "Canarias", in any letter case, overrides the stored time zone ID.
				tempTimeZoneString = "Atlantic/Canary";
			}
			else{
				tempTimeZoneString = cursorCharts.getString(cursorCharts.getColumnIndexOrThrow("birthTimezone"));
			}
			
			// Java's TimeZone returns GMT for an ID it does not recognise, so the offset below is
			// then 0.
			TimeZone tempTimeZone = TimeZone.getTimeZone(tempTimeZoneString);

			// Built in UTC, so the fields come back unchanged. For example, 1980-03-15 14:30 is
			// stored again as 14:30, not shifted to local time.
			DateTime birthDT = new DateTime(cursorCharts.getInt(cursorCharts.getColumnIndex("birthYear")),
					cursorCharts.getInt(cursorCharts.getColumnIndex("birthMonth")),
					cursorCharts.getInt(cursorCharts.getColumnIndex("birthDay")),		
					cursorCharts.getInt(cursorCharts.getColumnIndex("birthHour")), 
					cursorCharts.getInt(cursorCharts.getColumnIndex("birthMinute")),
					0,
					DateTimeZone.UTC);

			ContentValues cv = new ContentValues();
			cv.put("birthDay", birthDT.getDayOfMonth());
			cv.put("birthMonth", birthDT.getMonthOfYear());
			cv.put("birthYear", birthDT.getYear());
			cv.put("birthHour", birthDT.getHourOfDay());
			cv.put("birthMinute", birthDT.getMinuteOfHour());

			cv.put("firstName", Functions.cleanForAAF( cursorCharts.getString(cursorCharts.getColumnIndex("firstName"))));
			cv.put("lastName", Functions.cleanForAAF( cursorCharts.getString(cursorCharts.getColumnIndex("lastName"))));

			cv.put("birthDay", birthDT.getDayOfMonth());
			cv.put("birthMonth", birthDT.getMonthOfYear());
			cv.put("birthYear", birthDT.getYear());
			cv.put("birthHour", birthDT.getHourOfDay());
			cv.put("birthMinute", birthDT.getMinuteOfHour());

			cv.put("birthCountry", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("birthCountry"))));
			cv.put("birthRegion", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("birthRegion"))));
			cv.put("birthCity", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("birthCity"))));

			cv.put("birthCityID", cursorCharts.getInt(cursorCharts.getColumnIndex("birthCityID")));

			cv.put("birthLat", cursorCharts.getDouble(cursorCharts.getColumnIndex("birthLat")));
			cv.put("birthLng", cursorCharts.getDouble(cursorCharts.getColumnIndex("birthLng")));

			cv.put("birthTimezone", tempTimeZoneString); 
			// Offset in milliseconds at the birth instant, including daylight saving. For example,
			// Europe/Berlin in July gives 7,200,000 (UTC+2) and in January 3,600,000.
			cv.put("birthOffset", tempTimeZone.getOffset(birthDT.getMillis()));
			// Every migrated chart is marked as having a known birth time.
			cv.put("timeUnknown", false);

			int tempGender = cursorCharts.getInt(cursorCharts.getColumnIndex("gender"));			
			//gender 0 becomes the male chart type, any other value the female one
			cv.put("charttype", tempGender == 0 ? AW.CHARTTYPE.genderMale.ordinal() : AW.CHARTTYPE.genderFemale.ordinal());


			//set new residence data
			cv.put("residenceCountry", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("residenceCountry"))));
			cv.put("residenceRegion", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("residenceRegion"))));
			cv.put("residenceCity", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("residenceCity"))));
			cv.put("residenceCityID", cursorCharts.getInt(cursorCharts.getColumnIndex("residenceCityID")));

			cv.put("residenceLat", cursorCharts.getDouble(cursorCharts.getColumnIndex("birthLat")));
			cv.put("residenceLng", cursorCharts.getDouble(cursorCharts.getColumnIndex("birthLng")));


			//set new residenceTimeZone
			if(cursorCharts.getString(cursorCharts.getColumnIndexOrThrow("residenceRegion")).equalsIgnoreCase("Canarias")){
				// Same Canarias rule as for the birth time zone, applied to the residence region.
				cv.put("residenceTimezone", "Atlantic/Canary");
			}
			else{
				cv.put("residenceTimezone",  cursorCharts.getString(cursorCharts.getColumnIndexOrThrow("residenceTimezone")));
			}



			cv.put("houseSystem", cursorCharts.getInt(cursorCharts.getColumnIndex("houseSystem")));

			// The old string selections are converted exactly as the matching preferences are in
			// setPreferences.
			cv.put("showPlanets", calculateInt(true, cursorCharts.getString(cursorCharts.getColumnIndex("showPlanets"))));
			cv.put("showAspects", calculateInt(false, cursorCharts.getString(cursorCharts.getColumnIndex("showAspects"))));

			// The stored sun and ac values are passed to CalcHelper.getSign, and the sign's
			// ordinal is saved under the keys "Sun" and "AC".
			cv.put("Sun", CalcHelper.getSign(cursorCharts.getDouble(cursorCharts.getColumnIndex("sun"))).ordinal());						
			cv.put("AC", CalcHelper.getSign(cursorCharts.getDouble(cursorCharts.getColumnIndex("ac"))).ordinal());
			// Every migrated chart is put into chart group 1.
			cv.put("chartgroup", 1);

			// One chart file is written per row, before the cursor moves on.
			Functions.saveChartfile(context, cv);			
		} while (cursorCharts.moveToNext());

		cursorCharts.close();
		dbchartsReadable.close();
		dbchartsData.close();
		// Runs after every row has been written and the cursor and connections are closed.
		dbchartsData.deleteOldDataBase(DataBase.DB_NAME_CHARTS);
		dbchartsData.deleteOldDataBase(DataBase.DB_NAME_DATA_OLD);
		}
				
	}

	
}

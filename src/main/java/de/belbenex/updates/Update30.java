/*
 * Moves every chart in the charts database into a chart file and removes the earlier storage. The
 * steps run in a fixed order: create the app folder, write the charts, update preferences, delete
 * JSON files in the app's files directory, then delete three databases. Deletion comes last so the
 * charts table is read before it disappears. For each row, the birth and residence places become
 * Location objects, built from the stored fields when the city ID is 0 or looked up by ID
 * otherwise. Most other columns are copied as they are.
 */
package de.belbenex.updates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.belbenex.activities.Core;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Update30 extends UpdateInit {

	public Update30(Context context) {
		super(context);
	}

	@Override
	public void execute() {
		createAppFolder();
		writeCharts2AAF();
		setPreferences();
		deleteAllJSONFiles(context.getFilesDir());
		// The databases are deleted only after writeCharts2AAF has finished reading the charts
		// table.
		context.deleteDatabase(DataBase.DB_NAME_DATA_OLD);
		context.deleteDatabase(DataBase.DB_NAME_CHARTS_OLD);
		context.deleteDatabase(DataBase.DB_NAME_CHARTS);
	}

	@Override
	protected void setPreferences() {
		// apply() saves version_code immediately. The removals below are staged for the final
		// commit.
		editor.putInt("version_code", getVersionCode(context)).apply();
		editor.putBoolean("show_native", true);

		editor.remove("VERSION");
		editor.remove("first_run");

		editor.remove("v_2_1");
		editor.remove("v_2_2");
		editor.remove("v_2_3");
		editor.remove("v_2_3_1");
		// Includes the v_2_4 key, which Update24 does not remove.
		editor.remove("v_2_4");

		editor.remove("extended_planets");
		editor.remove("extended_aspects");
		editor.remove("country_name");
		editor.remove("DefaultAAFCountrycode");
		editor.commit();
	}

	private boolean writeCharts2AAF() {
		Core.LANG = Enums.Language.DE;
		DataBase dbchartsData = new DataBase(context, DataBase.DB_NAME_CHARTS);
		DateTime birthDT;
		SQLiteDatabase dbchartsReadable = dbchartsData.getReadableDatabase();
		Cursor cursorCharts = dbchartsReadable.rawQuery("SELECT * FROM charts", null);
		// Nothing is written when the cursor is null or the table is empty.
		if (cursorCharts != null && cursorCharts.moveToFirst()) {
			do {
				// Built in UTC, so the stored date and time fields round-trip unchanged.
				birthDT = new DateTime(cursorCharts.getInt(cursorCharts.getColumnIndex("birthYear")), cursorCharts.getInt(cursorCharts.getColumnIndex("birthMonth")),
						cursorCharts.getInt(cursorCharts.getColumnIndex("birthDay")), cursorCharts.getInt(cursorCharts.getColumnIndex("birthHour")),
						cursorCharts.getInt(cursorCharts.getColumnIndex("birthMinute")), 0, DateTimeZone.UTC);

				ContentValues cv = new ContentValues();

				// The stored gender value is copied as the chart type without conversion.
				cv.put("charttype", cursorCharts.getInt(cursorCharts.getColumnIndex("gender")));
				cv.put("firstName", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("firstName"))));
				cv.put("lastName", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("lastName"))));

				cv.put("birthDay", birthDT.getDayOfMonth());
				cv.put("birthMonth", birthDT.getMonthOfYear());
				cv.put("birthYear", birthDT.getYear());
				cv.put("birthHour", birthDT.getHourOfDay());
				cv.put("birthMinute", birthDT.getMinuteOfHour());
				// Only a stored value of exactly 1 counts as an unknown time. Any other value
				// means the time is known.
				cv.put("timeUnknown", cursorCharts.getInt(cursorCharts.getColumnIndex("timeUnknown")) == 1);

				Location tempBirthLocation;

				// A city ID of 0 means the place was entered by hand. It is rebuilt from the
				// stored country, city and coordinates instead of being looked up.
				if (cursorCharts.getInt(cursorCharts.getColumnIndex("birthCityID")) == 0) {
					tempBirthLocation = new Location(
							Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("birthCountry"))),
							Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("birthCity"))),
							cursorCharts.getDouble(cursorCharts.getColumnIndex("birthLat")),
							cursorCharts.getDouble(cursorCharts.getColumnIndex("birthLng"))
							);
					// The old table keeps the ISO code in birthCountry, which the file needs.
					tempBirthLocation.setIso(tempBirthLocation.getCountry());
				} else {
					// A non-zero city ID is looked up again through Location, which supplies the
					// region, coordinates and ISO code.
					tempBirthLocation = new Location(cursorCharts.getInt(cursorCharts.getColumnIndex("birthCityID")), context);
				}
				Location tempResidenceLocation;
				if (cursorCharts.getInt(cursorCharts.getColumnIndex("residenceCityID")) == 0) {
					tempResidenceLocation = new Location(Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("residenceCountry"))),
							Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("residenceCity"))),
							cursorCharts.getDouble(cursorCharts.getColumnIndex("residenceLat")),
							cursorCharts.getDouble(cursorCharts.getColumnIndex("residenceLng")));
					// As with the birth place, the stored country value is used as the ISO code.
					tempResidenceLocation.setIso(tempResidenceLocation.getCountry());

					// A hand-entered residence gets its time zone from the row. A looked-up
					// residence takes it from the Location.
					tempResidenceLocation.setTimezone(cursorCharts.getString(cursorCharts.getColumnIndex("residenceTimezone")));
				} else {
					tempResidenceLocation = new Location(cursorCharts.getInt(cursorCharts.getColumnIndex("residenceCityID")), context);
				}
				// The file stores the ISO code here, not a country name.
				cv.put("birthCountry", tempBirthLocation.getIso());
				cv.put("birthRegion", Functions.cleanForAAF(tempBirthLocation.getRegion()));
				cv.put("birthCity", Functions.cleanForAAF(tempBirthLocation.getCity()));
				cv.put("birthCityID", tempBirthLocation.getCityID());

				cv.put("birthLat", tempBirthLocation.getLatitude());
				cv.put("birthLng", tempBirthLocation.getLongitude());

				// The birth offset is copied from the row, so the birth Location needs no time
				// zone.
				cv.put("birthOffset", cursorCharts.getInt(cursorCharts.getColumnIndex("birthOffset")));

				cv.put("residenceCountry", tempResidenceLocation.getIso());
				cv.put("residenceRegion", Functions.cleanForAAF(tempResidenceLocation.getRegion()));
				cv.put("residenceCity", Functions.cleanForAAF(tempResidenceLocation.getCity()));
				cv.put("residenceCityID", tempResidenceLocation.getCityID());

				cv.put("residenceLat", tempResidenceLocation.getLatitude());
				cv.put("residenceLng", tempResidenceLocation.getLongitude());
				cv.put("residenceTimezone", tempResidenceLocation.getTimezone());

				cv.put("houseSystem", cursorCharts.getInt(cursorCharts.getColumnIndex("houseSystem")));

				// Unlike the charts in Update21, these columns already hold ints and are copied
				// without calculateInt.
				cv.put("showPlanets", cursorCharts.getInt(cursorCharts.getColumnIndex("showPlanets")));
				cv.put("showAspects", cursorCharts.getInt(cursorCharts.getColumnIndex("showAspects")));

				// Sun and AC already hold sign values and are copied as they are.
				cv.put("Sun", cursorCharts.getInt(cursorCharts.getColumnIndex("Sun")));
				cv.put("AC", cursorCharts.getInt(cursorCharts.getColumnIndex("AC")));
				cv.put("comment", Functions.cleanForAAF(cursorCharts.getString(cursorCharts.getColumnIndex("comment"))));
				cv.put("chartgroup", cursorCharts.getInt(cursorCharts.getColumnIndex("chartgroup")));
				Functions.saveChartfile(context, cv);
			} while (cursorCharts.moveToNext());
		}
		// The cursor and connections are closed after the loop, whether or not any row was
		// written.
		cursorCharts.close();
		dbchartsReadable.close();
		dbchartsData.close();
		// Returns true on every path that completes. execute does not use the result.
		return true;
	}
}

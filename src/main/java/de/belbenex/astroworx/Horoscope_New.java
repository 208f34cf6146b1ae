/*
 * Runs the form for creating or editing a natal chart. A background task fills the fields, either
 * from the chart being edited or from defaults, and then attaches handlers for the date, time,
 * country, city, offset, house and planet pickers. Those pickers write into shared fields such as
 * birthCal, birthOffset, the Location objects and the ISO codes, and reload country and city
 * cursors from the geodata database into reusable adapters. Saving checks the names and cities,
 * shifts the local birth time to UTC by the offset, computes the chart for its sun and ascendant
 * signs, writes a row to the charts table and a JSON file named by the token, then opens Core on
 * the natal chart.
 */
package de.belbenex.astroworx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartData;
import de.belbenex.astrolib.ChartNatal;
import de.belbenex.utils.IXDatePicker;
import de.belbenex.utils.Location;
import de.belbenex.utils.RandomStringGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Erstellt ein neues Horoskop.
 */

@SuppressWarnings("deprecation")
public class Horoscope_New extends AppCompatActivity {
	
	private TextView firstNameField;
	private TextView lastNameField;
	private TextView txtChartType;
	private TextView birthDate;
	private TextView birthTime;
	private TextView countryOfBirth;
	private TextView countryOfResidence;
	private TextView cityOfBirth;
	private TextView cityOfResidence;
	private TextView tvbirthOffset;
	private TextView houseSystem;
	private TextView comment;
	private CheckBox birthTimeUnknown;
	private Button save;
	private Button cancel;
	private ScrollView formLayout;
	/**
	 * The country, city, date and time pickers and the chart-type list all store their dialog
	 * here, so their click handlers can dismiss it; the offset dialog has its own field.
	 */
	private Dialog dialog, offsetCorrection;
	private Houses houseListener;
	private PlanetsAndAspects listener;

	/**
	 * Holds the birth date and time as local wall time while the form is open; insertNewChart
	 * subtracts birthOffset to get UTC only when saving.
	 */
	private DateTime birthCal;
	private Location birthCountry;
	private Location residenceCountry;
	private Location birthCity;
	private Location residenceCity;
	/**
	 * Two-letter codes of the chosen countries; a country pick compares against them to decide
	 * whether the city must be cleared and the city list reloaded.
	 */
	private String countryBirthISO, countryResidenceISO;
	private String chartComment, firstName, lastName;
	/**
	 * Links the database row to its JSON file, and stays the same across edits of one chart.
	 */
	private String token;
	private String theme;
	/**
	 * Index into the chart-type list built in onPostExecute: 0 male, 1 female, 2 event.
	 */
	private int chartType;
	private int hour;
	private int minute;
	private int year;
	private int month;
	private int day;
	/**
	 * UTC offset of the birth place in milliseconds, positive east of Greenwich; it is added to
	 * UTC to get local time and subtracted on save.
	 */
	private int birthOffset;
	/**
	 * Used as an index into AW.HOUSES.values() when the house dialog is built.
	 */
	private int hSystem;
	private int showPlanets;
	private int showAspects;
	private boolean timeUnknown;
	private SharedPreferences sharedPrefs;
	private AlertDialog aDialog;
	private Context context;
	private DateTimeFormatter dtfDate = DateTimeFormat.mediumDate();
	private DateTimeFormatter dtfTime = DateTimeFormat.shortTime();
	/**
	 * Row id of the chart being edited; it is set only in edit mode and used as the update key.
	 */
	public long chartID;
	
	/**
	 * Each adapter is created on its first query and afterwards only receives new cursors.
	 */
	private CursorAdapter countryAdapter;
	private Cursor countryCursor;
	private CursorAdapter cityAdapter;
	private Cursor cityCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Themeauswahl laden
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);	
		// The theme is applied before setContentView because a theme set after the layout is
		// inflated would not affect it; any value other than blue or white keeps the default
		// theme.
		theme = sharedPrefs.getString("theme_list", "blue"); 
		
		if (theme != null) {
			if (theme.equalsIgnoreCase("blue")) {
				this.setTheme(R.style.Theme_Aw_blue);
			}
			if (theme.equalsIgnoreCase("white")) {
				this.setTheme(R.style.Theme_Aw_white);
			}
		}
		
		setContentView(R.layout.tab_horoscope_new);
		
		context = this;
		// Formular aufbauen
		formLayout = (ScrollView) findViewById(R.id.horoscopeForm);
		// Kept hidden until FillForm has filled the fields and attached the handlers, so no picker
		// can open on unset values.
		formLayout.setVisibility(View.GONE);
		firstNameField = (TextView) findViewById(R.id.firstName);
		lastNameField = (TextView) findViewById(R.id.lastName);
		txtChartType = (TextView) findViewById(R.id.txtChartType);
		birthDate = (TextView) findViewById(R.id.setDateOfBirth);
		birthTime = (TextView) findViewById(R.id.setTimeOfBirth);
		tvbirthOffset = (TextView) findViewById(R.id.birthOffset);
		countryOfBirth = (TextView) findViewById(R.id.countryOfBirth);
		countryOfResidence = (TextView) findViewById(R.id.countryOfResidence);
		cityOfBirth = (TextView) findViewById(R.id.cityOfBirth);
		cityOfResidence = (TextView) findViewById(R.id.cityOfResidence);
		houseSystem = (TextView) findViewById(R.id.switchHouseSystem);
		comment = (TextView) findViewById(R.id.chartNotice);
		birthTimeUnknown = (CheckBox) findViewById(R.id.setTimeOfBirthUnknown);
		save = (Button) findViewById(R.id.button_save);
		cancel = (Button) findViewById(R.id.button_cancel);
		
		// Without the charts database nothing can be saved, so control returns to Start and
		// FillForm is never started.
		if ( Core.DB_CHARTS == null) {
			startActivity(new Intent (this, Start.class));
			finish();
		}
		else {
			// Loads the values off the UI thread; all listeners are attached in its onPostExecute.
			new FillForm().execute();
			
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	        setSupportActionBar(toolbar);
		}
	}
	    
    @Override
	protected void onResume() {
    	super.onResume();
	    
	}
    
    // Berechnet Zeitzonen-Offset
    public void setBirthOffset(TimeZone dtz) {
	    // The offset is taken for the instant in birthCal, so it includes daylight saving for that
	    // date. For a zone one hour ahead of UTC with summer time, a July date gives 7200000 ms.
	    // Callers redo this whenever the date, time or birth city changes.
	    Calendar c = birthCal.toGregorianCalendar();
	    birthOffset = dtz.getOffset(c.getTimeInMillis());
	}
    private int getHourOf(int birthOffset){
		// Whole hours of an offset in milliseconds, without the sign. Integer division truncates
		// toward zero, so -16200000 (minus 4.5 hours) gives 4.
		return Math.abs(birthOffset / 3600000);
	}
    private int getMinutesWithoutHoursOf(int birthOffset){
    	// Minutes past the whole hour: -16200000 / 60000 = -270, then % 60 = -30, and the absolute
    	// value is 30.
    	return Math.abs(birthOffset / 60000 % 60);
	}
    private String getOffsetStr(int birthOffset){
    	// Joins the two parts with the sign, so -16200000 prints as GMT -04:30 and 0 prints as GMT
    	// +00:00.
    	String offset = String.format("%02d:%02d", Math.abs(birthOffset / 3600000),
					    		Math.abs(birthOffset / 60000 % 60));
    	return "GMT "+ (birthOffset >= 0?"+":"-") + offset;
	}
    
    // Alle Länder aus der Datenbank zusammenfügen
	private void setAllCountries(String search) {
		
		// The three-letter code is aliased to _id because CursorAdapter needs that column; only
		// names in the app language Core.LANG are listed.
		String query = "SELECT iso_alpha3 as _id, iso_alpha2, `name` FROM app_Belbenex_Geodata_Countries WHERE language = '"+ Core.LANG +"'";
		if (search != null) {
			// Single quotes are doubled so a name with an apostrophe stays inside the SQL string
			// literal.
			String escaped = search.replace("'", "''");
			query += " AND (`name` LIKE '%"+ escaped +"%' ";
			// SQLite's LIKE ignores case only for ASCII letters, so a search that starts with a
			// lowercase umlaut also tries its upper-case form to match names beginning with that
			// letter.
			if (search.startsWith("ä") || search.startsWith("ö") || search.startsWith("ü")) {
				query += " OR `name` LIKE '%"+ escaped.toUpperCase() +"%' ";
			}
			query += ") ";
		}
		query += " ORDER BY `name`";
		// changeCursor closes the cursor it replaces, so the list always shows the result of the
		// latest search.
		countryCursor = Core.DB_DATA.rawQuery(query, null);
		if(countryAdapter == null)
		{
			countryAdapter = new CountryAdapter(context, countryCursor, true);
		}
		else {
			countryAdapter.changeCursor(countryCursor);
		}
	}
	
	// Städte passend zum Land laden
	private void setAllCitys(String country, String search) {
		
		// Cities are joined to their region names with a LEFT JOIN, so a city without a matching
		// region row still appears, with rn null; _id is the geonameid, which the city picker
		// reads back on selection.
		String query = "SELECT o.geonameid AS _id, o.city AS cn, c.name AS rn, o.lat AS lat, o.lng AS lng "
					+ "FROM app_Belbenex_Geodata_Cities AS o "
					+ "LEFT JOIN app_Belbenex_Geodata_Regions AS c ON c.region = o.region AND c.country = o.country "
					+ "WHERE o.country='"+ country +"'";
		if (search != null) {
			// Apostrophes in the search are doubled for the SQL literal; a search without one
			// passes through unchanged.
			query += " AND `city` LIKE '%"+ (search.contains("'") ? search.replaceAll("\\'", "''") : search) +"%' ";
		}
		query += " ORDER BY o.city";
		cityCursor = Core.DB_DATA.rawQuery(query, null);
		// Same reuse as for countries: one adapter, with each new city cursor swapped in.
		if(cityAdapter == null)
		{
			cityAdapter = new CityAdapter(context, cityCursor, true);
		}
		else {
			cityAdapter.changeCursor(cityCursor);
		}
	}
	
	/*
	 * Wird ausgeführt, wenn ein neuer Thema erstellt wird
	 */
	public void insertNewChart() throws Throwable, Exception {
    	// The names are read from the fields at save time, so edits made after FillForm filled
    	// them are used.
    	EditText firstNameField = (EditText) findViewById(R.id.firstName);
		String firstName = firstNameField.getText().toString();

		EditText lastNameField = (EditText) findViewById(R.id.lastName);
		String lastName = lastNameField.getText().toString();
		
		// The checks run in order and only the first failing one shows a dialog: empty last name,
		// then a birth city with an empty name, then a residence city with id 0.
		if (lastName.length() < 1) {
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(R.string.error_lastName)
				.setNeutralButton(R.string.button_ok, null)
				.show();
		}
		else if (birthCity.getCity().equalsIgnoreCase("")) {
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(R.string.error_birth_city)
				.setNeutralButton(R.string.button_ok, null)
				.show();
		}
		else if (residenceCity.getCityID() == 0){
			// A missing residence does not block saving: answering yes copies the birth country
			// and city into the residence and runs this method again, which then passes this
			// check.
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(R.string.error_residence_city)
				.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						residenceCountry = birthCountry;
						residenceCity = birthCity;
						try {
							insertNewChart();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(R.string.button_cancel, null)
				.show();
		}
		else {
			// Converts local time to UTC, e.g. 14:00 with an offset of 7200000 ms becomes 12:00.
			// This happens only in the saving branch, so a rejected attempt leaves birthCal
			// unchanged.
			birthCal = birthCal.minusMillis(birthOffset);
			ChartData newChart = new ChartData(Core.CONTEXT, birthCal, birthCity,
										houseListener.getSelected());
					
			// Planet index 0 is taken as the sun; its degree and the ascendant are mapped to sign
			// ordinals, which are stored as Sun and AC.
			int sunSign = CalcHelper.getSign(newChart.getPlanets()[0].getDecDegree()).ordinal();
			int acSign = CalcHelper.getSign(newChart.getASC()).ordinal();
			
			ContentValues chart = new ContentValues();
			chart.put("gender", chartType);
			chart.put("firstName", firstName);
			chart.put("lastName", lastName);
			// The date and time columns hold the UTC values; FillForm adds birthOffset back when
			// the chart is edited.
			chart.put("birthDay", birthCal.getDayOfMonth());
			chart.put("birthMonth", birthCal.getMonthOfYear());
			chart.put("birthYear", birthCal.getYear());
			// When the birth time is unknown, noon (12:00) is stored instead of the computed hour
			// and minute.
			chart.put("birthHour", timeUnknown ? 12 : birthCal.getHourOfDay());
			chart.put("birthMinute", timeUnknown ? 0 : birthCal.getMinuteOfHour());
			chart.put("timeUnknown", timeUnknown);
			chart.put("birthCountry", birthCountry.getIso());
			chart.put("birthRegion", birthCity.getRegion());
			chart.put("birthCity", birthCity.getCity());
			chart.put("birthCityID", birthCity.getCityID());
			chart.put("birthLat", birthCity.getLatitude());
			chart.put("birthLng", birthCity.getLongitude());
			chart.put("birthOffset", birthOffset);
			chart.put("residenceCountry", residenceCountry.getIso());
			chart.put("residenceRegion", residenceCity.getRegion());
			chart.put("residenceCity", residenceCity.getCity());
			chart.put("residenceCityID", residenceCity.getCityID());
			chart.put("residenceLat", residenceCity.getLatitude());
			chart.put("residenceLng", residenceCity.getLongitude());
			chart.put("residenceTimezone", residenceCity.getTimezone());
			chart.put("houseSystem", houseListener.getSelected());
			chart.put("showPlanets", listener.getShow_planets());
			chart.put("showAspects", listener.getShow_aspects());
			chart.put("Sun", sunSign);
			chart.put("AC", acSign);
			chart.put("comment", comment.getText().toString());
			// writeChartFile puts the token into the file name and deleteOldJSONFile finds files
			// by it, so it must not change between edits.
			chart.put("token", token);
			chart.put("chartgroup", 1);
			
			long id;
			// When editing, the row with chartID is overwritten and the old JSON file replaced;
			// otherwise a new row is inserted and its generated id is used.
			if(Core.EDIT) {
				// Aktuelles Horoskop wurde editiert
				id = this.chartID;
				Core.DB_CHARTS.update("charts", chart, "_id=" + chartID, null);
				writeChartFile(chart, true);
			}
			else {
				// Neues Horoskop erstellt
				id = Core.DB_CHARTS.insert("charts", null, chart);
				writeChartFile(chart, false);
			}
			// The edit flag is cleared and the chart is reloaded from the saved id before Core is
			// opened to show it.
			Core.EDIT = false;
			Core.chart = new ChartNatal(getApplicationContext(), id);
			
			Intent intent = new Intent(getApplicationContext(), Core.class);
			intent.putExtra("showNatal", true);
			startActivity(intent);
			finish();
		}
    }

	/**
	 * The file name joins the token and the current time in milliseconds, as token-millis.chart,
	 * so each save gives a new name.
	 */
	private void writeChartFile(ContentValues newchart, boolean update) throws JSONException{
		// Create the chart file
		String filename = String.format("%s-%s.chart",
							newchart.get("token"),
							String.valueOf(Calendar.getInstance().getTimeInMillis()));
		new File(getFilesDir(), filename);

		// Every column is copied into the JSON under the same key, except chartgroup, which is
		// written as group.
		JSONObject chart = new JSONObject();
		chart.put("firstName", newchart.get("firstName"));
		chart.put("lastName", newchart.get("lastName"));
		chart.put("gender", newchart.get("gender"));
		chart.put("birthDay", newchart.get("birthDay"));
		chart.put("birthMonth", newchart.get("birthMonth"));
		chart.put("birthYear", newchart.get("birthYear"));
		chart.put("birthHour", newchart.get("birthHour"));
		chart.put("birthMinute", newchart.get("birthMinute"));
		chart.put("timeUnknown", newchart.get("timeUnknown"));
		chart.put("birthCountry", newchart.get("birthCountry"));
		chart.put("birthRegion", newchart.get("birthRegion"));
		chart.put("birthCity", newchart.get("birthCity"));
		chart.put("birthCityID", newchart.get("birthCityID"));
		chart.put("birthLat", newchart.get("birthLat"));
		chart.put("birthLng", newchart.get("birthLng"));
		chart.put("birthOffset", newchart.get("birthOffset"));
		chart.put("residenceCountry", newchart.get("residenceCountry"));
		chart.put("residenceRegion", newchart.get("residenceRegion"));
		chart.put("residenceCity", newchart.get("residenceCity"));
		chart.put("residenceCityID", newchart.get("residenceCityID"));
		chart.put("residenceLat", newchart.get("residenceLat"));
		chart.put("residenceLng", newchart.get("residenceLng"));
		chart.put("residenceTimezone", newchart.get("residenceTimezone"));
		chart.put("houseSystem", newchart.get("houseSystem"));
		chart.put("showPlanets", newchart.get("showPlanets"));
		chart.put("showAspects", newchart.get("showAspects"));
		chart.put("Sun", newchart.get("Sun"));
		chart.put("AC", newchart.get("AC"));
		chart.put("comment", newchart.get("comment"));
		chart.put("group", newchart.get("chartgroup"));

		// On an update, all files for this token are removed before the new one is written, so the
		// edited chart does not leave its earlier file behind.
		if(update) {
			deleteOldJSONFile(newchart.getAsString("token"));
		}

		try {
			// Mode 0 makes the file private to the app. A write error is only printed, and the
			// database row is kept.
			FileOutputStream outputStream = openFileOutput(filename, 0);
			outputStream.write(chart.toString().getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteOldJSONFile(final String token){
		File dir = getFilesDir();
		// A file is deleted when the token appears anywhere in its name, not only when the whole
		// name matches.
		for (File file : dir.listFiles()) {
			if(file.getName().contains(token)){
				// Delete chart
				file.delete();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes whichever inline dialog is open and saves its selection, checking
		// planets and aspects before houses; it leaves the form only when neither is open.
		if (listener != null && listener.isDialogIsActive()) {
			listener.savePlanetsAndAspects();
			listener.changeView();
			listener.setDialogIsActive(false);
		}
		else if (houseListener != null && houseListener.isDialogIsActive()){
			houseListener.saveHouses();
			houseListener.changeView();
			houseListener.setDialogIsActive(false);
		}
		else {
			
			// After an edit, Back returns to Core showing the chart; for an unsaved new chart it
			// clears Core.chart, resets Core.CHART and opens Core without the natal flag.
			if (Core.EDIT) {
				Core.EDIT = false;
				Intent intent = new Intent (getApplicationContext(), Core.class);
				intent.putExtra("showNatal", true);
				startActivity(intent);
			}
			else {
				Core.EDIT = false;
				Core.chart = null;
				Core.CHART = Core.RADIX.None;
				startActivity(new Intent(getApplicationContext(), Core.class));
			}
			finish();
		}
	}
	 
	// Country-Dialog Adapter
	private static class ViewHolder{	
	  	public TextView city;
	  	public TextView country;
      	public TextView region;
    }
	/**
	 * Shows one country name per row from the cursor built by setAllCountries.
	 */
	public class CountryAdapter extends CursorAdapter {

		public CountryAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.util_row, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {		
			TextView tv = (TextView) view.findViewById(R.id.row_title);
			// Reads the column by the name used in the query, so the query must keep that column.
			tv.setText(cursor.getString(cursor.getColumnIndex("name")));
		}
		
	}
	
	// Städte-Dialog Adapter
	class CityAdapter extends CursorAdapter {
	
		public CityAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}
	
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.util_row_2, parent, false);
		}
	
		@Override
		public void bindView(View view, Context context, Cursor cursor) {	
			// A new holder is built and set as the view's tag on every bind.
			ViewHolder viewHolder = new ViewHolder();
	      	viewHolder.city = (TextView) view.findViewById(R.id.row_city);
	      	viewHolder.region = (TextView) view.findViewById(R.id.row_region);
	      	view.setTag(viewHolder);
			
			viewHolder.city.setText(cursor.getString(cursor.getColumnIndex("cn")));
			// Coordinates are formatted with Locale.US to two decimals, so 52.5244 shows as 52.52
			// with a dot on any device locale; the region name is added only when the LEFT JOIN
			// found one.
			String cityDetails = getString(R.string.lat, String.format(Locale.US, "%.2f", cursor.getDouble(cursor.getColumnIndex("lat")))) +
						", " + getString(R.string.lng, String.format(Locale.US, "%.2f", cursor.getDouble(cursor.getColumnIndex("lng"))));
			if(cursor.getString(cursor.getColumnIndex("rn")) != null) {
				cityDetails += " (" + cursor.getString(cursor.getColumnIndex("rn")) + ")";
			}
			viewHolder.region.setText(cityDetails);
		}
	}
	
	// Show Country-Dialog
	public void showCountryPicker(final String depend) {
		
		// depend must be birth or residence; it selects which country and city fields a click
		// updates, and any other value only closes the dialog.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		dialog = new Dialog(context, R.attr.txtDialog);
		dialog.setContentView(R.layout.util_country_picker);
		dialog.setTitle(R.string.chooseCountry);

		// Forces the keyboard open so the user can start typing a search at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		
		/* Country searchview */
		final TextView search = (TextView) dialog.findViewById(R.id.country_picker_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit runs the query again; the adapter already set on the list receives the
				// new cursor.
				setAllCountries(s.toString());
			}
		});

		ListView listView = (ListView) dialog.findViewById(R.id.country_picker_listview);
		listView.setAdapter(countryAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes countryCursor, which is the cursor the adapter shows
				// after the latest search.
				countryCursor.moveToPosition(position);
				
				Location c = new Location(countryCursor.getString(countryCursor.getColumnIndexOrThrow("iso_alpha2")),
						countryCursor.getString(countryCursor.getColumnIndexOrThrow("name")));
				
				if (depend.equalsIgnoreCase("birth")) {
					// Only a real change of birth country clears the city, resets birthCity to an
					// empty Location and reloads the cities; picking the same country again keeps
					// them.
					if(!countryBirthISO.equalsIgnoreCase(c.getIso())) {
						cityOfBirth.setText("");
						birthCity = new Location(0, "", "", 0.0, 0.0, "");
						setAllCitys(c.getIso(), null);
					}
					countryBirthISO = c.getIso();
					birthCountry = c;
					countryOfBirth.setText(c.getCountry());
					// The offset text is cleared, but birthOffset keeps its value until a new
					// birth city is picked.
					tvbirthOffset.setText("");
				}
				else if (depend.equalsIgnoreCase("residence")) {
					// For the residence, a changed country clears the city text and reloads the
					// city list.
					if(!countryResidenceISO.equalsIgnoreCase(c.getIso())) {
						cityOfResidence.setText("");
						setAllCitys(c.getIso(), null);
					}
					countryResidenceISO = c.getIso();
					residenceCountry = c;
					countryOfResidence.setText(c.getCountry());
				}
				dialog.dismiss();
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
			    // The keyboard is hidden as soon as the user starts dragging the list.
			    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			    	imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			    }
		    }
		
		    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		    	// Required for onScrollStateChanged
		    }
		});
		dialog.show();
	}
	
	
	// Show City-Dialog
	public void showCityPicker(final String depend) {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Reuses the country picker layout. The list shows cityAdapter as it is, so the caller
		// must first fill it with setAllCitys for the matching country.
		dialog = new Dialog(context, R.attr.txtDialog);
		dialog.setContentView(R.layout.util_country_picker);
		dialog.setTitle(R.string.chooseCity);
		
		/* City searchview */
		final TextView search = (TextView) dialog.findViewById(R.id.country_picker_search);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String searchstr = s.toString();
				// Each edit runs the city query again for the country that matches depend.
				if (depend.equalsIgnoreCase("birth")) {
					setAllCitys(birthCountry.getIso(), s.toString());
				}
				else {
					setAllCitys(residenceCountry.getIso(), s.toString());
				}
			}
		});
		
		ListView listView = (ListView) dialog.findViewById(R.id.country_picker_listview);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen row's geonameid builds the Location.
				cityCursor.moveToPosition(position);
				if(depend.equalsIgnoreCase("birth")) {
					birthCity = new Location(cityCursor.getLong(cityCursor.getColumnIndexOrThrow("_id")));
					cityOfBirth.setText(cityCursor.getString(cityCursor.getColumnIndexOrThrow("cn")));
					// For a birth city, the offset is recomputed right away from that Location's
					// timezone and the current birthCal.
					setBirthOffset(TimeZone.getTimeZone(birthCity.getTimezone()));
					tvbirthOffset.setText(getOffsetStr(birthOffset));
				}
				else if (depend.equalsIgnoreCase("residence")) {
					residenceCity = new Location(cityCursor.getLong(cityCursor.getColumnIndexOrThrow("_id")));
					cityOfResidence.setText(cityCursor.getString(cityCursor.getColumnIndexOrThrow("cn")));
				}
				// The keyboard is hidden before the dialog closes, and focus moves to the save
				// button.
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				dialog.dismiss();
				save.requestFocus();
			}
		});

		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		dialog.show();
	}
	
	// Zeigt Dialog zur Datumsauswahl
	public void showDatePicker() {
		// The picker starts at birthCal; saving replaces birthCal with the date the picker
		// returns.
		dialog = new Dialog(context, R.attr.txtDialog);
		dialog.setTitle(R.string.chooseDate);
		dialog.setContentView(R.layout.dialog_date_picker);
		final IXDatePicker ixDatePicker = (IXDatePicker) dialog.findViewById(R.id.ix_datepicker);
		ixDatePicker.updateDate(birthCal);
		Button saveButton = (Button) dialog.findViewById(R.id.button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				birthCal = ixDatePicker.getDate();
				// The offset depends on the date through daylight saving, so it is recomputed when
				// the birth city has a timezone; with no city chosen, the old offset stays.
				if(!birthCity.getTimezone().equalsIgnoreCase("")) {
					setBirthOffset(TimeZone.getTimeZone(birthCity.getTimezone()));
					tvbirthOffset.setText(getOffsetStr(birthOffset));
				}
				birthDate.setText(dtfDate.print(birthCal));
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// Zeigt TimeChooser-Dialog zur Uhrzeitauswahl
	public void showTimePicker() {
		dialog = new Dialog(context, R.attr.txtDialog);
		dialog.setContentView(R.layout.dialog_time_picker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.birthTimePicker);
		timePicker.setIs24HourView(true);
		Calendar time = birthCal.toGregorianCalendar();
		// API 23 added setHour and setMinute. Older versions use setCurrentHour and
		// setCurrentMinute, whose deprecation warnings the class-level suppression covers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			timePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(time.get(Calendar.MINUTE)); 
		} else {
			timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
		}
		final Button saveButton = (Button) dialog.findViewById(R.id.button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					hour = timePicker.getHour();
					minute = timePicker.getMinute();
				} else {
					hour = timePicker.getCurrentHour();
					minute = timePicker.getCurrentMinute();
				}
				
				// Only the time of day changes: seconds and milliseconds are set to zero and the
				// date is kept.
				birthCal = birthCal.withTime(hour,minute,0,0);
				
				// Recomputed because a new time can fall on the other side of a daylight-saving
				// change.
				if(!birthCity.getTimezone().equalsIgnoreCase("")) {
					setBirthOffset(TimeZone.getTimeZone(birthCity.getTimezone()));
					tvbirthOffset.setText(getOffsetStr(birthOffset));
				}
				birthTime.setText(dtfTime.print(birthCal));
				dialog.dismiss();
			}
		});
		dialog.show();
	}
		
	/**
	 * Reads the form values in doInBackground and binds the views in onPostExecute on the UI
	 * thread; both write the activity fields directly.
	 */
	private class FillForm extends AsyncTask<Void, Void, Boolean> {
		
		private String date, time;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			// In edit mode every value comes from the chart Core holds, and the stored UTC time is
			// shifted back by birthOffset for display.
			if (Core.EDIT) {
				// Data fill with params from chart to edit
				chartID = Core.chart.getChartID();
				ChartData chartData = new ChartData(Core.CONTEXT, chartID);
				
				chartType = chartData.getGender();
				firstName = chartData.getForename();
				lastName = chartData.getLastname();
				birthOffset = chartData.getBirthOffset();
				birthCal = chartData.getChartDateUTC();
				// A stored 12:00 UTC with an offset of 7200000 shows as 14:00, undoing the
				// subtraction made on save.
				birthCal = birthCal.plusMillis(birthOffset);
				timeUnknown = chartData.isBirthTimeUnknown();
				hSystem = chartData.getHouseSystem();
				showPlanets = chartData.getShowPlanets();
				showAspects = chartData.getShowAspects();
				countryBirthISO = chartData.getLocation().getCountry();
				countryResidenceISO = chartData.getResidenceLocation().getCountry();
				birthCity = chartData.getLocation();
				residenceCity = chartData.getResidenceLocation();
				chartComment = chartData.getComment();
				token = chartData.getToken();
			}
			else {
				// Data fill default params
				birthCal = new DateTime(DateTimeZone.UTC);
				birthCal = birthCal.minusYears(30);
				try {
					token = RandomStringGenerator.generateRandomString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				chartType = 0;
				firstName = "";
				lastName = "";
				birthOffset = 0;
				timeUnknown = false;
				// The house system comes from Core; planet and aspect choices come from the saved
				// preferences, with 0 when none are set.
				hSystem = Core.HS;
				showPlanets = sharedPrefs.getInt("show_planets", 0);
				showAspects = sharedPrefs.getInt("show_aspects", 0);
				countryBirthISO = Core.COUNTRY;
				countryResidenceISO = Core.COUNTRY;
				birthCity = new Location(0, "", "", 0.0, 0.0, "");
				residenceCity = new Location(0, "", "", 0.0, 0.0, "");
				chartComment = "";
			}
			
			// The country names are looked up for display, and each falls back to its ISO code
			// when no row matches.
			birthCountry = getCountry(countryBirthISO);
			residenceCountry = getCountry(countryResidenceISO);
			
			// Formatted here, so onPostExecute only has to set the text.
			date = dtfDate.print(birthCal);
			time = dtfTime.print(birthCal);
			
			return true;
		}
		
		private Location getCountry(String ISO) {
			// Matches the two-letter code in the app language; the cursor is closed before
			// returning.
			String query = "SELECT `name` FROM app_Belbenex_Geodata_Countries WHERE language = '"+ Core.LANG +"' AND iso_alpha2 = '"+ ISO +"'";
			
			Cursor cursor = Core.DB_DATA.rawQuery(query, null);

			// Without a matching row, the ISO code itself is used as the country name.
			String country = ISO;
			if (cursor.moveToFirst()) {
				country = cursor.getString(cursor.getColumnIndex("name"));
			}
			cursor.close();
			
			return new Location(ISO, country);
		}
		
		@Override
		protected void onPostExecute(final Boolean result) {
			// On a false result, the user gets an error message and is sent back to Core.
			if(!result){
				new AlertDialog.Builder(context).setMessage(R.string.error_restart)
        		.setNeutralButton(R.string.button_ok , new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					startActivity(new Intent (getApplicationContext(), Core.class));
    					finish();
    				}
    			}).show(); 
	    	}
			else {

				// The order of this list fixes the chartType values. chartType is used to index
				// it, so it must be smaller than the list size; the event entry exists only in the
				// paid version.
				final List<String> charttypes = new ArrayList<>();
				charttypes.add(getString(R.string.male));
				charttypes.add(getString(R.string.female));
				// Andere Horoskop-Formen nur für Vollversion
				if (Constants.VERSION == Constants.TYPE.PAID) {
					charttypes.add(getString(R.string.event));
				}

				txtChartType.setText(charttypes.get(chartType));
				txtChartType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						
						dialog = new Dialog(context);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_with_list);
						
						TextView title = (TextView) dialog.findViewById(R.id.dialog_headline);
						title.setText(getString(R.string.chartType));
						
						ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.util_row, charttypes);
						
						ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
						listView.setAdapter(adapter);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								chartType = position;
								txtChartType.setText(charttypes.get(position));
								// Choosing a type beyond male and female shows a short toast after
								// the type is set.
								if (position > 1) {
									Toast.makeText(context, R.string.texts_only_male_female, Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
							}
						});
						
						
						dialog.show();
					}
				});
				
				firstNameField.setText(firstName);
				
				lastNameField.setText(lastName);
				lastNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled = false;
						// If the action is the keyboard next button...
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							// Next on the last-name keyboard closes the keyboard and opens the
							// date picker directly.
							final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// ...hide the keyboard and open the datepicker
							imm.hideSoftInputFromWindow(formLayout.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							showDatePicker();
							handled = true;
						}
						return handled;
					}
				});
		
				birthDate.setText(date);
				birthDate.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) {
						// The touch handlers react only to ACTION_DOWN and consume it, so one tap
						// opens one picker.
						if ( event.getAction() == MotionEvent.ACTION_DOWN) {
							showDatePicker();
							return true;
						}
					return false; 
					} 
				});
				
				if (timeUnknown) {
					birthTime.setText("--:--");
				}
				else {
					birthTime.setText(time);
				}
				
				birthTime.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) {
						if ( event.getAction() == MotionEvent.ACTION_DOWN) {
							showTimePicker();
							// Opening the time picker also unchecks the unknown-time box, which
							// runs that box's listener.
							birthTimeUnknown.setChecked(false);
							return true;
						}
					return false; 
					} 
				});
				
				birthTimeUnknown.setChecked(timeUnknown);
				birthTimeUnknown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checking the box shows --:--; unchecking it sets birthCal to 12:00 and
						// converts it to UTC before showing the time.
						if(isChecked) {
							birthTime.setText("--:--");
							birthTime.setOnClickListener(null);
						} else {
							birthCal = birthCal.withTime(12,0,0,0).toDateTime(DateTimeZone.UTC);
							birthTime.setText(dtfTime.print(birthCal));
						}
						 
						// The planet view is told about the change and resets its default planets;
						// timeUnknown is updated last.
						listener.setTimeUnkown(isChecked);
						listener.setDefaultPlanets(); // Set default planets when time is changed
						timeUnknown = isChecked;
					}
				});
			
				countryOfBirth.setText(birthCountry.getCountry());
				countryOfBirth.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) {
						if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
							// The country list is rebuilt without a filter before each dialog,
							// because an earlier search may have left it filtered.
							setAllCountries(null);
							showCountryPicker("birth");
							return true;
						}
					return false; 
					} 
				});
				countryOfResidence.setText(residenceCountry.getCountry());
				countryOfResidence.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) {
						if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
							setAllCountries(null);
							showCountryPicker("residence");
							return true;
						}
					return false; 
					} 
				});
				
				cityOfBirth.setText(birthCity.getCity());
				cityOfBirth.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) {
						if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
							// Cities are loaded for the country chosen now before the dialog
							// opens, because the dialog shows cityAdapter as it is.
							setAllCitys(birthCountry.getIso(), null);
							showCityPicker("birth");
							return true;
						}
					return false; 
					} 
				});
				cityOfResidence.setText(residenceCity.getCity());
				cityOfResidence.setOnTouchListener(new View.OnTouchListener() {
					@Override 
					public boolean onTouch(View v, MotionEvent event) {
						if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
							setAllCitys(residenceCountry.getIso(), null);
							showCityPicker("residence");
							return true;
						}
					return false; 
					} 
				});
				
				tvbirthOffset.setText(getOffsetStr(birthOffset));
				tvbirthOffset.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						// Lets the user set the offset by hand, with a sign toggle and hour and
						// minute pickers that start from the current birthOffset.
						offsetCorrection = new Dialog(context, R.attr.txtDialog);
						offsetCorrection.requestWindowFeature(Window.FEATURE_NO_TITLE);
						offsetCorrection.setContentView(R.layout.dialog_offset_correction);
						
						final TextView offsetPreSign = (TextView) offsetCorrection.findViewById(R.id.offsetPreSign);
						offsetPreSign.setText(birthOffset < 0?"-":"+");
						offsetPreSign.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v){
								if(offsetPreSign.getText().equals("-")) {
									offsetPreSign.setText("+");
								}
								else {
									offsetPreSign.setText("-");
								}
							}
						});
						
						// Hours run from 0 to 14 and minutes from 0 to 59; the sign comes from the
						// toggle.
						final NumberPicker hourPicker = (NumberPicker) offsetCorrection.findViewById(R.id.offsetHourPicker);
						hourPicker.setMaxValue(14);
						hourPicker.setMinValue(0);
						hourPicker.setValue(getHourOf(birthOffset));
						final NumberPicker minutePicker = (NumberPicker) offsetCorrection.findViewById(R.id.offsetMinutePicker);
						minutePicker.setMaxValue(59);
						minutePicker.setMinValue(0);
						minutePicker.setValue(getMinutesWithoutHoursOf(birthOffset));
						final Button saveButton = (Button) offsetCorrection.findViewById(R.id.button);
						saveButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if(offsetPreSign.getText().equals("-")) {
									// Rebuilds the offset in milliseconds: sign minus, 5 hours and
									// 30 minutes give -((5*60+30)*60000) = -19800000.
									birthOffset = -(((hourPicker.getValue()*60)+minutePicker.getValue()) * 60000);
								}
								else {
									birthOffset = (((hourPicker.getValue()*60)+minutePicker.getValue()) * 60000);
								}
								tvbirthOffset.setText(getOffsetStr(birthOffset));
								offsetCorrection.dismiss();
							}
						});
						offsetCorrection.show();
					}
				});
				
				// Haussystemdialog initialisieren
				houseListener = new Houses(Horoscope_New.this, houseSystem, AW.HOUSES.values()[hSystem],
										(LinearLayout) findViewById(R.id.dialogs), findViewById(R.id.horoscopeForm));
				// houseListener opens the house dialog and saves its choice; insertNewChart reads
				// the selected system from it.
				houseSystem.setOnClickListener(houseListener);

				// Planeten- und aspektdialog initaliieren
				listener = new PlanetsAndAspects(Horoscope_New.this,
										(TextView) findViewById(R.id.icon_x_planets),
										(TextView) findViewById(R.id.txtPlanets),
										(TextView) findViewById(R.id.icon_x_aspects),
										(TextView) findViewById(R.id.txtAspects),
										(LinearLayout) findViewById(R.id.dialogs),
										findViewById(R.id.horoscopeForm),
										sharedPrefs.getInt("show_planets",0), sharedPrefs.getInt("show_aspects",0),
										showPlanets, showAspects, timeUnknown, true);
				// Built with the preference defaults, the chart's own planet and aspect values and
				// the unknown-time flag; both rows share this listener.
				findViewById(R.id.set_aspects).setOnClickListener(listener);
				findViewById(R.id.set_planets).setOnClickListener(listener);
				// The defaults are applied once here, and again for planets whenever the
				// unknown-time box changes.
				listener.setDefaultAspects();
				listener.setDefaultPlanets();
				// Planeten- und Aspektdialog in freier Version disablen
				if (Constants.VERSION == Constants.TYPE.FREE) {
					// The free version hides the planet and aspect rows.
					findViewById(R.id.set_aspects).setVisibility(View.GONE);
					findViewById(R.id.set_planets).setVisibility(View.GONE);
				}

				comment.setText(chartComment);
				// Notiz in freier Version verstecken
				if (Constants.VERSION == Constants.TYPE.FREE) {
					// The free version also hides the note row, though the comment text is still
					// saved.
					findViewById(R.id.set_chart_notice).setVisibility(View.GONE);
				}
				
			    save.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// Any error while saving is only printed, and the form stays open.
						try {
							insertNewChart();
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
			    });

				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancel behaves like Back, so an open inline dialog is closed before the
						// form is left.
						onBackPressed();
					}
				});
			    
			    // The form is shown only now, after every field and handler has been set.
			    formLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}

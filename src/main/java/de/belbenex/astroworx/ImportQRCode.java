package de.belbenex.astroworx;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartData;
import de.belbenex.utils.Location;
import de.belbenex.utils.RandomStringGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scans a QR code, turns its query parameters into one chart record, shows it in a one-item list
 * and, on the button, stores it in the database and as a JSON file before returning to Core.
 */
public class ImportQRCode extends Activity
		implements ZXingScannerView.ResultHandler,
		View.OnClickListener {


	private ZXingScannerView       mScannerView;
	private ChartData              chartData;
	private ContentValues          chartValues;
	private ArrayList<ContentValues>      importedChartList;
	private ListView               chartList;
	private ChartListImportAdapter adapter;
	private LinearLayout           buttons;

	private SharedPreferences sharedPrefs;


	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);
		mScannerView = new ZXingScannerView(this);
		setContentView(mScannerView);
		mScannerView.setResultHandler(this);
		mScannerView.startCamera();
	}

	@Override
	public void onPause() {

		super.onPause();
		mScannerView.stopCamera();
	}

	@Override
	public void handleResult(Result result) {


		// Only QR codes are read; any other barcode resumes the preview so scanning goes on.
		if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
			try {
				// The text is URL-decoded before the scheme check and the parsing. UTF-8 is always
				// supported, so the catch below does not fire in practice.
				String afterDecode = URLDecoder.decode(result.getText(), "UTF-8");
				if (isValid(afterDecode)) {
					buildChartForImport(afterDecode);
					buildImportView();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			mScannerView.resumeCameraPreview(this);
		}
	}

	private void buildImportView() {
		setContentView(R.layout.aaf_import);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


		importedChartList = new ArrayList<ContentValues>();
		adapter = new ChartListImportAdapter(this, R.layout.util_list_item_horoscope, new ArrayList<ContentValues>());
		chartList = (ListView) findViewById(R.id.aaf_import_list);
		chartList.setAdapter(adapter);
		importedChartList.add(chartValues);
		adapter.add(chartValues);

		buttons = (LinearLayout) findViewById(R.id.import_buttons);
		Button button = (Button) findViewById(R.id.button_import_all);
		button.setText(getString(R.string.import_now));
		button.setOnClickListener(this);
		findViewById(R.id.import_progress).setVisibility(View.GONE);
		findViewById(R.id.button_import_selected).setVisibility(View.GONE);

	}


	/**
	 * Missing or non-numeric values read outside the try make parseInt throw
	 * NumberFormatException, which this method does not catch.
	 */
	private void buildChartForImport(String qrString) {

		Uri uri = Uri.parse(qrString);


		String firstName  = uri.getQueryParameter("gn");
		String lastName = uri.getQueryParameter("ln");
		int gender = Integer.parseInt(uri.getQueryParameter("g"));

		int tmp = Integer.parseInt(uri.getQueryParameter("tu"));
		boolean timeUnknown;
		// Only "1" marks the time as unknown; any other number counts as known.
		if (tmp == 1) {
			timeUnknown = true;
		} else {
			timeUnknown = false;
		}

		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMddHHmmss");
		DateTime dtBirthDate = dtf.parseDateTime(uri.getQueryParameter("bd"));

		DateTime birthDateUTC = new DateTime(DateTimeZone.UTC);

		// The parsed fields are copied into a UTC DateTime so the wall-clock time is kept as
		// given, not shifted by the device zone. Seconds are dropped: "19800315143000" gives
		// 1980-03-15 14:30 UTC.
		birthDateUTC = birthDateUTC.withDate(dtBirthDate.getYear(), dtBirthDate.getMonthOfYear(), dtBirthDate.getDayOfMonth());
		birthDateUTC = birthDateUTC.withTime(dtBirthDate.getHourOfDay(), dtBirthDate.getMinuteOfHour(), 0, 0);

		int birthLocationID  = Integer.parseInt(uri.getQueryParameter("lid"));
		Location birthLocation = createLocation(birthLocationID,uri,true);


		// The offset goes to plusSeconds, so it is taken as seconds here. An offset of 3600 turns
		// 14:30 into 13:30.
		birthDateUTC = birthDateUTC.plusSeconds( -birthLocation.getOffsetDurationInMilis() );

		int residenceLocationID;
		if(uri.getQueryParameter("rid").endsWith("d")) {
			// strip the trailing "d" marker from the residence id
			String tmpID = uri.getQueryParameter("rid").replace("d", "");
			// replace drops every "d", not only the last one: "12d" gives 12.
			residenceLocationID = Integer.parseInt(tmpID);
		}else {
			residenceLocationID  = Integer.parseInt(uri.getQueryParameter("rid"));
		}
		Location residenceLocation = createLocation(residenceLocationID ,uri,false);


		int houseSystem =  Integer.parseInt(uri.getQueryParameter("hs"));
		int showPlanets = Integer.parseInt(uri.getQueryParameter("xp"));
		int showAspects = Integer.parseInt(uri.getQueryParameter("xa"));

		chartData = new ChartData(getBaseContext(), birthDateUTC, birthLocation, houseSystem);

		try {
			String token = RandomStringGenerator.generateRandomString();
			chartValues = new ContentValues();
			chartValues.put("lastName", lastName);
			chartValues.put("firstName", firstName);
			chartValues.put("gender", convertGender(gender));
			chartValues.put("birthDay", birthDateUTC.getDayOfMonth());
			chartValues.put("birthMonth", birthDateUTC.getMonthOfYear());
			chartValues.put("birthYear", birthDateUTC.getYear());
			// An unknown time is stored as 12:00. The chart above still uses the parsed time.
			chartValues.put("birthHour", (timeUnknown ? 12 : birthDateUTC.getHourOfDay()));
			chartValues.put("birthMinute", (timeUnknown ? 0 : birthDateUTC.getMinuteOfHour()));
			chartValues.put("timeUnknown", timeUnknown);
			chartValues.put("birthCity", birthLocation.getCity());
			chartValues.put("birthCountry", birthLocation.getCountry());
			chartValues.put("birthRegion", birthLocation.getRegion());
			chartValues.put("birthCityID", birthLocation.getCityID());
			chartValues.put("birthLat", birthLocation.getLatitude());
			chartValues.put("birthLng", birthLocation.getLongitude());
			// Stored as offset times 1000: 3600 becomes 3600000.
			chartValues.put("birthOffset", birthLocation.getOffsetDurationInMilis() * 1000);
			chartValues.put("residenceCity", residenceLocation.getCity());
			chartValues.put("residenceCountry", residenceLocation.getCountry());
			chartValues.put("residenceRegion", residenceLocation.getRegion());
			chartValues.put("residenceCityID", residenceLocation.getCityID());
			chartValues.put("residenceLat", residenceLocation.getLatitude());
			chartValues.put("residenceLng", residenceLocation.getLongitude());
			chartValues.put("residenceTimezone", residenceLocation.getTimezone());
			// The first planet's sign is stored under "Sun" and the ascendant's under "AC". Both
			// are enum ordinals, so reordering the sign enum changes stored values.
			chartValues.put("Sun", CalcHelper.getSign(chartData.getPlanets()[0].getDecDegree()).ordinal());
			chartValues.put("AC", CalcHelper.getSign(chartData.getASC()).ordinal());
			chartValues.put("houseSystem", houseSystem);
			chartValues.put("showPlanets", showPlanets);
			chartValues.put("showAspects", showAspects);
			chartValues.put("comment", "");
			chartValues.put("token", token);
			// isChecked is only for the import list; onClick removes it before the insert.
			chartValues.put("isChecked", true);
			// "cg" is optional; without it the chart goes to group 1.
			chartValues.put("chartgroup",(uri.getQueryParameter("cg")!=null ? Integer.parseInt( uri.getQueryParameter("cg")):1));

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Swaps 0 and 1; any other value is returned unchanged.
	 */
	private int convertGender(int gender) {

		switch (gender) {
			case 0:
				gender = 1;
				break;
			case 1:
				gender = 0;
		}
		return gender;
	}

	/**
	 * The prefix picks the key set: "l" for birth ("lid", "lto", ...), "r" for residence.
	 */
	private Location createLocation(int birthLocationID, Uri uri, boolean forBirth) {

		String pre;
		Location location;
		if(forBirth) {
			pre = "l";
		}else {
			pre = "r";
		}

		int offset = 0;
		// A positive id builds the location from its id alone, plus an offset.
		if (birthLocationID > 0) {
			location = new Location(Integer.valueOf(uri.getQueryParameter( pre+ "id")));
			try {
				// The cast truncates toward zero, so "5400.9" gives 5400. A non-numeric value
				// leaves 0. A missing one makes parseDouble throw NullPointerException, which this
				// catch does not take.
				offset = (int) Double.parseDouble(uri.getQueryParameter(pre + "to"));
			} catch (NumberFormatException nfe) { }
			location.setOffsetDurationInMilis(offset);
		} else {

			// A zero or negative id builds the location from explicit fields. Here "to" must be a
			// whole number and is multiplied by 1000: 3600 becomes 3600000.
			location = new Location(birthLocationID,
					uri.getQueryParameter(pre + "cy"),
					uri.getQueryParameter(pre + "cr"),
					Double.parseDouble(uri.getQueryParameter(pre + "lat")),
					Double.parseDouble(uri.getQueryParameter(pre + "lng")),
					uri.getQueryParameter(pre + "tz"),
					uri.getQueryParameter(pre + "cc"),
					Integer.parseInt(uri.getQueryParameter(pre + "to")) * 1000
			);
		}
		return location;
	}


	private boolean isValid(String metadataObjects) {

		return (metadataObjects != null && metadataObjects.length() > 0
				&& (metadataObjects.startsWith("astroworx2://")
				|| metadataObjects.startsWith("astroworx://")));
	}

	/**
	 * Goes back to Core explicitly rather than to whatever was below in the back stack.
	 */
	@Override
	public void onBackPressed() {

		startActivity(new Intent(this, Core.class));
		finish();
	}

	@Override
	public void onClick(View v) {

		chartValues.remove("isChecked");
		// The row is inserted before the file is written, so a failed file write still leaves the
		// row.
		Core.DB_CHARTS.insert("charts", null, chartValues);
		try {
			writeChartFile(chartValues);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(new Intent(this, Core.class));
		finish();
	}

	private void writeChartFile(ContentValues newchart) throws JSONException {

		// Gives names like "<token>-<millis>.chart"; the random token and the time keep repeated
		// imports from overwriting each other.
		String filename = String.format("%s-%s.chart", newchart.get("token"), String.valueOf(Calendar.getInstance().getTimeInMillis()));
		File f = new File(getBaseContext().getFilesDir(), filename);

		JSONObject chart = new JSONObject();

		chart.put("firstName", newchart.get("firstName"));
		chart.put("lastName", newchart.get("lastName"));
		chart.put("gender", newchart.get("gender"));
		chart.put("birthDay", newchart.get("birthDay"));
		chart.put("birthMonth", newchart.get("birthMonth"));
		chart.put("birthYear", newchart.get("birthYear"));
		chart.put("birthHour", newchart.get("birthHour"));
		chart.put("birthMinute", newchart.get("birthMinute"));
		chart.put("birthCountry", newchart.get("birthCountry"));
		chart.put("birthRegion", newchart.get("birthRegion"));
		chart.put("birthCity", newchart.get("birthCity"));
		chart.put("birthCityID", newchart.get("birthCityID"));
		chart.put("birthLat", newchart.get("birthLat"));
		chart.put("birthLng", newchart.get("birthLng"));
		chart.put("birthTimezone", newchart.get("birthTimezone"));
		chart.put("birthOffset", newchart.get("birthOffset"));
		Log.d("ImportQRCode","birthOffset: " + newchart.get("birthOffset"));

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
		chart.put("comment", "");
		// The value kept as "chartgroup" is written under the key "group".
		chart.put("group", newchart.get("chartgroup"));

		FileOutputStream outputStream;

		try {
			outputStream = getBaseContext().openFileOutput(filename, Context.MODE_PRIVATE);
			outputStream.write(chart.toString().getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Turns a scanned QR code into one importable chart. The camera runs between onResume and onPause.
 * handleResult URL-decodes the text and checks its scheme. buildChartForImport then reads the
 * query parameters into chartValues, using createLocation for the birth and residence places, and
 * buildImportView swaps the scanner for a one-item list. A non-QR format, a wrong prefix or a
 * RuntimeException while parsing resumes the preview, so scanning continues. onClick writes
 * chartValues, which it needs filled by a successful scan, and returns to Core.
 */
package de.belbenex.exportimport.qrcode;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.belbenex.activities.Core;
import de.belbenex.adapter.ChartListImportAdapter;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.SwissChart;
import de.belbenex.utils.Functions;
import de.belbenex.utils.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Scans a QR code, turns its query parameters into one chart record, shows it in a one-item list
 * and, on the button, stores it as a chart file the way AAF_Import does before returning to Core.
 */
public class ImportQRCode extends Activity
		implements ZXingScannerView.ResultHandler,
		View.OnClickListener {


	private ZXingScannerView       mScannerView;
	/**
	 * Filled by buildChartForImport; buildImportView shows it and onClick writes it.
	 */
	private ContentValues          chartValues;
	private ArrayList<ContentValues>      importedChartList;
	private RecyclerView           chartList;
	private ChartListImportAdapter adapter;
	private LinearLayout           buttons;

	private SharedPreferences sharedPrefs;


	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);
		mScannerView = new ZXingScannerView(this);
		setContentView(mScannerView);
		mScannerView.setResultHandler(this);
	}

	@Override
	public void onResume() {

		super.onResume();
		mScannerView.startCamera();
	}

	@Override
	public void onPause() {

		super.onPause();
		mScannerView.stopCamera();
	}

	@Override
	public void handleResult(Result result) {


		// Other barcode formats are ignored and scanning goes on.
		if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
			try {
				// Decoding comes before the prefix check, so an encoded scheme still matches.
				String afterDecode = URLDecoder.decode(result.getText(), "UTF-8");
				if (isValid(afterDecode)) {
					buildChartForImport(afterDecode);
					buildImportView();
				} else {
					mScannerView.resumeCameraPreview(this);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
				mScannerView.resumeCameraPreview(this);
			}
		} else {
			mScannerView.resumeCameraPreview(this);
		}
	}

	private void buildImportView() {
		setContentView(R.layout.aaf_import);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


		// The list holds only the scanned record so the shared import layout can be reused.
		importedChartList = new ArrayList<ContentValues>();
		importedChartList.add(chartValues);
		adapter = new ChartListImportAdapter(importedChartList);
		chartList = (RecyclerView) findViewById(R.id.aaf_import_list);
		chartList.setLayoutManager(new LinearLayoutManager(this));
		chartList.setAdapter(adapter);

		buttons = (LinearLayout) findViewById(R.id.import_buttons);
		// The "import all" button becomes the single import button; the progress view and the
		// "import selected" button are hidden.
		Button button = (Button) findViewById(R.id.button_import_all);
		button.setText(getString(R.string.import_now));
		button.setOnClickListener(this);
		findViewById(R.id.import_progress).setVisibility(View.GONE);
		findViewById(R.id.button_import_selected).setVisibility(View.GONE);

	}


	private void buildChartForImport(String qrString) {

		Uri uri = Uri.parse(qrString);


		String firstName  = uri.getQueryParameter("gn");
		String lastName = uri.getQueryParameter("ln");
		// "g" is a code that AW.getChartTypeByQrCodeIDValue maps to the chart type stored below.
		int gender = Integer.parseInt(uri.getQueryParameter("g"));

		int tmp = Integer.parseInt(uri.getQueryParameter("tu"));
		boolean timeUnknown;
		// Only "tu" = 1 marks the time as unknown; any other number means known.
		if (tmp == 1) {
			timeUnknown = true;
		} else {
			timeUnknown = false;
		}

		// "bd" is 14 digits, e.g. 19800315143000 is 1980-03-15 14:30:00.
		DateTimeFormatter dtf = DateTimeFormat.forPattern("yyyyMMddHHmmss");
		DateTime dtBirthDate = dtf.parseDateTime(uri.getQueryParameter("bd"));

		// The fields are copied onto a UTC DateTime so the wall-clock values are kept unchanged,
		// not converted between zones. Seconds are dropped: 14:30:45 becomes 14:30:00.
		DateTime birthDateUTC = new DateTime(DateTimeZone.UTC);

		birthDateUTC = birthDateUTC.withDate(dtBirthDate.getYear(), dtBirthDate.getMonthOfYear(), dtBirthDate.getDayOfMonth());
		birthDateUTC = birthDateUTC.withTime(dtBirthDate.getHourOfDay(), dtBirthDate.getMinuteOfHour(), 0, 0);

		int birthLocationID  = Integer.parseInt(uri.getQueryParameter("lid"));
		Location birthLocation = createLocation(birthLocationID,uri,true);


		// The offset is in milliseconds. An offset of 3600000 turns 14:30 into 13:30.
		birthDateUTC = birthDateUTC.plusMillis( -birthLocation.getOffsetDurationInMilis() );

		int residenceLocationID;
		// endsWith on a missing "rid" throws, which ends the scan in handleResult.
		if(uri.getQueryParameter("rid").endsWith("d")) {
			// strip the trailing "d" marker from the residence id
			String tmpID = uri.getQueryParameter("rid").replace("d", "");
			// replace removes every "d", not only the last, e.g. "1234d" gives 1234.
			residenceLocationID = Integer.parseInt(tmpID);
		}else {
			residenceLocationID  = Integer.parseInt(uri.getQueryParameter("rid"));
		}
		Location residenceLocation = createLocation(residenceLocationID ,uri,false);


		// "hs" is an index into AW.HOUSES.values(); an index out of range throws before any value
		// is stored.
		int houseSystem =  Integer.parseInt(uri.getQueryParameter("hs"));
		int showPlanets = Integer.parseInt(uri.getQueryParameter("xp"));
		int showAspects = Integer.parseInt(uri.getQueryParameter("xa"));

		// Sun and AC signs of the parsed time, as AAF_Validator gets them for a record without an
		// AW block.
		SwissChart swissChart = new SwissChart(getBaseContext(), birthDateUTC.getYear(), birthDateUTC.getMonthOfYear(), birthDateUTC.getDayOfMonth(),
				birthDateUTC.getHourOfDay(), birthDateUTC.getMinuteOfHour(), birthLocation.getLatitude(), birthLocation.getLongitude(), AW.HOUSES.values()[houseSystem].getSwissChar());

		try {
			chartValues = new ContentValues();
			chartValues.put("lastName", lastName);
			chartValues.put("firstName", firstName);
			chartValues.put("charttype", AW.getChartTypeByQrCodeIDValue(gender));
			chartValues.put("birthDay", birthDateUTC.getDayOfMonth());
			chartValues.put("birthMonth", birthDateUTC.getMonthOfYear());
			chartValues.put("birthYear", birthDateUTC.getYear());
			// An unknown time is stored as 12:00. Sun and AC above still come from the parsed
			// time.
			chartValues.put("birthHour", (timeUnknown ? 12 : birthDateUTC.getHourOfDay()));
			chartValues.put("birthMinute", (timeUnknown ? 0 : birthDateUTC.getMinuteOfHour()));
			chartValues.put("timeUnknown", timeUnknown);
			chartValues.put("birthCity", birthLocation.getCity());
			chartValues.put("birthCountry", birthLocation.getIso());
			chartValues.put("birthRegion", birthLocation.getRegion());
			chartValues.put("birthCityID", birthLocation.getCityID());
			chartValues.put("birthLat", birthLocation.getLatitude());
			chartValues.put("birthLng", birthLocation.getLongitude());
			chartValues.put("birthTimezone", birthLocation.getTimezone());
			chartValues.put("birthOffset", birthLocation.getOffsetDurationInMilis());
			chartValues.put("residenceCity", residenceLocation.getCity());
			chartValues.put("residenceCountry", residenceLocation.getIso());
			chartValues.put("residenceRegion", residenceLocation.getRegion());
			chartValues.put("residenceCityID", residenceLocation.getCityID());
			chartValues.put("residenceLat", residenceLocation.getLatitude());
			chartValues.put("residenceLng", residenceLocation.getLongitude());
			chartValues.put("residenceTimezone", residenceLocation.getTimezone());
			// The Sun's sign is stored under "Sun" and the ascendant's under "AC". Both
			// are enum ordinals, so reordering the sign enum changes stored values.
			chartValues.put("Sun", swissChart.getSun());
			chartValues.put("AC", swissChart.getASC());
			chartValues.put("houseSystem", houseSystem);
			chartValues.put("showPlanets", showPlanets);
			chartValues.put("showAspects", showAspects);
			chartValues.put("comment", "");
			chartValues.put("isChecked", true);
			// "cg" is optional; without it the chart goes to group 1.
			chartValues.put("chartgroup",(uri.getQueryParameter("cg")!=null ? Integer.parseInt( uri.getQueryParameter("cg")):1));

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * pre picks the key family, "l" for birth and "r" for residence, so keys read as "lto", "rlat"
	 * and so on.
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
		// A positive id builds the location from the place database by its id, plus an offset.
		if (birthLocationID > 0) {
			location = new Location(Long.valueOf(birthLocationID), getBaseContext());
			try {
				// Here "to" may be a decimal. It is truncated to whole seconds, so "3600.5" gives
				// 3600 and then 3600000 ms. An unparsable value leaves the offset at 0.
				offset = (int) Double.parseDouble(uri.getQueryParameter(pre + "to"));
			} catch (NumberFormatException nfe) { }
			location.setOffsetDurationInMilis(offset * 1000);
		} else {

			// A zero or negative id builds the location from explicit fields. Here "to" must be a
			// whole number and is multiplied by 1000: 3600 becomes 3600000. "cc" is the ISO code.
			location = new Location(birthLocationID,
					uri.getQueryParameter(pre + "cy"),
					uri.getQueryParameter(pre + "cr"),
					Double.parseDouble(uri.getQueryParameter(pre + "lat")),
					Double.parseDouble(uri.getQueryParameter(pre + "lng")),
					uri.getQueryParameter(pre + "tz"),
					uri.getQueryParameter(pre + "cc"),
					Integer.parseInt(uri.getQueryParameter(pre + "to")) * 1000
			);
			// The ISO code is set again after construction from the same "cc" value.
			location.setIso(uri.getQueryParameter(pre + "cc"));
		}
		return location;
	}


	private boolean isValid(String metadataObjects) {

		// The text must be non-empty and start with one of the two accepted schemes.
		return (metadataObjects != null && metadataObjects.length() > 0
				&& (metadataObjects.startsWith("astroworx2://")
				|| metadataObjects.startsWith("astroworx://")));
	}

	@Override
	public void onBackPressed() {

		// Back always restarts Core instead of returning to the previous screen.
		startActivity(new Intent(this, Core.class));
		finish();
	}

	@Override
	public void onClick(View v) {

		// The flag is removed before writing so it is not written into the chart file.
		chartValues.remove("isChecked");
		Functions.writeChartFile(chartValues, this);

		// chart files are changed, delete charts for reloading
		Core.charts = null;
		Core.allItemChartList = null;
		startActivity(new Intent(this, Core.class));
		finish();
	}
}

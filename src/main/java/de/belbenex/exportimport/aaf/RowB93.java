/*
 * Parses a chart record's B93 row of five comma fields: an optional Julian date, latitude,
 * longitude, zone offset and a summer-time code. isValid does the parsing and must return true
 * before the getters hold data. Any NumberFormatException while parsing makes it return false.
 */
package de.belbenex.exportimport.aaf;

import de.belbenex.astrolib.AW;

public class RowB93 extends AAFRecord {

	private String B93Row;
	private boolean julianDatePreferred;
	private double julianDate;
	private AW.IXSUMMERTIME summertime;
	private int offset;
	private double latitude;
	private double longitude;
	
	public RowB93(String row) {
		// The "#" before the tag was already consumed by the split in AAF_Validator, so only
		// "B93:" remains to be removed.
		this.B93Row = row.replace("B93:", "");
	}
	
	public boolean isValid() {
		// The -1 limit keeps trailing empty fields, so an empty last field still counts toward the
		// five.
		String[] line = this.B93Row.split("\\,", -1);

		int lSize = line.length;
		if(lSize != 5) return false;
		
		else {
			try {
			parseAndSetJulianDate(line[0]);
			
			latitude = getCoordinateFromAaf(line[1], true);
			longitude = getCoordinateFromAaf(line[2], false);
			offset = parseAndSetTimezoneDiff(line[3].toLowerCase());
			summertime = parseAndSetSummertime(line[4].toLowerCase());
			} catch (NumberFormatException e) {
				return false;
			}
			
			return true;
		}
	}
	
	private AW.IXSUMMERTIME parseAndSetSummertime(String summertime) {
		// Maps both digit and letter codes to a summer-time state, and any code not listed is
		// treated as unknown.
		if(summertime.equals("0") || summertime.equals("m")) return AW.IXSUMMERTIME.IXSummerTimeStandardTime;
			else if(summertime.equals("1") || summertime.equals("w")) return AW.IXSUMMERTIME.IXSummerTimeSummerTime;
			else if(summertime.equals("2")) return AW.IXSUMMERTIME.IXSummerTimeDoubleSummerTime;
			else if(summertime.equals("h")) return AW.IXSUMMERTIME.IXSummerTimeHalfSummerTime;
			else if(summertime.equals("l")) return AW.IXSUMMERTIME.IXSummerTimeAverageLocalTime;
			else if(summertime.equals("*")) return AW.IXSUMMERTIME.IXSummerTimeUnknown;
		return AW.IXSUMMERTIME.IXSummerTimeUnknown;
	}

	/**
	 * Returns the offset in milliseconds, east positive. "*", or text with no recognised marker,
	 * gives 0.
	 */
	private int parseAndSetTimezoneDiff(String timeZoneDifference) {
		int offsetInMillis = 0;
		
		if(timeZoneDifference.equalsIgnoreCase("*")) {
			return offsetInMillis;
		}
		
//		0.10h#0.10W  --> utc 9.50w --> ausführlich
//		0.10e#0.10w  --> utc 9.50w --> halb gekürzt
//		0.10w
//		1.30h#0.30W  --> utc 1.00w --> ausführlich
//		1.30e#0.30w  --> utc 1.00w --> halb gekürzt
//		1.00w
//		1.00e
		
		String[] line = timeZoneDifference.split(":");
		String offset = line[0].toLowerCase();
		
		// Two-letter markers are tested before their one-letter suffixes: for "1he30", testing "e"
		// first would leave "1h" as the hour text and fail to parse.
		String[] l = new String[] { "he", "e", "hw", "w" };

		/* loop through the possible formats and
		 * convert the matching one to an offset in millis */		
		for(int i = 0; i < l.length; i++) {
			if(offset.contains(l[i])) {
				int decimalSeperatorIndex = offset.indexOf(l[i]);
				// Math.abs drops any sign on the hours, so the direction comes only from the
				// marker.
				int absLocalHours = Math.abs(Integer.valueOf(offset.substring(0, decimalSeperatorIndex)));
				int absLocalMinutes = Integer.valueOf(offset.substring(decimalSeperatorIndex + l[i].length(), offset.length()));
				
				/* hours and minutes are absolute values.
				 * east is positive, west formats are negated below.
				 */
				offsetInMillis = ((absLocalHours*3600) + (absLocalMinutes*60));
				// Example: "1e30" gives 1*3600+30*60 = 5400 s, which is 90 minutes or 5,400,000
				// ms; the same value with a west marker returns -5,400,000.
				offsetInMillis = (int) (Math.round((double)offsetInMillis/60)*60*1000);
				
				// Indexes 2 and 3 hold the west markers, so only those matches are negated.
				return ( (i > 1) ? -offsetInMillis : offsetInMillis);
			}
		}
		
		return offsetInMillis;
	}

	/**
	 * "*" means there is no Julian date. Otherwise the parsed value later replaces the A93 date in
	 * setChartValues.
	 */
	private void parseAndSetJulianDate(String jDate) {
		if(jDate.equalsIgnoreCase("*")) {
			julianDatePreferred = false;
		} else {
			julianDate = Double.valueOf(jDate);
			julianDatePreferred = true;
		}
	}
	
//	####################
//	getters
//	####################

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getJulianDate() {
		return julianDate;
	}

	public int getOffset() {
		return offset;
	}

	public boolean isJulianDatePreferred() {
		return julianDatePreferred;
	}
}

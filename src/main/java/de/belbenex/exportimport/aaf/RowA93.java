package de.belbenex.exportimport.aaf;

import de.belbenex.astrolib.AW;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.chrono.JulianChronology;

/**
 * One A93 row holds seven comma-separated fields: last name, first name, chart type, date, time,
 * city and country.
 */
public class RowA93 extends AAFRecord {

	private String A93Row;
	private boolean gregorian;
	private String firstName;
	private String lastName;
	private DateTime chartDate;
	private String birthCity;
	private String birthCountry;
	private int chartType;
	private boolean timeUnknown;
	
	public RowA93(String row) {
		this.A93Row = row.replace("#A93:", "");
	}
	
	public boolean isValid() {
		// The -1 limit keeps trailing empty fields, so the count of seven is exact.
		String[] line = A93Row.split("\\,", -1);
		int cCount = line.length;
		if(cCount != 7) return false;
		else {
//			##########################
//			set identity name first
//			##########################			

			this.firstName = (line[1].equalsIgnoreCase("*") ? "" : line[1]);
			// A "*" last name moves the first name into lastName. If both are "*", both names end
			// up empty.
			if(line[0].equalsIgnoreCase("*")) {
				this.lastName = this.firstName;
				this.firstName = "";
			} else {
				this.lastName = line[0];
			}
			
//			##########################
//			set chartType
//			##########################			

			this.chartType = AW.getChartTypeByStringValue(line[2].toLowerCase()).ordinal();
			
//			##########################
//			set and validate chartDate
//			##########################			
			
			int[] cDate = parseChartDate(line[3]);
			int[] cTime = parseChartTime(line[4]);

			// Built in UTC as local wall time; the caller applies the zone offset from B93.
			DateTime aDate = new DateTime(cDate[0],cDate[1],cDate[2],cTime[0],cTime[1],cTime[2],
					gregorian ? ISOChronology.getInstance(DateTimeZone.UTC) : JulianChronology.getInstance(DateTimeZone.UTC))
					.withChronology(ISOChronology.getInstance(DateTimeZone.UTC));
			chartDate = aDate;
			
			/* check for the supported date range, on the year as written */
			if(cDate[0] < 1800 || cDate[0] > 2998) return false;
			
//			##########################
//			set birth city and birth country
//			##########################			
			
			this.birthCity = line[5];
			// The country is the last field on the line, so line breaks are stripped from it.
			this.birthCountry = line[6].replaceAll("[\r\n]", "");
			
			return true;
		}
	}
	
	/**
	 * The date separator is tried in this order: dot, then space, then slash. It returns {year,
	 * month, day}.
	 */
	private int[] parseChartDate(String cDate) {
		String[] dsep = cDate.split("\\.");

//		gregorian would be 01.12.1900g in AAF format
//		julian would be 01.12.1900j in AAF format
		
		/* check that the correct date seperator was used.
		 * Dots can be replaced by:
		 * space (01.01.1900 --> 1 1 1900)
		 * slash (01.01.1900 --> 1/1/1900)
		 */
		
		if(dsep.length == 1) {
			dsep = cDate.split(" ");
			
			if(dsep.length == 1) {
				dsep = cDate.split("/");
			}
		}
		
		/* we got the correct date seperator. now
		 * parse the values into the date array. */

		int month = Integer.valueOf(dsep[1]);
		int day = Integer.valueOf(dsep[0]);
		int year = 0;
		
		if(dsep[2].toLowerCase().contains("g")) {
			/* year contains g (= gregorian). */
			gregorian = true;
			// The calendar letter is cut off before the year is parsed, for example "1900g" gives
			// 1900.
			year = Integer.valueOf(dsep[2].substring(0, dsep[2].toLowerCase().indexOf("g")));
		} else if(dsep[2].toLowerCase().contains("j")) {
			/* year contains j (= julian). */
			gregorian = false;
			year = Integer.valueOf(dsep[2].substring(0, dsep[2].toLowerCase().indexOf("j")));
		} else {
			/* no j or g like in 01.01.1900 */
			year = Integer.valueOf(dsep[2]);
			gregorian = year > 1582;
			
			/* if year is within 1582 than check for what part of the year */
			if(year <= 1582) {
				/* if year is 1582 and month is greater than 10 then use gregorian calendar.
				 * if year is 1582 and month is 10 and day is >= 15 then use gregorian calendar.
				 * otherwise use julian calendar.
				 */
				
				if(year == 1582) {
					if(month > 10) gregorian = true;
					else if(month == 10 && day >= 15) gregorian = true;
				}
			}
		}
		
		/* return parsed date */
		return new int[]{ year, month, day };
	}
	
	/**
	 * A "*" time means unknown and gives noon. Otherwise the hour and minute may be split by one
	 * of the letters below, as in "14h30:15", which gives 14:30:15. Failing that, they are split
	 * by colons, as in "14:30". With more than three colon parts, the time stays at noon.
	 */
	private int[] parseChartTime(String cTime) {
		if(cTime.equalsIgnoreCase("*")) {
			this.timeUnknown = true;
//			noon is set for chartdate
			return new int[] { 12,0,0 };
		} else this.timeUnknown = false;
		
		String[] tsep = cTime.split("\\:");
		String tHour = tsep[0].toLowerCase();
		int hour = 12;
		int minute = 0;
		int seconds = 0;
		
		String[] l = new String[] { "h", "e", "w", "n", "s", "o" };
		
		for(int i = 0; i < l.length; i++) {
			if(tHour.contains(l[i])) {
				hour = Integer.valueOf(tHour.substring(0,tHour.indexOf(l[i])));
				minute = Integer.valueOf(tHour.substring(tHour.indexOf(l[i])+1,tsep[0].length()));
				seconds = (tsep.length == 2 ? Integer.valueOf(tsep[1]) : 0);
				
				return new int[] { hour, minute, seconds };
			}
		}
		
		
		switch(tsep.length) {
		case 1: hour = Integer.valueOf(tsep[0]);
			break;
		
		case 2: hour = Integer.valueOf(tsep[0]);
				minute = Integer.valueOf(tsep[1]);
			break;
		
		case 3: hour = Integer.valueOf(tsep[0]);
				minute = Integer.valueOf(tsep[1]);
				seconds = Integer.valueOf(tsep[2]);
			break;
		}
		
		return new int[] { hour, minute, seconds };
	}
	
	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getBirthCity() {
		return birthCity;
	}

	public String getBirthCountry() {
		return birthCountry;
	}

	public int getChartType() {
		return chartType;
	}

	public DateTime getChartDate() {
		return chartDate;
	}

	public boolean isTimeUnknown() {
		return timeUnknown;
	}

	public void setChartDate(DateTime chartDate) {
		this.chartDate = chartDate;
	}
}

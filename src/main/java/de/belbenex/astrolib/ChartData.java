/*
 * Holds one chart's identity, moment, places, house system and display selection. It is built
 * either from an explicit time and coordinates or from the ContentValues of a stored chart file,
 * and both constructors derive local time, UTC time, a GMT offset label and formatted date strings
 * through setDateTimeDetails. The shown-planet and shown-aspect setters and changeHouseSystem
 * branch on the global Core.CHART. For Natal charts loaded from ContentValues they write back
 * through Functions.updateChartfile and point matching entries in Core.allItemChartList at this
 * object; for AstroTime they mirror the value into Core.XP, Core.XA or Core.HS. clone gives the
 * shallow copy that derived charts start from.
 */
package de.belbenex.astrolib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Functions;
import de.belbenex.utils.ItemChartList;
import de.belbenex.utils.ItemDefaultChartList;
import de.belbenex.utils.Location;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ChartData implements Cloneable {
	

	private String name;
	private DateTime chartDate;
	private DateTime chartDateUTC;
	private int birthOffset;
	private Location birthLocation;
	private Location residenceLocation;
	private AW.HOUSES houseSystem;
	private AW.CHARTTYPE charttype;
	private String comment;
	private int chartGroup;
	private int showPlanets;
	private int showAspects;
	private boolean birthTimeUnknown=false;
	private String offsetString;
	private String birthDate;
	private String birthTime;
	private String birthTimeWithSeconds;
	private String token;
	private String lastname;
	private String forename;
	/**
	 * Set only by the ContentValues constructor; setters treat it as the record to write back
	 * under filename.
	 */
	private ContentValues contentValues;
	private String filename;
	private Context context;
	private AW.SIGNS sunSign;
	private AW.SIGNS acSign;
	
	/**
	 * timeUnknown becomes birthTimeUnknown. contentValues, filename and charttype stay null, so the
	 * setters below only store their values or update Core.
	 */
	public ChartData(Context ctx, org.joda.time.DateTime chartDate, double latitude, double longitude,  AW.HOUSES houseSystem, int showPlanets, int showAspects, String timezone, boolean timeUnknown) {
		super();
		this.context = ctx;
		name=ctx.getResources().getString(R.string.title_astrotime);
		birthTimeUnknown=timeUnknown;

		DateTimeZone dateTimeZone=DateTimeZone.UTC;

		try {
			// An id Joda does not know makes forID throw IllegalArgumentException, which leaves
			// the zone at UTC.
			dateTimeZone=DateTimeZone.forID(timezone);
		} catch (IllegalArgumentException e) {
		}

		setDateTimeDetails(chartDate, dateTimeZone);

		// The location stores the resolved zone id, so an unknown id is kept as UTC.
		birthLocation= new Location(latitude, longitude, dateTimeZone.getID());

		this.setShowPlanets(showPlanets);
		this.setShowAspects(showAspects);

		this.houseSystem = houseSystem;

	}
	public ChartData(Context ctx, ContentValues values) {

		this.context = ctx;
		contentValues = values;
		// filename, firstName and lastName must be present; their toString values are used as they
		// are.
		filename = values.get("filename").toString();
		SharedPreferences preferences=PreferenceManager.getDefaultSharedPreferences(ctx);
		forename= values.get("firstName").toString();
		lastname= values.get("lastName").toString();
		boolean mode=preferences.getBoolean(Constants.KEYS.SortByFirstname.getKey(),true);
		// SortByFirstname, true by default, puts the forename first. After trimming, one leading
		// underscore is dropped: an empty forename and lastname "_A" give " _A", then "_A", then
		// "A".
		name=(mode)? String.format("%s %s",forename,lastname): String.format("%s %s",lastname,forename);
		name=name.trim();
		if(name.startsWith("_")){
			name=name.substring(1,name.length());
		}
		birthTimeUnknown= values.getAsBoolean("timeUnknown");
		// charttype, houseSystem, Sun and AC are stored as enum ordinals and index values()
		// directly, so they must be in range.
		charttype = AW.CHARTTYPE.values()[values.getAsInteger("charttype")];
		birthOffset= values.getAsInteger("birthOffset");
		// The stored clock fields are built in a fixed-offset zone of birthOffset milliseconds,
		// and the int overload of setDateTimeDetails then shifts the instant.
		setDateTimeDetails(
				new DateTime(values.getAsInteger("birthYear"),
						values.getAsInteger("birthMonth"),
						values.getAsInteger("birthDay"),
						values.getAsInteger("birthHour"),
						values.getAsInteger("birthMinute"),
						0,
						DateTimeZone.forOffsetMillis(birthOffset))
				,	birthOffset);

		// A positive birthCityID loads the place by city id and imposes the stored offset.
		// Otherwise the place is read from the values themselves, with false selecting birth
		// fields and true residence fields, as in the calls here.
		if(values.containsKey("birthCityID") && values.getAsInteger("birthCityID")>0) {
			birthLocation = new Location(values.getAsInteger("birthCityID"), ctx);
			birthLocation.setOffsetDurationInMilis(birthOffset);
		}
		else {
			birthLocation = new Location(values,false, ctx);
		}
		if(values.containsKey("residenceCityID") && values.getAsInteger("residenceCityID")>0) {
			residenceLocation = new Location(values.getAsInteger("residenceCityID"), ctx);
		}
		else {
			residenceLocation = new Location(values,true, ctx);
		}
		setHouseSystem(values.getAsInteger("houseSystem"));
		setShowPlanets(values.getAsInteger("showPlanets"));
		setShowAspects(values.getAsInteger("showAspects"));

		if(values.containsKey("comment"))
			comment = values.getAsString("comment");
		else
			comment = "";

		// Sun and AC signs come from the stored record here; the other constructor leaves them
		// null until a chart sets them.
		sunSign =AW.SIGNS.values()[values.getAsInteger("Sun")];
		acSign =AW.SIGNS.values()[values.getAsInteger("AC")];

		if(values.containsKey("chartgroup"))
			chartGroup = values.getAsInteger("chartgroup");
		else
			chartGroup = 1;

	}

	/**
	 * The file and list entries are updated before the field is assigned. Matching entries then
	 * hold this object, so they read the new value once the assignment below runs. Only entries of
	 * type 1 are cast to ItemDefaultChartList and matched by filename, and in other Core.CHART
	 * modes only the field changes.
	 */
	public void setShowPlanets(int showPlanets) {
		if(Core.CHART== Core.RADIX.Natal && contentValues!=null) {
			contentValues.put("showPlanets", showPlanets);
			Functions.updateChartfile(context, contentValues, filename);

			if(Core.allItemChartList!=null) {
				for(ItemChartList itemChart : Core.allItemChartList) {
					if(itemChart.getType()==1) {
						ItemDefaultChartList defaultItem=(ItemDefaultChartList)itemChart;
						if(defaultItem.getChartData().getFilename().equals(filename)) {
							defaultItem.setChartData(this);
						}
					}
				}
			}
		}else if(Core.CHART== Core.RADIX.AstroTime)
			Core.XP =showPlanets;

		this.showPlanets = showPlanets;
	}

	/**
	 * Same pattern as setShowPlanets, with Core.XA as the AstroTime mirror.
	 */
	public void setShowAspects(int showAspects) {
		if(Core.CHART== Core.RADIX.Natal && contentValues!=null) {
			contentValues.put("showAspects", showAspects);
			Functions.updateChartfile(context, contentValues, filename);
			if(Core.allItemChartList!=null) {
				for(ItemChartList itemChart : Core.allItemChartList) {
					if(itemChart.getType()==1) {
						ItemDefaultChartList defaultItem=(ItemDefaultChartList)itemChart;
						if(defaultItem.getChartData().getFilename().equals(filename)) {
							defaultItem.setChartData(this);
						}
					}
				}
			}
		}else if(Core.CHART== Core.RADIX.AstroTime)
			Core.XA =showAspects;

		this.showAspects = showAspects;
	}

	/**
	 * Unlike setHouseSystem, which only stores the enum, this persists the value for stored Natal
	 * charts and updates Core.HS in AstroTime mode. newHouseSystem must be a valid AW.HOUSES
	 * ordinal.
	 */
	public void changeHouseSystem(int newHouseSystem) {
		if(Core.CHART== Core.RADIX.Natal) {
			if(contentValues!=null) {
				contentValues.put("houseSystem", newHouseSystem);
				Functions.updateChartfile(context, contentValues, filename);
				if(Core.allItemChartList!=null) {
					for(ItemChartList itemChart : Core.allItemChartList) {
						if(itemChart.getType()==1) {
							ItemDefaultChartList defaultItem=(ItemDefaultChartList)itemChart;
							if(defaultItem.getChartData().getFilename().equals(filename)) {
								defaultItem.setChartData(this);
							}
						}
					}
				}
			}
		}else if(Core.CHART== Core.RADIX.AstroTime)
			Core.HS= AW.HOUSES.values()[newHouseSystem];

		houseSystem = AW.HOUSES.values()[newHouseSystem];

	}

	public int getShowPlanets() {
		return showPlanets;
	}

	public int getShowAspects() {
		return showAspects;
	}

    public org.joda.time.DateTime getChartDate() {
		return chartDate;
	}

	public void setChartDate(DateTime chartDate) {
		this.chartDate = chartDate;
	}

	public void setHouseSystem(int houseSystem) {
		this.houseSystem = AW.HOUSES.values()[houseSystem];
	}

	public AW.HOUSES getHouseSystem() {
		return houseSystem;
	}

	/**
	 * plusMillis moves the instant forward by the offset. A stored 12:00 at offset +1 hour is
	 * first the instant 11:00 UTC and then becomes 12:00 UTC in chartDateUTC.
	 */
	private void setDateTimeDetails(DateTime dateTime, int birthOffset) {

		chartDate=dateTime.plusMillis(birthOffset);
		//UTC
		chartDateUTC=new DateTime(chartDate, DateTimeZone.UTC);

		//Offset in Stunden
		offsetString=createOffsetString();

		setBirthDateTimeStrings(chartDate);
	}

	/**
	 * chartDate and chartDateUTC are one instant seen in dateTimeZone and in UTC, but the strings
	 * are printed from dateTime in its own zone. Callers needing them in dateTimeZone call
	 * setBirthDateTimeStrings again, as the forecast chart does.
	 */
	private void setDateTimeDetails(DateTime dateTime, DateTimeZone dateTimeZone) {

		chartDateUTC=dateTime.toDateTime(DateTimeZone.UTC);
		chartDate=new DateTime(dateTime.toDateTime(dateTimeZone));
		//Offset in Stunden
		offsetString=createOffsetString(dateTimeZone);

		setBirthDateTimeStrings(dateTime);

	}

	/**
	 * mediumDate follows the default locale; birthTimeWithSeconds joins that date with HH:mm:ss.
	 */
	public void setBirthDateTimeStrings(DateTime dateTime) {
		DateTimeFormatter dateFormater=DateTimeFormat.mediumDate();
		DateTimeFormatter timeFormater=DateTimeFormat.forPattern("HH:mm");
		DateTimeFormatter timeFormaterSecond=DateTimeFormat.forPattern("HH:mm:ss");


		birthDate = dateFormater.print(dateTime);
		birthTime = timeFormater.print(dateTime);
		birthTimeWithSeconds= dateFormater.print(dateTime)+" "+timeFormaterSecond.print(dateTime);

	}

	/**
	 * Takes the zone's offset at the chart instant, so daylight saving at that moment is included.
	 * An offset of -19800000 ms gives hours -5 and minutes -330 % 60 = -30, whose absolute values
	 * with a "-" sign form "GMT -05:30".
	 */
	private String createOffsetString(DateTimeZone dateTimeZone) {
		//Offset in Stunden
		int offset=dateTimeZone.getOffset(chartDateUTC.getMillis());
		String[] offsetTime= new String[]{String.format("%02d",Math.abs(offset / 3600000)),String.format("%02d",Math.abs(offset/ 60000 % 60))};
		return "GMT "+(offset>=0 ? "+":"-") +offsetTime[0]+":"+offsetTime[1];
	}

	/**
	 * Same format built from the fixed stored birthOffset, independent of the date.
	 */
	private String createOffsetString() {

		String[] offsetTime= new String[]{String.format("%02d",Math.abs(birthOffset / 3600000)),String.format("%02d",Math.abs(birthOffset/ 60000 % 60))};
		return "GMT "+(birthOffset>=0 ? "+":"-") +offsetTime[0]+":"+offsetTime[1];
	}



    public AW.SIGNS getSunSign() {
		return sunSign;
	}

	public AW.SIGNS getAcSign() {
		return acSign;
	}

	public Location getResidenceLocation() {
		return residenceLocation;
	}
	public int getBirthOffset() {
		return birthOffset;
	}
	public String getComment() {
		// Every "COM:" substring is removed, and a null comment reads as empty.
		return (comment!=null)?comment.replace("COM:",""):"";
	}
	public int getChartGroup() {
		return chartGroup;
	}


	public boolean isBirthTimeUnknown() {

		return birthTimeUnknown;

	}

	public AW.CHARTTYPE getCharttype() {
		return charttype;
	}
	public String getOffsetString() {
		return offsetString;
	}
	public String getName() {
		return name;
	}
	public String getLastname() {
		return lastname;
	}
	public String getForename() {
		// Charts built without ContentValues never set forename, so they fall back to the display
		// name.
		return forename==null? name:forename;
	}
	public Location getBirthLocation() {
		return birthLocation;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public String getBirthTime() {
		return birthTime;
	}
	public String getBirthTimeWithSeconds() {
		return birthTimeWithSeconds;
	}

	public org.joda.time.DateTime getChartDateUTC() {
		return chartDateUTC;
	}
	
	public void setChartDateUTC(org.joda.time.DateTime chartDateUTC) {
		this.chartDateUTC = chartDateUTC;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFilename() {
		return filename;
	}
	
	public void setForename(String forename) {
		this.forename = forename;
	}
	public void setOffsetString(String offsetString) {
		this.offsetString = offsetString;
	}
	public void setBirthTimeUnknown(boolean birthTimeUnknown) {
		this.birthTimeUnknown = birthTimeUnknown;
	}
	public void setBirthLocation(Location birthLocation) {
		this.birthLocation = birthLocation;
	}
	/**
	 * super.clone copies field references: DateTime values are immutable, but Location objects and
	 * contentValues are shared. A clone keeps the filename, so its setters in Natal mode write to
	 * the same chart file.
	 */
	public Object clone() throws CloneNotSupportedException {

		/*
		Shallow copy of all values
		*/

		return super.clone();
	}

	public void setACSign(AW.SIGNS signs) {
		acSign=signs;
	}

	public void setSunSign(AW.SIGNS signs) {
		sunSign=signs;
	}

}

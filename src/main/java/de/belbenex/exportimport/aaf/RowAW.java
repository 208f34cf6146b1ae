/*
 * Parses the three AW rows that follow a chart record's AW_BIR chunk: a birth location, a
 * residence location and display options. The constructor only strips the row tags; isValid does
 * the parsing and must succeed before the getters hold data, since the fields keep their defaults
 * until then. Birth city, country, latitude and longitude go into fields inherited from AAFRecord,
 * and the rest go into fields declared here.
 */
package de.belbenex.exportimport.aaf;

class RowAW extends AAFRecord {

	private final String rowAWBirthLocation;
	private final String rowAWResLocation;
	private final String rowAWOption;
	private int offset;
	private String birthRegion;
	private String birthTimezone;
	private int birthCityID;
	private int residenceCityID;
	private String residenceCountry;
	private String residenceRegion;
	private String residenceTimezone;
	private String residenceCity;
	private double residenceLat;
	private double residenceLng;
	private int planetOptions;
	private int aspectOptions;
	private int sun;
	private int ac;

	/**
	 * Each argument still carries its row tag, because the record was split only at "#". The tag
	 * is removed here so that the fields start at index 0.
	 */
	public RowAW(String rawAWBirth, String rawAWRes, String rawAWOption) {
		this.rowAWBirthLocation = rawAWBirth.replace("AW_BIR:", "");
		this.rowAWResLocation = rawAWRes.replace("AW_RES:", "");
		this.rowAWOption = rawAWOption.replace("AW_OPT:", "");
	}
	
	/**
	 * Each location row needs exactly 7 comma fields (country, region, timezone, city ID, city,
	 * latitude, longitude), and the option row needs exactly 5. A count mismatch returns false,
	 * possibly after the birth fields were already set. The -1 limit keeps trailing empty fields,
	 * so "a,b,,,,," still counts 7. Non-numeric ID or coordinate text makes valueOf throw
	 * NumberFormatException, which is not caught here.
	 */
	public boolean isValid() {
		String[] line = this.rowAWBirthLocation.split("\\,", -1);
		
		int cCount = line.length;

		if(cCount != 7) return false;			
		else {
			this.birthCountry = line[0];
			this.birthRegion = line[1];
			this.birthTimezone = line[2];
			this.birthCityID = Integer.valueOf(line[3]);
			this.birthCity = line[4];
			this.birthLat = Double.valueOf(line[5]);
			this.birthLng = Double.valueOf(line[6]);
		}

		line = this.rowAWResLocation.split("\\,", -1);
		
		cCount = line.length;
		if(cCount != 7) return false;			
		else {
			this.residenceCountry = line[0];
			this.residenceRegion = line[1];
			this.residenceTimezone = line[2];
			this.residenceCityID = Integer.valueOf(line[3]);
			this.residenceCity = line[4];
			this.residenceLat = Double.valueOf(line[5]);
			this.residenceLng = Double.valueOf(line[6]);
		}

		line = this.rowAWOption.split("\\,", -1);
		
		cCount = line.length;
		if(cCount != 5) return false;			
		else {
			this.setAWOptions(line);
			return true;
		}
	}
	
	/**
	 * Reads planet options, aspect options, Sun and AC as integers. The fifth field is counted by
	 * isValid but not read.
	 */
	private void setAWOptions(String[] line) {
		this.planetOptions = Integer.valueOf(line[0]);
		this.aspectOptions = Integer.valueOf(line[1]);
		this.sun = Integer.valueOf(line[2]);
		this.ac = Integer.valueOf(line[3]);
	}
	
	private int getOffsetDuration(String offset) {
		String[] duration = offset.split("h");
		char postfix = duration[1].charAt(0);
		boolean timeWest = (postfix == 'w' || postfix == 'W');
		int offsetInMillis = Integer.valueOf(duration[0])*60*60*1000;
		duration = offset.split("\\:");
		offsetInMillis +=  Integer.valueOf(duration[0].substring((duration[0].length()-2),duration[0].length()))*60*1000;
		offsetInMillis +=  Integer.valueOf(duration[1].substring(0,1))*1000;
		
		return (timeWest? -offsetInMillis : offsetInMillis);
	}

	public String getBirthCity() {
		return birthCity;
	}

	public String getBirthCountry() {
		return birthCountry;
	}

	public String getBirthRegion() {
		return birthRegion;
	}

	public double getBirthLat() {
		return birthLat;
	}

	public double getBirthLng() {
		return birthLng;
	}

	public String getResidenceCity() {
		return residenceCity;
	}

	public String getResidenceCountry() {
		return residenceCountry;
	}

	public String getResidenceRegion() {
		return residenceRegion;
	}

	public double getResidenceLat() {
		return residenceLat;
	}

	public double getResidenceLng() {
		return residenceLng;
	}
	
	public int getPlanetOptions() {
		return planetOptions;
	}

	public int getAspectOptions() {
		return aspectOptions;
	}

	public int getSun() {
		return sun;
	}

	public int getAc() {
		return ac;
	}

	public int getBirthCityID() {
		return birthCityID;
	}

	public int getResidenceCityID() {
		return residenceCityID;
	}

	public String getBirthTimezone() {
		return birthTimezone;
	}

	public String getResidenceTimezone() {
		return residenceTimezone;
	}
}

/*
 * Holds the app's astrology vocabulary as enums and static tables, and loads user-editable JSON
 * settings into the mutable fields of those enums. loadJSONFile reads a file from the app's
 * private storage. If the file is missing, it first copies the bundled asset of the same name
 * there. setColors, setEmphases(Context) and setAspectOrbs parse that text and pass it to
 * setAllColorsAndNames, setEmphases(JSONArray) and setAspectsOrbs. Everything set here lives in
 * static fields and enum constants, so one load is seen by every caller in the process.
 * setAlternateSigns copies planet names into its headings, so colors and names should be loaded
 * first; kCountryList stays null until setCountryList runs.
 */
package de.belbenex.astrolib;

import android.content.Context;
import android.graphics.Color;

import de.belbenex.astro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AW {
	
	/**
	 * Names of color JSON files that setColors can be given. Like every file read through
	 * loadJSONFile, each is copied from the asset of the same name into private storage the first
	 * time it is read.
	 */
	public static final String BLUE_THEME_COLOR_FILE = "colors_aw_blue.astroworx";
	public static final String WHITE_THEME_COLOR_FILE = "colors_aw_white.astroworx";
	public static final String GALIASTRO_COLOR_FILE = "colors_galiastro.astroworx";
	public static final String COLOR_AW_FILE = "colors_aw.astroworx";
	public static final String COLOR_GA_FILE = "colors_ga.astroworx";

	/**
	 * ORB_FILE is read by setAspectOrbs and EMPHASIS_FILE by setEmphases(Context).
	 */
	public static final String ORB_FILE = "orbis.astroworx";
	public static final String EMPHASIS_FILE = "emphasis.astroworx";

	/**
	 * Glyph codes of the twelve signs. Each equals the signChar of the matching SIGNS constant,
	 * e.g. ARIES and SIGNS.Aries are both 65. TAURUS is declared before ARIES, but the values
	 * still run 65 to 76 in zodiac order.
	 */
	public static final int TAURUS = 66;
	public static final int ARIES = 65;
	public static final int GEMINI = 67;
	public static final int CANCER = 68;
	public static final int LEO = 69;
	public static final int VIRGO = 70;
	public static final int LIBRA = 71;
	public static final int SCORPIO = 72;
	public static final int SAGITTARUS = 73;
	public static final int CAPRICORN = 74;
	public static final int AQUARIUS = 75;
	public static final int PISCES = 76;
	
	public static final int ORB_TO_NEXT_HOUSE = 5;
	public static final int MOON_ORB = 15;
    
    public static final int SYNC_DISABLED = 0;
    public static final int SYNC_VIA_GOOGLE = 1;
    public static final int SYNC_VIA_EMLPWD = 2;

	public static final String EXTRAS_FILENAME = "filename";
	public static final String EXTRAS_DISPLAY = "display";
	public static final String EXTRAS_SETTINGS = "settings";
	public static final String EXTRAS_THEME = "theme";
	public static final String EXTRAS_REFERRER = "referrer_chartlist";
	public static final int DISPLAY_SETTINGS=1;
	public static final int DISPLAY_NATAL=2;
	public static final String EXTRAS_EDITMODE = "editMode";
    public static final String KEY_COMPANY = "license_company";
    public static final String KEY_NAME = "license_name";
    public static final String KEY_ADDRESS1 = "license_address1";
    public static final String KEY_ADDRESS2 = "license_address2";
    public static final String KEY_COUNTRY = "license_country";
    public static final String KEY_PHONE = "license_phone";
    public static final String KEY_EMAIL = "license_email";
    public static final String KEY_WEBSITE = "license_website";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_SHOW_NATIVE = "show_native";
    public static final String KEY_SYNC = "sync_method";

	/**
	 * Time patterns in the usual date-format letters, with HH for the 24-hour clock, so a time of
	 * 14:05:09 shows as 14:05 or 14:05:09.
	 */
	public static final String PATTERN_TIME = "HH:mm";
	public static final String PATTERN_TIME_LONG = "HH:mm:ss";

    public static final long ID_OF_MUNICH = 2867714;

	/**
	 * Null until setCountryList runs; each call replaces it with a new map.
	 */
	public static Map<String, String> kCountryList = null;

	/**
	 * Orb tables filled by setAspectsOrbs, with one row per entry of the orbs JSON array and one
	 * column per ASPECTS constant, which makes them 25 by 11 with the enums as declared. They are
	 * null before the first load. A reload swaps in new arrays, so a reference held from before
	 * keeps the old values.
	 */
	public static float[][] radixOrbits;

	public static float[][] forecastOrbits;

	public static float[][] synastryOrbits;

	/**
	 * Planets, asteroids and sensitive points. Between them the three arrays hold each of the 25
	 * PLANETS constants exactly once, in display order rather than id order; Chiron, id 13, leads
	 * the asteroids.
	 */
	private static PLANETS[] planets = new PLANETS[]{PLANETS.Sun, PLANETS.Moon, PLANETS.Mercury, PLANETS.Venus, PLANETS.Mars, PLANETS.Jupiter, PLANETS.Saturn, PLANETS.Uranus, PLANETS.Neptune, PLANETS.Pluto};
	private static PLANETS[] asteroids = new PLANETS[]{PLANETS.Chiron, PLANETS.Ceres, PLANETS.Juno, PLANETS.Pallas, PLANETS.Pholus, PLANETS.Vesta};
	private static PLANETS[] sensitives = new PLANETS[]{PLANETS.MeanNodeAsc, PLANETS.MeanNodeDsc, PLANETS.Lilith, PLANETS.GP, PLANETS.Vertex, PLANETS.AC, PLANETS.MC, PLANETS.IC, PLANETS.DC};
	/**
	 * groupedPlanets[k] is headed by the string resource headlinesPlanetGroups[k]; the two arrays
	 * are parallel and must keep the same length and order.
	 */
	public static PLANETS[][] groupedPlanets = new PLANETS[][]{planets, asteroids, sensitives};
    public static int[] headlinesPlanetGroups = new int[]{R.string.planets, R.string.asteroids, R.string.sensitive_points};

	/**
	 * The three house groups cover all 15 HOUSES constants once, and groupedHouses[k] pairs with
	 * headlinesHouseGroups[k] just as for planets.
	 */
	private static HOUSES[] timesystems = new HOUSES[]{HOUSES.Placidus, HOUSES.Koch, HOUSES.Topocentric, HOUSES.Alcabitius};
	private static HOUSES[] eclipticsystems = new HOUSES[]{HOUSES.Equal, HOUSES.EqualMC10, HOUSES.EqualMC, HOUSES.Porphyry, HOUSES.Meridian, HOUSES.Vehlow, HOUSES.WholeSign};
	private static HOUSES[] roomsystems = new HOUSES[]{HOUSES.Krusinski, HOUSES.Campanus, HOUSES.Regiomontanus, HOUSES.Morinus};
	public static HOUSES[][] groupedHouses = new HOUSES[][]{timesystems, eclipticsystems, roomsystems};
    public static int[] headlinesHouseGroups = new int[]{R.string.timesystems, R.string.eclipticsystems, R.string.roomsystems};

	/**
	 * Major and minor aspects, together all 11 ASPECTS. The majors are exactly the aspects
	 * constructed as visible, which getFactoryAspects turns into its default mask.
	 */
	private static ASPECTS[] majors = new ASPECTS[]{ASPECTS.Conjunction, ASPECTS.Opposition, ASPECTS.Square, ASPECTS.Trine, ASPECTS.Sextile};
	private static ASPECTS[] minors = new ASPECTS[]{ASPECTS.Semisextile, ASPECTS.Quincunx, ASPECTS.Halfsquare, ASPECTS.Sesquisquare, ASPECTS.Quintile, ASPECTS.Biquintile};
	public static ASPECTS[][] groupedAspects = new ASPECTS[][]{majors, minors};
    public static int[] headlinesAspectGroups = new int[]{R.string.major_aspects, R.string.minor_aspects};

	/**
	 * Each group lists the glyph variants for one planet, variant 0 first; together they hold all
	 * 9 ALTERNATE_CHARS. The matching headings in headlinesCharsGroups stay null until
	 * setAlternateSigns fills them with the planet names.
	 */
	private static ALTERNATE_CHARS[] uranus = new ALTERNATE_CHARS[]{ALTERNATE_CHARS.Uranus0, ALTERNATE_CHARS.Uranus1};
	private static ALTERNATE_CHARS[] neptune = new ALTERNATE_CHARS[]{ALTERNATE_CHARS.Neptune0, ALTERNATE_CHARS.Neptune1};
	private static ALTERNATE_CHARS[] pluto = new ALTERNATE_CHARS[]{ALTERNATE_CHARS.Pluto0, ALTERNATE_CHARS.Pluto1, ALTERNATE_CHARS.Pluto2, ALTERNATE_CHARS.Pluto3, ALTERNATE_CHARS.Pluto4};
	public static ALTERNATE_CHARS[][] groupedChars = new ALTERNATE_CHARS[][]{uranus, neptune, pluto};
    public static String[] headlinesCharsGroups = new String[3];
	/**
	 * The six start-point options in declaration order; of these, only RadixStartpointAC is
	 * constructed with value true.
	 */
	public static GRAPHIC_OPTIONS[] startPoints = new GRAPHIC_OPTIONS[]{GRAPHIC_OPTIONS.RadixStartpointAC,GRAPHIC_OPTIONS.RadixStartpointAC15,GRAPHIC_OPTIONS.RadixStartpointAries,GRAPHIC_OPTIONS.RadixStartpointAries15,GRAPHIC_OPTIONS.RadixStartpointLibra,GRAPHIC_OPTIONS.RadixStartpointLibra15};

	/**
	 * The only instance member here; reading it needs an AW object, unlike everything else in the
	 * class.
	 */
	public String[] houses = new String[]{"house1", "house2", "house3", "house4", "house5", "house6", "house7", "house8", "house9", "house10", "house11", "house12"};

	public enum ViewMode {FirstChart, SecondChart, DoubleChart};

	/**
	 * Stores each planet's two emphasis weights from JSON objects that hold planetId, emphasis and
	 * emphasish. The loop runs to the 25-constant PLANETS count rather than the array length. The
	 * target is picked by ordinal, which matches planetId because ids run 0 to 24 in declaration
	 * order. A missing key, or an index past the end of a shorter array, raises JSONException, and
	 * only that entry is skipped. A planetId outside 0 to 24 raises
	 * ArrayIndexOutOfBoundsException, which is not caught.
	 */
	public static void setEmphases(JSONArray emphases) {

		int resLength = PLANETS.values().length;

		for (int i=0;i<resLength;i++)
		{
			JSONObject emphasis;
			try {
				emphasis = emphases.getJSONObject(i);

				int planetId = emphasis.getInt("planetId");
				PLANETS.values()[planetId].setPlanetValue(emphasis.getInt("emphasis"));
				PLANETS.values()[planetId].setPlanetHouseValue(emphasis.getInt("emphasish"));
			} catch (JSONException e) {
			}

		}

	}

	public enum IXSUMMERTIME
	{
		IXSummerTimeStandardTime(0),IXSummerTimeSummerTime(1),IXSummerTimeDoubleSummerTime(2),IXSummerTimeHalfSummerTime(3),IXSummerTimeAverageLocalTime(4), IXSummerTimeUnknown(4);

		private final int id;

		IXSUMMERTIME(int id) { this.id = id; }

		public int getId() { return id; }
	}

	/**
	 * Finds the house system whose aafChar equals value, ignoring case, e.g. "go" gives Koch and
	 * "EA" gives Equal. aafChar, not houseChars, is compared, so "KO" matches nothing. Unmatched
	 * input falls back to Placidus. This includes null, for which equalsIgnoreCase returns false.
	 */
	public static HOUSES getHousesystemByStringValue(String value)
	{
		for (HOUSES house : HOUSES.values()) {
			if (house.getAafChar().equalsIgnoreCase(value) )
			{
				return house;
			}
		}

		return HOUSES.Placidus;
	}

    /**
     * Checks every abbreviation of each chart type, ignoring case, so both "f" and "W" give
     * genderFemale. Anything unmatched, including null, gives unknown, as does "*", the
     * abbreviation that unknown itself carries.
     */
    public static CHARTTYPE getChartTypeByStringValue(String value)
    {
        for (CHARTTYPE ctype : CHARTTYPE.values())
        {
            for (int i=0;i<ctype.getAafAbbrevs().length;i++)
            {
                if (ctype.getAafAbbrevs()[i].equalsIgnoreCase(value))
                {
                    return ctype;
                }
            }

        }

        return CHARTTYPE.unknown;
    }

	/**
	 * Returns an ordinal, not a CHARTTYPE and not the QR id. A value of 0 gives genderFemale,
	 * whose ordinal is 1, and 1 gives genderMale, ordinal 0. For the other types the QR id equals
	 * the ordinal. An unmatched value gives 5, the ordinal of unknown.
	 */
	public static int getChartTypeByQrCodeIDValue(int value)
	{
		for (CHARTTYPE char_type : CHARTTYPE.values()) {
			if (char_type.getQrCodeID() == value)
			{
				return char_type.ordinal();
			}
		}

		return CHARTTYPE.unknown.ordinal();
	}

	/**
	 * Reads three orb arrays from each JSON item. Item i fills row i of each table, and element j
	 * of an array fills column j. Both numbers and numeric strings parse, since each value goes
	 * through toString and then Float.valueOf.
	 */
	public static void setAspectsOrbs(JSONArray orbs) {
		// Fresh zeroed tables on each call, so any row or column absent from the JSON stays 0
		// rather than keeping a previous value.
		radixOrbits = new float[PLANETS.values().length][ASPECTS.values().length];
		forecastOrbits = new float[PLANETS.values().length][ASPECTS.values().length];
		synastryOrbits = new float[PLANETS.values().length][ASPECTS.values().length];

        int resLength = orbs.length();
		
		for (int i=0;i<resLength;i++)
		{
			JSONObject orbItem;
			// A missing orbisRadix, orbisForecast or orbisSynastry key stops that item at the
			// point reached, and the loop moves on to the next item; values already written stay.
			// A non-numeric string throws NumberFormatException. More than 25 items, or more than
			// 11 values in one array, throws ArrayIndexOutOfBoundsException. Neither of these is
			// caught here.
			try {
				orbItem = orbs.getJSONObject(i);
		
				for (int k=0;k<orbItem.length();k++)
				{
					JSONArray orbRadixArray = orbItem.getJSONArray("orbisRadix");
					for (int j=0;j<orbRadixArray.length();j++)
					{
						radixOrbits[i][j] = Float.valueOf(orbRadixArray.get(j).toString()).floatValue();
					}
					
					JSONArray orbForecastArray = orbItem.getJSONArray("orbisForecast");
					for (int j=0;j<orbForecastArray.length();j++)
					{
						forecastOrbits[i][j] = Float.valueOf(orbForecastArray.get(j).toString()).floatValue();
					}
					
					JSONArray orbSynastryArray = orbItem.getJSONArray("orbisSynastry");
					for (int j=0;j<orbSynastryArray.length();j++)
					{
						synastryOrbits[i][j] = Float.valueOf(orbSynastryArray.get(j).toString()).floatValue();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * Applies a JSON array of color groups. Each object names its group in forID and maps ids,
	 * written as strings, to color strings; for example, {"forID":"planets","0":"#FFCC00",...}
	 * sets the Sun's color. Planets, signs and aspects are keyed by their own ids, and elements,
	 * qualities, energies and quadrants by ordinal. Every constant of a matched group also gets
	 * its display name from the string resource named after it. An object with any other forID is
	 * ignored.
	 */
	public static void setAllColorsAndNames(Context context, JSONArray itemsADO)
	{
		String pkgName = context.getPackageName();

		int resLength = itemsADO.length();
		
		for (int i=0;i<resLength;i++)
		{
			JSONObject curItem;
			try {
				// A missing id key throws JSONException, which abandons the rest of that object;
				// constants already handled keep their new values, and later objects still run.
				// Color.parseColor throws IllegalArgumentException on text it cannot parse.
				// getString throws Resources.NotFoundException when getIdentifier finds no
				// resource and returns 0. Neither of these exceptions is caught.
				curItem = itemsADO.getJSONObject(i);
	
				if (curItem.getString("forID").equalsIgnoreCase("planets"))
				{
					for (PLANETS planet : PLANETS.values())
					{
						// Sun reads key "0" and Pluto reads "9". The name lookup uses the enum
						// name as written, such as Sun or MeanNodeAsc, as the string resource
						// name.
						planet.setPlanetColor(Color.parseColor(curItem.getString(String.valueOf(planet.getPlanetId()))));
						planet.setPlanetName(context.getString(context.getResources().getIdentifier(planet.toString(), "string", pkgName)));
					}	
				}
				else if (curItem.getString("forID").equalsIgnoreCase("signs"))
				{
					for (SIGNS sign : SIGNS.values())
					{
						sign.setSignColor(Color.parseColor(curItem.getString(String.valueOf(sign.getSignId()))));
						sign.setSignName(context.getString(context.getResources().getIdentifier(sign.toString(), "string", pkgName)));
					}	
		
				}
				else if (curItem.getString("forID").equalsIgnoreCase("aspects"))
				{
					for (ASPECTS aspect : ASPECTS.values())
					{
						aspect.setAspectColor(Color.parseColor(curItem.getString(String.valueOf(aspect.getAspectId()))));
						aspect.setAspectName(context.getString(context.getResources().getIdentifier(aspect.toString(), "string", pkgName)));
					}	
		
				}
				else if (curItem.getString("forID").equalsIgnoreCase("elements"))
				{
					for (ELEMENT element : ELEMENT.values())
					{
						element.setElementColor(Color.parseColor(curItem.getString(String.valueOf(element.ordinal()))));
						element.setElementName(context.getString(context.getResources().getIdentifier(element.toString(), "string", pkgName)));
					}	
		
				}
				else if (curItem.getString("forID").equalsIgnoreCase("qualities"))
				{
					for (QUALITY quality : QUALITY.values())
					{
						quality.setQualityColor(Color.parseColor(curItem.getString(String.valueOf(quality.ordinal()))));
						quality.setQualityName(context.getString(context.getResources().getIdentifier(quality.toString(), "string", pkgName)));
					}	
			
				}
				else if (curItem.getString("forID").equalsIgnoreCase("energies"))
				{
					for (ENERGIES energy : ENERGIES.values())
					{
						energy.setEnergyColor(Color.parseColor(curItem.getString(String.valueOf(energy.ordinal()))));
						// Resource names are lowercased for energies and quadrants, e.g. e_Male
						// looks up e_male and Quadrant1 looks up quadrant1; the other groups use
						// the enum name unchanged.
						energy.setEnergyName(context.getString(context.getResources().getIdentifier(energy.toString().toLowerCase(), "string", pkgName)));
					}	
				}
				else if (curItem.getString("forID").equalsIgnoreCase("quadrants"))
				{
					for (QUADRANTS quadrant : QUADRANTS.values())
					{
						quadrant.setQuadrantColor(Color.parseColor(curItem.getString(String.valueOf(quadrant.ordinal()))));
						quadrant.setQuadrantName(context.getString(context.getResources().getIdentifier(quadrant.toString().toLowerCase(), "string", pkgName)));
					}	
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		
		// Quality names are always set, even if the data had no qualities entry
		for (QUALITY quality : QUALITY.values())
		{
			// Uses the unlowered names Kardinal, Fix and Flexible, the same lookup as the
			// qualities branch.
			quality.setQualityName(context.getString(context.getResources().getIdentifier(quality.toString(), "string", pkgName)));
		}	
		
	}

    /**
     * Builds the default aspect mask by setting bit aspectId for each aspect constructed as
     * visible. With the enum as declared, that is Conjunction through Sextile, ids 0 to 4, giving
     * 31.
     */
    public static int getFactoryAspects() {
    	int bitfield = 0;
        for (ASPECTS aspect : ASPECTS.values())
        {
            if (aspect.isVisible())
        		bitfield |= (1 << aspect.getAspectId());
        }

        return bitfield;
	}

	/**
	 * Default planet mask, with bit planetId set for each visible planet. Sun through Chiron (ids
	 * 0 to 13), AC (21) and MC (22) are visible, so the result is 16383 + 2097152 + 4194304 =
	 * 6307839. Adding bits gives the same result as OR because each id is distinct. Ids stay below
	 * 31, so the int does not overflow.
	 */
	public static int getFactoryPlanets() {
        int bitfield = 0;
        for (PLANETS planet : PLANETS.values())
        {
            if (planet.isVisible())
                bitfield += (1 << planet.getPlanetId());
        }

        return bitfield;
	}

    /**
     * Default glyph mask keyed by ALTERNATE_CHARS ordinal. The set variants are Uranus0, Neptune0
     * and Pluto0 at ordinals 0, 2 and 4, so the result is 1 + 4 + 16 = 21. Reordering that enum
     * changes which bit means which glyph.
     */
    public static int getFactoryAlternateSigns() {
		int resultValue = 0;
		for (ALTERNATE_CHARS chr : ALTERNATE_CHARS.values()) {
			if (chr.isSet()) {
				resultValue += (1 << chr.ordinal());
			}
		}
        return resultValue;
    }

	/**
	 * Decodes a mask in the layout of getFactoryAlternateSigns into the glyphs drawn for Uranus,
	 * Neptune and Pluto. Only the non-default variant bits are tested, so the variant-0 bits have
	 * no effect. A mask of 21 leaves all three planets on their defaults 104, 105 and 106, while 2
	 * switches Uranus to 77.
	 */
	public static void setAlternateSigns(int settings) {
		PLANETS.Uranus.setPlanetChar(((settings & (1 << ALTERNATE_CHARS.Uranus1.ordinal())) != 0) ? ALTERNATE_CHARS.Uranus1.getChar() : ALTERNATE_CHARS.Uranus0.getChar());
		PLANETS.Neptune.setPlanetChar(((settings & (1 << ALTERNATE_CHARS.Neptune1.ordinal())) != 0) ? ALTERNATE_CHARS.Neptune1.getChar() : ALTERNATE_CHARS.Neptune0.getChar());

		// Pluto has five variants, and the first set bit wins in the order Pluto1, Pluto2, Pluto3,
		// Pluto4. A mask holding both the Pluto1 and Pluto3 bits (32 + 128) therefore selects
		// Pluto1's glyph, 78.
		if ((settings & (1 << ALTERNATE_CHARS.Pluto1.ordinal())) != 0)
			PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto1.getChar());
		else if ((settings & (1 << ALTERNATE_CHARS.Pluto2.ordinal())) != 0)
			PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto2.getChar());
		else if ((settings & (1 << ALTERNATE_CHARS.Pluto3.ordinal())) != 0)
			PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto3.getChar());
		else if ((settings & (1 << ALTERNATE_CHARS.Pluto4.ordinal())) != 0)
			PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto4.getChar());
		else
			PLANETS.Pluto.setPlanetChar(ALTERNATE_CHARS.Pluto0.getChar());

        // Headings come from the planet names that setAllColorsAndNames assigns; if this runs
        // before that, all three headings are null.
        headlinesCharsGroups[0] = PLANETS.Uranus.getPlanetName();
        headlinesCharsGroups[1] = PLANETS.Neptune.getPlanetName();
        headlinesCharsGroups[2] = PLANETS.Pluto.getPlanetName();
	}

	/**
	 * Builds a new map from two-letter ISO 3166 country codes to another set of country codes.
	 * Several keys share a value; for example FR, GF, GP, MQ and RE all give F, so the map cannot
	 * be inverted one-to-one. Lookups for codes not listed return null.
	 */
	public static void setCountryList()
	{
		kCountryList = new HashMap<String, String>();

		kCountryList.put("AD", "AND");
		kCountryList.put("AE", "UAE");
		kCountryList.put("AF", "AFG");
		kCountryList.put("AG", "AG");
		kCountryList.put("AI", "AXA");
		kCountryList.put("AL", "AL");
		kCountryList.put("AM", "AM");
		kCountryList.put("AN", "NA");
		kCountryList.put("AO", "ANG");
		kCountryList.put("AQ", "ARK");
		kCountryList.put("AR", "RA");
		kCountryList.put("AS", "USA");
		kCountryList.put("AT", "A");
		kCountryList.put("AU", "AUS");
		kCountryList.put("AW", "ARU");
		kCountryList.put("AX", "AX");
		kCountryList.put("AZ", "AZ");
		kCountryList.put("BA", "BIH");
		kCountryList.put("BB", "BDS");
		kCountryList.put("BD", "BD");
		kCountryList.put("BE", "B");
		kCountryList.put("BF", "BF");
		kCountryList.put("BG", "BG");
		kCountryList.put("BH", "BRN");
		kCountryList.put("BI", "RU");
		kCountryList.put("BJ", "BJ");
		kCountryList.put("BL", "F");
		kCountryList.put("BM", "BS");
		kCountryList.put("BN", "BRU");
		kCountryList.put("BO", "BOL");
		kCountryList.put("BQ", "BQ");
		kCountryList.put("BR", "BR");
		kCountryList.put("BS", "BS");
		kCountryList.put("BT", "BHT");
		kCountryList.put("BV", "N");
		kCountryList.put("BW", "RB");
		kCountryList.put("BY", "BY");
		kCountryList.put("BZ", "BZ");
		kCountryList.put("CA", "CDN");
		kCountryList.put("CC", "AUS");
		kCountryList.put("CD", "CGO");
		kCountryList.put("CF", "RCA");
		kCountryList.put("CG", "RCB");
		kCountryList.put("CH", "CH");
		kCountryList.put("CI", "CI");
		kCountryList.put("CK", "NZ");
		kCountryList.put("CL", "RCH");
		kCountryList.put("CM", "CAM");
		kCountryList.put("CN", "CHN");
		kCountryList.put("CO", "CO");
		kCountryList.put("CR", "CR");
		kCountryList.put("CU", "C");
		kCountryList.put("CV", "CV");
		kCountryList.put("CW", "NA");
		kCountryList.put("CX", "AUS");
		kCountryList.put("CY", "CY");
		kCountryList.put("CZ", "CZ");
		kCountryList.put("DE", "D");
		kCountryList.put("DJ", "DJI");
		kCountryList.put("DK", "DK");
		kCountryList.put("DM", "WD");
		kCountryList.put("DO", "DOM");
		kCountryList.put("DZ", "DZ");
		kCountryList.put("EC", "EC");
		kCountryList.put("EE", "EST");
		kCountryList.put("EG", "ET");
		kCountryList.put("EH", "WSA");
		kCountryList.put("ER", "ER");
		kCountryList.put("ES", "E");
		kCountryList.put("ET", "ETH");
		kCountryList.put("FI", "FIN");
		kCountryList.put("FJ", "FJI");
		kCountryList.put("FK", "GB");
		kCountryList.put("FM", "FSM");
		kCountryList.put("FO", "FO");
		kCountryList.put("FR", "F");
		kCountryList.put("GA", "G");
		kCountryList.put("GB", "GB");
		kCountryList.put("GD", "WG");
		kCountryList.put("GE", "GE");
		kCountryList.put("GF", "F");
		kCountryList.put("GG", "GBG");
		kCountryList.put("GH", "GH");
		kCountryList.put("GI", "GBZ");
		kCountryList.put("GL", "KN");
		kCountryList.put("GM", "WAG");
		kCountryList.put("GN", "RG");
		kCountryList.put("GP", "F");
		kCountryList.put("GQ", "GQ");
		kCountryList.put("GR", "GR");
		kCountryList.put("GS", "RA");
		kCountryList.put("GT", "GCA");
		kCountryList.put("GU", "USA");
		kCountryList.put("GW", "GUB");
		kCountryList.put("GY", "GUY");
		kCountryList.put("HK", "HK");
		kCountryList.put("HM", "AUS");
		kCountryList.put("HN", "HN");
		kCountryList.put("HR", "HR");
		kCountryList.put("HT", "RH");
		kCountryList.put("HU", "H");
		kCountryList.put("ID", "RI");
		kCountryList.put("IE", "IRL");
		kCountryList.put("IL", "IL");
		kCountryList.put("IM", "GBM");
		kCountryList.put("IN", "IND");
		kCountryList.put("IO", "GB");
		kCountryList.put("IQ", "IRQ");
		kCountryList.put("IR", "IR");
		kCountryList.put("IS", "IS");
		kCountryList.put("IT", "I");
		kCountryList.put("JE", "GBJ");
		kCountryList.put("JM", "JA");
		kCountryList.put("JO", "JOR");
		kCountryList.put("JP", "J");
		kCountryList.put("KE", "EAK");
		kCountryList.put("KG", "KS");
		kCountryList.put("KH", "K");
		kCountryList.put("KI", "KIR");
		kCountryList.put("KM", "COM");
		kCountryList.put("KN", "KAN");
		kCountryList.put("KP", "KP");
		kCountryList.put("KR", "ROK");
		kCountryList.put("KW", "KWT");
		kCountryList.put("KY", "KAI");
		kCountryList.put("KZ", "KZ");
		kCountryList.put("LA", "LAO");
		kCountryList.put("LB", "RL");
		kCountryList.put("LC", "WL");
		kCountryList.put("LI", "FL");
		kCountryList.put("LK", "CL");
		kCountryList.put("LR", "LB");
		kCountryList.put("LS", "LS");
		kCountryList.put("LT", "LT");
		kCountryList.put("LU", "L");
		kCountryList.put("LV", "LV");
		kCountryList.put("LY", "LAR");
		kCountryList.put("MA", "MA");
		kCountryList.put("MC", "MC");
		kCountryList.put("MD", "MD");
		kCountryList.put("ME", "MNE");
		kCountryList.put("MF", "F");
		kCountryList.put("MG", "RM");
		kCountryList.put("MH", "MH");
		kCountryList.put("MK", "MK");
		kCountryList.put("ML", "RMM");
		kCountryList.put("MM", "MYA");
		kCountryList.put("MN", "MGL");
		kCountryList.put("MO", "MO");
		kCountryList.put("MP", "USA");
		kCountryList.put("MQ", "F");
		kCountryList.put("MR", "RIM");
		kCountryList.put("MS", "MSE");
		kCountryList.put("MT", "M");
		kCountryList.put("MU", "MS");
		kCountryList.put("MV", "MV");
		kCountryList.put("MW", "MW");
		kCountryList.put("MX", "MEX");
		kCountryList.put("MY", "MAL");
		kCountryList.put("MZ", "MOC");
		kCountryList.put("NA", "NAM");
		kCountryList.put("NC", "NCL");
		kCountryList.put("NE", "RN");
		kCountryList.put("NF", "AUS");
		kCountryList.put("NG", "NGR");
		kCountryList.put("NI", "NIC");
		kCountryList.put("NL", "NL");
		kCountryList.put("NO", "N");
		kCountryList.put("NP", "NEP");
		kCountryList.put("NR", "NAU");
		kCountryList.put("NU", "NZ");
		kCountryList.put("NZ", "NZ");
		kCountryList.put("OM", "OM");
		kCountryList.put("PA", "PA");
		kCountryList.put("PE", "PE");
		kCountryList.put("PF", "F");
		kCountryList.put("PG", "PNG");
		kCountryList.put("PH", "RP");
		kCountryList.put("PK", "PK");
		kCountryList.put("PL", "PL");
		kCountryList.put("PM", "F");
		kCountryList.put("PN", "PN");
		kCountryList.put("PR", "PRI");
		kCountryList.put("PS", "WB");
		kCountryList.put("PT", "P");
		kCountryList.put("PW", "PAL");
		kCountryList.put("PY", "PY");
		kCountryList.put("QA", "Q");
		kCountryList.put("RE", "F");
		kCountryList.put("RO", "RO");
		kCountryList.put("RS", "SRB");
		kCountryList.put("RU", "RUS");
		kCountryList.put("RW", "RWA");
		kCountryList.put("SA", "KSA");
		kCountryList.put("SB", "SOL");
		kCountryList.put("SC", "SY");
		kCountryList.put("SD", "SUD");
		kCountryList.put("SE", "S");
		kCountryList.put("SG", "SGP");
		kCountryList.put("SH", "GB");
		kCountryList.put("SI", "SLO");
		kCountryList.put("SJ", "N");
		kCountryList.put("SK", "SK");
		kCountryList.put("SL", "WAL");
		kCountryList.put("SM", "RSM");
		kCountryList.put("SN", "SN");
		kCountryList.put("SO", "SO");
		kCountryList.put("SR", "SME");
		kCountryList.put("SS", "SSD");
		kCountryList.put("ST", "STP");
		kCountryList.put("SV", "ES");
		kCountryList.put("SX", "NLA");
		kCountryList.put("SY", "SYR");
		kCountryList.put("SZ", "SD");
		kCountryList.put("TC", "GB");
		kCountryList.put("TD", "TD");
		kCountryList.put("TF", "F");
		kCountryList.put("TG", "RT");
		kCountryList.put("TH", "T");
		kCountryList.put("TJ", "TJ");
		kCountryList.put("TK", "NZ");
		kCountryList.put("TL", "TL");
		kCountryList.put("TM", "TM");
		kCountryList.put("TN", "TN");
		kCountryList.put("TO", "TON");
		kCountryList.put("TR", "TR");
		kCountryList.put("TT", "TT");
		kCountryList.put("TV", "TUV");
		kCountryList.put("TW", "RC");
		kCountryList.put("TZ", "EAT");
		kCountryList.put("UA", "UA");
		kCountryList.put("UG", "EAU");
		kCountryList.put("UM", "USA");
		kCountryList.put("US", "USA");
		kCountryList.put("UY", "ROU");
		kCountryList.put("UZ", "UZ");
		kCountryList.put("VA", "V");
		kCountryList.put("VC", "WV");
		kCountryList.put("VE", "YV");
		kCountryList.put("VG", "VG");
		kCountryList.put("VI", "USA");
		kCountryList.put("VN", "VN");
		kCountryList.put("VU", "VAN");
		kCountryList.put("WF", "F");
		kCountryList.put("WS", "WS");
		kCountryList.put("XK", "RKS");
		kCountryList.put("YE", "YEM");
		kCountryList.put("YT", "F");
		kCountryList.put("ZA", "ZA");
		kCountryList.put("ZM", "Z");
		kCountryList.put("ZW", "ZW");

	}

	/**
	 * Loads the named color file and applies it. If the text fails to parse as a JSON array, the
	 * error is logged and all colors and names stay as they were.
	 */
	public static void setColors(Context context, String fileName)
	{
		try {
			JSONArray itemsADO = new JSONArray(loadJSONFile(context, fileName));
			setAllColorsAndNames(context, itemsADO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as setColors, fixed to EMPHASIS_FILE. This overload takes a Context, while the
	 * other takes the already parsed array.
	 */
	public static void setEmphases(Context context)
	{
		try {
			JSONArray emphases = new JSONArray(loadJSONFile(context, EMPHASIS_FILE));
			setEmphases(emphases);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads ORB_FILE and hands it to setAspectsOrbs. If the text fails to parse, the orb tables
	 * are not replaced and keep their previous contents, or stay null on the first load.
	 */
	public static void setAspectOrbs(Context context)
	{
		try {
			JSONArray orbs = new JSONArray(loadJSONFile(context, ORB_FILE));
			setAspectsOrbs(orbs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file's text from the app's private storage, first copying the bundled asset of
	 * the same name there if no copy exists yet. Later reads see the stored copy, so changes
	 * written to it persist and a newer asset does not replace it. On an IOException the error is
	 * logged and null is returned.
	 */
	public static String loadJSONFile(Context context, String fileName) {
		// Builds the path under getFilesDir, the same directory that openFileInput and
		// openFileOutput use, so the existence check and the read refer to one file.
		File f = new File(new File(context.getFilesDir(), fileName).getPath());
		if(!f.exists()) {
			copyFileFromAssets(context, fileName);
        }

		String json = null;
		try {
			InputStream is = context.openFileInput(fileName);
			int size = is.available();
			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Copies an asset to private storage under the same name; MODE_PRIVATE without append replaces
	 * any file already there. If reading the asset fails, json stays null and the write step
	 * throws. The catch of Exception logs that, and the method returns normally.
	 */
	public static void copyFileFromAssets(Context context, String fileName) {

		String json = null;

		try {
			InputStream json1 = context.getAssets().open(fileName);
			int size = json1.available();
			byte[] buffer = new byte[size];

			json1.read(buffer);
			json1.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(json.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	
	/**
	 * Planets and chart points. planetId equals the ordinal, 0 to 24 in declaration order, which
	 * setEmphases and the bit masks rely on. Each constant carries a glyph code, a selector code
	 * that is null for eight of them, and whether it is shown by default. Color, name and the two
	 * emphasis values are mutable and shared process-wide. They stay zero or null until the
	 * loaders fill them.
	 */
	public enum PLANETS {
		Sun(0, 97,"SO",true),
		Moon(1, 98,"MO",true),
		Mercury(2, 99,"ME",true),
		Venus(3, 100,"VE",true),
		Mars(4, 101,"MA",true),
		Jupiter(5, 102,"JU",true),
		Saturn(6, 103,"SA",true),
		Uranus(7, 104,"UR",true),
		Neptune(8, 105,"NE",true),
		Pluto(9, 106,"PL",true),
		MeanNodeAsc(10, 107,"MK",true),
		MeanNodeDsc(11, 121,null,true),
		Lilith(12, 108,"LI",true),
		Chiron(13, 109,"CH",true),
		Ceres(14, 111,null,false),
		Juno(15, 113,null,false),
		Pallas(16, 112,null,false),
		Pholus(17, 110,null,false),
		Vesta(18, 114,null,false),
		GP(19, 120,null,false),
		Vertex(20, 119,null,false),
		AC(21, 115,"AC",true),
		MC(22, 117,"MC",true),
		IC(23, 118,"04S",false),
		DC(24, 116,"07S",false);

		private int color;
		private int value;
		private int valueh;
		/**
		 * Not final, because setAlternateSigns overwrites it for Uranus, Neptune and Pluto. Their
		 * initial codes 104, 105 and 106 equal variant 0 in ALTERNATE_CHARS.
		 */
		private int planetChar;
		private String planetName;
		private final String planetSelector;
		private final int planetId;
		/**
		 * Set only by the constructor, since there is no setter, so getFactoryPlanets reflects the
		 * declared defaults.
		 */
		private boolean visible;

		private PLANETS(int value, int planetChar, String planetSelector, boolean visible) {
			this.planetId = value;
			this.planetChar = planetChar;
			this.visible = visible;
			this.planetSelector = planetSelector;
		}
		
		public void setPlanetName(String planetName) 
		{
			this.planetName = planetName;
		}
		
		public void setPlanetColor(int color) 
		{
			this.color = color;
		}

		public void setPlanetValue(int value) {
			this.value = value;
		}

		public void setPlanetHouseValue(int valueh) {
			this.valueh = valueh;
		}

		public int getPlanetId() {
			return planetId;
		}

		public int getPlanetChar() {
			return planetChar;
		}

		public String getPlanetSelector() {
			return planetSelector;
		}

		public int getPlanetColor() {
			return color;
		}
		
		public int getPlanetValue() {
			return value;
		}

		public int getPlanetHouseValue() {
			return valueh;
		}

		public String getPlanetName() {
			return planetName;
		}

		public boolean isVisible() {
			return visible;
		}

		public void setPlanetChar(int planetChar) {
			this.planetChar = planetChar;
		}
	}

	/**
	 * House systems; houseID equals the ordinal. Each carries three code strings: houseChars,
	 * which getHouseName also uses as a resource name; a one-letter SwissChar; and aafChar, the
	 * code that getHousesystemByStringValue matches. They mostly agree but not always; Koch is KO,
	 * K and GO.
	 */
	public enum HOUSES {
		Placidus(0, "PL","P", "PL",R.string.PL), 
		Koch(1, "KO","K","GO", R.string.KO), 
		Equal(2, "EQ","E","EA", R.string.EQ), 
		Porphyry(3, "PO","O","PO", R.string.PO), 
		Topocentric(4, "TO","T","TO", R.string.TO),
		Alcabitius(5, "AL","B","AL", R.string.AL),
		Campanus(6, "CA","C","CA", R.string.CA),
		Morinus(7, "MO", "M", "MO",  R.string.MO),
		Regiomontanus(8, "RE","R", "RE",  R.string.RE),
		Krusinski(9, "KR","U","KR", R.string.KR),
		Vehlow(10, "VE","V", "EV",  R.string.VE),
		Meridian(11, "ME","X", "ME",  R.string.ME),
		WholeSign(12, "WS","W","WS", R.string.WS),
		EqualMC(13, "EM","D","EM",  R.string.EQMC),
		EqualMC10(14, "EX","A","EX",  R.string.EQMC10);

		private final int houseID;
		private final String houseChars;
		private final String SwissChar;
		private final String aafChar;
		private final int strResID;

		private HOUSES(int value, String houseChars, String SwissChar, String aafChar, int strResID) {
			this.houseID = value;
			this.houseChars = houseChars;
			this.SwissChar = SwissChar;
			this.aafChar = aafChar;
			this.strResID = strResID;
		}
		
		public int getHouseID() 
		{
			return houseID;
		}

		public String getHouseChars() 
		{
			return houseChars;
		}

		public String getSwissChar()
		{
			return SwissChar;
		}

		public String getAafChar() {
			return aafChar;
		}

		public int getStrResID() {
			return strResID;
		}

		/**
		 * Returns a string resource id, not text: the id of the resource named by houseChars, or 0
		 * when none exists. Pass it to getString to get the name.
		 */
		public int getHouseName(Context context) 
		{
			int id = context.getResources().getIdentifier(houseChars.toString(), "string", context.getPackageName());

			return id;
		}
	}

	/**
	 * Qualities. setAllColorsAndNames keys their colors by ordinal, so Kardinal, Fix and Flexible
	 * read JSON keys 0, 1 and 2.
	 */
	public enum QUALITY {
		Kardinal(65), 
		Fix(66), 
		Flexible(76);

		private int qualityColor;
		private String qualityName;
		private int signChar;
		
		private QUALITY(int value) {
			this.signChar = value;
		}

		public void setQualityName(String qualityName) 
		{
			this.qualityName = qualityName;
		}
		
		public int getQualityColor() 
		{
			return qualityColor;
		}

		public void setQualityColor(int color) 
		{
			this.qualityColor = color;
		}

		public int getSignChar() {
			return signChar;
		}

		public String getQualityName() 
		{
			return qualityName;
		}
	}

	/**
	 * Elements, keyed in the color JSON by ordinal: Fire 0, Earth 1, Air 2, Water 3. The glyph
	 * codes do not follow that order, since Water is 72, below Fire's 73.
	 */
	public enum ELEMENT {
		Fire(73), 
		Earth(74), 
		Air(75), 
		Water(72);

		private int elementColor;
		private String elementName;
		private int signChar;

		private ELEMENT(int value) {
			this.signChar = value;
		}

		public void setElementName(String elementName) 
		{
			this.elementName = elementName;
		}

		public void setElementColor(int color) 
		{
			this.elementColor = color;
		}

		public int getElementColor() 
		{
			return elementColor;
		}

		public String getElementName() 
		{
			return elementName;
		}

		public int getChar() {
			return signChar;
		}
	}

	/**
	 * Colors come from keys 0 and 1 by ordinal, and names from the lowercased resources e_male and
	 * e_female.
	 */
	public enum ENERGIES {
		e_Male(69), 
		e_Female(68);

		private int energyColor;
		private String energyName;
		private int signChar;

		private ENERGIES(int value) {
			this.signChar = value;
		}

		public int getSignChar() {
			return signChar;
		}

		public int getEnergyColor() {
			return energyColor;
		}

		public void setEnergyColor(int energyColor) {
			this.energyColor = energyColor;
		}

		public String getEnergyName() {
			return energyName;
		}

		public void setEnergyName(String energyName) {
			this.energyName = energyName;
		}
	}

	/**
	 * All four quadrants share glyph code 52, so the code alone cannot tell them apart. Colors use
	 * keys 0 to 3 by ordinal, and names use the resources quadrant1 to quadrant4.
	 */
	public enum QUADRANTS {
		Quadrant1(52), 
		Quadrant2(52), 
		Quadrant3(52), 
		Quadrant4(52);

		private int quadrantColor;
		private String quadrantName;
		private int signChar;

		private QUADRANTS(int value) {
			this.signChar = value;
		}

		public int getSignChar() {
			return signChar;
		}

		public int getQuadrantColor() {
			return quadrantColor;
		}

		public void setQuadrantColor(int quadrantColor) {
			this.quadrantColor = quadrantColor;
		}

		public String getQuadrantName() {
			return quadrantName;
		}

		public void setQuadrantName(String quadrantName) {
			this.quadrantName = quadrantName;
		}
	}

	/**
	 * The twelve signs; signId equals the ordinal and is the key for sign colors. Elements repeat
	 * Fire, Earth, Air, Water and qualities repeat Kardinal, Fix, Flexible. isMale alternates,
	 * starting with Aries as true, so each sign's combination is fixed by its position. Glyph
	 * codes 65 to 76 match the sign constants at the top of AW.
	 */
	public enum SIGNS {
		Aries(0, 65,"WID",true,ELEMENT.Fire,QUALITY.Kardinal, R.drawable.aries),
		Taurus(1, 66,"STI",false,ELEMENT.Earth,QUALITY.Fix, R.drawable.taurus),
		Gemini(2, 67,"ZWI",true,ELEMENT.Air,QUALITY.Flexible, R.drawable.gemini),
		Cancer(3, 68,"KRE",false,ELEMENT.Water,QUALITY.Kardinal, R.drawable.cancer),
		Leo(4, 69,"LOE",true,ELEMENT.Fire,QUALITY.Fix, R.drawable.leo),
		Virgo(5, 70,"JUN",false,ELEMENT.Earth,QUALITY.Flexible, R.drawable.virgo),
		Libra(6, 71,"WAA",true,ELEMENT.Air,QUALITY.Kardinal, R.drawable.libra),
		Scorpio(7, 72,"SKO",false,ELEMENT.Water,QUALITY.Fix, R.drawable.scorpio),
		Sagittarus(8, 73,"SCH",true,ELEMENT.Fire,QUALITY.Flexible, R.drawable.sagittarus),
		Capricorn(9, 74,"STE",false,ELEMENT.Earth,QUALITY.Kardinal, R.drawable.capricorn),
		Aquarius(10, 75,"WAS",true,ELEMENT.Air,QUALITY.Fix, R.drawable.aquarius),
		Pisces(11, 76,"FIS",false,ELEMENT.Water,QUALITY.Flexible, R.drawable.pisces);

		private final int signId;
		private final int signChar;
		private int color;
		private boolean isMale;
		private final String signSelector;
		private final int imgRes;
		private String signName;
		private ELEMENT element;
		private QUALITY quality;

		private SIGNS(int value, int signChar, String signSelector, boolean isMale, ELEMENT element, QUALITY quality, int imgRes) {
			this.signId = value;
			this.signChar = signChar;
			this.signSelector = signSelector;
			this.isMale = isMale;
			this.element = element;
			this.quality = quality;
			this.imgRes = imgRes;
		}
		
		public void setSignName(String signName) 
		{
			this.signName = signName;
		}
		
		public void setSignColor(int color) 
		{
			this.color = color;
		}

		public int getSignId() {
			return signId;
		}

		public int getSignChar() {
			return signChar;
		}

		public String getSignSelector() {
			return signSelector;
		}

		public int getSignColor()
		{
			return color;
		}

		public ELEMENT getSignElement()
		{
			return element;
		}

		public QUALITY getSignQuality()
		{
			return quality;
		}

		public String getSignName() 
		{
			return signName;
		}

		public boolean isSignMale() {
			return isMale;
		}

		public int getSignImg() {
			return imgRes;
		}
	}

	/**
	 * Glyph variants for Uranus, Neptune and Pluto. The ordinal is the bit position in the masks
	 * used by getFactoryAlternateSigns and setAlternateSigns, so adding or reordering constants
	 * changes the meaning of stored masks. isSet marks each planet's default variant.
	 */
	public enum ALTERNATE_CHARS	{
		Uranus0(104, true),
		Uranus1(77, false),
		Neptune0(105, true),
		Neptune1(85, false),
		Pluto0(106, true),
		Pluto1(78, false),
		Pluto2(80, false),
		Pluto3(84, false),
		Pluto4(79, false);

		private final int charID;
		private final boolean isSet;

		ALTERNATE_CHARS(int charID, boolean isSet)
		{
			this.charID = charID;
			this.isSet = isSet;
		}

        public int getChar() {
			return charID;
		}

        public boolean isSet() {
        	return isSet;
		}


	}

	/**
	 * Aspects; aspectID equals the ordinal and serves both as the JSON color key and as the bit in
	 * getFactoryAspects. aspectDegree is the exact angle, e.g. 120 for Trine. Five aspects have a
	 * single space as their selector, and Trine and Sextile share HAR.
	 */
	public enum ASPECTS	{
		Conjunction(0, 0, 59,"KON",true), 
		Opposition(1, 180, 49,"OPP",true), 
		Square(2, 90, 50,"QUA",true), 
		Trine(3, 120, 51,"HAR",true), 
		Sextile(4, 60, 52,"HAR",true), 
		Semisextile(5, 30, 53," ",false), 
		Quincunx(6, 150, 54," ",false), 
		Halfsquare(7, 45, 55," ",false),
		Sesquisquare(8, 135, 56," ",false),
		Quintile(9, 72, 57," ",false),
		Biquintile(10, 144, 122,"SPA",false);
		
		private String aspectName;
		private int color;
		private int aspectID;
		private int aspectDegree;
		private int aspectChar;
		private String aspectSelector;
		private boolean visible;

		private ASPECTS(int aspectID, int aspectDegree, int aspectChar, String aspectSelector, boolean visible)
		{
			this.aspectID = aspectID;
			this.aspectDegree = aspectDegree;
			this.aspectChar = aspectChar;
			this.aspectSelector = aspectSelector;
			this.visible = visible;
		}
		
		public void setAspectName(String aspectName)
		{
			this.aspectName = aspectName;
		}
		
		public void setAspectColor(int color) 
		{
			this.color = color;
		}

		public int getAspectId() {
			return aspectID;
		}

		public int getAspectChar() {
			return aspectChar;
		}

		public String getAspectSelector() {
			return aspectSelector;
		}

		public int getAspectColor() 
		{
			return color;
		}

		public int getAspectDegree() {
			return aspectDegree;
		}

		public String getAspectName() 
		{
			return aspectName;
		}

		public boolean isVisible() {
			return visible;
		}


	}

	/**
	 * Drawing options. id runs from 1 to 21, one above the ordinal, and value is the default
	 * state. Only RadixRetrograde, RadixShowInnerCircle, RadixStartpointAC and
	 * EmphasisShowValuePercent default to true.
	 */
	public enum GRAPHIC_OPTIONS {
		RadixRetrograde(1, true, R.string.radix_show_retrograde),
		RadixRotateZodiacsigns(2, false, R.string.radix_rotate_zodiac_signs),
		RadixHousesOutside(3, false, R.string.radix_show_houses_outside),
		RadixHousesWithPositions(4, false, R.string.radix_show_houses_with_position),
		RadixPlanetsWithPositions(5, false, R.string.radix_show_planets_with_position),
		RadixShowAcMcArrow(6, false, R.string.radix_show_ac_mc_arrow),
		RadixShowInnerCircle(7, true, R.string.radix_show_inner_circle),
		RadixStartpointAC(8, true, R.string.startpoint_ac),
		RadixStartpointAC15(9, false, R.string.startpoint_ac_15),
		RadixStartpointAries(10, false, R.string.startpoint_aries),
		RadixStartpointAries15(11, false, R.string.startpoint_aries_15),
		RadixStartpointLibra(12, false, R.string.startpoint_libra),
		RadixStartpointLibra15(13, false, R.string.startpoint_libra_15),
		AspectarianShowApplSepa(14, false, R.string.aspectarian_show_appl_sepa),
		AspectarianShowOrbit(15, false, R.string.aspectarian_show_orbit),
		EmphasisShowValuePercent(16, true, R.string.emphasis_percent),
		EmphasisShowAxesInHemisphere(17, false, R.string.emphasis_axes_in_hemispheres),
		RadixShowAspectInLine(18, false, R.string.radix_aspect_in_line),
		RadixShowAspectLineThickness(19, false, R.string.radix_aspect_line_thickness),
		RadixDrawHouseLineContinuous(20, false, R.string.radix_house_line_continuous),
		RadixHouseNumberRome(21, false, R.string.radix_house_number_roman);

		private final int id;
		private final int strResID;
		private final boolean value;

		GRAPHIC_OPTIONS(int id, boolean value, int strResID) {
			this.id = id;
			this.value = value;
			this.strResID = strResID;
		}

		public int getId() {
			return id;
		}

		public int getStrResID() {
			return strResID;
		}

		public boolean isValue() {
			return value;
		}

	}

    /**
     * id equals the ordinal, 0 to 3.
     */
    public static enum GRID_TYPE {
        Aspect(0), Grid(1), Planet(2), None(3);
        
        private int id;
        
        private GRID_TYPE(int id) {
            this.id = id;
        }
        
        public int getId() {
            return id;
        }
    }

	/**
	 * Chart kinds. getAafAbbrev returns the first abbreviation, and getChartTypeByStringValue also
	 * accepts the later ones, so genderFemale matches f or w but getAafAbbrev gives f. qrCodeID
	 * matches the ordinal except for the two genders, which swap 0 and 1.
	 */
	public enum CHARTTYPE
	{
		genderMale(new String[]{"m"}, R.string.male, 1),
		genderFemale(new String[]{"f", "w"}, R.string.female, 0),
		event(new String[] {"e"}, R.string.event, 2),
		country(new String[]{"l"}, R.string.country, 3),
        organisation(new String[]{"o"}, R.string.organisation, 4),
        unknown(new String []{"*"}, R.string.other, 5);

		private String[] aafAbbrevs;
		private String aafAbbrev;
		private int name;
		private int qrCodeID;

		private CHARTTYPE(String[] aafAbbrevs, int name, int qrCodeID)
		{
			this.aafAbbrevs = aafAbbrevs;
			// Reading aafAbbrevs[0] means every constant must pass at least one abbreviation.
			this.aafAbbrev = aafAbbrevs[0];
			this.name = name;
			this.qrCodeID = qrCodeID;
		}

		public String getAafAbbrev() {
			return aafAbbrev;
		}

		public String[] getAafAbbrevs() {
			return aafAbbrevs;
		}

		public int getName() {
			return name;
		}

		public int getQrCodeID() {
			return qrCodeID;
		}
	}

	public enum LocationType
	{
		BIRTH,
		RESIDENCE
	}
	
	
}

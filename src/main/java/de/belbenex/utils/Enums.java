/*
 * Holds the app's fixed option sets, each enum constant pairing an option with a string resource
 * and any style, locale or numeric id it needs. Static lookups turn a stored value back into a
 * constant: getThemeByPreferencesValue matches the settings name, getLanguageByStringValue matches
 * the constant name and CalculationMode.getModeBySE_ID matches the numeric id. Every lookup is a
 * linear scan that falls back to a default constant instead of returning null, so callers always
 * get a usable option.
 */
package de.belbenex.utils;

import android.content.Context;

import de.belbenex.astro.R;

import java.util.Locale;

public class Enums {
	
	/**
	 * Enum for appearance of this app
	 */
	public enum Theme{
		/**
		 * Each theme carries a style resource, the value stored in preferences, and a string
		 * resource for its display name.
		 */
		DarkBlue 	(R.style.baseTheme_AW_BLUE, "blue", R.string.theme_dark_blue),
		White		(R.style.baseTheme_AW_WHITE, "white", R.string.theme_white),
		Galiastro	(R.style.baseTheme_Galiastro, "galiastro", R.string.theme_galiastro);
		
		private int style;
		private String settingsName;
		private int stringResID;
		
		private Theme(int style, String settingsName, int stringResID){
			this.settingsName = settingsName;
			this.stringResID = stringResID;
			this.style = style;
		}
		public int getStyle() {
			return style;
		}
		
		public int getStringResID() {
			return stringResID;
		}
		
		public String getSettingsName() {
			return settingsName;
		}
	}
	
	/**
	 * Gets the needed theme by the value from preferences
	 * 
	 * @param preferencesName
	 * @return the matching theme, or White if none matches
	 */
	public static Theme getThemeByPreferencesValue(String preferencesName){
		// The comparison ignores case, so "Blue" or "BLUE" both give DarkBlue; a null
		// preferencesName throws a NullPointerException here because the method is called on it.
		for(int i = 0; i < Theme.values().length; i++){
			if(preferencesName.equalsIgnoreCase(Theme.values()[i].getSettingsName())){
				return Theme.values()[i];
			}
		}
		// Reached for any unknown value, including an empty string.
		return Theme.White;
	}
	
	/**
	 * Enum for language of this app
	 */
	public enum Language{
		/**
		 * Each language holds its abbreviation, a language locale, a locale with country, and a
		 * display-name resource.
		 */
		EN ("en", Locale.ENGLISH, Locale.US, R.string.en),
		DE ("de", Locale.GERMAN, Locale.GERMANY, R.string.de),
		FR ("fr", Locale.FRENCH, Locale.FRANCE, R.string.fr),
		/**
		 * Spanish and Portuguese have no Locale constants, so their locales are built from codes;
		 * Portuguese uses the same country-less locale for both fields.
		 */
		ES ("es", new Locale("es"), new Locale("es", "ES"), R.string.es),
		IT ("it", Locale.ITALIAN, Locale.ITALY, R.string.it),
		PT ("pt", new Locale("pt"), new Locale("pt"), R.string.pt);

		private final String abbrev;
		private final Locale lang;
		private final Locale country;
		private final int stringResID;
		
		private Language(String abbrev, Locale lang, Locale country, int stringResID){
			this.abbrev = abbrev;
			this.lang = lang;
			this.country = country;
			this.stringResID = stringResID;
		}
		
		public String getAbbrev() {
			return abbrev;
		}
		
		/**
		 * The resource name is built from the abbreviation, so DE looks up "key_de" of type
		 * mipmap.
		 */
		public int getIcon(Context context) {
			return Functions.getResource(context, "key_" + abbrev, "mipmap");
		}
		public Locale getLang() {
			return lang;
		}
		public Locale getCountry() {
			return country;
		}
		public int getStringResID() {
			return stringResID;
		}
	}
	
	/**
	 * Gets the needed language by its name
	 * 
	 * @param stringResValue
	 * @return the matching language, or EN if none matches
	 */
	public static Language getLanguageByStringValue(String stringResValue){
		// Matches against the constant name from toString, ignoring case, so "de" gives DE; a null
		// argument throws a NullPointerException.
		for(int i = 0; i < Language.values().length; i++){
			if(stringResValue.equalsIgnoreCase(Language.values()[i].toString())){
				return Language.values()[i];
			}
		}
		// Any unmatched name yields English.
		return Language.EN;
	}

	/**
	 * Enum for calculation modes
	 */
	public enum CalculationMode{
		/**
		 * The second argument is the numeric id stored and passed on for each mode; the listed ids
		 * run 0 to 38 without gaps.
		 */
		SE_SIDM_FAGAN_BRADLEY		(R.string.SE_SIDM_FAGAN_BRADLEY,			0),
		SE_SIDM_LAHIRI				(R.string.SE_SIDM_LAHIRI,					1),
		SE_SIDM_DELUCE				(R.string.SE_SIDM_DELUCE,					2),
		SE_SIDM_RAMAN				(R.string.SE_SIDM_RAMAN,					3),
		SE_SIDM_USHASHASHI			(R.string.SE_SIDM_USHASHASHI,				4),
		SE_SIDM_KRISHNAMURTI		(R.string.SE_SIDM_KRISHNAMURTI,				5),
		SE_SIDM_DJWHAL_KHUL			(R.string.SE_SIDM_DJWHAL_KHUL,				6),
		SE_SIDM_YUKTESHWAR			(R.string.SE_SIDM_YUKTESHWAR,				7),
		SE_SIDM_JN_BHASIN			(R.string.SE_SIDM_JN_BHASIN,				8),
		SE_SIDM_BABYL_KUGLER1		(R.string.SE_SIDM_BABYL_KUGLER1,			9),
		SE_SIDM_BABYL_KUGLER2		(R.string.SE_SIDM_BABYL_KUGLER2,			10),
		SE_SIDM_BABYL_KUGLER3		(R.string.SE_SIDM_BABYL_KUGLER3,			11),
		SE_SIDM_BABYL_HUBER			(R.string.SE_SIDM_BABYL_HUBER,				12),
		SE_SIDM_BABYL_ETPSC			(R.string.SE_SIDM_BABYL_ETPSC,				13),
		SE_SIDM_ALDEBARAN_15TAU		(R.string.SE_SIDM_ALDEBARAN_15TAU,			14),
		SE_SIDM_HIPPARCHOS			(R.string.SE_SIDM_HIPPARCHOS,				15),
		SE_SIDM_SASSANIAN			(R.string.SE_SIDM_SASSANIAN,				16),
		SE_SIDM_GALCENT_0SAG		(R.string.SE_SIDM_GALCENT_0SAG,				17),
		SE_SIDM_J2000				(R.string.SE_SIDM_J2000,					18),
		SE_SIDM_J1900				(R.string.SE_SIDM_J1900,					19),
		SE_SIDM_B1950				(R.string.SE_SIDM_B1950,					20),
		SE_SIDM_SURYASIDDHANTA		(R.string.SE_SIDM_SURYASIDDHANTA,			21),
		SE_SIDM_SURYASIDDHANTA_MSUN	(R.string.SE_SIDM_SURYASIDDHANTA_MSUN,		22),
		SE_SIDM_ARYABHATA			(R.string.SE_SIDM_ARYABHATA,				23),
		SE_SIDM_ARYABHATA_MSUN		(R.string.SE_SIDM_ARYABHATA_MSUN,			24),
		SE_SIDM_SS_REVATI			(R.string.SE_SIDM_SS_REVATI,				25),
		SE_SIDM_SS_CITRA			(R.string.SE_SIDM_SS_CITRA,					26),
		SE_SIDM_TRUE_CITRA			(R.string.SE_SIDM_TRUE_CITRA,				27),
		SE_SIDM_TRUE_REVATI			(R.string.SE_SIDM_TRUE_REVATI,				28),
		SE_SIDM_TRUE_PUSHYA			(R.string.SE_SIDM_TRUE_PUSHYA,				29),
		SE_SIDM_GALCENT_RGBRAND		(R.string.SE_SIDM_GALCENT_RGBRAND,			30),
		SE_SIDM_GALEQU_IAU1958		(R.string.SE_SIDM_GALEQU_IAU1958,			31),
		SE_SIDM_GALEQU_TRUE			(R.string.SE_SIDM_GALEQU_TRUE,				32),
		SE_SIDM_GALEQU_MULA			(R.string.SE_SIDM_GALEQU_MULA,				33),
		SE_SIDM_GALALIGN_MARDYKS	(R.string.SE_SIDM_GALALIGN_MARDYKS,			34),
		SE_SIDM_TRUE_MULA			(R.string.SE_SIDM_TRUE_MULA,				35),
		SE_SIDM_GALCENT_MULA_WILHELM(R.string.SE_SIDM_GALCENT_MULA_WILHELM,		36),
		SE_SIDM_ARYABHATA_522		(R.string.SE_SIDM_ARYABHATA_522,			37),
		SE_SIDM_BABYL_BRITTON		(R.string.SE_SIDM_BABYL_BRITTON,			38),
		/**
		 * Its id of 1000 lies outside the 0 to 38 run, so it never clashes with the other ids.
		 */
		TROPICAL					(R.string.tropical,							1000);

		private final int stringResID;
		private final int SE_ID;
		
		private CalculationMode(int stringResID, int SE_ID){
			this.stringResID = stringResID;
			this.SE_ID = SE_ID;
		}

		public int getStringResID() {
			return stringResID;
		}

		public int getSE_ID() {
			return SE_ID;
		}

		/**
		 * Gets the needed calculation mode by the given SE_ID
		 * 
		 * @param SE_ID
		 * @return the matching mode, or TROPICAL if none matches
		 */
		public static CalculationMode getModeBySE_ID(int SE_ID){
			// Scans in declaration order and returns the first equal id; with unique ids, 1 gives
			// SE_SIDM_LAHIRI.
			for (CalculationMode c : CalculationMode.values()) {
		        if (c.getSE_ID() == SE_ID) {
		            return c;
		        }
		    }
			// Any id not listed, such as 999, falls back to TROPICAL, which also matches its own
			// id of 1000.
			return CalculationMode.TROPICAL;
		}
	}
	
	/**
	 * Enum for days|nights|leaps calculation modes of GP
	 */
	public enum GPCalcModes{
		/**
		 * These modes carry only a display-name resource; the declaration order fixes their
		 * ordinal values.
		 */
		DayNightFormula (R.string.daynight_formula),
		DayFormula (R.string.day_formula),
		NightFormula (R.string.night_formula);

		private final int stringResID;
		
		private GPCalcModes(int stringResID){
			this.stringResID = stringResID;
		}
		
		public int getStringResID() {
			return stringResID;
		}
	}

	/**
	 * Enum for aspect orb calculation modes
	 */
	public enum OrbCalculationMode{
		/**
		 * Like the other resource-only enums, each constant maps to one string resource for its
		 * label.
		 */
		MeanValue	(R.string.mean_value),
		LargerValue	(R.string.larger_value),
		SmallerValue(R.string.smaller_value);

		private final int stringResID;
		
		private OrbCalculationMode(int stringResID){
			this.stringResID = stringResID;
		}

		public int getStringResID() {
			return stringResID;
		}

	}
	
	/**
	 * Enum for variants of lilith calculation
	 */
	public enum Lilith{
		/**
		 * The constant name True is allowed because Java keywords are lower case.
		 */
		Mean		(R.string.lilith_mean),
		Interpoled	(R.string.lilith_interpoled),
		True		(R.string.lilith_true);

		private final int stringResID;
		
		private Lilith(int stringResID){
			this.stringResID = stringResID;
		}
		
		public int getStringResID() {
			return stringResID;
		}
	}
	
	/**
	 * Enum for variants of meannode calculation
	 */
	public enum MeanNode{
		/**
		 * Has two variants, each with its own label resource.
		 */
		Mean		(R.string.mean_node_mean),
		True		(R.string.mean_node_true);

		private final int stringResID;
		
		private MeanNode(int stringResID){
			this.stringResID = stringResID;
		}
		
		public int getStringResID() {
			return stringResID;
		}
	}
}

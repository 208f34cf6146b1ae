package de.belbenex.constants;

import android.content.Context;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;

import java.util.ArrayList;

/**
 * Values shared by all variants. The statics hold this build's values (AstroWorxPro) from class
 * initialisation on, so every way into Core finds them; a variant's setConstants overwrites what
 * differs and refills the settings list.
 */
public abstract class Constants {

    public enum TYPE { FREE, PAID, GALIASTRO }

    public static TYPE VERSION = TYPE.PAID;
    public static boolean DEBUG = false;

    public static String FONT = "fonts/astroworxFont.ttf";
    public static String FONT_REGULAR = "fonts/Regular.ttf";
    public static String FONT_REGULAR_BOLD = "fonts/RegularBold.ttf";

    public static String DIR_NAME = "AstroWorx";
    public static String ASTROWORX_AAF = "Export/astroworx.aaf";

    // user name for the geonames web services
    public static String GEO_USER = "astroworx";
    // server of the geonames web services (place search and time zone lookup)
    public static String GEO_SERVER = "http://api.geonames.org";

    public static int GRAPHIC_OPTIONS_2 = 65922;

    // 01.01.1800 and 31.12.2399, UTC
    public static long MIN_DATE = -5364662400000L;
    public static long MAX_DATE = 13569465599000L;
    public static int MIN_YEAR = 1800;
    public static int MAX_YEAR = 2399;

    public static String[] ROME_HOUSES = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};

    public static byte[] SALT;
    public static String BASE64_PUBLIC_KEY;

    public static ArrayList<AWListItem> settingsItems = new ArrayList<>();

    public abstract void setSpecificConstants();

    public abstract void setSettingsItems(Context context);

    public void setConstants(Context context) {
        setSpecificConstants();
        setSettingsItems(context);
    }

    /**
     * The preferences: key, default value and the title of its settings screen. The position of
     * Housesystem, Theme, Language, Planets, Aspects and StartPoint is read by
     * SettingsDefault.getSettingsDescription.
     */
    public enum KEYS {
        Housesystem("housesystem_list", 0, R.string.houseSystem),
        Country("country_list", "GB", R.string.country),
        Theme("theme_list", "white", R.string.theme),
        Language("language_list", 0, R.string.language),
        AstrotimePlace("astrotime_place", "", R.string.placeOfAstrotime),
        AstrotimeMode("astrotime_gps", false, R.string.astrotimeViaGPS),
        SortByFirstname("sort_by_firstname", true, R.string.pref_explanation_sortbyfirstname),
        Planets("show_planets", 6307839, R.string.planets),
        Aspects("show_aspects", 31, R.string.aspects),
        AlternateSigns("alternate_signs", 21, R.string.alternate_signs),
        Colors(null, null, R.string.colors),
        GraphicOptions("graphic_options", null, R.string.graphics),
        Quickinfo("hide_quickinfo", false, R.string.pref_explanation_quickinfo),
        DisplaySignImageInList("sign_image_in_list", true, R.string.pref_explanation_sign_image),
        OrbValues(null, null, R.string.orb_values),
        OrbCalculationMode("orb_calculation_mode", 0, R.string.orb_calculation_mode),
        Emphasis(null, null, R.string.emphasis),
        MeanNode("mean_node", 0, R.string.mean_node),
        Lilith("lilith", 0, R.string.Lilith),
        GP("gp", 0, R.string.GP),
        CompositMode("composit_mode", false, R.string.composit_housecorrection),
        StartPoint("start_point", 7, R.string.startpoint),
        CalculationMode("calculation_mode", 1000, R.string.calculation_mode),
        ShowApplSepaInAspektarium("show_appl_sepa", false, R.string.aspectarian_show_appl_sepa),
        EmphasisMode("emphasis_mode", false, R.string.emphasis_percent),
        Licensing(null, null, R.string.general);

        private final String key;
        private Object defaultValue;
        private final int titleResID;

        KEYS(String key, Object defaultValue, int titleResID) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.titleResID = titleResID;
        }

        public String getKey() {
            return key;
        }

        public Object getDefaultValue() {
            // the graphic options start from the variant's mask, which a variant may change
            return this == GraphicOptions ? GRAPHIC_OPTIONS_2 : defaultValue;
        }

        public void setDefaultValue(Object defaultValue) {
            this.defaultValue = defaultValue;
        }

        public void setDefaultTheme(String theme) {
            if (this == Theme) defaultValue = theme;
        }

        public int getTitleResID() {
            return titleResID;
        }
    }
}

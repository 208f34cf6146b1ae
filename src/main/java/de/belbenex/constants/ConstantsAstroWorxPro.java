/*
 * Supplies the paid variant's constants and its full settings screen. setSpecificConstants sets
 * VERSION to PAID along with SALT and BASE64_PUBLIC_KEY, which are declared outside this class.
 * setSettingsItems throws away the previous list and rebuilds settingsItems from the default
 * SharedPreferences in four sections: general, prefilled chart options, appearance and expert
 * settings. Headings use type 0, text rows use type 1 with a summary string, and switch rows use
 * type 3 with a boolean, each bound to its KEYS entry. Summaries are read once per call, so the
 * list only reflects a later preference change after this method runs again.
 */
package de.belbenex.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.utils.Enums;
import de.belbenex.utils.LanguageHelper;
import de.belbenex.utils.Location;

import java.util.ArrayList;

public class ConstantsAstroWorxPro extends Constants{

    /**
     * Year range for this variant, 1800 to 2399, kept as mutable statics.
     */
    public static int MIN_YEAR = 1800;
    public static int MAX_YEAR = 2399;


    public void setSpecificConstants(){
        VERSION = TYPE.PAID;
        SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    }

    public void setSettingsItems(Context context){

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);

        settingsItems = new ArrayList<>();

        settingsItems.add(new AWListItem(context.getString(R.string.general), 0));
        Enums.Language language = Enums.Language.EN;
        // older versions stored the language as a string instead of an int
        try {
            // If the key holds a String, getInt throws ClassCastException and the catch reads the
            // string form instead; the EN start value is overwritten on either path.
            language = LanguageHelper.getLanguageByValue(SP.getInt(KEYS.Language.getKey(),
                    (Integer) KEYS.Language.getDefaultValue()));
        } catch (Exception e){
            language = LanguageHelper.getLanguageByString(SP.getString(KEYS.Language.getKey(), null));
        }
        settingsItems.add(new AWListItem(context.getString(R.string.language), 1, context.getString(language.getStringResID()), KEYS.Language));
        // The summary shows the key's default country, not a stored value.
        settingsItems.add(new AWListItem(context.getString(R.string.country), 1, KEYS.Country.getDefaultValue().toString(), KEYS.Country));

        // With no saved place, getString returns null and Gson returns null for it, so the summary
        // below becomes an empty string. A saved value must be JSON that fits Location; otherwise
        // fromJson throws and no list is built.
        String jsonLocation = SP.getString(KEYS.AstrotimePlace.getKey(), null);
        Location location = new Gson().fromJson(jsonLocation, Location.class);

        settingsItems.add(new AWListItem(context.getString(R.string.placeOfAstrotime),
                1,
                (location!=null) ? location.getIsoAndCity() : "",
                KEYS.AstrotimePlace));
        // Switch rows carry the stored boolean, or the key's default when nothing is stored.
        settingsItems.add(new AWListItem(context.getString(R.string.astrotimeViaGPS), 3, SP.getBoolean(KEYS.AstrotimeMode.getKey(), (Boolean)KEYS.AstrotimeMode.getDefaultValue()),
                KEYS.AstrotimeMode));
        settingsItems.add(new AWListItem(context.getString(R.string.pref_explanation_sortbyfirstname), 3, SP.getBoolean(KEYS.SortByFirstname.getKey(),(Boolean)KEYS.SortByFirstname.getDefaultValue()),
                KEYS.SortByFirstname));
        settingsItems.add(new AWListItem(context.getString(R.string.preFilled), 0));
        // The stored int is used as an index into AW.HOUSES.values(). For example, 2 selects the
        // third house system, while a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        settingsItems.add(new AWListItem(context.getString(R.string.houseSystem), 1, context.getString(AW.HOUSES.values()[SP.getInt(
                KEYS.Housesystem.getKey(), (Integer)KEYS.Housesystem.getDefaultValue())].getStrResID()), KEYS.Housesystem));
        // Rows with an empty summary, such as planets and aspects, only bind their key; nothing is
        // read from preferences for them here.
        settingsItems.add(new AWListItem(context.getString(R.string.planets), 1, "", KEYS.Planets));
        settingsItems.add(new AWListItem(context.getString(R.string.aspects), 1, "", KEYS.Aspects));

        settingsItems.add(new AWListItem(context.getString(R.string.appearance), 0));
        settingsItems.add(new AWListItem(context.getString(R.string.alternate_signs), 1, "", KEYS.AlternateSigns));
        // The stored theme string, or the key's default, is mapped to a theme whose label becomes
        // the summary.
        settingsItems.add(new AWListItem(context.getString(R.string.theme), 1, context.getString(Enums.getThemeByPreferencesValue(SP.getString(
                KEYS.Theme.getKey(), (String)KEYS.Theme.getDefaultValue())).getStringResID()), KEYS.Theme));
        settingsItems.add(new AWListItem(context.getString(R.string.colors), 1, "", KEYS.Colors));
        settingsItems.add(new AWListItem(context.getString(R.string.graphics), 1, "", KEYS.GraphicOptions));

        settingsItems.add(new AWListItem(context.getString(R.string.pref_explanation_quickinfo), 3,
                SP.getBoolean(KEYS.Quickinfo.getKey(), (Boolean) KEYS.Quickinfo.getDefaultValue()), KEYS.Quickinfo));
        settingsItems.add(new AWListItem(context.getString(R.string.pref_explanation_sign_image), 3,
                SP.getBoolean(KEYS.DisplaySignImageInList.getKey(), (Boolean) KEYS.DisplaySignImageInList.getDefaultValue()),
                KEYS.DisplaySignImageInList));

        settingsItems.add(new AWListItem(context.getString(R.string.experts_settings), 0));
        settingsItems.add(new AWListItem(context.getString(R.string.orb_values), 1, "", KEYS.OrbValues));


        // The same ordinal rule as the house system applies here and to the mean node, Lilith and
        // GP rows: the stored int must be a valid index into the enum's values().
        settingsItems.add(new AWListItem(context.getString(R.string.orb_calculation_mode), 1, context.getString(Enums.OrbCalculationMode.values()[SP.getInt(
                KEYS.OrbCalculationMode.getKey(), (Integer)KEYS.OrbCalculationMode.getDefaultValue())].getStringResID()), KEYS.OrbCalculationMode));

        settingsItems.add(new AWListItem(context.getString(R.string.emphasis), 1, "", KEYS.Emphasis));
        settingsItems.add(new AWListItem(context.getString(R.string.mean_node), 1, context.getString(Enums.MeanNode.values()[SP.getInt(
                KEYS.MeanNode.getKey(), (Integer) KEYS.MeanNode.getDefaultValue())].getStringResID()), KEYS.MeanNode));
        // The Lilith and GP rows take their titles from AW.PLANETS names rather than from string
        // resources.
        settingsItems.add(new AWListItem(AW.PLANETS.Lilith.getPlanetName(), 1, context.getString(Enums.Lilith.values()[SP.getInt(
                KEYS.Lilith.getKey(), (Integer) KEYS.Lilith.getDefaultValue())].getStringResID()), KEYS.Lilith));
        settingsItems.add(new AWListItem(AW.PLANETS.GP.getPlanetName(), 1, context.getString(Enums.GPCalcModes.values()[SP.getInt(
                KEYS.GP.getKey(), (Integer)KEYS.GP.getDefaultValue())].getStringResID()), KEYS.GP));

        // The final row is a switch holding the stored composite mode flag.
        settingsItems.add(new AWListItem(context.getString(R.string.composit_housecorrection), 3,
                SP.getBoolean(KEYS.CompositMode.getKey(), (Boolean) KEYS.CompositMode.getDefaultValue()),
                KEYS.CompositMode));


    }


}

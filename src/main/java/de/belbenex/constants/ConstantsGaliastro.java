/*
 * Supplies the Galiastro variant's constants and its settings screen. setSpecificConstants sets
 * VERSION to GALIASTRO and overrides the .aaf path, directory name, font asset path and Theme
 * default. It also sets SALT, BASE64_PUBLIC_KEY and GRAPHIC_OPTIONS_2, which are declared outside
 * this class. setSettingsItems rebuilds settingsItems from the default SharedPreferences with the
 * same sections as the paid list, but without the theme, sign-image, GP and composite rows.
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

public class ConstantsGaliastro extends Constants{
    /**
     * Year range for this variant, 1800 to 2399, kept as mutable statics.
     */
    public static int MIN_YEAR = 1800;
    public static int MAX_YEAR = 2399;

    public void setSpecificConstants(){
        VERSION = TYPE.GALIASTRO;
        SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
        ASTROWORX_AAF = "Export/galiastro-app.aaf";
        DIR_NAME = "Galiastro";
        FONT = "fonts/galiastroFont.ttf";
        // Sets the Theme key's default to the Galiastro theme's settings name; the list built
        // below offers no theme row to change it.
        KEYS.Theme.setDefaultTheme(Enums.Theme.Galiastro.getSettingsName());
        GRAPHIC_OPTIONS_2 = 197070;
    }

    public void setSettingsItems(Context context){

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);

        settingsItems = new ArrayList<>();

        settingsItems.add(new AWListItem(context.getString(R.string.general), 0));

        Enums.Language language = Enums.Language.EN;
        // older versions stored the language as a string instead of an int
        try {
            // A String stored under this key makes getInt throw ClassCastException, so the catch
            // parses the string form; the EN start value is replaced on either path.
            language = LanguageHelper.getLanguageByValue(SP.getInt(KEYS.Language.getKey(),
                    (Integer) KEYS.Language.getDefaultValue()));
        } catch (Exception e){
            language = LanguageHelper.getLanguageByString(SP.getString(KEYS.Language.getKey(), null));
        }
        settingsItems.add(new AWListItem(context.getString(R.string.language), 1, context.getString(language.getStringResID()), KEYS.Language));
        // The summary shows the key's default country rather than a stored one.
        settingsItems.add(new AWListItem(context.getString(R.string.country), 1, KEYS.Country.getDefaultValue().toString(), KEYS.Country));

        // With no saved place, getString gives null and Gson returns null for it, so the summary
        // becomes an empty string. A non-null value that is not JSON fitting Location makes
        // fromJson throw.
        String jsonLocation = SP.getString(KEYS.AstrotimePlace.getKey(), null);
        Location location = new Gson().fromJson(jsonLocation, Location.class);



        settingsItems.add(new AWListItem(context.getString(R.string.placeOfAstrotime), 1,(location!=null) ? location.getIsoAndCity(): "", KEYS.AstrotimePlace));
        settingsItems.add(new AWListItem(context.getString(R.string.astrotimeViaGPS), 3, SP.getBoolean(KEYS.AstrotimeMode.getKey(), (Boolean)KEYS.AstrotimeMode.getDefaultValue()),
                KEYS.AstrotimeMode));
        settingsItems.add(new AWListItem(context.getString(R.string.pref_explanation_sortbyfirstname), 3, SP.getBoolean(KEYS.SortByFirstname.getKey(),(Boolean)KEYS.SortByFirstname.getDefaultValue()),
                KEYS.SortByFirstname));

        settingsItems.add(new AWListItem(context.getString(R.string.preFilled), 0));
        // The stored int indexes AW.HOUSES.values(): 0 picks the first house system, and an
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        settingsItems.add(new AWListItem(context.getString(R.string.houseSystem), 1, context.getString(AW.HOUSES.values()[SP.getInt(
                KEYS.Housesystem.getKey(), (Integer)KEYS.Housesystem.getDefaultValue())].getStrResID()), KEYS.Housesystem));
        // Rows with an empty summary only bind their key; no preference is read for them here.
        settingsItems.add(new AWListItem(context.getString(R.string.planets), 1, "", KEYS.Planets));
        settingsItems.add(new AWListItem(context.getString(R.string.aspects), 1, "", KEYS.Aspects));

        settingsItems.add(new AWListItem(context.getString(R.string.appearance), 0));
        settingsItems.add(new AWListItem(context.getString(R.string.alternate_signs), 1, "", KEYS.AlternateSigns));
        settingsItems.add(new AWListItem(context.getString(R.string.colors), 1, "", KEYS.Colors));
        settingsItems.add(new AWListItem(context.getString(R.string.graphics), 1, "", KEYS.GraphicOptions));
        settingsItems.add(new AWListItem(context.getString(R.string.pref_explanation_quickinfo), 3,
                SP.getBoolean(KEYS.Quickinfo.getKey(), (Boolean) KEYS.Quickinfo.getDefaultValue()), KEYS.Quickinfo));


        settingsItems.add(new AWListItem(context.getString(R.string.experts_settings), 0));
        settingsItems.add(new AWListItem(context.getString(R.string.orb_values), 1, "", KEYS.OrbValues));


        // The orb mode, mean node and Lilith rows follow the same rule: the stored int must be a
        // valid index into the enum's values().
        settingsItems.add(new AWListItem(context.getString(R.string.orb_calculation_mode), 1, context.getString(Enums.OrbCalculationMode.values()[SP.getInt(
                KEYS.OrbCalculationMode.getKey(), (Integer)KEYS.OrbCalculationMode.getDefaultValue())].getStringResID()), KEYS.OrbCalculationMode));
        settingsItems.add(new AWListItem(context.getString(R.string.emphasis), 1, "", KEYS.Emphasis));
        settingsItems.add(new AWListItem(context.getString(R.string.mean_node), 1, context.getString(Enums.MeanNode.values()[SP.getInt(
                KEYS.MeanNode.getKey(), (Integer) KEYS.MeanNode.getDefaultValue())].getStringResID()), KEYS.MeanNode));
        // The list ends with Lilith, whose title comes from the AW.PLANETS name rather than from a
        // string resource.
        settingsItems.add(new AWListItem(AW.PLANETS.Lilith.getPlanetName(), 1, context.getString(Enums.Lilith.values()[SP.getInt(
                KEYS.Lilith.getKey(), (Integer) KEYS.Lilith.getDefaultValue())].getStringResID()), KEYS.Lilith));


    }


}

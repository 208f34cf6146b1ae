/*
 * Supplies the free variant's constants: setSpecificConstants marks the build as FREE, and
 * setSettingsItems replaces the inherited settingsItems with a short list built from the default
 * SharedPreferences. Rows appear in the order they are added. Headings use type 0 with a title
 * only, text rows use type 1 with a summary, and switch rows use type 3 with a stored boolean.
 */
package de.belbenex.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.belbenex.adapter.AWListItem;
import de.belbenex.astro.R;
import de.belbenex.utils.Enums;
import de.belbenex.utils.LanguageHelper;

import java.util.ArrayList;

public class ConstantsAstroWorxLite extends Constants{
    /**
     * Year range for this variant, 1800 to 2399, kept as mutable statics.
     */
    public static int MIN_YEAR = 1800;
    public static int MAX_YEAR = 2399;


    public void setSpecificConstants(){
        VERSION = TYPE.FREE;
    }

    public void setSettingsItems(Context context){

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);

        settingsItems = new ArrayList<>();

        settingsItems.add(new AWListItem(context.getString(R.string.general), 0));
        Enums.Language language = Enums.Language.EN;

        // older versions stored the language as a string instead of an int
        try {
            // getInt throws ClassCastException when the key holds a String, so control falls to
            // the catch, which parses the string form; the EN start value is replaced on either
            // path.
            language = LanguageHelper.getLanguageByValue(SP.getInt(KEYS.Language.getKey(), (Integer) KEYS.Language.getDefaultValue()));
        } catch (Exception e){
            language = LanguageHelper.getLanguageByString(SP.getString(KEYS.Language.getKey(), null));
        }

        settingsItems.add(new AWListItem(context.getString(R.string.language), 1, context.getString(language.getStringResID()), KEYS.Language));
        // The summary shows the key's default country, not a stored one.
        settingsItems.add(new AWListItem(context.getString(R.string.country), 1, KEYS.Country.getDefaultValue().toString(), KEYS.Country));

        settingsItems.add(new AWListItem(context.getString(R.string.appearance), 0));
        settingsItems.add(new AWListItem(context.getString(R.string.alternate_signs), 1, context.getString(R.string.pref_explanation_alternate_signs), KEYS.AlternateSigns));
        // The stored theme string, or the key's default, is mapped to a theme whose label becomes
        // the summary.
        settingsItems.add(new AWListItem(context.getString(R.string.theme), 1, context.getString(Enums.getThemeByPreferencesValue(SP.getString(
                KEYS.Theme.getKey(), (String)KEYS.Theme.getDefaultValue())).getStringResID()), KEYS.Theme));
        settingsItems.add(new AWListItem(context.getString(R.string.pref_explanation_quickinfo), 3,
                SP.getBoolean(KEYS.Quickinfo.getKey(), (Boolean) KEYS.Quickinfo.getDefaultValue()), KEYS.Quickinfo));

    }


}

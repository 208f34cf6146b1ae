/*
 * Picks the app language from saved preferences or from the device locale and then applies it. The
 * chosen Locale becomes the JVM default and the resources' configuration, and a localized Context
 * and the language are stored in Core.CONTEXT and Core.LANG for other code to read. The two static
 * lookups map a stored ordinal or abbreviation to Enums.Language and fall back to EN when nothing
 * matches.
 */
package de.belbenex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import de.belbenex.activities.Core;
import de.belbenex.constants.Constants;

import java.util.Locale;

/**
 * Class to set the App Language
 */
public class LanguageHelper {
    /**
     * Set App Language from SharedPreferences
     *
     * @param context Program Context
     * @return Configuration
     */
    public Configuration setLanguage (Context context) {
        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        Enums.Language language;
        // With no saved choice, the device's language code is matched case-insensitively against
        // each language's abbreviation.
        if (!mPrefs.contains(Constants.KEYS.Language.getKey()))
            language = getLanguageByString(Locale.getDefault().getLanguage());
        else {
            language = Enums.Language.EN;
            if (mPrefs.contains(Constants.KEYS.Language.getKey())) {
                try {
                    // The preference may hold an int ordinal or a String; getInt throws
                    // ClassCastException when a String is stored, which switches to the
                    // abbreviation lookup.
                    language = getLanguageByValue(mPrefs.getInt(Constants.KEYS.Language.getKey(), 0));
                } catch (final ClassCastException cce) {
                    language = getLanguageByString(mPrefs.getString(Constants.KEYS.Language.getKey(), "_en"));
                }
            }
        }

        final Locale locale = new Locale(language.getLang().getLanguage(), language.getCountry().getCountry());
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, null);
        // createConfigurationContext returns a separate Context that carries the new locale, and
        // each call replaces Core.CONTEXT with it.
        Core.CONTEXT = context.createConfigurationContext(config);
        Core.LANG = language;
        return config;
    }

    /**
     * Return required Language by value (number)
     * @param value Value
     * @return Enums.Language
     */
    public static Enums.Language getLanguageByValue(final int value) {
        for (final Enums.Language item : Enums.Language.values()) {
            // An ordinal outside the enum, for example -1 or values().length, matches no item and
            // falls through to EN.
            if (item.ordinal() == value)
                return item;
        }
        return Enums.Language.EN;
    }

    /**
     * Return required Language by abbrev (string)
     * @param abbrev Abbrev
     * @return Enums.Language
     */
    public static Enums.Language getLanguageByString(final String abbrev) {
        for (final Enums.Language item : Enums.Language.values()) {
            if (item.getAbbrev().equalsIgnoreCase(abbrev))
                return item;
        }
        return Enums.Language.EN;
    }
}

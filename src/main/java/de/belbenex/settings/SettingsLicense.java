/*
 * Lets the user view and edit eight contact values stored in the default shared preferences.
 * onCreate applies the saved language and the theme before setContent inflates the layout, fills
 * each TextView from the key at the same index in keys, and wires the save button. Saving copies
 * the text back under the same keys and then leaves through onBackPressed, which reopens the main
 * activity with display extra 1 and closes this task.
 */
package de.belbenex.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.utils.LanguageHelper;

public class SettingsLicense extends AppCompatActivity implements View.OnClickListener{

    /**
     * Keys are matched to fields purely by array index, so keys[i] is read into and written from
     * fields[i]; both arrays hold eight entries and must keep the same length.
     */
    String[] keys = new String[]{
            "license_company", "license_name", "license_address1", "license_address2",
            "license_country", "license_phone", "license_email", "license_website"
    };

    private SharedPreferences preferences;
    private TextView[] fields;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LanguageHelper languageHelper = new LanguageHelper();
        // The locale configuration is pushed into the resources before setTheme and
        // setContentView, so the inflated layout resolves its strings in the chosen language.
        Configuration config = languageHelper.setLanguage(getApplicationContext());
        getResources().updateConfiguration(config, null);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        int theme = R.style.Theme_Aw_white;
        // White is the default theme; a caller can pass a style resource in the "theme" extra, and
        // the blue fallback applies only when that extra exists but holds no int.
        if (getIntent().hasExtra("theme")) {
            theme = getIntent().getIntExtra("theme", R.style.Theme_Aw_blue);
        }
        setTheme(theme);

        // Runs after setTheme so the inflated views pick up the chosen theme.
        setContent();


    }

    private void setContent() {
        setContentView(R.layout.activity_settings_license);
        findViewById(R.id.button_save).setOnClickListener(this);

        fields = new TextView[] {
                (TextView) findViewById(R.id.company),
                (TextView) findViewById(R.id.name),
                (TextView) findViewById(R.id.address1),
                (TextView) findViewById(R.id.address2),
                (TextView) findViewById(R.id.country),
                (TextView) findViewById(R.id.fieldEmail),
                (TextView) findViewById(R.id.website),
                (TextView) findViewById(R.id.phone)
        };

        for (int i = 0, countKeys = fields.length; i < countKeys; i++) {
            // A key that was never saved shows as empty text.
            fields[i].setText(preferences.getString(keys[i], ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_save:
                saveLicenseData();
                break;
        }
    }

    private void saveLicenseData() {
        for (int i = 0, countKeys = fields.length; i < countKeys; i++) {
            // Appending "" turns the CharSequence into a String.
            String value = fields[i].getText() + "";
            // Only values of at least two characters are stored; clearing a field or leaving one
            // character keeps the previously saved value, e.g. "A" is skipped while "AB" is
            // written.
            if (value.length() > 1) {
                preferences.edit().putString(keys[i], value).apply();
            }
        }
        // Saving leaves the screen through the same path as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, Core.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("display", 1);
        startActivity(intent);
        // finishAffinity closes the activities of this affinity below this one, and on API 21 and
        // later finishAndRemoveTask also drops the task from the recents list.
        finishAffinity();
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        }
    }
}

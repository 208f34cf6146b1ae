package de.belbenex.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.belbenex.astro.R;

/**
 * Privacy statement, opened from the imprint. Shows the HTML text of R.string.privacy_text in the
 * theme passed as extra "theme".
 */
public class ActivityPrivacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before the views are inflated, since setTheme only affects views
        // inflated after it.
        setTheme(getIntent().getIntExtra("theme", R.style.Theme_Aw_white));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        TextView text = findViewById(R.id.privacyText);
        text.setText(Html.fromHtml(getString(R.string.privacy_text)));
        // Links mit Browser ansprechen
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

// Stand-in: the real screen (email/password sign-in through Firebase) is not rebuilt,
// since Firebase Auth is not available here (see stubs/com/google/firebase/auth). This screen
// only says that sign-in is not available.
package de.belbenex.synchronize;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.belbenex.astro.R;

public class EmailPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.sign_in_not_available);
        setContentView(text);
    }
}

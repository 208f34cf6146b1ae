package de.belbenex.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;

import de.belbenex.astro.BuildConfig;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.constants.ConstantsAstroWorxPro;
import de.belbenex.utils.DataBase;

public class Start extends Activity {
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();

		// The variant's constants are set before anything reads them.
		new ConstantsAstroWorxPro().setConstants(this);

		// The data database is installed on the first start and again after each new version;
		// a start from the recovery paths finds the version stored and goes straight on.
		if(sharedPrefs.getInt(AW.KEY_VERSION_CODE, 0) != BuildConfig.VERSION_CODE) {
			DataBase.getInstance(this, DataBase.DB_NAME_DATA).initDataDB();
			editor.putInt(AW.KEY_VERSION_CODE, BuildConfig.VERSION_CODE);
			editor.commit();
		}
		startApp();
	}
	private void startApp() {
		// Opens the main activity after a short delay
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				Intent i = new Intent(Start.this, Core.class);
				// Clears any Core instance and activities above it so the main screen opens fresh.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

				finish();//close this activity
			}
		}, 1500);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
}

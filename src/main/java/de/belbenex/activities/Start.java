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
import de.belbenex.constants.Constants;
import de.belbenex.constants.ConstantsAstroWorxPro;
import de.belbenex.updates.NewsViewPager;
import de.belbenex.updates.Update20;
import de.belbenex.updates.Update21;
import de.belbenex.updates.Update24;
import de.belbenex.updates.Update30;
import de.belbenex.updates.Update31;
import de.belbenex.updates.UpdateInit;
import de.belbenex.utils.DataBase;
import de.belbenex.utils.LanguageHelper;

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
		// The language is set before any update, as the places they look up are read in it.
		new LanguageHelper().setLanguage(getApplicationContext());

		// The data database is installed on the first start and again after each new version;
		// a start from the recovery paths finds the version stored and goes straight on. It comes
		// first, so the data database is the one DataBase.getInstance hands out, and the updates
		// find their places in it.
		int storedVersion = sharedPrefs.getInt(AW.KEY_VERSION_CODE, 0);
		if(storedVersion != BuildConfig.VERSION_CODE) {
			DataBase.getInstance(this, DataBase.DB_NAME_DATA).initDataDB();

			// The old charts database and the markers of the older versions tell which version
			// the install comes from: 2.0 had no marker, 2.1 to 2.3 kept planets and aspects as
			// strings, 2.4 and 3.0 as masks. Every update ends with the steps of 3.1 and the news.
			boolean chartsDB = new DataBase(this, DataBase.DB_NAME_CHARTS).checkDataBase(DataBase.DB_NAME_CHARTS);
			UpdateInit update = null;
			// Charts written by the updates are calculated with the orbs, as in Update20.
			AW.setAspectOrbs(this);
			if(chartsDB && sharedPrefs.contains("v_2_4")) update = new Update30(this);
			else if(chartsDB && sharedPrefs.contains("v_2_1")) update = new Update21(this);
			else if(chartsDB) update = new Update20(this);
			else if(sharedPrefs.contains("v_2_1")) update = new Update24(this);

			// 3.0 had no graphic options yet, so its installs need the steps of 3.1 alone.
			if(update != null || (storedVersion != 0 && !sharedPrefs.contains(Constants.KEYS.GraphicOptions.getKey()))) {
				if(update != null) update.execute();
				new Update31(this).execute();
				startActivity(new Intent(this, NewsViewPager.class));
				finish();
				return;
			}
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

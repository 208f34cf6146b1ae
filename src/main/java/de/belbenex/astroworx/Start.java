package de.belbenex.astroworx;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Start extends Activity {
	private Context context;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;
	private boolean isLite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		context = this;

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		// Written on every start before VersionUpdate is built, so the update steps see the
		// current edition flag and default country code.
		editor.putBoolean("VERSION", isLite);
		editor.putInt("DefaultAAFCountrycode", 1);
		editor.commit();

		boolean olderThanVersion2 = false;
		boolean version2 = false;

		// The databases are only probed when at least one version marker is missing; otherwise
		// both flags stay false.
		if(!sharedPrefs.contains("v_2_1") || !sharedPrefs.contains("v_2_2") ||
				!sharedPrefs.contains("v_2_3") || !sharedPrefs.contains("v_2_3_1") ||
				!sharedPrefs.contains("v_2_4")) {
			olderThanVersion2 = new DataBase(this, "astroworx.sqlite").checkDataBase("astroworx.sqlite");
			version2 = new DataBase(this, "astroworx_v2.sqlite").checkDataBase("astroworx_v2.sqlite");
		}

		VersionUpdate vu = new VersionUpdate(this, sharedPrefs, editor, isLite);

		// The newest marker is checked first and the chain is else-if, so exactly one update step
		// runs per start, chosen by the latest recorded version.
		if(sharedPrefs.contains("v_2_3_1") && !sharedPrefs.contains("v_2_4")) {
			vu.updateV_2_4();
			showNewsDialog();
		}
		else if(sharedPrefs.contains("v_2_3") && !sharedPrefs.contains("v_2_3_1")) {
			vu.updateV_2_3();
			showNewsDialog();
		}
		else if(sharedPrefs.contains("v_2_2") && !sharedPrefs.contains("v_2_3")) {
			vu.updateV_2_2();
			showNewsDialog();
		}
		else if(sharedPrefs.contains("v_2_1") && !sharedPrefs.contains("v_2_2")) {
			vu.updateV_2_1(true);
			showNewsDialog();
		}
		else if(version2 && !sharedPrefs.contains("v_2_1")) {
			vu.updateV_2_0();
			showNewsDialog();
		}
		else if(olderThanVersion2) {
			vu.updateOlderThan_2_0();
			if(!sharedPrefs.contains("language_list"))showLanguageDialog();
			else startApp();
		}
		else if(!sharedPrefs.contains("v_2_3")) {
			vu.initialStart();
			showLanguageDialog();
		}
		else startApp();
	}
	private void showNewsDialog() {

		// Set before the Dialog is created so the dialog uses this theme.
		setTheme(R.style.Theme_Aw_white);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_text_single);

		TextView headline = (TextView) dialog.findViewById(R.id.dialogHeadline);
		headline.setText(Html.fromHtml(getString(R.string.headline_update_2_4)));
		TextView settingTitle = (TextView) dialog.findViewById(R.id.aspectTxtSelector);
		settingTitle.setText(getString(R.string.text_update_2_4));
		settingTitle.setVisibility(View.VISIBLE);

		dialog.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				startApp();
			}
		});

		dialog.show();
	}
	private void showLanguageDialog() {

		setTheme(R.style.Theme_Aw_white);
		final String[] lang_values = getResources().getStringArray(R.array.languages_values);

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so a language must be picked before the app opens.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_settings);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_headline);
		title.setText(R.string.pref_title_language);

		Button btnDe = (Button) dialog.findViewById(R.id.btn_german);
		btnDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 of languages_values is used as German and index 1 as English, so the
				// array order must match these buttons.
				editor.putString("language_list", lang_values[0]);//de

				editor.putString("country_list", "DE");
				editor.putString("country_name", "Deutschland");

				editor.commit();

				dialog.dismiss();
				startApp();
			}
		});
		Button btnEn = (Button) dialog.findViewById(R.id.btn_english);
		btnEn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editor.putString("language_list", lang_values[1]);//en

				editor.putString("country_list", "GB");
				editor.putString("country_name", "United Kingdom");

				editor.commit();

				dialog.dismiss();
				startApp();
			}
		});

		dialog.show();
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
	private class ProgressTask extends AsyncTask<String, Integer, String> {
		ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setTitle("Updating");
			dialog.setMax(100);


			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// 50 steps of 2 fill the bar to its max of 100, over about 50 × 50 ms = 2.5 s.
			for(int i = 0; i < 50; i++) {
				publishProgress(2);
				try {
					Thread.sleep(50);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}

			dialog.dismiss();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.incrementProgressBy(values[0]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			startActivity(new Intent(Start.this, Core.class));
			finish();
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
}

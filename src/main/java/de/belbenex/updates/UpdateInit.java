package de.belbenex.updates;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;

import java.io.File;

/**
 * What the update steps share: the preferences, the planet and aspect masks of the older versions
 * and the helpers that move old data into the current form.
 */
public class UpdateInit {

	protected Context context;
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor editor;

	protected int showAllPlanets;
	protected int showPlanets;
	protected int showAllAspects;
	protected int showAspects;

	public UpdateInit(Context context) {
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();

		// All planets, and the visible ones, each planet on bit (1 << planetId); likewise aspects.
		for (int i = 0; i < AW.PLANETS.values().length; i++) {
			showAllPlanets += (1 << AW.PLANETS.values()[i].getPlanetId());
			if (AW.PLANETS.values()[i].isVisible())
				showPlanets += (1 << AW.PLANETS.values()[i].getPlanetId());
		}
		for (int i = 0; i < AW.ASPECTS.values().length; i++) {
			showAllAspects += (1 << AW.ASPECTS.values()[i].getAspectId());
			if (AW.ASPECTS.values()[i].isVisible())
				showAspects += (1 << AW.ASPECTS.values()[i].getAspectId());
		}
	}

	public void execute() {
		setPreferences();
	}

	protected void setPreferences() {
	}

	/**
	 * The folder the chart files are written to.
	 */
	protected void createAppFolder() {
		new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME).mkdirs();
	}

	protected int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	protected void deleteAllJSONFiles(File dir) {
		// Every file is removed, not only JSON; subdirectories are emptied first.
		for (File file : dir.listFiles()) {
			if (file.isDirectory()) {
				deleteAllJSONFiles(file);
			}
			file.delete();
		}
	}

	/**
	 * Turns an old '0'/'1' string into a mask: planets in the order of the old versions, aspects in
	 * AW.ASPECTS order. A shorter string (the default "1") sets only the entries it holds.
	 */
	protected int calculateInt(boolean pl, String showAsp) {
		int visible = 0;

		AW.PLANETS[] oldPlanets = new AW.PLANETS[]{AW.PLANETS.Sun,
				AW.PLANETS.Moon, AW.PLANETS.Mercury, AW.PLANETS.Venus,
				AW.PLANETS.Mars, AW.PLANETS.Jupiter, AW.PLANETS.Saturn,
				AW.PLANETS.Uranus, AW.PLANETS.Neptune, AW.PLANETS.Pluto,
				AW.PLANETS.MeanNodeAsc, AW.PLANETS.Lilith, AW.PLANETS.Chiron,
				AW.PLANETS.Ceres, AW.PLANETS.Juno, AW.PLANETS.Pallas,
				AW.PLANETS.Pholus, AW.PLANETS.Vesta, AW.PLANETS.Vertex,
				AW.PLANETS.AC, AW.PLANETS.MC, AW.PLANETS.IC, AW.PLANETS.DC,
				AW.PLANETS.GP};

		int counter = Math.min((pl) ? oldPlanets.length : AW.ASPECTS.values().length, showAsp.length());

		for (int i = 0; i < counter; i++) {
			if (showAsp.charAt(i) == '1')
				visible += (pl) ? 1 << oldPlanets[i].getPlanetId() : 1 << AW.ASPECTS
						.values()[i].getAspectId();
		}

		return visible;
	}
}

/*
 * Writes two JSON data files and updates stored preferences. After the inherited execute step, the
 * colors for the current theme are loaded into AW and saved back to that theme's file as a JSON
 * array. Planet emphasis values are then loaded and written to emphasis.astroworx. setPreferences
 * sets or clears two bits of the GraphicOptions integer from two boolean preferences. It also
 * resets several keys to their defaults and maps the old Lilith values onto the Lilith enum.
 */
package de.belbenex.updates;

import android.content.Context;

import de.belbenex.astrolib.AW;
import de.belbenex.constants.Constants;
import de.belbenex.utils.Enums;
import de.belbenex.utils.Location;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update31 extends UpdateInit {

	public Update31(Context context) {
		super(context);
	}
	
	@Override
	public void execute() {
		super.execute();
		setNewColorsFromJSON();
		// A JSONException here is printed and swallowed, so the color file written just before is
		// kept.
		try {
			setHouseEmphasisFromJSON();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setHouseEmphasisFromJSON() throws JSONException {
		// Loads the emphasis values into AW.PLANETS before they are read in the loop below.
		AW.setEmphases(context);
		JSONArray jsonArrayHouseEmphasis = new JSONArray();
		JSONObject  jsonObject;
		int cnt = AW.PLANETS.values().length;
		for (int i=0; i < cnt; i++){
			jsonObject = new JSONObject();
			// Both keys receive the same planet value. One object is added per planet, in enum
			// order.
			jsonObject.put("emphasish", AW.PLANETS.values()[i].getPlanetValue());
			jsonObject.put("emphasis", AW.PLANETS.values()[i].getPlanetValue());
			jsonObject.put("planetId", AW.PLANETS.values()[i].getPlanetId());
			
			jsonArrayHouseEmphasis.put(jsonObject);
		}
		
		// MODE_PRIVATE replaces any existing file. The stream is closed by try-with-resources, and
		// write errors are printed, not thrown.
		try (FileOutputStream outputStream = context.openFileOutput("emphasis.astroworx", Context.MODE_PRIVATE)) {
			outputStream.write(jsonArrayHouseEmphasis.toString().getBytes());
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	}

	private void setNewColorsFromJSON() {
		String tempFilename;
		
		// Only a theme of "blue", in any letter case, uses the blue file. Any other value,
		// including the default, uses the white file.
		if (preferences.getString(Constants.KEYS.Theme.getKey(), (String) Constants.KEYS.Theme.getDefaultValue()).equalsIgnoreCase("blue")) {
			tempFilename = "colors_aw_blue.astroworx";
		} else {
			tempFilename = "colors_aw_white.astroworx";
		}
		// AW.setColors loads colors from this file first. The same file name is then overwritten
		// with the regenerated JSON.
		AW.setColors(context, tempFilename);
		try {
			saveColorsToJsonFile(tempFilename);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each entry in the array has a "forID" group name and maps each id to a "#RRGGBB" string.
	 */
	public void saveColorsToJsonFile(final String filename) throws JSONException{
		JSONArray jsonArrayColors = new JSONArray( );
		JSONObject  jsonObject = new JSONObject();
		
		//planets colors
		jsonObject.put("forID", "planets");
		for (AW.PLANETS tempPlanet : AW.PLANETS.values()) {
			// The mask keeps the low 24 bits and drops alpha. For example, 0xFF3EA93A becomes
			// "#3EA93A".
			jsonObject.put(String.valueOf(tempPlanet.getPlanetId()), String.format("#%06X", (0xFFFFFF & tempPlanet.getPlanetColor())));
		}
		jsonArrayColors.put(jsonObject);
		
		//aspect colors		
		jsonObject = new JSONObject();
		jsonObject.put("forID", "aspects");					
		for (AW.ASPECTS tempAspects : AW.ASPECTS.values()) {
			jsonObject.put(String.valueOf(tempAspects.getAspectId()), String.format("#%06X", (0xFFFFFF & tempAspects.getAspectColor())));
		}
		jsonArrayColors.put(jsonObject);
		
		//sign colors		
		jsonObject = new JSONObject();
		jsonObject.put("forID", "signs");					
		for (AW.SIGNS tempSign: AW.SIGNS.values()) {
			jsonObject.put(String.valueOf(tempSign.getSignId()), String.format("#%06X", (0xFFFFFF & tempSign.getSignColor())));
		}
		
		jsonArrayColors.put(jsonObject);
		
		// The element, quadrant, quality and energy groups use fixed colors instead of values from
		// AW, with four, four, three and two entries.
		jsonObject = new JSONObject("{\"forID\": \"elements\", \"0\": \"#f3212c\", \"1\": \"#3ea93a\", \"2\": \"#efa435\", \"3\": \"#1c70cf\" }");
		jsonArrayColors.put(jsonObject);
		
		jsonObject = new JSONObject("{\"forID\": \"quadrants\", \"0\": \"#f3212c\", \"1\": \"#3ea93a\", \"2\": \"#efa435\", \"3\": \"#1c70cf\" }");
		jsonArrayColors.put(jsonObject);
		
		jsonObject = new JSONObject("{\"forID\": \"qualities\", \"0\": \"#f3212c\", \"1\": \"#3ea93a\", \"2\": \"#1c70cf\" }");
		jsonArrayColors.put(jsonObject);
		
		jsonObject = new JSONObject("{\"forID\": \"energies\", \"0\": \"#f3212c\", \"1\": \"#1c70cf\" }");		
		jsonArrayColors.put(jsonObject);
		
		// Written the same way as the emphasis file: private mode, overwrite, and errors printed.
		try (FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
			  outputStream.write(jsonArrayColors.toString().getBytes());
		  } catch (Exception e) {
			  e.printStackTrace();
		  }
	}

	@Override
	protected void setPreferences() {
		// apply() saves version_code immediately.
		editor.putInt("version_code", getVersionCode(context)).apply();
		
		// Starts from the default graphic options, not from any stored value, so other bits are
		// reset.
		int temp_graphicOptions = (int) Constants.KEYS.GraphicOptions.getDefaultValue();
		
//		preference: aspectarium
		//set the bit if the preference is checked, clear it if not
		if(preferences.getBoolean(Constants.KEYS.ShowApplSepaInAspektarium.getKey(), (boolean) Constants.KEYS.ShowApplSepaInAspektarium.getDefaultValue())){
			// Adding the bit only when it is clear works like OR, and subtracting only when it is
			// set works like clearing it. For example, with id 3 the mask is 8: 5 becomes 13 when
			// the preference is checked, and 13 becomes 5 when it is not.
			if ((temp_graphicOptions & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) == 0)
				temp_graphicOptions += 1 << (AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId()) ;
		} else {
			if ((temp_graphicOptions & (1 << AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId())) != 0)
				temp_graphicOptions -= 1 << (AW.GRAPHIC_OPTIONS.AspectarianShowApplSepa.getId()) ;
		}
		
//		preference: emphasismode
		if(preferences.getBoolean(Constants.KEYS.EmphasisMode.getKey(), (boolean) Constants.KEYS.EmphasisMode.getDefaultValue())){
			// Same set-or-clear rule as above, for the emphasis percent bit.
			if ((temp_graphicOptions & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) == 0)
				temp_graphicOptions += 1 << (AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId()) ;
		} else {
			if ((temp_graphicOptions & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0)
				temp_graphicOptions -= 1 << (AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId()) ;
		}
		
		//		apply preference
		editor.putInt(Constants.KEYS.GraphicOptions.getKey(), temp_graphicOptions).apply();
		
		editor.putInt(Constants.KEYS.StartPoint.getKey(), (int) Constants.KEYS.StartPoint.getDefaultValue()).apply();
		editor.putInt(Constants.KEYS.OrbCalculationMode.getKey(), (int) Constants.KEYS.OrbCalculationMode.getDefaultValue()).apply();
		// The place is stored as the string form of a Location looked up by a fixed city ID.
		editor.putString(Constants.KEYS.AstrotimePlace.getKey(), (new Location(2867714L, context)).toString()).apply();
		editor.putBoolean(Constants.KEYS.AstrotimeMode.getKey(), (boolean) Constants.KEYS.AstrotimeMode.getDefaultValue()).apply();
		editor.putBoolean(Constants.KEYS.DisplaySignImageInList.getKey(), (boolean) Constants.KEYS.DisplaySignImageInList.getDefaultValue()).apply();
		// Only the old values 1 and 2 are remapped to enum ordinals. Any other value is left as it
		// is.
		int tempValue = preferences.getInt(Constants.KEYS.Lilith.getKey(), (int) Constants.KEYS.Lilith.getDefaultValue());
		if (tempValue == 1) {
			editor.putInt(Constants.KEYS.Lilith.getKey(), Enums.Lilith.True.ordinal()).apply();
		} else if (tempValue == 2) {
			editor.putInt(Constants.KEYS.Lilith.getKey(), Enums.Lilith.Interpoled.ordinal()).apply();
		}
		
		// Commits any changes still staged after the apply() calls above.
		editor.commit();
	}
	
}

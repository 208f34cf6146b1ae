/*
 * Lays out astrological chart data on A4-sized PDF pages (595 × 842 points) and writes the
 * finished document to shared storage. The constructor builds up to three footer lines from the
 * license preferences. setFonts and setColors must run before any drawing, because every draw
 * method reads the typefaces and the static colour arrays they fill; setMeasures must run before
 * drawFooter or addNewPage, which use RIGHT, FOOTER and MIDDLE. Most table methods take a baseline
 * y and return the y below what they drew, so a caller can chain them down a page. addNewPage
 * closes the current page with its footer, and createFile writes and closes the whole document.
 */
package de.belbenex.exportimport.pdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.os.Environment;
import android.preference.PreferenceManager;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AW.ASPECTS;
import de.belbenex.astrolib.AW.PLANETS;
import de.belbenex.astrolib.AW.SIGNS;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.Planet;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.RadixDouble;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.utils.Functions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no entry point of its own: apart from the constructor and getPdfFile, every method is a
 * protected helper that works on a Canvas and Paint passed in by the caller.
 */
public class AW_PDF {
	/**
	 * Used for default preferences, string resources and opening the theme colour files from app
	 * storage.
	 */
	protected Context context;

	/**
	 * Both stay null until setFonts copies them from Core; the text-drawing methods switch between
	 * these and Core.ASTRO_FONT for glyphs.
	 */
	protected Typeface fontPlain, fontBold;
	/**
	 * DIN A4 in PDF points (1/72 inch) is 595 × 842; BORDER is the page margin that setMeasures
	 * subtracts.
	 */
	protected final int DIN_WIDTH = 595, DIN_HEIGHT = 842, BORDER = 20;
	/**
	 * FONT_NORMAL also serves as the row step in the tables, so an 8-point text row still advances
	 * 11 points.
	 */
	protected final int FONT_HEADLINE = 16, FONT_NORMAL = 11, FONT_SMALL = 8;
	/**
	 * LINEHEIGHT is the gap between a headline baseline and the rule drawn under it, and the depth
	 * of the row stripes below the baseline.
	 */
	protected final int LINEHEIGHT = 3, LINE = 1;
	/**
	 * With integer division this is 595 / 2 - 60 = 237, and ENDOFPOS2 is 595 - 69 = 526.
	 */
	protected final int ENDOFPOS1 = DIN_WIDTH / 2 - 60;
	protected final int ENDOFPOS2 = DIN_WIDTH - 69;
	/**
	 * LEFT equals BORDER; RIGHT, FOOTER and MIDDLE are 0 until setMeasures sets them from the page
	 * size.
	 */
	protected int LEFT = 20, RIGHT, FOOTER, MIDDLE;

	// Datei
	private File pdfFile;
	/**
	 * Start empty and are filled only by the constructor; drawFooter skips a line whose length is
	 * 1 or less.
	 */
	protected String footerLine1 = "", footerLine2 = "", footerLine3 = "";

	// Farben
	public static int[] planetColors, signColors, aspectColors;
	/**
	 * Grey for labels such as planet, sign and aspect names.
	 */
	public static int grayRGB = Color.rgb(100, 100, 100);
	/**
	 * Light grey fill for the stripe behind every second table row.
	 */
	public static int lightRGB = Color.rgb(220, 220, 220);

	/**
	 * Passed unchanged to Functions.getEmphasisSingleValue for every emphasis label; this class
	 * never sets it, so it is false unless something else changes it.
	 */
	protected boolean showPercent;

	public AW_PDF(Context context) {
		this.context = context;

		// The footer text comes from the license fields in the app's default preferences; a
		// missing key yields "".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String company = prefs.getString("license_company", "");
		String contact = prefs.getString("license_name", "");
		String addr1 = prefs.getString("license_address1", "");
		String addr2 = prefs.getString("license_address2", "");
		String country = prefs.getString("license_country", "");
		String phone = prefs.getString("license_phone", "");
		String mail = prefs.getString("license_email", "");
		String web = prefs.getString("license_website", "");

		// A value counts as present only when longer than one character, so "" and one-character
		// entries are both skipped; present values are joined with " • ".
		if (company.length() > 1) {
			footerLine1 += company;

			if (contact.length() > 1) {
				footerLine1 += " • " + contact;
			}
		} else {
			if (contact.length() > 1) {
				footerLine1 += contact;
			}
		}

		// Country is only appended when addr1 or addr2 is present: with addr1 "", addr2 "Main St"
		// and country "DE" the line is "Main St • DE", but country alone leaves the line empty.
		if (addr1.length() > 1) {
			footerLine2 += addr1;

			if (addr2.length() > 1) {
				footerLine2 += " • " + addr2;
			}

			if (country.length() > 1) {
				footerLine2 += " • " + country;
			}
		} else {
			if (addr2.length() > 1) {
				footerLine2 += addr2;

				if (country.length() > 1) {
					footerLine2 += " • " + country;
				}
			}
		}

		// Same pattern: with no phone, web is only shown after an email, so a website on its own
		// produces no third line.
		if (phone.length() > 1) {
			footerLine3 += phone;

			if (mail.length() > 1) {
				footerLine3 += " • " + mail;
			}

			if (web.length() > 1) {
				footerLine3 += " • " + web;
			}
		} else {
			if (mail.length() > 1) {
				footerLine3 += mail;

				if (web.length() > 1) {
					footerLine3 += " • " + web;
				}
			}
		}
	}

	/**
	 * Only copies the typefaces Core already holds; it must run before any draw method, which
	 * would otherwise set a null typeface.
	 */
	protected void setFonts() throws IOException {
		fontPlain = Core.REGULAR_FONT;
		fontBold = Core.REGBOLD_FONT;
	}

	/**
	 * For a 595 × 842 page: RIGHT = 575, FOOTER = 842 - 40 = 802 (the footer rule's y), MIDDLE =
	 * 297 + 5 = 302.
	 */
	protected void setMeasures(PageInfo info) {
		RIGHT = info.getPageWidth() - BORDER;
		FOOTER = info.getPageHeight() - (BORDER * 2);
		MIDDLE = info.getPageWidth() / 2 + 5;
	}

	/**
	 * Height is 14 plus one FONT_NORMAL row for each entry of the longer list; 5 aspects and 10
	 * planets give 14 + 10 × 11 = 124. Equal counts take the else branch with the same result.
	 */
	protected int calculateNeededHeightFromBottom(int numberOfAspects, int numberOfPlanets) {
		int height;

		height = 14;

		if (numberOfAspects > numberOfPlanets) {
			height += numberOfAspects * FONT_NORMAL;
		} else {
			height += numberOfPlanets * FONT_NORMAL;
		}

		return height;
	}

	/**
	 * Draws a full-width rule at footerY, then the first text baseline 3 + 8 = 11 points below it;
	 * with FOOTER = 802 that baseline is 813.
	 */
	protected void drawFooter(Canvas canvas, Paint paint, int footerY) {
		paint.setColor(Color.BLACK);
		canvas.drawLine(LEFT, footerY, RIGHT, footerY, paint);
		footerY += LINEHEIGHT + FONT_SMALL;

		paint.setTextSize(FONT_SMALL);
		paint.setTypeface(fontPlain);

		// Licensed copies show contact lines on the left and the credit on the right; unlicensed
		// copies show only a centred private-use note at MIDDLE.
		if (Core.ISLICENSED) {
			// the left column grows downwards independently of the right one
			int leftY = footerY;

			paint.setTextAlign(Align.LEFT);
			if (footerLine1.length() > 1) {
				canvas.drawText(footerLine1, LEFT, leftY, paint);
				leftY += FONT_SMALL;
			}
			if (footerLine2.length() > 1) {
				canvas.drawText(footerLine2, LEFT, leftY, paint);
				leftY += FONT_SMALL;
			}
			if (footerLine3.length() > 1) {
				canvas.drawText(context.getString(R.string.contactData) + ": " + footerLine3, LEFT, leftY, paint);
			}

			// The right column restarts at the first footer baseline, so it sits level with the
			// first contact line.
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(context.getString(R.string.created_by_astroworx), RIGHT, footerY, paint);
			footerY += FONT_SMALL;
			// The end year is taken from the device clock each time a footer is drawn.
			canvas.drawText("© 2013 - " + DateTime.now().getYear(), RIGHT, footerY, paint);
		} else {
			paint.setTextAlign(Align.CENTER);
			canvas.drawText(context.getString(R.string.only_private_use), MIDDLE, footerY, paint);
		}
	}

	/**
	 * Expects "#RRGGBB" and parses each two-digit pair as hex: "#FF8000" gives {255, 128, 0}. Any
	 * alpha pair is ignored, and a string shorter than seven characters makes substring throw.
	 */
	protected int[] hex2Rgb(String colorStr) {
		return new int[] { Integer.valueOf(colorStr.substring(1, 3), 16), Integer.valueOf(colorStr.substring(3, 5), 16), Integer.valueOf(colorStr.substring(5, 7), 16) };
	}

	/**
	 * Reads the active theme's colour file from app-private storage, parses it as a JSON array and
	 * fills the three static colour arrays. A read failure is rethrown as JSONException, so
	 * callers handle a single exception type.
	 */
	protected void setColors() throws JSONException {
		InputStream fis = null;
		String colors = null;

		// load the colors for the theme from JSON
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// Only the exact value "galiastro" selects the second file; every other theme,
			// including the default, loads the white colour file.
			String selected_theme = prefs.getString(Constants.KEYS.Theme.getKey(), Constants.KEYS.Theme.getDefaultValue().toString());

			if (selected_theme.equals("galiastro")) {
				fis = context.openFileInput("colors_galiastro.astroworx");
			} else {
				fis = context.openFileInput("colors_aw_white.astroworx");
			}

			// The buffer is sized by available() and filled with a single read before the stream
			// is closed.
			int size = fis.available();
			byte[] buffer = new byte[size];

			fis.read(buffer);
			fis.close();

			colors = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			throw new JSONException("Theme colors could not be read: " + e.getMessage());
		}

		// Reading succeeded when execution reaches this point.
		JSONArray jsonArray = new JSONArray(colors);

		int i, length;
		int numberOf;

		length = jsonArray.length();

		// Each array element is an object whose "forID" chooses the target array; an unknown forID
		// is ignored. A JSONException inside one element is printed and only that element is
		// skipped.
		for (i = 0; i < length; i++) {

			try {
				JSONObject json_data = jsonArray.getJSONObject(i);

				if (json_data.getString("forID").equalsIgnoreCase("planets")) {
					// The array is allocated before its keys are read, so if a key is missing
					// partway through, the array stays with 0 in every later slot.
					numberOf = AW.PLANETS.values().length;

					// A later element with the same forID replaces the earlier array entirely.
					planetColors = new int[numberOf];

					for (int j = 0; j < numberOf; j++) {
						// The slot is the enum position j, but the JSON key is the planet's id as
						// a string, so id 3 reads key "3"; Color.parseColor turns the value into
						// an ARGB int.
						planetColors[j] = Color.parseColor(json_data.getString(String.valueOf(PLANETS.values()[j].getPlanetId())));
					}
				} else if (json_data.getString("forID").equalsIgnoreCase("signs")) {
					numberOf = AW.SIGNS.values().length;

					signColors = new int[numberOf];

					for (int j = 0; j < numberOf; j++) {
						// Signs follow the same pattern: slot by enum position, key by sign id.
						signColors[j] = Color.parseColor(json_data.getString(String.valueOf(SIGNS.values()[j].getSignId())));
					}
				} else if (json_data.getString("forID").equalsIgnoreCase("aspects")) {
					numberOf = AW.ASPECTS.values().length;

					aspectColors = new int[numberOf];

					for (int j = 0; j < numberOf; j++) {
						// Aspects follow the same pattern, keyed by aspect id.
						aspectColors[j] = Color.parseColor(json_data.getString(String.valueOf(ASPECTS.values()[j].getAspectId())));
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Writes the document to the public Documents directory inside a DIR_NAME subfolder and
	 * remembers the File for getPdfFile.
	 */
	protected void createFile(String fileNameWithEnding, PdfDocument pdf) {
		// The file's folder (Export/ under the chart folder) is created when missing. An existing
		// file is truncated by FileOutputStream.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), Constants.DIR_NAME);

		pdfFile = new File(dir, fileNameWithEnding);
		// mkdirs creates every missing folder on the path, so the first export works even on a
		// device without the folder.
		pdfFile.getParentFile().mkdirs();

		try {
			// Its boolean result is ignored; the FileOutputStream below creates or truncates the
			// file anyway.
			pdfFile.createNewFile();

			// The inner finally closes the stream even when writeTo throws, and the outer catch
			// then clears pdfFile.
			OutputStream os = new FileOutputStream(pdfFile);
			try {
				pdf.writeTo(os);
				// pdf is closed after writing and cannot take further pages.
				pdf.close();
			} finally {
				os.close();
			}
		} catch (IOException e) {
			// No file was written, so there is nothing to share.
			e.printStackTrace();
			pdfFile = null;
		}
	}

	/**
	 * Returns null until createFile has written the file.
	 */
	public File getPdfFile() {
		// Also null after a createFile call that failed.
		return pdfFile;
	}

	/**
	 * Draws the planet distribution by sign quality, element, gender and, when the birth time is
	 * known, quadrant. Each row has its label at left and planet glyphs from left + 70 in 10-point
	 * steps. Rows within a group are 11 points apart and groups 16 apart (FONT_SMALL * 2). Returns
	 * the y one row below the last row.
	 */
	protected int drawEmphasesInSigns(Canvas canvas, Paint paint, int left, int right, int y, Charts chartData) {
		int x = left + 70;

		// All labels and glyphs in this block use the 8-point size; only the colour and typeface
		// change per item.
		paint.setTextSize(FONT_SMALL);
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Kardinal), chartData.getKardinalsValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getKardinals()) {
			// A planet whose value is exactly 0.0 is drawn grey and every other planet in its
			// theme colour, so planetColors must already be loaded.
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			// The planet's char code is rendered in the astro font, which maps codes to planet
			// glyphs.
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			// The wrap test runs after each glyph: with left 20 and right 100, glyphs land at 90
			// and 100, then x becomes 110 and the next glyph starts a new row. When the last glyph
			// fills its row, y still advances one row.
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		// Every group resets x to the glyph column and moves y down one row, even when the
		// previous group wrapped.
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fix), chartData.getFixesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFixes()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Flexible), chartData.getFlexiblesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFlexibles()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		// The doubled step opens a visual gap between the quality group and the element group.
		y += FONT_SMALL * 2;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fire), chartData.getFireValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFire()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Earth), chartData.getEarthValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getEarth()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Air), chartData.getAirValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getAir()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Water), chartData.getWaterValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getWater()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		// A second doubled step separates the element group from the gender group.
		y += FONT_SMALL * 2;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_male), chartData.getMalesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getMales()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_female), chartData.getFemalesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFemales()) {
			paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		// The four quadrant rows are drawn only when the chart's birth time is known; otherwise
		// the method goes straight to the trailing gap.
		if (!chartData.getChartData().isBirthTimeUnknown()) {
			x = left + 70;
			y += FONT_SMALL * 2;
			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant1), chartData.getQuadrant1Value(), showPercent), left, y, paint);
			paint.setTypeface(Core.ASTRO_FONT);
			for (AW.PLANETS planet : chartData.getQuadrant1()) {
				paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
				x += 10;
				if (x > right) {
					x = left + 70;
					y += FONT_SMALL + LINEHEIGHT;
				}
			}
			x = left + 70;
			y += FONT_SMALL + LINEHEIGHT;
			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant2), chartData.getQuadrant2Value(), showPercent), left, y, paint);
			paint.setTypeface(Core.ASTRO_FONT);
			for (AW.PLANETS planet : chartData.getQuadrant2()) {
				paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
				x += 10;
				if (x > right) {
					x = left + 70;
					y += FONT_SMALL + LINEHEIGHT;
				}
			}
			x = left + 70;
			y += FONT_SMALL + LINEHEIGHT;
			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant3), chartData.getQuadrant3Value(), showPercent), left, y, paint);
			paint.setTypeface(Core.ASTRO_FONT);
			for (AW.PLANETS planet : chartData.getQuadrant3()) {
				paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
				x += 10;
				if (x > right) {
					x = left + 70;
					y += FONT_SMALL + LINEHEIGHT;
				}
			}
			x = left + 70;
			y += FONT_SMALL + LINEHEIGHT;
			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.quadrant4), chartData.getQuadrant4Value(), showPercent), left, y, paint);
			paint.setTypeface(Core.ASTRO_FONT);
			for (AW.PLANETS planet : chartData.getQuadrant4()) {
				paint.setColor(planet.getPlanetValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
				x += 10;
				if (x > right) {
					x = left + 70;
					y += FONT_SMALL + LINEHEIGHT;
				}
			}
		}
		// Leaves one blank row below the last line for the next block.
		y += FONT_SMALL + LINEHEIGHT;

		return y;
	}

	/**
	 * Same layout and wrapping as drawEmphasesInSigns, but it reads the house-based totals and
	 * getPlanetHouseValue for the grey test, and it has no quadrant block.
	 */
	protected int drawEmphasesInHouses(Canvas canvas, Paint paint, int left, int right, int y, Charts chartData) {
		int x = left + 70;

		paint.setTextSize(FONT_SMALL);
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Kardinal), chartData.getKardinalsHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getKardinalsHousePlanets()) {
			// Grey is chosen here from the house value, not the sign value, so the same planet can
			// be coloured in one table and grey in the other.
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fix), chartData.getFixesHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFixesHousePlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Flexible), chartData.getFlexiblesHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFlexiblesHousePlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL * 2;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Fire), chartData.getFireHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFireHousesPlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Earth), chartData.getEarthHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getEarthHousesPlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Air), chartData.getAirHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getAirHousesPlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.Water), chartData.getWaterHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getWaterHousesPlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL * 2;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_male), chartData.getMalesHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getMalesHousePlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}
		x = left + 70;
		y += FONT_SMALL + LINEHEIGHT;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(Functions.getEmphasisSingleValue(context.getString(R.string.e_female), chartData.getFemalesHousesValue(), showPercent), left, y, paint);
		paint.setTypeface(Core.ASTRO_FONT);
		for (AW.PLANETS planet : chartData.getFemalesHousePlanets()) {
			paint.setColor(planet.getPlanetHouseValue() == 0.0 ? Color.GRAY : planetColors[planet.getPlanetId()]);

			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), x, y, paint);
			x += 10;
			if (x > right) {
				x = left + 70;
				y += FONT_SMALL + LINEHEIGHT;
			}
		}

		// Leaves one blank row below the last line for the next block.
		y += FONT_SMALL + LINEHEIGHT;

		return y;
	}

	/**
	 * Lists one row per entry in houseDegrees, numbered from 1, under a ruled headline and returns
	 * the y below the list. The chained assignments give, for left = 20, COL_1 = 30, COL_2 = 50,
	 * COL_3 = 70 and COL_4 = 170.
	 */
	protected int drawHouses(final Canvas canvas, final Paint paint, int left, int right, int y, double[] houseDegrees, String headline) {
		int x = left;
		final int COL_1 = x += 10, COL_2 = x += 20, COL_3 = x += 20, COL_4 = x += 100;

		paint.setTextSize(FONT_NORMAL);
		paint.setTypeface(fontPlain);
		paint.setTextAlign(Align.LEFT);
		paint.setColor(Color.BLACK);
		canvas.drawText(headline, left, y, paint);
		y += LINEHEIGHT;
		canvas.drawLine(left, y, right, y, paint);
		// The first row's baseline sits one FONT_NORMAL below the rule.
		y += FONT_NORMAL;

		paint.setTextSize(FONT_SMALL);
		for (int i = 0; i < houseDegrees.length; i++) {
			// The sign comes from the house's degree through CalcHelper and is mapped onto SIGNS
			// by ordinal.
			SIGNS sign = SIGNS.values()[CalcHelper.getSign(houseDegrees[i]).ordinal()];

			paint.setTypeface(fontPlain);
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Align.RIGHT);
			// The house number and the degree are right-aligned, ending at COL_1 and COL_4, while
			// the glyph and sign name start left-aligned at COL_2 and COL_3.
			canvas.drawText(String.valueOf(i + 1), COL_1, y, paint);

			canvas.drawText(CalcHelper.getArcDegree(houseDegrees[i]), COL_4, y, paint);
			paint.setTextAlign(Align.LEFT);
			paint.setColor(grayRGB);
			canvas.drawText(sign.getSignName(), COL_3, y, paint);
			paint.setTypeface(Core.ASTRO_FONT);
			// signColors is indexed by the sign's ordinal here, as in the other tables.
			paint.setColor(signColors[sign.ordinal()]);
			canvas.drawText(String.format("%c", (char) sign.getSignChar()), COL_2, y, paint);
			y += FONT_NORMAL;
		}

		y += FONT_NORMAL;

		return y;
	}

	/**
	 * Lists each planet of the second chart with its sign and the house of the first chart it
	 * falls in. With left = 20 the columns are 30, 90, 110, 120, 180, 225, 240 and 285; the
	 * headline rule spans left to COL_8.
	 */
	protected int drawPlanetsOfRad2InHousesOfRad1(Canvas canvas, Paint paint, int left, int y, String namesOfRad1, String namesOfRad2, Planet[] planetsOfRad1, Planet[] planetsOfRad2) throws IOException {
		int x = left;
		final int COL_1 = x += 10, COL_2 = x += 60, COL_3 = x += 20, COL_4 = x += 10, COL_5 = x += 60, COL_6 = x += 45, COL_7 = x += 15, COL_8 = x += 45;

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(FONT_NORMAL);
		paint.setColor(Color.BLACK);
		// Transit and solar charts name only the second chart in the headline; every other chart
		// type names both.
		if (Core.CHART == Core.RADIX.Transit || Core.CHART == Core.RADIX.Solar) {
			canvas.drawText(context.getString(R.string.positions_of_forecast_in_basechart, namesOfRad2), left, y, paint);
		} else {
			canvas.drawText(context.getString(R.string.positions_of_synchart_in_basechart, namesOfRad1, namesOfRad2), left, y, paint);
		}
		y += LINEHEIGHT;
		canvas.drawLine(left, y, COL_8, y, paint);
		y += FONT_NORMAL;

		paint.setTextSize(FONT_SMALL);
		// The loop runs over planetsOfRad1.length but reads planetsOfRad2[i], so the second array
		// needs at least as many entries as the first.
		for (int i = 0, length = planetsOfRad1.length; i < length; i++) {
			// Every second row gets a light stripe from 8 points above the baseline to 3 below,
			// slightly wider than the text on both sides.
			if (i % 2 == 1) {
				paint.setColor(lightRGB);
				canvas.drawRect(left - 1, y - FONT_SMALL, COL_8 + 1, y + LINEHEIGHT, paint);
			}

			Planet planetOfRad2 = planetsOfRad2[i];
			PLANETS planet = planetOfRad2.getPlanetEnum();
			SIGNS sign = SIGNS.values()[CalcHelper.getSign(planetOfRad2.getDecDegree()).ordinal()];

			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTypeface(Core.ASTRO_FONT);
			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), left, y, paint);
			paint.setColor(signColors[sign.ordinal()]);
			canvas.drawText(String.format("%c", (char) sign.getSignChar()), COL_3, y, paint);
			paint.setTypeface(fontPlain);
			paint.setColor(grayRGB);
			canvas.drawText(planet.getPlanetName(), COL_1, y, paint);
			canvas.drawText(context.getString(R.string.in), COL_2, y, paint);
			canvas.drawText(sign.getSignName(), COL_4, y, paint);
			canvas.drawText(context.getString(R.string.hous), COL_5, y, paint);

			// A house above 0 prints as "h", or "h/h+1" when the planet sits at the end of the
			// house, wrapping 12 to 1: house 12 at its end prints "12/1". A value of 0 or less
			// prints nothing.
			int house = planetOfRad2.getInHouseOfRad2();
			String housesString = "";

			if (house > 0) {
				housesString = String.valueOf(house);

				if (planetOfRad2.isAtEndOfHouse()) {
					if (house == 12) {
						housesString += "/" + String.valueOf(1);
					} else {
						housesString += "/" + String.valueOf(house + 1);
					}
				}
			}

			paint.setColor(Color.BLACK);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(housesString, COL_6, y, paint);
			paint.setTextAlign(Align.LEFT);
			// The degree within the first chart's house and the retrograde marker are joined into
			// one string.
			canvas.drawText(((planetOfRad2.getPlanet2InHouseOf1ArcDegree() + planetOfRad2.getRetrograde())), COL_7, y, paint);
			y += FONT_NORMAL;
		}
		y += FONT_NORMAL;

		return y;
	}

	/**
	 * Fills three columns, each a third of right - left wide, with the aspects from index
	 * sizeBasic onward. It returns the lowest baseline reached, or the incoming y when no aspects
	 * remain.
	 */
	protected int drawAspectList(final Canvas canvas, final Paint paint, int left, int right, int y, int endOfColumn1, boolean onlySynAsp, int sizeBasic, List<Aspect> aspects) {
		final int MID = (right - left) / 3;
		// Integer division runs before ceil, and the +1 keeps three columns large enough: 16
		// remaining aspects give 16 / 3 + 1 = 6 rows, or 18 slots. With onlySynAsp, endOfColumn1
		// sets the count instead: 9 gives 4 rows.
		final int linesPerColumn = (int) Math.ceil(onlySynAsp ? endOfColumn1 / 3 : (aspects.size() - sizeBasic) / 3) + 1;
		// For left 20 and right 575: MID = 185, so the columns start at 20, 205 and 390.
		final int COLUMN_1 = left, COLUMN_2 = left + MID, COLUMN_3 = MID + COLUMN_2;
		int firstLine = 0, startLine_1 = 0, endLine_1 = 0, startLine_2 = 0;
		final int firstY = y;
		int lastY = y;

		startLine_1 = linesPerColumn;
		startLine_2 = linesPerColumn * 2;
		endLine_1 = linesPerColumn;

		paint.setTextSize(FONT_SMALL);

		// Column col covers slots col × L up to (col + 1) × L, where L is linesPerColumn.
		final int[] startLines = { firstLine, startLine_1, startLine_2 };
		final int[] endLines = { endLine_1, startLine_2, linesPerColumn * 3 };
		final int[] coloumX = { COLUMN_1, COLUMN_2, COLUMN_3 };

		int temp;
		for (int col = 0; col < 3; col++) {
			temp = startLines[col];
			// every column starts at the same height
			y = firstY;
			int i = 0; // i = counter from 0 to linesPerColumn

			// The slot counter only limits the rows per column; the aspect drawn comes from
			// sizeBasic, which keeps counting across columns, so aspects fill column 1 top to
			// bottom, then column 2, then column 3. Slots left after the list is used up draw
			// nothing.
			for (int start = temp; start < endLines[col]; start++) {
				if (sizeBasic < aspects.size()) {
					if (i % 2 == 1) {
						paint.setColor(lightRGB);
						// The stripe spans 175 points from the column start, covering the glyphs,
						// name and orb.
						canvas.drawRect(coloumX[col] - 1, y - FONT_SMALL, coloumX[col] + 115 + 60, y + LINEHEIGHT, paint);
					}
					Aspect aspect = aspects.get(sizeBasic);

					sizeBasic++;

					paint.setTypeface(Core.ASTRO_FONT);
					paint.setColor(planetColors[aspect.getPlanet1().getPlanetId()]);
					// Each row places planet 1 at the column start, the aspect glyph at +15, its
					// name at +25, planet 2 at +105 and the orb at +115.
					canvas.drawText(String.format("%c", (char) aspect.getPlanet1().getPlanetChar()), coloumX[col], y, paint);
					paint.setColor(aspectColors[aspect.getAspectEnum().getAspectId()]);
					canvas.drawText(String.format("%c", (char) aspect.getAspectEnum().getAspectChar()), coloumX[col] + 15, y, paint);
					paint.setColor(planetColors[aspect.getPlanet2().getPlanetId()]);
					canvas.drawText(String.format("%c", (char) aspect.getPlanet2().getPlanetChar()), coloumX[col] + 105, y, paint);
					paint.setTypeface(fontPlain);
					paint.setColor(grayRGB);
					canvas.drawText(aspect.getAspectEnum().getAspectName(), coloumX[col] + 25, y, paint);
					paint.setColor(Color.BLACK);
					// Applying aspects get " a" after the orb and all others " s".
					String apl = aspect.isAppl() ? " a" : " s";
					canvas.drawText(CalcHelper.getArcDegree(aspect.getAspectOrbDec()) + apl, coloumX[col] + 115, y, paint);
					y += FONT_NORMAL;
					i++;

					// Column 1 fills first and is never shorter than the later columns, so lastY
					// ends up as the y below its last row.
					if (y > lastY) {
						lastY = y;
					}
				}
			}
		}

		return lastY;
	}

	/**
	 * Natal and AstroTime charts place the aspect grid at x = 250, all others at 300. The canvas
	 * is halved in scale, so offsetX is doubled to keep the same page offset: offsetX 10 becomes
	 * 20 scaled units, which is 10 points. save and restore keep the transform from reaching later
	 * drawing.
	 */
	protected void drawAspectarianSingle(Canvas canvas, int y, int offsetX, RadixSingle rs) {
		int x;
		switch (Core.CHART) {
		case Natal:
		case AstroTime:
			x = 250;
			break;

		default:
			x = 300;
			break;
		}

		canvas.save();
		canvas.translate(x, y);
		canvas.scale(0.5f, 0.5f);
		rs.drawAspectarianSingle(canvas, offsetX * 2);
		canvas.restore();
	}

	/**
	 * Same placement and half scale as the single version, for a two-chart RadixDouble.
	 */
	protected void drawAspectarianDouble(Canvas canvas, int y, int offsetX, RadixDouble rs) {
		int x;
		switch (Core.CHART) {
		case AstroTime:
		case Natal:
			x = 250;
			break;

		default:
			x = 300;
			break;
		}

		canvas.save();
		canvas.translate(x, y);
		canvas.scale(0.5f, 0.5f);
		rs.drawAspectarianDouble(canvas, offsetX * 2);
		canvas.restore();
	}

	/**
	 * Midpoint tables always start at the left margin, drawn at half scale with the same doubling
	 * of offsetX.
	 */
	protected void drawMidpointsSingle(Canvas canvas, int y, int offsetX, RadixSingle rs) {
		canvas.save();
		canvas.translate(LEFT, y);
		canvas.scale(0.5f, 0.5f);
		rs.drawMidpointsSingle(canvas, offsetX * 2);
		canvas.restore();
	}

	protected void drawMidpointsDouble(Canvas canvas, int y, int offsetX, RadixDouble rs) {
		canvas.save();
		canvas.translate(LEFT, y);
		canvas.scale(0.5f, 0.5f);
		rs.drawMidpointsDouble(canvas, offsetX * 2);
		canvas.restore();
	}

	/**
	 * Distance tables use the same left-margin placement and half scale.
	 */
	protected void drawDistancesSingle(Canvas canvas, int y, int offsetX, RadixSingle rs) {
		canvas.save();
		canvas.translate(LEFT, y);
		canvas.scale(0.5f, 0.5f);
		rs.drawDistancesSingle(canvas, offsetX * 2);
		canvas.restore();
	}

	protected void drawDistancesDouble(Canvas canvas, int y, int offsetX, RadixDouble rs) {
		canvas.save();
		canvas.translate(LEFT, y);
		canvas.scale(0.5f, 0.5f);
		rs.drawDistancesDouble(canvas, offsetX * 2);
		canvas.restore();
	}

	/**
	 * Draws positions
	 * 
	 * @param showHouses
	 *            distinguishes whether to show houses or not, true = show
	 */
	protected int drawPositions(Canvas canvas, Paint paint, int left, int y, Planet[] planets, boolean showHouses, String title) {
		// With left = 20 the columns are 30 (name), 90 (degree), 145 (sign glyph), 160 (sign name)
		// and 235, where the house is right-aligned and the headline rule ends.
		int x = left;
		final int COL_1 = x += 10, COL_2 = x += 60, COL_3 = x += 55, COL_4 = x += 15, COL_5 = x += 75;

		// Headline
		paint.setTypeface(fontPlain);
		paint.setTextSize(FONT_NORMAL);
		paint.setTextAlign(Align.LEFT);

		canvas.drawText(title, left, y, paint);
		y += LINEHEIGHT;
		canvas.drawLine(left, y, COL_5, y, paint);
		y += FONT_NORMAL;
		paint.setTextSize(FONT_SMALL);

		for (int i = 0, length = planets.length; i < length; i++) {
			if (i % 2 == 1) {
				paint.setColor(lightRGB);
				// y - 11 + 3 equals y - 8, so this stripe matches the one in the other tables.
				canvas.drawRect(left - 1, y - FONT_NORMAL + 3, COL_5 + 1, y + LINEHEIGHT, paint);
			}

			Planet planet = planets[i];
			PLANETS currentPlanet = planet.getPlanetEnum();
			SIGNS currentSign = SIGNS.values()[CalcHelper.getSign(planet.getDecDegree()).ordinal()];

			paint.setTextAlign(Align.LEFT);
			paint.setColor(planetColors[currentPlanet.getPlanetId()]);
			paint.setTypeface(Core.ASTRO_FONT);
			canvas.drawText(String.format("%c", (char) currentPlanet.getPlanetChar()), left, y, paint);
			paint.setColor(signColors[currentSign.ordinal()]);
			canvas.drawText(String.format("%c", (char) currentSign.getSignChar()), COL_3, y, paint);
			paint.setColor(grayRGB);
			paint.setTypeface(fontPlain);
			canvas.drawText(currentPlanet.getPlanetName(), COL_1, y, paint);
			canvas.drawText(currentSign.getSignName(), COL_4, y, paint);
			paint.setColor(Color.BLACK);
			// The degree and the retrograde marker are joined and drawn in black, left-aligned at
			// COL_2.
			canvas.drawText((planet.getArcDegree() + planet.getRetrograde()), COL_2, y, paint);
			// The house label follows the same "h" or "h/h+1" rule as
			// drawPlanetsOfRad2InHousesOfRad1, but uses the planet's house in the first chart.
			if (showHouses) {
				int h1 = planet.getInHouseOfRad1();
				String housesString = "";

				if (h1 > 0) {
					housesString = String.valueOf(h1);

					if (planet.isAtEndOfHouse()) {
						if (h1 == 12) {
							housesString += "/" + String.valueOf(1);
						} else {
							housesString += "/" + String.valueOf(h1 + 1);
						}
					}
				}

				paint.setTextAlign(Align.RIGHT);
				canvas.drawText(housesString, COL_5, y, paint);
			}

			y += FONT_NORMAL;
		}

		y += FONT_NORMAL;

		return y;
	}

	/**
	 * Draws the chart wheel with its top-left corner at x, y at half its own drawing size,
	 * restoring the canvas afterwards.
	 */
	protected void drawRadixSingle(Canvas canvas, int x, int y, RadixSingle rs) {
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(0.5f, 0.5f);
		rs.draw(canvas);
		canvas.restore();
	}

	/**
	 * The same half-scale placement for a two-chart wheel.
	 */
	protected void drawRadixDouble(Canvas canvas, int x, int y, RadixDouble rd) {
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(0.5f, 0.5f);
		rd.draw(canvas);
		canvas.restore();
	}

	/**
	 * The footer must be drawn before finishPage, because the old page's canvas cannot be drawn on
	 * once the page is finished. The new page is numbered pCount + 1 with the A4 size; the caller
	 * must switch to the returned page's canvas, and FOOTER must already be set by setMeasures.
	 */
	protected Page addNewPage(Canvas canvas, Paint paint, PdfDocument pdf, Page page, int pCount) {
		// alten Footer auf alter seite zeichnen
		drawFooter(canvas, paint, FOOTER);
		// Abschluss der alten Seite & Seite zu Dokument hinzufuegen
		pdf.finishPage(page);
		// neue Seite anfordern
		PageInfo pageInfo = new PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, pCount + 1).create();
		// neue Seite dem Dokument zuordnen
		page = pdf.startPage(pageInfo);

		return page;
	}
}

/*
 * Renders a multi-page A4 PDF that sets two charts side by side (synastry, solar or transit) and
 * passes the finished PrintedPdfDocument to createFile. The constructor loads fonts and colours,
 * then createPDF builds the pages in order. Page 1 holds the header, the radix wheel image, the
 * table of the second chart's planets in the first chart's houses, and the aspectarian image. Page
 * 2 shows positions, houses and emphases in two columns, and page 3 lists aspects, with page 4
 * taking any overflow. Each page starts with drawHeader and ends with drawFooter, and a running
 * baseline y is passed into the helpers and taken back from them. Several branches read the static
 * Core state (CHART, Core.baseChart, Core.synChart) instead of the fields.
 */
package de.belbenex.astroworx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.AW.PLANETS;
import de.belbenex.astrolib.AW.SIGNS;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.Planet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class PDFSynastry extends AW_PDF {
	/**
	 * Drawn in the left-hand column of every header and table, and its name forms the first part
	 * of the output file name.
	 */
	private final Charts baseChart;
	/**
	 * Drawn in the right-hand column (the MIDDLE column on page 2); for Solar and Forecast its
	 * chart date or birth data also names the file.
	 */
	private final Charts synChart;

	/**
	 * Built once in createPDF and passed to the PrintedPdfDocument; it is not read anywhere else
	 * in this class.
	 */
	private PrintAttributes attributes;

	/**
	 * The whole document is produced inside the constructor, so building the object is what
	 * exports the PDF.
	 */
	public PDFSynastry(Charts baseChart, Charts synChart, Context context) {
		this.baseChart = baseChart;
		this.synChart = synChart;
		this.context = context;

		// IOException and JSONException from fonts, colours or page drawing are logged. The
		// constructor then returns normally, and getPdfFile returns null if createFile never ran.
		try {
			setFonts();
			setColors();
			createPDF();
		} catch (IOException | JSONException e) {
			Log.e("PDFSynastry", "Synastry PDF export failed", e);
		}
	}

	private void createPDF() throws IOException {
		int y;

		// A 595 by 842 resolution with no margins matches the PageInfo sizes below, which are A4
		// measured in PostScript points, so one drawing unit equals one point.
		attributes = new PrintAttributes.Builder().
				setColorMode(PrintAttributes.COLOR_MODE_COLOR).
				setMediaSize(PrintAttributes.MediaSize.ISO_A4).
				setResolution(new PrintAttributes.
						Resolution("zooey", "print", 595, 842)).
				setMinMargins(PrintAttributes.Margins.NO_MARGINS).
				build();

		PrintedPdfDocument document = new PrintedPdfDocument(context, attributes);


		//PAGE 1
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
		// Only one page is open at a time; each page must be finished with finishPage before the
		// next startPage.
		PdfDocument.Page page = document.startPage(pageInfo);

		Canvas canvas = page.getCanvas();

		Paint paint = new Paint();
		paint.setColor(Color.BLACK);

		// setMeasures runs only once, with page 1's PageInfo, and the later pages reuse LEFT,
		// RIGHT, MIDDLE and FOOTER because every page has the same 595 by 842 size.
		setMeasures(pageInfo);

		// The header starts at baseline 36 and returns the baseline of its last row, 92. Adding 3
		// + 8 puts the circle labels at 103.
		y = 36;
		y = drawHeader(canvas, paint, LEFT, y, RIGHT);
		y += 3 + 8;

		paint.setTextSize(8);
		paint.setTypeface(fontPlain);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.inner_circle), LEFT, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(context.getString(R.string.outer_circle), RIGHT, y, paint);

		// create radix
		AW_PrintSynastry aw_printSynastry = new AW_PrintSynastry(context);

		// Runs before drawRadix, which reads radix.jpg from app-private storage. The requested
		// size is twice the content width, and drawRadix then scales the image down to 65 % of
		// that width.
		aw_printSynastry.drawRaxidPaint(2 * (int) (RIGHT - LEFT));
		// The value returned here is overwritten below, because the lower block is laid out upward
		// from a fixed bottom edge and not downward from the wheel.
		y = drawRadix(canvas, paint, LEFT, RIGHT, y);

		// create Aspectarian and positions
		int h = calculateNeededHeightFromBottom();

		// The lower block ends at y = 782. With 12 planets and 12 houses, h = 3 + 11 + 132 = 146,
		// so the block starts at 636.
		y = 782 - h;
		// This check reads the static Core.baseChart rather than the baseChart field. Without a
		// birth time there are no houses to place planets in, so the table is skipped.
		if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            drawPlanetsOfRad2InHousesOfRad1(canvas, paint, LEFT, y + 8);
        }

		// The aspectarian is requested at three times the space it gets, and drawAspectarian then
		// scales it into an h by h square.
		aw_printSynastry.drawAspectarian(3 * h);
        // The extra 8 + 3 lines the image up with the table's rule, which the table draws 3 below
        // its heading at y + 8.
        drawAspectarian(canvas, paint, y + 8 + 3, h);

		drawFooter(canvas, paint, FOOTER);
		document.finishPage(page);


		//PAGE 2
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 2).create();
        page = document.startPage(pageInfo);

        canvas = page.getCanvas();
        paint = new Paint();

        // Pages 2 to 4 use a fresh Paint, so colour, size and alignment must be set again after
        // drawHeader, which leaves the alignment at RIGHT.
        y = 36;
        y = drawHeader(canvas, paint, LEFT, y, RIGHT);
        y += 22;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(11);
        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);
		canvas.drawText(context.getString(R.string.planetpositions_of, baseChart.getChartData().getForename()), LEFT, y, paint);
		canvas.drawText(context.getString(R.string.planetpositions_of, synChart.getChartData().getForename()), MIDDLE, y, paint);
		y += 3;
		// The rules end at fixed x values 237 and 526 instead of at the column widths derived in
		// drawPositions.
		canvas.drawLine(LEFT, y, 237, y, paint);
        canvas.drawLine(MIDDLE, y, 526, y, paint);

        y += 11;

		// Both position tables start at the same y. Only the second call's return moves y on,
		// which works while both charts list the same number of planets.
		drawPositions(canvas, paint, LEFT, y, baseChart.getPlanets(), !Core.baseChart.getChartData().isBirthTimeUnknown());
        y = drawPositions(canvas, paint, MIDDLE, y, synChart.getPlanets(), !Core.synChart.getChartData().isBirthTimeUnknown());

        paint.setTextSize(11);
        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            canvas.drawText(context.getString(R.string.houses_in_signs_of, baseChart.getChartData().getForename()), LEFT, y, paint);
        }
        if (!Core.synChart.getChartData().isBirthTimeUnknown()) {
            canvas.drawText(context.getString(R.string.houses_in_signs_of, synChart.getChartData().getForename()), MIDDLE, y, paint);
        }
		y += 3;
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            canvas.drawLine(LEFT, y, 237, y, paint);
        }
        if (!Core.synChart.getChartData().isBirthTimeUnknown()) {
            canvas.drawLine(MIDDLE, y, 526, y, paint);
        }
        // Without a birth time the heading, rule and house table for that side are all skipped. y
        // advances through whichever column's drawHouses runs.
        int housesY = y;
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            y = drawHouses(canvas, paint, LEFT, MIDDLE - 5, housesY, baseChart.getHouses());
        }
        if (!Core.synChart.getChartData().isBirthTimeUnknown()) {
            y = drawHouses(canvas, paint, MIDDLE, RIGHT, housesY, synChart.getHouses());
        }

		// If neither chart has a birth time, y has only moved 3 past the skipped rule, so the
		// emphases heading follows straight after the position table.
		paint.setTextSize(11);
        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);
        canvas.drawText(context.getString(R.string.emphases_of, baseChart.getChartData().getForename()), LEFT, y, paint);
        canvas.drawText(context.getString(R.string.emphases_of, synChart.getChartData().getForename()), MIDDLE, y, paint);

        y += 3;
        canvas.drawLine(LEFT, y, 237, y, paint);
        canvas.drawLine(MIDDLE, y, 526, y, paint);

        y += 11;
        // Both emphasis columns start at the same y and return nothing, so nothing on this page is
        // drawn below them.
        drawEmphases(canvas, paint, LEFT, MIDDLE - 5, y, baseChart);
        drawEmphases(canvas, paint, MIDDLE, RIGHT, y, synChart);

		drawFooter(canvas, paint, FOOTER);
		document.finishPage(page);


		//PAGE 3
		pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 3).create();
		page = document.startPage(pageInfo);

		canvas = page.getCanvas();
		paint = new Paint();

		// drawHeader returns 92, so the heading baseline is 114, its rule is at 117 and the first
		// aspect row is at 128.
		y = 36;
		y = drawHeader(canvas, paint, LEFT, y, RIGHT);
		y += 22;

		paint.setColor(Color.BLACK);
		paint.setTextSize(11);
        paint.setTypeface(fontPlain);
        paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.interaspects), LEFT, y, paint);
		y += 3;
		canvas.drawLine(LEFT, y, RIGHT, y, paint);
        y += 11;

		// Counts the 11-point rows that fit between the first row and 11 above the footer, then
		// multiplies by the three columns. FOOTER - FOOTER adds nothing to the count.
		int maxNumberOfAspects = (int) Math.ceil(((FOOTER - y - 11) - (FOOTER - FOOTER)) / 11) * 3;
		List<Aspect> aspects;
		boolean seitenumbruch = false;

		// Synastry lists synastry aspects; every other chart kind lists forecast aspects. Overflow
		// makes page 3 stop at its capacity of maxNumberOfAspects + 3; page 4 takes the rest.
		if(Core.CHART == Core.RADIX.Synastry) {
			if(maxNumberOfAspects < baseChart.getSynastryAspects().size()) {
				seitenumbruch = true;
			}
			aspects = baseChart.getSynastryAspects();
		} else {
			if(maxNumberOfAspects < baseChart.getForecastAspects().size()) {
				seitenumbruch = true;
			}
			aspects = baseChart.getForecastAspects();
		}

        // Starting at index 0, this fills up to maxNumberOfAspects + 3 entries when seitenumbruch
        // is set, because drawAspectList adds one extra row to each column.
        drawAspectList(canvas, paint, LEFT, RIGHT, y, maxNumberOfAspects, seitenumbruch, 0, aspects);

		paint.setTextAlign(Paint.Align.LEFT);
		drawFooter(canvas, paint, FOOTER);
		document.finishPage(page);

		//PAGE 4
		if(seitenumbruch && maxNumberOfAspects + 3 < aspects.size()) {
			// Page 4 exists only when the list is longer than page 3's capacity. For example, with
			// maxNumberOfAspects 45, page 3 shows indexes 0 to 47 and page 4 starts at 48.
			pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 4).create();
			page = document.startPage(pageInfo);

			canvas = page.getCanvas();
			paint = new Paint();

			y = 36;
			y = drawHeader(canvas, paint, LEFT, y, RIGHT);
			y += 22;

			paint.setColor(Color.BLACK);
			paint.setTextSize(11);
			paint.setTypeface(fontPlain);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(context.getString(R.string.interaspects), LEFT, y, paint);
			y += 3;
			canvas.drawLine(LEFT, y, RIGHT, y, paint);
			y += 11;

			// seitenumbruch is false here, so the column height comes from the remaining list
			// size. The loops stop at the end of the list, and anything beyond page 4's three
			// columns is not drawn.
			drawAspectList(canvas, paint, LEFT, RIGHT, y, maxNumberOfAspects, false, maxNumberOfAspects + 3, aspects);

			drawFooter(canvas, paint, FOOTER);
			document.finishPage(page);
		}

		// The file name depends on the chart kind: Solar adds the year of the second chart's date,
		// Forecast adds its birth date and time after "-Transit-", and any other kind joins both
		// chart names.
		if(Core.CHART == Core.RADIX.Solar) {
			createFile(baseChart.getChartData().getName() + "-Solar-" + synChart.getChartData().
					getChartDate().getYear(), document);
		} else if(Core.CHART == Core.RADIX.Forecast) {
            createFile(baseChart.getChartData().getName() + "-Transit-" + synChart.getChartData().
                    getBirthDate() + "-" + synChart.getChartData().getBirthTime(), document);
        } else {
			createFile(baseChart.getChartData().getName() + "-" + synChart.getChartData().getName(), document);
		}
	}

	/**
	 * The RIGHT parameter shadows the field but is not read. Each row prints a label at LEFT and
	 * then one planet glyph every 10 points, starting 60 points to the right.
	 */
	private void drawEmphases(Canvas canvas, Paint paint, int LEFT, int RIGHT, int y, Charts chart) throws IOException {
		int tempX;
		int i;
		AW.PLANETS planet;

		// Each group's x is reset to LEFT + 60 so that the glyphs of every row line up under each
		// other.
		tempX = LEFT;
		tempX += 60;

		paint.setTextSize(8);
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.Kardinal), LEFT, y, paint);
		// Glyphs use the symbol typeface Core.AF while labels use fontPlain, so the typeface is
		// switched back before each label.
		paint.setTypeface(Core.AF);

		for (i = 0; i < chart.getKardinals().size(); i++) {
			planet = chart.getKardinals().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}


		y += 11;
		tempX = LEFT;
		tempX += 60;

		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.Fix), LEFT, y, paint);
		paint.setTypeface(Core.AF);

		for (i = 0; i < chart.getFixes().size(); i++) {
			planet = chart.getFixes().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}


		y += 11;
		tempX = LEFT;
		tempX += 60;

		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.Flexible), LEFT, y, paint);
		paint.setTypeface(Core.AF);

		for (i = 0; i < chart.getFlexibles().size(); i++) {
			planet = chart.getFlexibles().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}




		// A 16-point step instead of 11 leaves a small gap between the modality group and the
		// element group; the same gap later separates elements, the male/female pair and
		// quadrants.
		y += 16;
		tempX = LEFT;
		tempX += 60;

		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.Fire), LEFT, y, paint);
		paint.setTypeface(Core.AF);

		for (i = 0; i < chart.getFire().size(); i++) {
			planet = chart.getFire().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}

		y += 11;
		tempX = LEFT;
		tempX += 60;

		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.Earth), LEFT, y, paint);
		paint.setTypeface(Core.AF);

		for (i = 0; i < chart.getEarth().size(); i++) {
			planet = chart.getEarth().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}


		y += 11;
		tempX = LEFT;
		tempX += 60;

		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.Air), LEFT, y, paint);
		paint.setTypeface(Core.AF);

		for (i = 0; i < chart.getAir().size(); i++) {
			planet = chart.getAir().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}

		y += 11;
		tempX = LEFT;
		tempX += 60;

		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.Water), LEFT, y, paint);
		paint.setTypeface(Core.AF);

		for (i = 0; i < chart.getWater().size(); i++) {
			planet = chart.getWater().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}




		y += 16;

		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.e_male), LEFT, y, paint);
		paint.setTypeface(Core.AF);
		tempX = LEFT;
		tempX += 60;

		for (i = 0; i < chart.getMales().size(); i++) {
			planet = chart.getMales().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}

		y += 11;
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		canvas.drawText(context.getString(R.string.e_female), LEFT, y, paint);
		paint.setTypeface(Core.AF);
		tempX = LEFT;
		tempX += 60;

		for (i = 0; i < chart.getFemales().size(); i++) {
			planet = chart.getFemales().get(i);

			paint.setColor(planetColors[planet.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
			tempX += 10;
		}

		// This check uses the chart passed in, not Core. Quadrants depend on house positions, so
		// they are shown only when the birth time is known.
		if (!chart.getChartData().isBirthTimeUnknown()) {

			y += 16;

			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(context.getString(R.string.quadrant1), LEFT, y, paint);
			paint.setTypeface(Core.AF);
			tempX = LEFT;
			tempX += 60;

			for (i = 0; i < chart.getQuadrant1().size(); i++) {
				planet = chart.getQuadrant1().get(i);

				paint.setColor(planetColors[planet.getPlanetId()]);
				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
				tempX += 10;
			}

			y += 11;
			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(context.getString(R.string.quadrant2), LEFT, y, paint);
			paint.setTypeface(Core.AF);
			tempX = LEFT;
			tempX += 60;

			for (i = 0; i < chart.getQuadrant2().size(); i++) {
				planet = chart.getQuadrant2().get(i);

				paint.setColor(planetColors[planet.getPlanetId()]);
				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
				tempX += 10;
			}


			y += 11;
			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(context.getString(R.string.quadrant3), LEFT, y, paint);
			paint.setTypeface(Core.AF);
			tempX = LEFT;
			tempX += 60;

			for (i = 0; i < chart.getQuadrant3().size(); i++) {
				planet = chart.getQuadrant3().get(i);

				paint.setColor(planetColors[planet.getPlanetId()]);
				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
				tempX += 10;
			}

			y += 11;
			paint.setColor(Color.BLACK);
			paint.setTypeface(fontPlain);
			canvas.drawText(context.getString(R.string.quadrant4), LEFT, y, paint);
			paint.setTypeface(Core.AF);
			tempX = LEFT;
			tempX += 60;

			for (i = 0; i < chart.getQuadrant4().size(); i++) {
				planet = chart.getQuadrant4().get(i);

				paint.setColor(planetColors[planet.getPlanetId()]);
				canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), tempX, y, paint);
				tempX += 10;
			}
		}
	}

	/**
	 * Returns the height of the bottom block on page 1, which is 3 for the rule, 11 for the
	 * heading and 11 per row. The row count is whichever is larger, the planets or the houses of
	 * the base chart.
	 */
	private int calculateNeededHeightFromBottom() {
		int faktor, y = 3;
		y += 11;

		// The larger count is used because the table lists planets while its height must also fit
		// the house-based aspectarian square drawn beside it.
		faktor = Math.max(baseChart.getPlanets().length, baseChart.getHouses().length);

		//  3 + Header 11 + 11 * faktor
		return y + (11 * faktor);
	}

	/**
	 * numberOfAspects is the index of the first aspect to draw and is advanced as a running cursor
	 * across all three columns. Each column restarts at the top y and fills down.
	 */
	private void drawAspectList(Canvas canvas, Paint paint, int LEFT, int RIGHT, int y, int maxNumberOfAspects, boolean seitenumbruch, int numberOfAspects, List<Aspect> aspects) throws IOException {
		int top = y;
		// The content width is split into three equal columns; x1, x2 and x3 are their left edges.
		int colsize = (RIGHT - LEFT) / 3;
		int x1, x2, x3;
		int x1p1, x1p2, x1aspName, x1orb;
		int x2p1;
		int x3p1;
		int count = 0;
		// On an overflowing first page, the column height comes from the page capacity. Otherwise
		// it comes from the remaining list, with the start index added.
		int aspectcount = seitenumbruch?maxNumberOfAspects:(aspects.size() + numberOfAspects);
		// aspectcount / 3 is integer division, so ceil has no effect. For 10 aspects from index 0,
		// this gives 3 + 1 = 4 rows per column, laid out as 4, 4 and 2.
		int aspectsPerCol = (int) Math.ceil(aspectcount / 3) + 1;

		x1 = LEFT;
		x2 = x1 + colsize;
		x3 = x2 + colsize;

		x1p1 = 15;
		x1p2 = x1p1 + 10;
		x1aspName = x1p2 + 80;
		x1orb = x1aspName + 10;

		x2p1 = 15;

		x3p1 = 15;

		paint.setTextSize(8);

		// Each column loop also stops once the cursor reaches the end of the list, so short lists
		// leave the later columns empty instead of running past the end.
		for (int i = 0; i < aspectsPerCol && numberOfAspects != aspects.size(); i++) {
			// count restarts at 0 in every column, so the second, fourth and later rows of each
			// column get a light background band spanning 175 points.
			if (count % 2 == 1) {
				paint.setColor(lightRGB);
				canvas.drawRect(x1 - 1, y - 8, x1 + 115 + 60, y + 3, paint);
			}

			// Within a row the layout is planet 1 at x, aspect glyph at x + 15, aspect name at x +
			// 25, planet 2 at x + 105 and orb at x + 115.
			Aspect a = aspects.get(numberOfAspects);
			numberOfAspects++;

			// Planet 1
			paint.setTypeface(Core.AF);
			paint.setColor(planetColors[a.getPlanet1().getPlanetId()]);
			canvas.drawText(String.format("%c", (char) a.getPlanet1().getPlanetChar()), x1, y, paint);

			// Aspect
			paint.setColor(aspectColors[a.getAspectEnum().getAspectId()]);
			canvas.drawText(String.format("%c", (char) a.getAspectEnum().getAspectChar()), (x1 + x1p1), y, paint);

			//Planet 2
			paint.setColor(planetColors[a.getPlanet2().getPlanetId()]);
			canvas.drawText(String.format("%c", (char) a.getPlanet2().getPlanetChar()), (x1 + 105), y, paint);

			// AspectName
			paint.setTypeface(fontPlain);
			paint.setColor(grayRGB);
			canvas.drawText(a.getAspectEnum().getAspectName(), (x1 + 25), y, paint);


			// Orb
			String str = (a.isAppl()) ? " a" : " s";
			// The orb is printed as an arc value followed by " a" when the aspect is applying, or
			// " s" when it is separating.
			paint.setColor(Color.BLACK);
			canvas.drawText(CalcHelper.getArcDegree(a.getAspectOrbDec()) + str, (x1 + 115), y, paint);


			y += 11;
			count++;
		}

		// Resetting y to top starts column 2 at the same baseline as column 1.
		count = 0;
		y = top;

		// The loop variable only limits the column to aspectsPerCol rows; the aspect itself comes
		// from the shared numberOfAspects cursor.
		for (int i = aspectsPerCol; i < (aspectsPerCol * 2) && numberOfAspects != aspects.size(); i++) {
			if (count % 2 == 1) {
				paint.setColor(lightRGB);
				canvas.drawRect(x2 - 1, y - 8, x2 + 115 + 60, y + 3, paint);
			}

			Aspect a = aspects.get(numberOfAspects);
			numberOfAspects++;

			// Planet 1
			paint.setTypeface(Core.AF);
			paint.setColor(planetColors[a.getPlanet1().getPlanetId()]);
			canvas.drawText(String.format("%c", (char) a.getPlanet1().getPlanetChar()), x2, y, paint);

			// Aspect
			paint.setColor(aspectColors[a.getAspectEnum().getAspectId()]);
			canvas.drawText(String.format("%c", (char) a.getAspectEnum().getAspectChar()), (x2 + x2p1), y, paint);

			//Planet 2
			paint.setColor(planetColors[a.getPlanet2().getPlanetId()]);
			canvas.drawText(String.format("%c", (char) a.getPlanet2().getPlanetChar()), (x2 + 105), y, paint);

			// AspectName
			paint.setTypeface(fontPlain);
			paint.setColor(grayRGB);
			canvas.drawText(a.getAspectEnum().getAspectName(), (x2 + 25), y, paint);


			// Orb Apl/Sep
			String str = (a.isAppl()) ? " a" : " s";
			paint.setColor(Color.BLACK);
			canvas.drawText(CalcHelper.getArcDegree(a.getAspectOrbDec()) + str, (x2 + 115), y, paint);


			y += 11;
			count++;
		}

		count = 0;
		y = top;

		// This column reads the aspect before drawing the band; the band is still painted before
		// any text, so the text stays on top.
		for (int i = (aspectsPerCol * 2); i < (aspectsPerCol * 3) && numberOfAspects != aspects.size(); i++) {
			Aspect a = aspects.get(numberOfAspects);
			numberOfAspects++;

			if (count % 2 == 1) {
				paint.setColor(lightRGB);
				canvas.drawRect(x3 - 1, y - 8, x3 + 115 + 60, y + 3, paint);
			}

			// Planet 1
			paint.setTypeface(Core.AF);
			paint.setColor(planetColors[a.getPlanet1().getPlanetId()]);
			canvas.drawText(String.format("%c", (char) a.getPlanet1().getPlanetChar()), x3, y, paint);

			// Aspect
			paint.setColor(aspectColors[a.getAspectEnum().getAspectId()]);
			canvas.drawText(String.format("%c", (char) a.getAspectEnum().getAspectChar()), (x3 + x3p1), y, paint);

			//Planet 2
			paint.setColor(planetColors[a.getPlanet2().getPlanetId()]);
			canvas.drawText(String.format("%c", (char) a.getPlanet2().getPlanetChar()), (x3 + 105), y, paint);

			// AspectName
			paint.setTypeface(fontPlain);
			paint.setColor(grayRGB);
			canvas.drawText(a.getAspectEnum().getAspectName(), (x3 + 25), y, paint);

			// Orb Apl/Sep
			String str = (a.isAppl()) ? " a" : " s";
			paint.setColor(Color.BLACK);
			canvas.drawText(CalcHelper.getArcDegree(a.getAspectOrbDec()) + str, (x3 + 115), y, paint);


			y += 11;
			count++;
		}
	}

	/**
	 * Scales the stored aspectarian.jpg into an h by h square at (x, y). If the file cannot be
	 * opened, the stack trace is printed and the page goes on without the image.
	 */
	private void drawAspectarian(Canvas canvas, Paint paint, int y, int h) {
        // With a birth time, the house-positions table spans LEFT to LEFT + 265, so the image
        // moves right to x = 300. Without one, the table is skipped and the image takes the left
        // edge.
        int x = (Core.baseChart.getChartData().isBirthTimeUnknown()) ? LEFT : 300;

		try {
			// try-with-resources closes the stream even when decoding or drawing fails.
			try (FileInputStream is = context.openFileInput("aspectarian.jpg")) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				canvas.drawBitmap(bitmap,
						new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
						new Rect(x, y, x + h, y + h),
						paint);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists one row per cusp: the house number right-aligned at x1, the sign glyph, the sign name,
	 * and the arc value right-aligned at x4.
	 */
	private int drawHouses(Canvas canvas, Paint paint, int LEFT, int RIGHT, int y, double[] houses) throws IOException {
		int x, x1, x2, x3, x4;

		x = LEFT;
		x1 = x + 10; // Houses Title
		x2 = x1 + 20; // Houses Sign
		x3 = x2 + 20; // SignName
		x4 = x3 + 100; // Degrees

		// The first row sits 11 below the rule y passed in. With 12 cusps the result is y + 11 +
		// 132 + 11, so the next heading gets one blank row.
		y += 11;

		paint.setTextSize(8);

		for (int i = 0; i < houses.length; i++) {
			// The sign comes from the cusp's longitude, and its ordinal indexes both
			// SIGNS.values() and signColors.
			SIGNS houseSign = CalcHelper.getSign(houses[i]);
			int signNumber = houseSign.ordinal();

			paint.setTypeface(fontPlain);
			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			// Right alignment at x1 keeps one- and two-digit house numbers ending at the same
			// edge.
			canvas.drawText((String.valueOf(i+1)), x1, y, paint);
			canvas.drawText(CalcHelper.getArcDegree(houses[i]), x4, y, paint);

			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(grayRGB);
			canvas.drawText(SIGNS.values()[signNumber].getSignName(), x3, y, paint);
			paint.setTypeface(Core.AF);
			paint.setColor(signColors[signNumber]);
			canvas.drawText(String.format("%c", (char) SIGNS.values()[signNumber].getSignChar()), x2, y, paint);

			y += 11;
		}

		// The extra 11 after the last row becomes the spacing before the next section heading.
		return y + 11;
	}

	/**
	 * Lists every planet of the second chart with its sign and the house it falls in within the
	 * first chart. Rows are 11 points high and striped, and the table spans LEFT to LEFT + 265.
	 */
	private int drawPlanetsOfRad2InHousesOfRad1(Canvas canvas, Paint paint, int LEFT, int y) throws IOException {
		// create header and inhouse
		int x1 = LEFT; // Planet Symbol
		int x2 = x1 + 10; // Planet Name
		int x3 = x2 + 60; //"in"
		int x4 = x3 + 20; // Sign
		int x5 = x4 + 10; // SignName
		int x6 = x5 + 60; // Heading Inhouse
		int x7 = x6 + 45; // InHouse
		int x8 = x7 + 15; // ArcDegree
		// RIGHT here is local and is only the table's right edge, used for the rule and the row
		// bands; it does not match the page's RIGHT.
		int x9 = x8 + 45; // right edge
		int RIGHT = x9;

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(11);
		paint.setColor(Color.BLACK);
        // Synastry headings name both people; other chart kinds name only the base person.
        if (Core.CHART == Core.RADIX.Synastry) {
            canvas.drawText(context.getString(R.string.positions_of_synchart_in_basechart, synChart.getChartData().getForename(), baseChart.getChartData().getForename()), LEFT, y, paint);
        } else {
            canvas.drawText(context.getString(R.string.positions_of_forecast_in_basechart, baseChart.getChartData().getForename()), LEFT, y, paint);
        }
		y += 3;
		canvas.drawLine(LEFT, y, RIGHT, y, paint);
		y += 11;

		paint.setTextSize(8);

		// The loop length comes from baseChart but the rows read synChart, so synChart must hold
		// at least as many planets as baseChart.
		for (int i = 0; i < baseChart.getPlanets().length; i++) {
			String inhouse = "";
			if (i % 2 == 1) {
				paint.setColor(lightRGB);
				canvas.drawRect(LEFT - 1, y - 8, RIGHT + 1, y + 3, paint);
			}

			// The sign index tmp comes from the planet's longitude and selects both the glyph
			// colour and the sign name.
			Planet planet = synChart.getPlanets()[i];
			AW.PLANETS enumi = planet.getPlanetEnum();
			int tmp = (CalcHelper.getSign(planet.getDecDegree()).ordinal());

			//Planet-Name in Sign
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setTypeface(Core.AF);
			paint.setColor(planetColors[enumi.getPlanetId()]);
			canvas.drawText(String.format("%c", (char) enumi.getPlanetChar()), (x1), y, paint);
			paint.setColor(signColors[tmp]);
			canvas.drawText(String.format("%c", (char) SIGNS.values()[tmp].getSignChar()), x4, y, paint);
			paint.setTypeface(fontPlain);
			paint.setColor(grayRGB);

			canvas.drawText(context.getString(Core.getResource(enumi.toString(), "string")), x2, y, paint);
			canvas.drawText("in", x3, y, paint);
			canvas.drawText(SIGNS.values()[tmp].getSignName(), x5, y, paint);
			canvas.drawText(context.getString(R.string.hous), x6, y, paint);

			// Only a positive house number is printed. If the planet sits at the end of its house,
			// the next house is added, with 12 wrapping to 1; for example, 5 gives "5/6" and 12
			// gives "12/1".
			int h = planet.getInHouseOfRad2();
			if (h > 0) {
				inhouse = String.valueOf(h);

				if (planet.isAtEndOfHouse()) {
					if (h == 12) {
						inhouse += "/1";
					} else {
						inhouse += "/" + (h + 1);
					}
				}
			}

			paint.setColor(Color.BLACK);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(inhouse, x7, y, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(planet.getPlanet2InHouseOf1ArcDegree() + planet.getRetrograde(), x8, y, paint);
			y += 11;
		}
		// Returns 11 below the last row; the caller on page 1 does not use it.
		return y + 11;
	}

	/**
	 * Draws radix.jpg as a square 65 % of the content width, centred with 17.5 % left on each
	 * side, 20 points below y.
	 */
	private int drawRadix(Canvas canvas, Paint paint, int LEFT, int RIGHT, int y) {

		int innerWidth = (int) (RIGHT - LEFT);
		// 0.175 + 0.65 + 0.175 = 1, so the wheel is centred horizontally between LEFT and RIGHT.
		int x = LEFT + (int) (innerWidth * 0.175);

		y += 20;
		try {
			try (FileInputStream is = context.openFileInput("radix.jpg")) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				canvas.drawBitmap(bitmap,
						new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
						new Rect(x, y, x + (int) (innerWidth * 0.65), y + (int) (innerWidth * 0.65)),
						paint);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Because y was raised by 20 above, this returns the original y minus the image height.
		return (int) ((y - 20) - (innerWidth * 0.65));
	}

	/**
	 * Draws one row per planet: glyph, name, arc value with retrograde mark, sign glyph and name,
	 * and house. Rows are 11 points high and striped, and the column spans LEFT to LEFT + 215.
	 */
	private int drawPositions(Canvas canvas, Paint paint, int LEFT, int y, Planet[] planets, boolean timeKnown) throws IOException {
		int x1 = LEFT; // Planet Symbol
		int x2 = x1 + 10; // Planet Name
		int x3 = x2 + 60; // ArcDegree
		int x4 = x3 + 55; // Sign
		int x5 = x4 + 15; // SignName
		int x6 = x5 + 75; // InHouse
		// 10 + 60 + 55 + 15 + 75 gives a column 215 points wide, which fits between LEFT and
		// MIDDLE on page 2.
		int RIGHT = x6;

		paint.setTextSize(8);

		for (int i = 0; i < planets.length; i++) {
			String inhouse = "";
			if (i % 2 == 1) {
				paint.setColor(lightRGB);
				canvas.drawRect(LEFT - 1, y - 8, RIGHT + 1, y + 3, paint);
			}

			Planet planet = planets[i];
			AW.PLANETS enumi = planet.getPlanetEnum();
			int tmp = (CalcHelper.getSign(planet.getDecDegree()).ordinal());

			//Planet-Name in Sign
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(planetColors[enumi.getPlanetId()]);
			paint.setTypeface(Core.AF);
			canvas.drawText(String.format("%c", (char) enumi.getPlanetChar()), (x1), y, paint);
			paint.setColor(signColors[tmp]);
			canvas.drawText(String.format("%c", (char) SIGNS.values()[tmp].getSignChar()), x4, y, paint);
			paint.setColor(grayRGB);
			paint.setTypeface(fontPlain);

			canvas.drawText(context.getString(Core.getResource(enumi.toString(), "string")), x2, y, paint);
			canvas.drawText(SIGNS.values()[tmp].getSignName(), x5, y, paint);
			paint.setColor(Color.BLACK);

			canvas.drawText(planet.getArcDegree() + planet.getRetrograde(), x3, y, paint);

			// The angles AC, IC, DC and MC are house cusps themselves, so they get no house entry.
			// Without a known time the whole house column is left empty.
			if (planet.getPlanetEnum() != PLANETS.AC && planet.getPlanetEnum() != PLANETS.IC
					&& planet.getPlanetEnum() != PLANETS.DC && planet.getPlanetEnum() != PLANETS.MC
                    && timeKnown) {
				// Same house label as the synastry table: a positive number, plus "/next" at the
				// end of a house, with 12 wrapping to 1.
				int h = planet.getInHouseOfRad1();
				if (h > 0) {
					inhouse = String.valueOf(h);
					if (planet.isAtEndOfHouse()) {
						if (h == 12) {
							inhouse += "/1";
						} else {
							inhouse += "/" + (h + 1);
						}
					}
				}
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(inhouse, x6, y, paint);
			}
			y += 11;
		}
		// The 11 added after the last row spaces the houses heading that follows.
		return y + 11;
	}

	/**
	 * Draws the two-column page header, base chart left-aligned at LEFT and second chart
	 * right-aligned at RIGHT, and returns the baseline of its last text row. The Paint is left
	 * right-aligned, so callers must reset the alignment.
	 */
	private int drawHeader(Canvas canvas, Paint paint, int LEFT, int y, int RIGHT) throws IOException {
		String temp = "";

		// Radix names

		paint.setTextSize(16);
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontBold);
		// Names are 16-point bold; every later row is 8-point plain, and each step moves down by
		// the text size plus 3.
		canvas.drawText(baseChart.getChartData().getName(), LEFT, y, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(synChart.getChartData().getName(), RIGHT, y, paint);

		y += 16;

		// date
		temp = baseChart.getChartData().getBirthDate();
		// Time and UTC offset are added only when the birth time is known; otherwise only the date
		// is shown.
		if (!baseChart.getChartData().isBirthTimeUnknown()) {
			temp += ", " + baseChart.getChartData().getBirthTime() + " (" +
                    baseChart.getChartData().getOffsetString() + ")";
		}

		paint.setTextSize(8);
		paint.setTypeface(fontPlain);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(temp, LEFT, y, paint);

		temp = synChart.getChartData().getBirthDate();
		if (!synChart.getChartData().isBirthTimeUnknown()) {
			temp += ", " + synChart.getChartData().getBirthTime() + " (" +
                    synChart.getChartData().getOffsetString() + ")";
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(temp, RIGHT, y, paint);

		y += 3 + 8;

		// location
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(baseChart.getLocation().getCity() + " (" + baseChart.getLocation().getRegion() + ")"
				+ ", " + baseChart.getLocation().getCountry(), LEFT, y, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(synChart.getLocation().getCity() + " (" + synChart.getLocation().getRegion() + ")"
				+ ", " + synChart.getLocation().getCountry(), RIGHT, y, paint);

		y += 3 + 8;

		// coordinates
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(
                context.getString(R.string.lat, baseChart.getLocation().getStrLatitude()) + ", " +
                        context.getString(R.string.lng, baseChart.getLocation().getStrLongitude()), LEFT, y, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(
                context.getString(R.string.lat, synChart.getLocation().getStrLatitude()) + ", " +
                        context.getString(R.string.lng, synChart.getLocation().getStrLongitude()), RIGHT, y, paint);
        // A smaller step of 7 places the rule just under the coordinates. Starting at 36, the rows
        // fall at 52, 63, 74, the rule at 81 and the last row at 92.
        y += 3 + 4;

		// Zeile
		canvas.drawLine(LEFT, y, RIGHT, y, paint);

		y += 3 + 8;

		// ERSTE RADIX
		if (Core.CHART == Core.RADIX.Synastry) {
			// Both branches print the sign of the first planet in the base chart and, with a known
			// time, the sign of its AC. Only Synastry adds the house system here.
			temp = context.getString(R.string.title_zodiac) + ": "
					+ CalcHelper.getSign(baseChart.getPlanets()[0].getDecDegree()).getSignName();
			if (!baseChart.getChartData().isBirthTimeUnknown()) {
				temp += " - " + context.getString(R.string.AC) + ": "
                        + CalcHelper.getSign(baseChart.getASC()).getSignName();
			}
			temp += " - " + context.getString(Core.getResource(baseChart.getChartData().getHouseSystemStr(), "string"));

		} else {
			temp = context.getString(R.string.title_zodiac) + ": "
					+ CalcHelper.getSign(baseChart.getPlanets()[0].getDecDegree()).getSignName();
			if (!baseChart.getChartData().isBirthTimeUnknown()) {
				temp += " - " + context.getString(R.string.AC) + ": "
                        + CalcHelper.getSign(baseChart.getASC()).getSignName();
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(temp, LEFT, y, paint);

		// ZWEITE RADIX
		if (Core.CHART == Core.RADIX.Synastry) {
			temp = context.getString(R.string.title_zodiac) + ": " + CalcHelper.getSign(synChart.getPlanets()[0].getDecDegree()).getSignName();

			if(!synChart.getChartData().isBirthTimeUnknown()) {
				temp += " - " + context.getString(R.string.AC) + ": " + CalcHelper.getSign(synChart.getASC()).getSignName();
			}
			temp += " - " + context.getString(Core.getResource(synChart.getChartData().getHouseSystemStr(), "string"));
		} else {
			// For non-synastry charts the right side shows only the second chart's house system,
			// with no zodiac or AC.
			temp = context.getString(R.string.houseSystem) + ": " + context.getString(Core.getResource(synChart.getChartData().
                    getHouseSystemStr(), "string"));
		}

		// Right alignment stays set on return, which is why the callers set it again before they
		// draw.
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(temp, RIGHT, y, paint);

		// Returns the baseline of the zodiac row without extra spacing; callers add their own gap
		// before drawing further.
		return y;
	}
}

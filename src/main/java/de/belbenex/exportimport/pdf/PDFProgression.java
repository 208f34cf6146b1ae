/*
 * Renders a progression, degree direction or planet arc direction export as a multi-page A4 PDF
 * that compares a base chart with the derived chart chosen by the global Core.CHART. The
 * constructor picks the derived chart and its title, loads fonts and colours, and then builds the
 * whole document in one pass. createPDF lays out each page from top to bottom with a running y
 * coordinate. It calls drawHeader on every page it starts and opens a new page whenever the next
 * block would not fit above FOOTER. Core.CHART must keep the same value for the whole export,
 * because drawHeader casts the derived chart according to it.
 */
package de.belbenex.exportimport.pdf;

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

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.ChartDegreeDirection;
import de.belbenex.astrolib.ChartPlanetArcDirection;
import de.belbenex.astrolib.ChartProgression;
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.RadixDouble;
import de.belbenex.utils.Functions;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;

public class PDFProgression extends AW_PDF {
	private PrintAttributes attronly;
	/**
	 * Base chart: it supplies the name, birth data, the sun sign in the header and the list of
	 * aspects between the two charts.
	 */
	private Charts chart;
	/**
	 * Derived chart taken from chart in the constructor; it is drawn as the outer circle and in
	 * the right-hand column.
	 */
	private Charts TheChart;
	/**
	 * Localised title of the derived chart type; it is used in the header, the column captions and
	 * the output file name.
	 */
	private String Title;

	public PDFProgression(Charts iChart, Context Context) {
		super(Context);
		chart = iChart;
		// The flag is true when the bit at the id of EmphasisShowValuePercent is set in the
		// options mask; with an id of 3 the mask tested is 8.
		showPercent = (Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0;
		// Any Core.CHART value other than Progression or DegreeDirection is handled as a planet
		// arc direction.
		if (Core.CHART == Core.RADIX.Progression) {
			TheChart = iChart.getChartProgression();
			Title = Context.getString(R.string.title_progression);
		} else if (Core.CHART == Core.RADIX.DegreeDirection) {
			TheChart = iChart.getChartDegreeDirection();
			Title = Context.getString(R.string.title_degreedirection);
		} else {
			Title = Context.getString(R.string.title_planetarcdirection);
			TheChart = iChart.getChartPlanetArcDirection();
		}
		// An IOException or JSONException ends the export with a log entry, and the constructor
		// still returns normally.
		try {
			setFonts();
			setColors();
			createPDF();
		} catch (IOException | JSONException e) {
			Log.e("PDFProgression", "Progression PDF export failed", e);
		}
	}

	private void createPDF() throws IOException {
		attronly = new PrintAttributes.Builder()
				.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
				.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setResolution(
						new PrintAttributes.Resolution("zooey", "print", 595, 842))
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		PrintedPdfDocument pdfDocument = new PrintedPdfDocument(context,
				attronly);
		// The page size comes from DIN_WIDTH and DIN_HEIGHT, and the page number is 1.
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 1).create();
		PdfDocument.Page page = pdfDocument.startPage(pageInfo);
		Canvas canvas = page.getCanvas();
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		setMeasures(pageInfo);
		// With top 36, drawHeader returns 92: 36+16 for the date line, +11 for the place, +11 for
		// the coordinates, +7 for the rule and +11 for the zodiac line.
		int y = drawHeader(canvas, paint, LEFT, 36, RIGHT);
		// content top of the first page, used for sizing the midpoint/distance blocks
		int top = y + 15 + 7;
		// The circle captions sit at 92+11 = 103; the double radix is drawn starting 10 units
		// above that baseline, so it sits under the captions.
		y = y + 3 + 8;
		paint.setTextSize(8);
		paint.setTypeface(fontPlain);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.inner_circle), LEFT, y,
				paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(context.getString(R.string.outer_circle), RIGHT, y,
				paint);
		RadixDouble radorg = new RadixDouble(context, 800,
				Color.parseColor("#ffffff"), chart, TheChart);
		radorg.setPrint(true);
		drawRadixDouble(canvas, 107, y - 10, radorg);
		// 782 is the lower limit of the block at the bottom of page 1; h is where that block
		// starts, so the aspectarian receives a height of 782 - h.
		int tmp = 782;
		int h = tmp
				- calculateNeededHeightFromBottom(chart.getPlanets().length,
				chart.getHouses().length);
		// House placements need known houses, so this table is left out when the base chart has no
		// birth time.
		if (!chart.getChartData().isBirthTimeUnknown())
			drawPlanetsOfRad2InHousesOfRad1(canvas, paint, LEFT, h + 8, Title,
					chart.getChartData().getForename(), chart.getPlanets(),
					TheChart.getPlanets());
		drawAspectarianDouble(canvas, h, tmp - h, radorg);
		drawFooter(canvas, paint, FOOTER);
		pdfDocument.finishPage(page);
		// Page 2
		pageInfo = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 2).create();
		page = pdfDocument.startPage(pageInfo);
		canvas = page.getCanvas();
		paint = new Paint();
		y = drawHeader(canvas, paint, LEFT, 36, RIGHT);
		y = y + 15 + 7;
		drawPositions(canvas, paint, LEFT, y, chart.getPlanets(),
				!chart.getChartData().isBirthTimeUnknown(), context.getString(
						R.string.planetpositions_of, chart.getChartData().getForename()));
		// Only the second column's end y is kept, and the house tables of both charts start from
		// it.
		int y2 = drawPositions(canvas, paint, MIDDLE, y, TheChart.getPlanets(),
				!TheChart.getChartData().isBirthTimeUnknown(), context.getString(
						R.string.planetpositions_of, Title));
		// 160 units are reserved for the house tables; when neither chart has a birth time no
		// tables are drawn and the space is 0.
		int hy = 160;
		if (chart.getChartData().isBirthTimeUnknown()
				&& TheChart.getChartData().isBirthTimeUnknown())
			hy = 0;
		if (!chart.getChartData().isBirthTimeUnknown())
			drawHouses(canvas, paint, LEFT, 237, y2,
					chart.getHouses(), context.getString(
									R.string.houses_in_signs_of, chart.getChartData().getForename()));
		if (!TheChart.getChartData().isBirthTimeUnknown())
			drawHouses(canvas, paint, MIDDLE, 526,
					y2, TheChart.getHouses(), context.getString(
									R.string.houses_in_signs_of, Title));
		y2 = y2 + hy;
		paint.setTextSize(11);
		paint.setTypeface(fontPlain);
		paint.setColor(Color.BLACK);
		canvas.drawText(chart.getChartData().getForename()+" " +
				context.getString(R.string.title_emphases)+" "+
				context.getString(R.string.values_signs), LEFT, y2, paint);
		canvas.drawText(Title+" " +
				context.getString(R.string.title_emphases)+" "+
				context.getString(R.string.values_signs), MIDDLE, y2, paint);
		y2 = y2 + 3;
		canvas.drawLine(LEFT, y2, 237, y2, paint);
		canvas.drawLine(MIDDLE, y2, 526, y2, paint);
		y2 = y2 + 11;
		y = drawEmphasesInSigns(canvas, paint, LEFT, 237,
				y2, chart);
		int hy2 = drawEmphasesInSigns(canvas, paint, MIDDLE, RIGHT, y2, TheChart);
		// The next block starts below whichever emphasis column ends lower.
		y = Math.max(y, hy2);
		y = y + 22;
		// 120 units are reserved for the house emphases when at least one chart has a birth time.
		if (!chart.getChartData().isBirthTimeUnknown()
				|| !TheChart.getChartData().isBirthTimeUnknown())
			hy = 120;
		else
			hy = 0;
		// 802 - y - 11 is the room left on the page; if the reserved height does not fit, the
		// house emphases move to a fresh page.
		if (hy > 802 - y - 11) {
			page = addNewPage(canvas, paint, pdfDocument, page, 2);
			canvas = page.getCanvas();
			paint = new Paint();
			y = drawHeader(canvas, paint, LEFT, 36, RIGHT);
			y = y + 15 + 7;
		}
		paint.setTextSize(11);
		paint.setTypeface(fontPlain);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);
		if (!chart.getChartData().isBirthTimeUnknown())
			canvas.drawText(chart.getChartData().getForename()+" " +
							context.getString(R.string.title_emphases)+" "+
							context.getString(R.string.values_houses),
					LEFT, y, paint);
		if (!TheChart.getChartData().isBirthTimeUnknown())
			canvas.drawText(Title+" " +
							context.getString(R.string.title_emphases)+" "+
							context.getString(R.string.values_houses),
					MIDDLE, y, paint);
		y = y + 3;
		if (!chart.getChartData().isBirthTimeUnknown())
			canvas.drawLine(LEFT, y, 237, y, paint);
		if (!TheChart.getChartData().isBirthTimeUnknown())
			canvas.drawLine(MIDDLE, y, 526, y,
					paint);
		y = y + 11;
		if (!chart.getChartData().isBirthTimeUnknown())
			drawEmphasesInHouses(canvas, paint, LEFT, 237, y,
					chart);
		if (!TheChart.getChartData().isBirthTimeUnknown())
			drawEmphasesInHouses(canvas, paint, MIDDLE, RIGHT, y, TheChart);
		y = y + hy;
		// If the house emphases ran past FOOTER, the aspect list starts on a new page; tmp holds
		// the page number given to the next addNewPage call.
		if (y > FOOTER) {
			page = addNewPage(canvas, paint, pdfDocument, page, 2);
			canvas = page.getCanvas();
			paint = new Paint();
			y = drawHeader(canvas, paint, LEFT, 36, RIGHT);
			y = y + 15 + 7;
			tmp = 3;
		} else
			tmp = 2;
		// The expression reduces to (FOOTER - y - 22) / 11 rows of 11 units, times 3 entries per
		// row; for example, 220 units of room give 20 rows and i = 60 aspects.
		int i = (int) Math.ceil((842 - y - 22 - (842 - FOOTER)) / 11) * 3;
		// split is true only when the aspects do not all fit into the rows left on this page.
		boolean split = i < chart.getProgressionAspects().size();
		List<Aspect> list = chart.getProgressionAspects();
		paint.setColor(Color.BLACK);
		y = y + 22;
		paint.setTextSize(11);
		paint.setTypeface(fontPlain);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.interaspects), LEFT, y, paint);
		y = y + 3;
		canvas.drawLine(LEFT, y, RIGHT, y, paint);
		// The first call starts at entry 0, draws at most i entries, and is told through split
		// whether the list continues.
		y = drawAspectList(canvas, paint, LEFT, RIGHT, y + 11, i, split, 0,
				list);
		if (split) {
			// The rest of the list continues on a new page under a repeated caption, starting from
			// the offset passed as the eighth argument.
			page = addNewPage(canvas, paint, pdfDocument, page, tmp);
			canvas = page.getCanvas();
			tmp++;
			paint = new Paint();
			y =drawHeader(canvas, paint, LEFT, 36,
					RIGHT);
			y = y + 15 + 7;
			paint.setColor(Color.BLACK);
			paint.setTextSize(11);
			paint.setTypeface(fontPlain);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(context.getString(R.string.interaspects), LEFT, y,
					paint);
			y = y + 3;
			canvas.drawLine(LEFT, y, RIGHT, y, paint);
			y = drawAspectList(canvas, paint, LEFT, RIGHT, y + 11, i, false,
					i + 3, list);
		}
		y = y + 15 + 7;
		// With fewer than 17 planets each of the midpoint and distance blocks gets 90% of half the
		// usable height of page 1. For example, FOOTER - top = 700 gives (700/2)*0.9 = 315.
		// Otherwise each block is as tall as the page width between LEFT and RIGHT.
		if (chart.getPlanetsSize() < 17)
			hy = (int) ((FOOTER - top) / 2 * 0.90f);
		else
			hy = RIGHT - LEFT;
		// The midpoint block is not split; if hy does not fit above FOOTER, it moves whole to a
		// new page.
		if (FOOTER - y < hy) {
			page = addNewPage(canvas, paint, pdfDocument, page, tmp);
			canvas = page.getCanvas();
			tmp++;
			paint = new Paint();
			y = drawHeader(canvas, paint, LEFT, 36,
					RIGHT);
			y = y + 15 + 7;

		}
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		paint.setTextSize(11);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.midpoints), LEFT, y, paint);
		y = y + 3;
		canvas.drawLine(LEFT, y, RIGHT, y, paint);
		y = y + 3;
		drawMidpointsDouble(canvas, y, hy, radorg);

		y = y + hy + 15 + 7;
		// The distance block gets the same height check; here tmp is not incremented, and the
		// first baseline starts 11 units lower.
		if (FOOTER - y < hy) {
			page = addNewPage(canvas, paint, pdfDocument, page, tmp);
			canvas = page.getCanvas();
			paint = new Paint();
			y = drawHeader(canvas, paint, LEFT, 36,
					RIGHT);
			y = y + 15 + 7 + 11;
		}
		paint.setColor(Color.BLACK);
		paint.setTypeface(fontPlain);
		paint.setTextSize(11);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.distance), LEFT, y, paint);
		y = y + 3;
		canvas.drawLine(LEFT, y, RIGHT, y, paint);
		y = y + 3;
		drawDistancesDouble(canvas, y, hy, radorg);
		paint.setTextAlign(Paint.Align.LEFT);
		// Only the last page gets its footer and is finished here; the pages before it were
		// finished either earlier in this method or through addNewPage.
		drawFooter(canvas, paint, FOOTER);
		pdfDocument.finishPage(page);
		// The file name is built from the title and the chart name under Export/, cleaned by
		// sanitizeFileNameString and passed through checkIfFilenameExists before the document is
		// written.
		String filename = Functions
				.checkIfFilenameExists("Export/"
						+ Functions.sanitizeFileNameString(Title + "_"
						+ chart.getChartData().getName() + ".pdf"));
		createFile(filename, pdfDocument);
	}

	/**
	 * Draws the two-sided page header: data for the base chart on the left, data for the derived
	 * chart on the right, and the sun sign in the middle. It returns the baseline of its last text
	 * line, so callers add their own gap below it.
	 */
	private int drawHeader(Canvas canvas, Paint paint, int left,
						   int top, int right) throws IOException {
		String date, date1;
		DateTime progDateTemp;
		// Each branch casts TheChart to the class that matches Core.CHART, mirroring the selection
		// made in the constructor; a changed Core.CHART would cast to the wrong class.
		if (Core.CHART == Core.RADIX.Progression) {
			date = TheChart.getProgressionAge(TheChart
					.getTheAge());
			progDateTemp = ((ChartProgression) TheChart)
					.getChartDate();
		} else if (Core.CHART == Core.RADIX.DegreeDirection) {
			date = CalcHelper.getDegreeStr(TheChart.getDelta());
			progDateTemp = ((ChartDegreeDirection) TheChart)
					.getChartDate();
		} else {
			// For a planet arc direction the third right-hand line shows the derived chart's
			// forename instead of an age or a degree value.
			date = TheChart.getChartData().getForename();
			progDateTemp = ((ChartPlanetArcDirection) TheChart)
					.getChartDate();
		}
		String date2 = TheChart.getProgressionDate(progDateTemp)
				+ " " + TheChart.getProgressionTime(progDateTemp)
				+ " (" + Functions.getOffsetString(progDateTemp)
				+ ")";
		String date3 = TheChart.getProgressionDateTime(TheChart
				.getProgDateTime());
		paint.setStrokeWidth(1);
		paint.setTypeface(fontBold);
		paint.setTextSize(16);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(chart.getChartData().getName(), left, top, paint);
		// One build variant draws the sun sign as a coloured glyph from the astro font; other
		// builds draw the sign's bitmap resource instead.
		if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
			paint.setTypeface(Core.ASTRO_FONT);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(50);
			// The colour is set back to black after the glyph so the text that follows is not
			// tinted.
			paint.setColor(chart.getChartData().getSunSign().getSignColor());
			canvas.drawText(String.format("%c", (char) chart.getChartData().getSunSign().getSignChar()), MIDDLE,
					top + 30, paint);
			paint.setTypeface(fontBold);
			paint.setTextSize(16);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.BLACK);
		} else {
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
					chart.getChartData().getSunSign().getSignImg());
			int width = icon.getWidth();
			int height = icon.getHeight();
			int x = left + (right - left) / 2;
			Rect src = new Rect(0, 0, width, height);
			// The icon is scaled to a 60 by 60 box centred between left and right, at fixed y
			// values 20 to 80 that do not depend on top.
			Rect dst = new Rect(x - 30, 20, x + 30, 80);

			canvas.drawBitmap(icon, src, dst, paint);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(Title, right, top, paint);
		top = top + 15 + 1;
		paint.setTypeface(fontPlain);
		paint.setTextSize(8);
		paint.setTextAlign(Paint.Align.LEFT);
		// Without a birth time the left date line shows only the birth date, with no time or
		// offset.
		if (!chart.getChartData().isBirthTimeUnknown())
			date1 = chart.getChartData().getBirthDate() + ", "
					+ chart.getChartData().getBirthTime() + " ("
					+ chart.getChartData().getOffsetString() + ")";
		else
			date1 = chart.getChartData().getBirthDate();
		canvas.drawText(date1, left, top, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(date2, right, top, paint);
		top = top + 3;
		top = top + 8;
		paint.setTextAlign(Paint.Align.LEFT);
		date1 = chart.getChartData().getBirthLocation().getCity();
		// The region is added in brackets only when it is not empty.
		if (chart.getChartData().getBirthLocation().getRegion().length() > 0)
			date1 = date1 + " ("
					+ chart.getChartData().getBirthLocation().getRegion() + ")";
		date1 = date1 + ", "
				+ chart.getChartData().getBirthLocation().getCountry();
		canvas.drawText(date1, left, top, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(date3, right, top, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		top = top + 3;
		top = top + 8;
		canvas.drawText((chart.getChartData().getBirthLocation()
						.getStrLatitude()
						+ ", " + chart.getChartData().getBirthLocation()
						.getStrLongitude()), left, top, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(date, right, top, paint);
		top = top + 3 + 4;
		// The rule starts at x = 20 rather than at left and ends at right.
		canvas.drawLine(20, top, right, top, paint);
		top = top + 3 + 8;
		String textStr = context.getString(R.string.title_zodiac) + ": "
				+ chart.getChartData().getSunSign().getSignName();
		// The ascendant needs a birth time, so it is added only when one is known; the right-hand
		// line below follows the same rule for TheChart.
		if (!chart.getChartData().isBirthTimeUnknown())
			textStr = textStr
					+ " - "
					+ context.getString(R.string.AC)
					+ ": "
					+ chart.getChartData().getAcSign().getSignName();
		textStr = textStr + " - "
				+ context.getString(chart.getChartData().getHouseSystem().getHouseName(context));
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(textStr, left, top, paint);
		textStr = context.getString(R.string.title_zodiac) + ": "
				+ TheChart.getChartData().getSunSign().getSignName();
		if (!TheChart.getChartData().isBirthTimeUnknown())
			textStr = textStr
					+ " - "
					+ context.getString(R.string.AC)
					+ ": "
					+ TheChart.getChartData().getAcSign()
					.getSignName();
		textStr = textStr + " - "
				+ context.getString(TheChart.getChartData().getHouseSystem().getHouseName(context));
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(textStr, right, top, paint);
		// The returned value is the zodiac line's baseline; it does not add the spacing after it.
		return top;
	}
}

package de.belbenex.exportimport.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;
import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.Aspect;
import de.belbenex.astrolib.Charts;
import de.belbenex.drawing.RadixDouble;
import de.belbenex.utils.Functions;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class PDFSynastry extends AW_PDF {
	private final Charts baseChart, synChart;
	
	private PrintAttributes attributes;
		
	/**
	 * Creates a file of a synastry radix
	 * 
	 * @param baseChart base radix
	 * @param synChart compared radix 
	 * @param context context for i18n
	 */
	public PDFSynastry(Charts baseChart, Charts synChart, Context context) {						
		super(context);
		
		this.baseChart = baseChart;
		this.synChart = synChart;
		
		// Shift binds tighter than &, so this tests the single bit at the id of
		// EmphasisShowValuePercent.
		showPercent = (Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId()) != 0; // do we show emphases-values or percents?
		
		try {
			/**
			* Load used user-defined or predefined fonts and prepare a few colors
			*/
			setFonts();
			setColors();
			
			/**
			 * Create the PDF
			 */
			createPDF(); // create the pdf!
			
		} catch (IOException | JSONException e) {
			Log.e("PDFSynastry", "Synastry PDF export failed", e);
		}
	}
	
	private void createPDF() throws IOException {							
		// Create the PrintAttributes
		// Define the new attributes.
		attributes = new PrintAttributes.Builder()
	    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
	    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
	    .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 595, 842)) // 595 × 842 points,  11.7″ × 8.3″
	    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
	    .build();			

		// Create a new PdfDocument with the specified page attributes
		PdfDocument document = new PrintedPdfDocument(context, attributes);
		
		/**
		* Draw on page 1, first paper pagePage 
		* 
		* set page attributes 
		*
		*/
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 1).create();
		// Page 1 uses the same 595 × 842 point size as the A4 attributes above.
		PdfDocument.Page page = document.startPage(pageInfo);
		Canvas canvas = page.getCanvas();
		Paint textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		
		/**
		* instantiate positions (lineHeight, string2offset, edge-detection, ...) 
		* 
		*/
		setMeasures(pageInfo);
		
		/**
		* Page 1 - header
		*/
		int offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);				
						
		//then the rect for each houseSystem
		offsetY += 3;

		//the AW draw the rect for each System
		offsetY += 8;	// labels...
		
		int radixTop = offsetY + 22; //top of the radix area, used for the midpoint/distance size


		//Inner/Outer circle from the AW 
		textPaint.setTextSize(8f);
		textPaint.setTypeface(fontPlain);
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.inner_circle), LEFT, offsetY, textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(context.getString(R.string.outer_circle), RIGHT, offsetY, textPaint);

		/**
		* the radix itself; just a double
		*/
		RadixDouble rd;			
		// One double radix feeds the wheel, the aspectarian, the midpoints and the distances.
		rd = new RadixDouble(context, 800, Color.parseColor("#ffffff"), baseChart, synChart); //create double-radix		
		rd.setPrint(true);				
		drawRadixDouble(canvas, 107, offsetY - 10, rd); //center, need size for vertical center		
						
		/*
			Prepare all sizes and positions for bottom-aligned (backside-) items
		*/		
		int neededHeight = this.calculateNeededHeightFromBottom(); //the size of houses/planets
		
		// The positions table and the aspectarian are bottom-aligned so they end at 782; e.g. 12
		// houses and 14 planets need 14 + 154 = 168, so they start at 614.
		int posBottom = 782 - neededHeight; // footer, space, etc...
		
		/**
		* Page 1 - planets of radix2 (synastry/forecast) in the houses of radix1
		*/
		if (!baseChart.getChartData().isBirthTimeUnknown()) {
			// House placement needs the base chart's birth time, so the table of the second
			// chart's planets in the first chart's houses is skipped without it.
			drawPlanetsOfRad2InHousesOfRad1(canvas, textPaint, LEFT, posBottom + 8, 
				synChart.getChartData().getForename(), baseChart.getChartData().getForename(), baseChart.getPlanets(), synChart.getPlanets()); //POSITIONS 1	
		}
				
		/**
		* Page 1 - aspectarian; from the AW
		*/						
		drawAspectarianDouble(canvas, posBottom, neededHeight, rd);

		textPaint.setTextAlign(Paint.Align.LEFT);
		
		/**
		*  Page 1 - the footer; from the AW
		*/
		drawFooter(canvas, textPaint, FOOTER);
		
		// PdfDocument allows only one open page, so page 1 has to be finished before page 2 is
		// started.
		document.finishPage(page); // finish page!
				
		/**
		* Page 2 - positions
		*/						
		PdfDocument.PageInfo pageInfo1 = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 2).create();
		PdfDocument.Page page2 = document.startPage(pageInfo1);
		canvas = page2.getCanvas();
		textPaint = new Paint();
								
		offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);//Planetpositions
		offsetY += 22;//Offset for planet positions below header
		int planetsStartY = offsetY;					
		drawPositions(canvas, textPaint, LEFT, offsetY, baseChart.getPlanets(), 
				!baseChart.getChartData().isBirthTimeUnknown(), context.getString(R.string.planetpositions_of, baseChart.getChartData().getForename()));							
		// Both position tables start at the same y. Only the right column's returned y is kept,
		// and the house tables start from it.
		int position2y = drawPositions(canvas, textPaint, MIDDLE, planetsStartY, synChart.getPlanets(), 
				!synChart.getChartData().isBirthTimeUnknown(), context.getString(R.string.planetpositions_of, synChart.getChartData().getForename()));
		
		
		// The 160 points reserve room for the house tables. They are drawn for any chart with a
		// known birth time, so the space is dropped only when both charts lack one.
		int posChange = (baseChart.getChartData().isBirthTimeUnknown() && synChart.getChartData().isBirthTimeUnknown()) ? 0 : 160;
		
		if (!baseChart.getChartData().isBirthTimeUnknown()) {//Houses of charts
			// 237 and 526 are the right edges of the left and right half columns, the same ones
			// used for the title lines.
			drawHouses(canvas, textPaint, LEFT, 237, position2y, baseChart.getHouses(), context.getString(R.string.houses_in_signs_of, baseChart.getChartData().getForename()));				
		}
		if (!synChart.getChartData().isBirthTimeUnknown()) {
			drawHouses(canvas, textPaint, MIDDLE, 526, position2y, synChart.getHouses(), context.getString(R.string.houses_in_signs_of, synChart.getChartData().getForename()));				
		}
		
		offsetY = position2y + posChange;//Offset for following elements below the houses
		
		/**
		*	emphases in signs 
		*/
		textPaint.setTextSize(11f);
		textPaint.setTypeface(fontPlain);
		textPaint.setColor(Color.BLACK);
		canvas.drawText(baseChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + 
				" " + context.getString(R.string.values_signs), LEFT, offsetY, textPaint);
		canvas.drawText(synChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + 
				" " + context.getString(R.string.values_signs), MIDDLE, offsetY, textPaint);
												
		offsetY += 3; //spacer between title, etc. + paddings
		
		canvas.drawLine(LEFT, offsetY, 237, offsetY, textPaint); //from left to middle
		canvas.drawLine(MIDDLE, offsetY, 526, offsetY, textPaint); //from middle to right
		
		offsetY += 11; // offset to next element...
		
		//heights
		int height3 = drawEmphasesInSigns(canvas, textPaint, LEFT, MIDDLE - 5, offsetY, baseChart); //both titles startY / BASE CHART	
		
		// drawEmphasesInSigns returns a y position, not a height. Taking the larger value lets the
		// next section start below the taller column.
		height3 = Math.max(height3, drawEmphasesInSigns(canvas, textPaint, MIDDLE, RIGHT, offsetY, synChart));	
		
		offsetY = height3 + 8; //spacer between title, etc. + paddings	
		
		offsetY += 3; //offset to next element...
		
		
		// neededHeight is reused here for a different block, the estimated house emphases. It
		// drops to 0 when neither chart has a birth time, because that block is then skipped.
		if (baseChart.getChartData().isBirthTimeUnknown() && synChart.getChartData().isBirthTimeUnknown()) {
			neededHeight = 0;
		} else {
			neededHeight = 120; //estimated height of the house emphases
		}
		
		
		// This is the space left above 802 after the title line (11) and the estimated block; e.g.
		// offsetY 700 with 120 reserved gives -29, so a new page is started.
		int paperHeight = 802 - offsetY - 11 - neededHeight;

		/**
		*  page 2 - emphases in houses
		*/
		if (paperHeight < 0) {
			page2 = addNewPage(canvas, textPaint, document, page2, 2);
			canvas = page2.getCanvas();
			// A fresh Paint resets size, color and alignment left over from the previous page.
			textPaint = new Paint();
			
			offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);			
			offsetY += 22; //offset from new header
		}
		
		textPaint.setTextSize(11f);
		textPaint.setTypeface(fontPlain);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.LEFT);
		if (!baseChart.getChartData().isBirthTimeUnknown()) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(baseChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), LEFT, offsetY, textPaint);
		}
		if (!synChart.getChartData().isBirthTimeUnknown()) {
			canvas.drawText(synChart.getChartData().getForename() + " " + context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), MIDDLE, offsetY, textPaint);
		}	

		offsetY += 3; //spacer between title, etc. + paddings		
		if (!baseChart.getChartData().isBirthTimeUnknown()) { //drawLine from text left, line till middle
			canvas.drawLine(LEFT, offsetY, 237, offsetY, textPaint); 
		}
		if (!synChart.getChartData().isBirthTimeUnknown()) {
			canvas.drawLine(MIDDLE, offsetY, 526, offsetY, textPaint); 
		}
 
		offsetY += 11;//Offset for the planetnames...
	
		if (!baseChart.getChartData().isBirthTimeUnknown()) { //two half pages
			drawEmphasesInHouses(canvas, textPaint, LEFT, 237, offsetY, baseChart); //both positions		
		}
		if (!synChart.getChartData().isBirthTimeUnknown()) {
			drawEmphasesInHouses(canvas, textPaint, MIDDLE, RIGHT, offsetY, synChart); //both positions		
		}
		
		// The drawEmphasesInHouses calls return nothing that is used, so the cursor moves by the
		// fixed 120-point estimate.
		offsetY += neededHeight; //just calculated
		int pageNumber;
		// A page break here fixes the following page number at 3; otherwise later breaks continue
		// from 2.
		if (offsetY > FOOTER) {
			
			page2 = addNewPage(canvas, textPaint, document, page2, 2);
			canvas = page2.getCanvas();
			textPaint = new Paint();
			
			offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);
			offsetY += 22; //Offset for interaspects below header
			pageNumber = 3;
		} else {
			pageNumber = 2;
		}
		
		/*
			calculate the max number of displayable entries before page-break
			
			height of available aera: from offsetY till FOOTER
			
			how many rows is this:
				offsetY is fix
				planet-distance and title some spacing others above
				floor this number => rows per column
				*3 => number of max displayable aspects
		*/
		int aspectRows = (int) Math.ceil((842 - offsetY - 22 - ((842 - FOOTER)) ) / 11);
		// The row count above works out to (FOOTER - offsetY - 22) / 11 in int arithmetic, so a
		// partial row is dropped before Math.ceil sees it; e.g. 300 points to the footer gives 278
		// / 11 = 25 rows, and three columns give 75 aspects.
		int maxAspects = aspectRows * 3;
		// The aspect list chosen here must match the one passed to drawAspectList below: synastry
		// aspects for a synastry chart, forecast aspects for every other chart type.
		boolean needsNextPage = (Core.CHART == Core.RADIX.Synastry) ? (maxAspects < baseChart.getSynastryAspects().size()) : (maxAspects < baseChart.getForecastAspects().size()),
				needsNextPage1 = (FOOTER - 20 < offsetY); //if space left till footer
		if (needsNextPage1) {
			page2 = addNewPage(canvas, textPaint, document, page2, pageNumber);
			canvas = page2.getCanvas();
			textPaint = new Paint();
			pageNumber++;
			
			offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);
			offsetY += 22; //Offset for interaspects below header
		}
		
		/**
		*  page 2 - radix1 -> radix2 aspects; from the interaspects (AW)
		*/
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(11f);
		textPaint.setTypeface(fontPlain);
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.interaspects), LEFT, offsetY, textPaint);

		offsetY += 3; //spacer between title, etc. + paddings
		
		
		canvas.drawLine(LEFT, offsetY, RIGHT, offsetY, textPaint);
		offsetY += 11; // offset to next element...
						
		/**
		*	real aspect lines + two others
		*/
		//sublist of aspects, single page...					
		List<Aspect> aspects = ((Core.CHART == Core.RADIX.Synastry) ? baseChart.getSynastryAspects() : baseChart.getForecastAspects());
								
		offsetY = drawAspectList(canvas, textPaint, LEFT, RIGHT, offsetY, maxAspects, needsNextPage, 0, aspects);				

		/**
		*  page 3 - radix1 -> radix2 aspects continued
		*/
		if (needsNextPage) {
			page2 = addNewPage(canvas, textPaint, document, page2, pageNumber);
			canvas = page2.getCanvas();
			textPaint = new Paint();
			pageNumber++;

			offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);
			offsetY += 22; //Offset for interaspects below header
			
			textPaint.setColor(Color.BLACK);				
			textPaint.setTextSize(11f);
			textPaint.setTypeface(fontPlain);
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(context.getString(R.string.interaspects), LEFT, offsetY, textPaint);
			
			offsetY += 3; //spacer between title, etc. + paddings
			canvas.drawLine(LEFT, offsetY, RIGHT, offsetY, textPaint);
			offsetY += 11; // offset to next element...
			
			// There is no loop here, so at most one continuation page of aspects is created; it
			// passes false so drawAspectList starts no further page.
			offsetY = drawAspectList(canvas, textPaint, LEFT, RIGHT, offsetY, maxAspects, false, maxAspects + 3, aspects);
		}
		
		/**
		*  page 3 - midpoints; headline
		*/
		offsetY += 22;
		
		// The midpoint and distance wheels share this size. With fewer than 17 planets in both
		// charts it is 90% of half the radix-to-footer span, with the halving done in int; e.g. a
		// span of 700 gives 350 * 0.9 = 315. Otherwise it is the full content width.
		int h = Math.max(baseChart.getPlanetsSize(),  synChart.getPlanetsSize()) < 17 ? (int) ((FOOTER - radixTop) / 2 * 0.9f) : RIGHT - LEFT; 			
		        
		// The wheel of height h must fit between the cursor and the footer, otherwise it goes to a
		// new page.
		needsNextPage = (FOOTER - offsetY) - h < 0 ? true : false;
		if (needsNextPage) {
			page2 = addNewPage(canvas, textPaint, document, page2, pageNumber);
			canvas = page2.getCanvas();
			pageNumber++;
			textPaint = new Paint();

			offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);
			offsetY += 22; //Offset for interaspects below header
			
		}
		
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(fontPlain);
		textPaint.setTextSize(11f);
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(context.getString(R.string.midpoints), LEFT, offsetY, textPaint);
		
		offsetY += 3; //spacer between title, etc. + padding
		canvas.drawLine(LEFT, offsetY, RIGHT, offsetY, textPaint);
												
		/**
		*  page .., Midpoints from the AW
		*/
		drawMidpointsDouble(canvas, offsetY + 3, h, rd); //double wheel				

		offsetY += 3; //padding bottom inside wheel
		offsetY += h; //h => space from original to new start-position
		offsetY += 11; // offset to next element...
				
		// The same height h is checked again for the distance wheel, measured from below the
		// midpoint wheel.
		needsNextPage = (FOOTER - offsetY) - h < 0 ? true : false;
		if (needsNextPage) {
			page2 = addNewPage(canvas, textPaint, document, page2, pageNumber);
			canvas = page2.getCanvas();
			textPaint = new Paint();

			offsetY = drawHeader(canvas, textPaint, LEFT, 36, RIGHT);			
			offsetY += 22; //Offset for distances below header
		} else {
			offsetY += 11;
		}
		
		
		/**
		 *  page ..., distance; text from the AW
		 */		
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(fontPlain);
		textPaint.setTextSize(11f);
		textPaint.setTextAlign(Paint.Align.LEFT);			
		canvas.drawText(context.getString(R.string.distance), LEFT, offsetY, textPaint);
		
		offsetY += 3; //spacer between title, etc. + padding
		canvas.drawLine(LEFT, offsetY, RIGHT, offsetY, textPaint);
		
		offsetY += 3; //space above element...
		
		drawDistancesDouble(canvas, offsetY, h, rd);			
				
		/**
		*  page ..., footer from the AW
		*/
		textPaint.setTextAlign(Paint.Align.LEFT);
		drawFooter(canvas, textPaint, FOOTER);
		
		// page2 holds whichever page is open at this point.
		document.finishPage(page2);				
															
		/*
			store the pdf
		*/
		String file = "Export/" + Functions.sanitizeFileNameString(baseChart.getChartData().getName() + "-" + synChart.getChartData().getName() + ".pdf");
		
		// Only the name part is sanitized, so the "Export/" directory prefix is kept as is. Solar
		// charts add the year of the second chart's date; transits add its birth date and time.
		if (Core.CHART == Core.RADIX.Solar) file = "Export/" + Functions.sanitizeFileNameString(baseChart.getChartData().getName() + "-" + context.getString(R.string.title_solar) + "-" + 
				synChart.getChartData().getChartDate().getYear() + ".pdf");
		else if (Core.CHART == Core.RADIX.Transit) file = "Export/" + Functions.sanitizeFileNameString(baseChart.getChartData().getName() + "-" + context.getString(R.string.title_transit) + "-" + synChart.getChartData().getBirthDate() + "-" + synChart.getChartData().getBirthTime() + ".pdf");
		
		createFile(Functions.checkIfFilenameExists(file), document);
	}
	
	/**
	 * Only the base chart's planets and houses are counted. The result is 14 points plus 11 per
	 * row of the longer list.
	 */
	private int calculateNeededHeightFromBottom() {
		int houseSize, pSize;
		
		pSize = 11 * baseChart.getPlanets().length;
		houseSize = 11 * baseChart.getHouses().length;
								
		return houseSize > pSize ? 14 + houseSize : 14 + pSize;
	}
	
	/**
	 * The first name is drawn with the paint's current alignment, so callers hand in a
	 * left-aligned Paint. On return the paint is left at size 8, plain font and RIGHT alignment,
	 * which is why callers reset alignment before drawing more text. The returned value is the
	 * baseline of the last header line.
	 */
	private int drawHeader(Canvas canvas, Paint textPaint, int left, int top, int right) throws IOException {				
		/*
			header
		*/				
		textPaint.setTextSize(16f);
		textPaint.setColor(Color.BLACK);
		textPaint.setTypeface(fontBold);
		canvas.drawText(baseChart.getChartData().getName(), left, top, textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(synChart.getChartData().getName(), right, top, textPaint); //note radix2
		
		/*
			page header, 2
		*/
		top += 16; //title => header 2
		String headerText = baseChart.getChartData().getBirthDate();
		
		if (!baseChart.getChartData().isBirthTimeUnknown()) headerText += ", " + baseChart.getChartData().getBirthTime() + " (" + baseChart.getChartData().getOffsetString() + ")";
				
		textPaint.setTextSize(8f);
		textPaint.setTypeface(fontPlain);
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(headerText, left, top, textPaint);
		
		headerText = synChart.getChartData().getBirthDate();
		
		if (!synChart.getChartData().isBirthTimeUnknown()) headerText += ", " + synChart.getChartData().getBirthTime() + " (" + synChart.getChartData().getOffsetString() + ")";
						
		//note radix2
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(headerText, right, top, textPaint);
		
		top += 3; //spacer between title, etc. + padding
		
		top += 8; //height of text (between lines)
		textPaint.setTextAlign(Paint.Align.LEFT);
		// The region appears in parentheses only when it is non-empty.
		headerText = baseChart.getChartData().getBirthLocation().getCity() + (baseChart.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + baseChart.getChartData().getBirthLocation().getRegion() + ")" : "") + ", " + baseChart.getChartData().getBirthLocation().getCountry();
		canvas.drawText(headerText, left, top, textPaint);
		
		textPaint.setTextAlign(Paint.Align.RIGHT);
		//NOTE radix2 
		headerText = synChart.getChartData().getBirthLocation().getCity() + (synChart.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + synChart.getChartData().getBirthLocation().getRegion() + ")" : "") + ", " + synChart.getChartData().getBirthLocation().getCountry();
		canvas.drawText(headerText, right, top, textPaint);								
																												
		top += 3;
				
		top += 8;
		textPaint.setTextAlign(Paint.Align.LEFT);
		headerText = baseChart.getChartData().getBirthLocation().getStrLatitude() + ", " + baseChart.getChartData().getBirthLocation().getStrLongitude();
		canvas.drawText(headerText, left, top, textPaint);
		textPaint.setTextAlign(Paint.Align.RIGHT);
		
		headerText = synChart.getChartData().getBirthLocation().getStrLatitude() + ", " + synChart.getChartData().getBirthLocation().getStrLongitude();
				
		canvas.drawText(headerText, right, top, textPaint);
		
		top += 3; //spacer between title, etc. + padding
		//heading of next cols
		top += 4; //spacer 2 - eye-catch /-polish
		canvas.drawLine(left, top, right, top, textPaint);
		
		top += 3;
		top += 8; //height of text (between lines)
					
		/*
			headers
			
			- zodiac, as
			- HS
		*/
		headerText = context.getString(R.string.title_zodiac) + ": " + baseChart.getChartData().getSunSign().getSignName();
		
		if (!baseChart.getChartData().isBirthTimeUnknown()) headerText += " - " + context.getString(R.string.AC) + ": " + baseChart.getChartData().getAcSign().getSignName();
		
		if (Core.CHART == Core.RADIX.Synastry) headerText += " - " + context.getString(baseChart.getChartData().getHouseSystem().getHouseName(context));
		
				
		textPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(headerText, left, top, textPaint);
		
		// Outside a synastry, the right side shows only the second chart's house system.
		if (Core.CHART == Core.RADIX.Synastry) { //else the - AS and HS are caught by the .Forecast
			headerText = context.getString(R.string.title_zodiac) + ": " + synChart.getChartData().getSunSign().getSignName();
			if (!synChart.getChartData().isBirthTimeUnknown()) headerText += " - " + context.getString(R.string.AC) + ": " + synChart.getChartData().getAcSign().getSignName();
			headerText += " - " + context.getString(synChart.getChartData().getHouseSystem().getHouseName(context));
		} else {
			headerText = context.getString(R.string.houseSystem) + ": " + context.getString(synChart.getChartData().getHouseSystem().getHouseName(context));
		}
		
		textPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(headerText, right, top, textPaint);
		
		return top;
	}	
}

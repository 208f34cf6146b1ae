/*
 * Builds a multi-page A4 PDF for a composite chart made from two source charts, and saves it as a
 * file under Export. The constructor stores the charts, reads one option bit, sets fonts and
 * colors, and then runs createPDF. createPDF draws the first page: a header, the composite wheel,
 * the position table, the aspectarian and the houses. Later pages hold the aspect list, the
 * emphases, the midpoints and the distances, and a new page starts whenever the space left above
 * the footer is too small. drawHeader heads every page and returns the y coordinate of its last
 * text line.
 */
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
import de.belbenex.astrolib.Charts;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.utils.Functions;

import java.io.IOException;

import org.json.JSONException;

public class PDFComposit extends AW_PDF {

    /**
     * chart1 and chart2 supply only the names, dates, places and signs shown in the header and the
     * file name, while every chart body is drawn from composit.
     */
    private Charts chart1;
    private Charts chart2;
    private Charts composit;
    private PrintAttributes attributes;

    public PDFComposit(Charts chart1, Charts chart2, Charts composit, Context context) {
        super(context);
        // With a null composite nothing is drawn and no file is written, so the object keeps its
        // null fields.
        if (composit != null) {
            this.composit = composit;
            this.chart1 = chart1;
            this.chart2 = chart2;
            // Tests one bit of the global option mask, for example an id of 3 gives mask 8, and
            // showPercent is true only when that bit is set.
            showPercent = ((Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0);
            // Fonts have to be set before createPDF, because drawHeader and the section titles use
            // fontBold and fontPlain.
            try {
                setFonts();
                setColors();
                createPDF();
            } catch (IOException | JSONException e) {
                // A failed export is only logged, and the constructor returns normally, so the
                // caller gets no error.
                Log.e("PDFComposit", "Composite PDF export failed", e);
            }
        }
    }

    private void createPDF() throws IOException {
        // A4 in color with no margins, where 595 by 842 is the A4 size in PDF points.
        attributes = new PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("zooey", "print", 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

        PdfDocument document = new PrintedPdfDocument(context, attributes);
        PdfDocument.PageInfo.Builder builder = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 1);
        PdfDocument.PageInfo pageInfo = builder.create();
        PdfDocument.Page page = document.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint p = new Paint();
        p.setColor(Color.BLACK);
        setMeasures(pageInfo);
        // The header starts at baseline 36, and the 22-point gap below its last line is where the
        // content begins.
        int yAxis = drawHeader(canvas, p, LEFT, 36, RIGHT);
        yAxis += 22;
        // content start on the first page, used later to size the midpoint and distance charts
        int contentTop = yAxis;
        RadixSingle radixSingle = new RadixSingle(context, 800, Color.parseColor("#ffffff"), composit);
        radixSingle.setPrint(true);
        drawRadixSingle(canvas, 107, yAxis - 12, radixSingle);

        // The position block is anchored to the bottom of the page so that it ends at 782, for
        // example a height of 200 gives end 582 and the position rows start at 590.
        int height = calculateNeededHeightFromBottom(composit.getPlanets().length, composit.getHouses().length);
        int end = 782 - height;
        int xAxisPositions = LEFT;
        int yAxisPositions = end + 8;
        drawPositions(canvas, p, xAxisPositions, yAxisPositions, composit.getPlanets(), !composit.getChartData().isBirthTimeUnknown(), context.getString(R.string.positions_in_signs_and_houses));
        // The aspectarian gets the same top edge as the position block, plus 22 extra points of
        // height.
        drawAspectarianSingle(canvas, end, height + 22, radixSingle);
        // The house table appears only when the composite birth time is known, and it sits in the
        // last quarter of the width, where integer division applies before the times 3.
        if (!composit.getChartData().isBirthTimeUnknown()) {
            drawHouses(canvas, p, (RIGHT - LEFT) / 4 * 3, RIGHT, yAxisPositions, composit.getHouses(), context.getString(R.string.houses_in_signs));
        }
        drawFooter(canvas, p, FOOTER);
        document.finishPage(page);

        // Each new page gets a fresh Paint. drawHeader leaves the alignment set to RIGHT and the
        // font small, so the title style is set again below.
        page = document.startPage(new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 2).create());
        canvas = page.getCanvas();
        p = new Paint();
        yAxis = drawHeader(canvas, p, LEFT, 36, RIGHT);
        yAxis += 22;

        p.setColor(Color.BLACK);
        p.setTypeface(fontPlain);
        p.setTextSize(11);
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.aspects), LEFT, yAxis, p);
        yAxis += 3;
        canvas.drawLine(LEFT, yAxis, RIGHT, yAxis, p);
        yAxis += 11;
        //MARK: Aspects;
        int pageNumber = 2;
        // Draws every composite aspect and returns the y where the list ended.
        yAxis = drawAspectList(canvas, p, LEFT, RIGHT, yAxis, composit.aspects.size(), false, 0, composit.aspects);
        yAxis += 22;
        // Vertical space kept for the emphases: 169 for signs only, 257 when the house column is
        // drawn too. For example, with yAxis 600, diff is 191, so a known birth time (257) forces
        // page 3.
        int space = (composit.getChartData().isBirthTimeUnknown() ? 169 : 257);
        int diff = 802 - yAxis - 11;
        if (space > diff) {
            drawFooter(canvas, p, FOOTER);
            document.finishPage(page);
            page = document.startPage(new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 3).create());
            canvas = page.getCanvas();
            p = new Paint();
            yAxis = drawHeader(canvas, p, LEFT, 36, RIGHT);
            yAxis += 22;
            // pageNumber follows the last page started, so that addNewPage can number the next
            // one.
            pageNumber = 3;
        }
        p.setColor(Color.BLACK);
        p.setTypeface(fontPlain);
        p.setTextSize(11);
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs), LEFT, yAxis, p);
        if (!composit.getChartData().isBirthTimeUnknown()) {
            canvas.drawText(context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses), MIDDLE, yAxis, p);
        }
        yAxis += 3;
        canvas.drawLine(LEFT, yAxis, MIDDLE - 5, yAxis, p);
        if (!composit.getChartData().isBirthTimeUnknown()) {
            canvas.drawLine(MIDDLE, yAxis, RIGHT, yAxis, p);
        }
        yAxis += 11;
        // Both columns start at the same y, and the block ends at the lower of the two. When the
        // birth time is unknown, yAxisTemp2 stays 0 and the signs column decides.
        int yAxisTemp = drawEmphasesInSigns(canvas, p, LEFT, MIDDLE - 5, yAxis, composit);
        int yAxisTemp2 = 0;
        if (!composit.getChartData().isBirthTimeUnknown()) {
            yAxisTemp2 = drawEmphasesInHouses(canvas, p, MIDDLE, RIGHT, yAxis, composit);
        }
        yAxis = Math.max(yAxisTemp, yAxisTemp2);
        yAxis += 22;
        // With fewer than 17 planets, each of the midpoint and distance charts takes 90% of half
        // the first page's content height, so both fit on one page; otherwise each is as tall as
        // the content is wide. For example, FOOTER 800 and contentTop 130 give 670 / 2 * 0.9,
        // which is 301.
        if (composit.getPlanetsSize() < 17) {
            height = (int) (((FOOTER - contentTop) / 2) * 0.9f);
        } else {
            height = RIGHT - LEFT;
        }
        // The midpoint chart needs a full height below the cursor, or it moves to a fresh page.
        if ((FOOTER - yAxis) < height) {
            // addNewPage is given the current page and its number, and it returns the page to draw
            // on next.
            page = addNewPage(canvas, p, document, page, pageNumber);
            canvas = page.getCanvas();
            pageNumber += 1;
            p = new Paint();
            yAxis = drawHeader(canvas, p, LEFT, 36, RIGHT);
            yAxis += 22;
        }

        p.setColor(Color.BLACK);
        p.setTypeface(fontPlain);
        p.setTextSize(11);
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.midpoints), LEFT, yAxis, p);
        yAxis += 3;
        canvas.drawLine(LEFT, yAxis, RIGHT, yAxis, p);
        yAxis += 3;
        drawMidpointsSingle(canvas, yAxis, height, radixSingle);
        // Moves past the midpoint chart, with an 11-point gap before the distance section.
        yAxis += (height + 11);

        // Same space check for the distance chart. pageNumber is not advanced here because no
        // later break reads it.
        if ((FOOTER - yAxis) < height) {
            page = addNewPage(canvas, p, document, page, pageNumber);
            canvas = page.getCanvas();
            p = new Paint();
            yAxis = drawHeader(canvas, p, LEFT, 36, RIGHT);
            yAxis += 22;
        }

        p.setColor(Color.BLACK);
        p.setTypeface(fontPlain);
        p.setTextSize(11);
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.distance), LEFT, yAxis, p);
        yAxis += 3;
        canvas.drawLine(LEFT, yAxis, RIGHT, yAxis, p);
        yAxis += 3;
        drawDistancesSingle(canvas, yAxis, height, radixSingle);
        // The last page gets its footer only here, after the distances, and then the finished
        // document goes to createFile.
        drawFooter(canvas, p, FOOTER);
        document.finishPage(page);

        // The file name joins the composite title and both person names, and is sanitized before
        // the Export path is checked.
        String filename = Functions.sanitizeFileNameString(context.getString(R.string.title_composit) + "_" + chart1.getChartData().getName() + "_" + chart2.getChartData().getName() + ".pdf");
        filename = Functions.checkIfFilenameExists("Export/" + filename);
        createFile(filename, document);
    }

    /**
     * Lays out three columns: the first person on the left, the composite title and signs in the
     * center, and the second person on the right.
     */
    private int drawHeader(Canvas canvas, Paint p, int x, int y, int right) throws IOException {
        int yAxis = y;
        p.setTextSize(16);
        p.setColor(Color.BLACK);
        p.setTypeface(fontBold);
        canvas.drawText(chart1.getChartData().getName(), x, yAxis, p);
        // The center is taken from the width plus 20 rather than from x, for example x 20 and
        // right 575 give 297.
        int center = (right - x) / 2 + 20;
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(context.getString(R.string.title_composit), center, yAxis, p);
        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(chart2.getChartData().getName(), right, yAxis, p);

        yAxis += 16;
        String date = chart1.getChartData().getBirthDate();
        // Time and UTC offset are appended only when that person's birth time is known; otherwise
        // only the date is shown.
        String dateOne = (!chart1.getChartData().isBirthTimeUnknown() ? date + ", " + chart1.getChartData().getBirthTime() + " (" + chart1.getChartData().getOffsetString() + ")" : date);
        p.setTextSize(8);
        p.setTypeface(fontPlain);
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(dateOne, x, yAxis, p);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(context.getString(R.string.title_zodiac) + ": " + composit.getChartData().getSunSign().getSignName(), center, yAxis, p);


        date = chart2.getChartData().getBirthDate();
        String dateTwo = (!chart2.getChartData().isBirthTimeUnknown() ? date + ", " + chart2.getChartData().getBirthTime() + " (" + chart2.getChartData().getOffsetString() + ")" : date);
        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(dateTwo, right, yAxis, p);

        yAxis += 3 + 8;
        p.setTextAlign(Paint.Align.LEFT);
        String location = chart1.getChartData().getBirthLocation().getCity();
        // The region appears in parentheses only when it is not empty.
        String region = (chart1.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + chart1.getChartData().getBirthLocation().getRegion() + ")" : "");
        String country = chart1.getChartData().getBirthLocation().getCountry();
        canvas.drawText(location + region + ", " + country, x, yAxis, p);
        // The composite ascendant line is left out when the composite birth time is unknown.
        if (!composit.getChartData().isBirthTimeUnknown()) {
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(context.getString(R.string.AC) + ": " + composit.getChartData().getAcSign().getSignName(), center, yAxis, p);
        }
        p.setTextAlign(Paint.Align.RIGHT);
        location = chart2.getChartData().getBirthLocation().getCity();
        region = (chart2.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + chart2.getChartData().getBirthLocation().getRegion() + ")" : "");
        country = chart2.getChartData().getBirthLocation().getCountry();
        canvas.drawText(location + region + ", " + country, right, yAxis, p);

        yAxis += 3 + 8;
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(chart1.getChartData().getBirthLocation().getStrLatitude() + ", " + chart1.getChartData().getBirthLocation().getStrLongitude(), x, yAxis, p);
        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(chart2.getChartData().getBirthLocation().getStrLatitude() + ", " + chart2.getChartData().getBirthLocation().getStrLongitude(), right, yAxis, p);

        // The rule separates the person details from the sign summary line below it.
        yAxis += 3 + 4;
        canvas.drawLine(x, yAxis, right, yAxis, p);
        yAxis += 3 + 8;
        String first = context.getString(R.string.title_zodiac) + ": " + chart1.getChartData().getSunSign().getSignName();
        // Each summary shows the sun sign, the ascendant only when the time is known, and always
        // the house system name.
        String second = (!chart1.getChartData().isBirthTimeUnknown() ? first + " - " + context.getString(R.string.AC) + ": " + chart1.getChartData().getAcSign().getSignName() : first);
        second += " - " + context.getString(chart1.getChartData().getHouseSystem().getHouseName(context));
        p.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(second, x, yAxis, p);

        first = context.getString(R.string.title_zodiac) + ": " + chart2.getChartData().getSunSign().getSignName();
        second = (!chart2.getChartData().isBirthTimeUnknown() ? first + " - " + context.getString(R.string.AC) + ": " + chart2.getChartData().getAcSign().getSignName() : first);
        second += " - " + context.getString(chart2.getChartData().getHouseSystem().getHouseName(context));
        p.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(second, right, yAxis, p);
        // Returns the baseline of the last line rather than its bottom, so callers add their own
        // gap.
        return yAxis;
    }

}

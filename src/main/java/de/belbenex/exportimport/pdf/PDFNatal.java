/*
 * Builds a natal or astro-time chart as an A4 PDF of two or more pages and passes it to createFile
 * to save it. The constructor reads the emphasis-percent flag, then runs setFonts and setColors
 * before createPDF. createPDF draws page one: the header, the radix wheel, the positions table,
 * the aspectarian and the houses. Later pages hold the aspect list, the emphases, the midpoints
 * and the distances, and addNewPage starts a page whenever the next block would not fit above the
 * footer. drawHeader draws each page's heading and returns the y below it, which createPDF uses as
 * the top of the next block.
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
import de.belbenex.astrolib.Charts;
import de.belbenex.constants.Constants;
import de.belbenex.drawing.RadixSingle;
import de.belbenex.utils.Functions;

import java.io.IOException;

import org.json.JSONException;

public class PDFNatal extends AW_PDF {
    /**
     * Supplies the planets, houses, aspects and chart data that createPDF and drawHeader read; it
     * is only assigned when non-null, and createPDF only runs after that.
     */
    private Charts chart;
    private PrintAttributes attributes;

    /**
     * A null chart builds nothing. IOException and JSONException are logged, so a failure
     * leaves no file and throws nothing to the caller.
     */
    public PDFNatal(Charts chart, Context context) {
        super(context);
        if(chart != null) {
            this.chart = chart;
            // Tests one bit of the shared option mask; for an id of 3 the mask is 1 << 3 = 8, and
            // any nonzero result turns percent values on.
            showPercent = (Core.GRAPHIC_OPTIONS & (1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId())) != 0;

            // Fonts and colors are set first because the header and every text block draw with
            // fontPlain and fontBold.
            try {
                setFonts();
                setColors();
                createPDF();
            } catch(IOException | JSONException pdfException) {
                Log.e("PDFNatal", "Natal PDF export failed", pdfException);
            }
        }
    }

    /**
     * PdfDocument allows only one open page at a time, so each page is started, drawn and finished
     * before the next is started.
     */
    private void createPDF() throws IOException {
        //PDF starten
        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();

        PdfDocument document = new PrintedPdfDocument(context, attributes);
        //PDF Seite
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 1).create();
        PdfDocument.Page page = document.startPage(info);

        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);

        // Runs once, with page one's PageInfo; the later pages are built with the same DIN_WIDTH
        // and DIN_HEIGHT and reuse these measures.
        setMeasures(info);

        // drawHeader returns the baseline of its last line; radixTop is kept so the midpoint and
        // distance charts can be sized from it later.
        int header = drawHeader(canvas, paint, LEFT, 36, RIGHT);
        int radixTop = header + 22;

        //Radix
        int head = 10;

        RadixSingle radix = new RadixSingle(context, 800, Color.parseColor("#ffffff"), Core.chart);
        radix.setPrint(true);

        drawRadixSingle(canvas, 107, header + head, radix);

        // The tables are anchored to the bottom at y 782: if 200 points are needed, they start at
        // 582, whatever the header height is.
        int needed = calculateNeededHeightFromBottom(chart.getPlanets().length, chart.getHouses().length);
        int start = 782 - needed;
        int leftPosition = LEFT;

        drawPositions(canvas, paint, leftPosition, start + 8,
                chart.getPlanets(), !chart.getChartData().isBirthTimeUnknown(),
                context.getString(R.string.positions_in_signs_and_houses));

        //Aspektarium
        drawAspectarianSingle(canvas, start, needed + 22, radix);

        // The houses table is only drawn when the birth time is known. Its left edge is (RIGHT -
        // LEFT) / 4 * 3, so a width of 500 gives x 375, with the integer division done first.
        if(!chart.getChartData().isBirthTimeUnknown()) {
            drawHouses(canvas, paint, (RIGHT - LEFT) / 4 * 3, RIGHT, start + 8,
                    chart.getHouses(),
                    context.getString(R.string.houses_in_signs));
        }

        drawFooter(canvas, paint, FOOTER);

        document.finishPage(page);

        ////////////////////////////////////////////////////////////////////////////////////////////
        //PDF - Zweite Seite
        info = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 2).create();
        page = document.startPage(info);
        canvas = page.getCanvas();
        // A fresh Paint per page drops the previous page's settings, so drawHeader starts from
        // defaults.
        paint = new Paint();

        int top = drawHeader(canvas, paint, LEFT, 36, RIGHT);
        top += 22;

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(context.getString(R.string.aspects), LEFT, top, paint);
        top += 3;
        canvas.drawLine(LEFT, top, RIGHT, top, paint);
        top += 11;

        // drawAspectList returns the y below the last aspect row, and the next section continues
        // from there.
        top = drawAspectList(canvas, paint, LEFT, RIGHT, top, chart.aspects.size(),
                false, 0, chart.aspects);
        top += 22;

        // Sind noch genug Zeilen für die Emphase?
        int emphNeeded = chart.getChartData().isBirthTimeUnknown() ? 169 : 257;

        int pageNumber = 2;
        // The space left is 802 - top - 11; at top 600 that is 191, which breaks the page for 257
        // but not for 169. On the first break, pageNumber becomes 3 and addNewPage receives 2.
        if(emphNeeded > 802 - top - 11) {
            pageNumber += 1;
            page = addNewPage(canvas, paint, document, page, pageNumber - 1);
            canvas = page.getCanvas();
            paint = new Paint();
            top = drawHeader(canvas, paint, LEFT, 36, RIGHT);
            top += 22;
        }
        // The text style is set again because the block above may have replaced paint with a new
        // one.
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        String text = context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_signs);

        canvas.drawText(text, LEFT, top, paint);



        // Sign values use the left half and house values the right half; the left underline stops
        // at MIDDLE - 5 to leave a gap between the two columns.
        if(!chart.getChartData().isBirthTimeUnknown()) {
            text = context.getString(R.string.title_emphases) + " " + context.getString(R.string.values_houses);
            canvas.drawText(text, MIDDLE, top, paint);
        }
        top += 3;
        canvas.drawLine(LEFT, top, MIDDLE - 5, top, paint);
        if(!chart.getChartData().isBirthTimeUnknown()) {
            canvas.drawLine(MIDDLE, top, RIGHT, top, paint);
        }
        top += 11;
        int height = drawEmphasesInSigns(canvas, paint, LEFT, MIDDLE - 5, top, chart);
        int height2 = 0;
        if(!chart.getChartData().isBirthTimeUnknown()) {
            height2 = drawEmphasesInHouses(canvas, paint, MIDDLE, RIGHT, top, chart);
        }

        // Both columns start at the same top, so the next block goes 22 below the lower of the two
        // returned y values. height2 stays 0 when the houses column is skipped.
        int max = Math.max(height, height2);
        top = max + 22;

        // The midpoint and distance charts are square. They fill the content width, but with fewer
        // than 17 planets they shrink to 90% of half the space below radixTop: with FOOTER 800 and
        // radixTop 150, (650 / 2) * 0.9 gives 292.
        int radixSize = (RIGHT - LEFT);
        if(chart.getPlanetsSize() < 17) {
            radixSize = (int)(((FOOTER - radixTop) / 2) * 0.9f);
        }

        // Sind noch genug Zeilen für die Mittelpunkte?
        if(FOOTER - top < radixSize) {
            // A new page is started when the room left above FOOTER is smaller than one square
            // chart.
            pageNumber += 1;
            page = addNewPage(canvas, paint, document, page, pageNumber - 1);
            canvas = page.getCanvas();
            paint = new Paint();
            top = drawHeader(canvas, paint, LEFT, 36, RIGHT);
            top += 22;
        }

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(context.getString(R.string.midpoints), LEFT, top, paint);
        top += 3;
        canvas.drawLine(LEFT, top, RIGHT, top, paint);
        top += 3;

        // The chart takes radixSize points from top, so top moves down by radixSize plus 11 of
        // spacing.
        drawMidpointsSingle(canvas, top, radixSize, radix);

        top += radixSize + 11;

        // Sind noch genug Zeilen für die Distanzen?
        if(FOOTER - top < radixSize) {
            // The same fit test is repeated for the distances chart, which has the same square
            // size.
            pageNumber += 1;
            page = addNewPage(canvas, paint, document, page, pageNumber - 1);
            canvas = page.getCanvas();
            paint = new Paint();
            top = drawHeader(canvas, paint, LEFT, 36, RIGHT);
            top += 22;
        }

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(context.getString(R.string.distance), LEFT, top, paint);
        top += 3;
        canvas.drawLine(LEFT, top, RIGHT, top, paint);
        top += 3;

        drawDistancesSingle(canvas, top, radixSize, radix);
        //Footer
        drawFooter(canvas, paint, FOOTER);

        // The last page is finished before saving. The file name is built from the chart name plus
        // ".pdf", sanitized, and put under "Export/".
        document.finishPage(page);
        ////////////////////////////////////////////////////////////////////////////////////////////

        //Datei speichern
        createFile(Functions.checkIfFilenameExists("Export/" +  Functions.sanitizeFileNameString(chart.getChartData().getName() + ".pdf")), document);
    }

    /**
     * LEFT, TOP and RIGHT shadow the fields of the same names; TOP is advanced in steps of 3 + 8 =
     * 11 per 8-point line and returned. Natal charts show the name and the natal title; other
     * charts show the astro-time title and the date and time. The sun-sign symbol is drawn in the
     * center, either as a font glyph or as a scaled bitmap.
     */
    private int drawHeader(Canvas canvas, Paint paint, int LEFT, int TOP, int RIGHT) throws IOException {

        paint.setStrokeWidth(1);

        paint.setTypeface(fontBold);
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.LEFT);

        String text;
        if(Core.CHART == Core.RADIX.Natal) {
            text = chart.getChartData().getName();
        } else {
            text = context.getString(R.string.title_astrotime);
        }
        canvas.drawText(text, LEFT, TOP, paint);

        if(Constants.VERSION == Constants.TYPE.GALIASTRO) {
            paint.setTypeface(Core.ASTRO_FONT);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(50);
            paint.setColor(chart.getChartData().getSunSign().getSignColor());
            // The astro font draws the sign as a single character code in the sign's own color;
            // afterwards the bold 16-point black style is restored for the text on the right.
            canvas.drawText(String.format("%c", (char)chart.getChartData().getSunSign().getSignChar()), MIDDLE, TOP + 30, paint);
            paint.setTypeface(fontBold);
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.BLACK);
        } else {
            Bitmap sign = BitmapFactory.decodeResource(context.getResources(), chart.getChartData().getSunSign().getSignImg());

            Rect src = new Rect(0, 0, sign.getWidth(), sign.getHeight());
            // The bitmap is scaled into a 60 by 60 box centered between LEFT and RIGHT: with LEFT
            // 20 and RIGHT 575, the center is 555 / 2 + 20 = 297, so the box spans x 267 to 327
            // and y 20 to 80.
            Rect target = new Rect((RIGHT - LEFT) / 2 + LEFT - 30, 20, (RIGHT - LEFT) / 2 + LEFT + 30, 80);
            canvas.drawBitmap(sign, src, target, paint);
        }

        String info;
        if(Core.CHART == Core.RADIX.Natal) {
            info = context.getString(R.string.title_natal);
        } else {
            info = chart.getChartData().getBirthDate() + ", " + chart.getChartData().getBirthTime();
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(info, RIGHT, TOP, paint);

        paint.setTypeface(fontPlain);
        TOP += 16;
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        info = chart.getChartData().getBirthDate();
        // Time and UTC offset string are appended only when the birth time is known; otherwise
        // only the date appears.
        if(!chart.getChartData().isBirthTimeUnknown()) {
            info += ", " + chart.getChartData().getBirthTime() + " (" +
                    chart.getChartData().getOffsetString() + ")";
        }
        canvas.drawText(info, LEFT, TOP, paint);

        if(Core.CHART == Core.RADIX.Natal) {
            TOP += 3;
            TOP += 8;
            info = chart.getChartData().getBirthLocation().getCity();
            // The region is shown in parentheses only when it is non-empty, so an empty region
            // leaves no "()".
            info += (chart.getChartData().getBirthLocation().getRegion().length() > 0 ? " (" + chart.getChartData().getBirthLocation().getRegion() + ")" : "") + ", " + chart.getChartData().getBirthLocation().getCountry();
            canvas.drawText(info, LEFT, TOP, paint);
        }

        TOP += 3;
        TOP += 8;

        info = chart.getChartData().getBirthLocation().getStrLatitude() + ", " + chart.getChartData().getBirthLocation().getStrLongitude();
        canvas.drawText(info, LEFT, TOP, paint);

        // The extra 11 points keep astro-time headers, which have no city line, from ending higher
        // than natal ones.
        if(Core.CHART == Core.RADIX.AstroTime) {
            TOP += 3;
            TOP += 8;
        }

        TOP += 3;
        TOP += 4;

        canvas.drawLine(20, TOP, RIGHT, TOP, paint);

        TOP += 3;
        TOP += 8;

        if(Core.CHART != Core.RADIX.Natal) {
            TOP += 3;
            TOP += 8;
        }

        // The ascendant sign is only shown when the birth time is known; the sun sign always is.
        if(!chart.getChartData().isBirthTimeUnknown()) {
            info = context.getString(R.string.zodiac, chart.getChartData().getSunSign().getSignName()) + " - " + context.getString(R.string.asc, chart.getChartData().getAcSign().getSignName());
        } else {
            info = context.getString(R.string.zodiac, chart.getChartData().getSunSign().getSignName());
        }
        canvas.drawText(info, LEFT, TOP, paint);

        paint.setTextAlign(Paint.Align.RIGHT);

        info = context.getString(R.string.houseSystem) + ": " + context.getString(chart.getChartData().getHouseSystem().getHouseName(context));
        canvas.drawText(info, RIGHT, TOP, paint);

        return TOP;
    }
}

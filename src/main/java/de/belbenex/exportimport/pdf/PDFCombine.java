/*
 * Builds a multi-page A4 PDF for a combined chart made from two charts and writes it to a file
 * under Export. The constructor stores the three charts, reads the percent option from a global
 * bit mask, loads fonts and colors, then runs createPDF. createPDF lays each page out top-down
 * with a running y coordinate: it opens a page, draws its header with drawHeader, fills it, then
 * closes it with drawFooter. Page one holds the radix, positions, aspect grid and houses; later
 * pages hold the aspect list, emphases, midpoints and distances, starting a new page when the
 * space left is too small. IO and JSON failures are logged instead of thrown.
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

public class PDFCombine extends AW_PDF {

    /**
     * chart1 and chart2 only supply the names used in the header and the file name; combine
     * supplies every drawn value.
     */
    private Charts chart1, chart2, combine;
    private PrintAttributes attributes;

    public PDFCombine(Charts chart1, Charts chart2, Charts combine, Context ctx) {
        super(ctx);
        // With a null combine nothing is drawn or written and every field stays null.
        if (combine != null) {
            this.combine = combine;
            this.chart1 = chart1;
            this.chart2 = chart2;
            // Shift binds tighter than &, so this tests a single bit; for an id of 3 the mask is
            // 8.
            this.showPercent = (Core.GRAPHIC_OPTIONS & 1 << AW.GRAPHIC_OPTIONS.EmphasisShowValuePercent.getId()) != 0;
            try {
                // Fonts and colors are loaded before createPDF because the drawing code reads
                // fontPlain and fontBold.
                setFonts();
                setColors();
                createPDF();
            } catch (IOException | JSONException e) {
                // On failure no file is written and the constructor still returns normally.
                Log.e("PDFCombine", "Combine PDF export failed", e);
            }
        }

    }

    private void createPDF() throws IOException {

        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        PdfDocument pdf = new PrintedPdfDocument(context, attributes);

        PdfDocument.PageInfo pi = new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 1).create();
        PdfDocument.Page p = pdf.startPage(pi);
        Canvas canvas = p.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        int _y;
        setMeasures(pi);
        _y = drawHeader(canvas, paint, LEFT, 36, RIGHT);
        // Top of page-one content, kept so the midpoint and distance graphics can be sized from it
        // later.
        int contentTop = _y + 22;

        RadixSingle rs = new RadixSingle(context, 800, Color.parseColor("#ffffff"), this.combine);
        rs.setPrint(true);
        // rs is reused by the aspect grid on this page and by the midpoint and distance graphics
        // on later pages.
        drawRadixSingle(canvas, 107, _y + 10, rs);

        int maxRows = calculateNeededHeightFromBottom(this.combine.getPlanets().length,
                this.combine.getHouses().length);
        // The table block is anchored to the bottom, so taller tables start higher; maxRows 200
        // gives aY 582.
        int aY = 782 - maxRows;
        drawPositions(canvas, paint, LEFT, aY + 8, this.combine.getPlanets(),
                !this.combine.getChartData().isBirthTimeUnknown(), context.getString(R.string.positions_in_signs_and_houses));
        drawAspectarianSingle(canvas, aY, maxRows+22, rs);

        if (!this.combine.getChartData().isBirthTimeUnknown()) {
            // Integer division comes first, so a width of 555 gives 138 * 3 = 414.
            int hX = (RIGHT - LEFT) / 4 * 3;
            drawHouses(canvas, paint, hX, RIGHT, aY + 8,
                    this.combine.getHouses(), context.getString(R.string.houses_in_signs));
        }
        drawFooter(canvas, paint, FOOTER);

        pdf.finishPage(p);

        // PAGE 2
        p = pdf.startPage(new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 2).create());
        canvas = p.getCanvas();
        paint = new Paint();
        _y = drawHeader(canvas, paint, LEFT, 36, RIGHT);
        _y += 22;
        paint.setColor(Color.BLACK);
        paint.setTypeface(this.fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.aspects), LEFT, _y, paint);
        _y += 3;
        canvas.drawLine(LEFT, _y, RIGHT, _y, paint);
        // Each section heading uses the same layout: 11pt text, a rule 3 below it, and content 11
        // below the rule.
        _y += 11;

        // drawAspectList returns the y just below its last row, which is where the next section
        // starts.
        _y = drawAspectList(canvas, paint, LEFT, RIGHT, _y,
                this.combine.aspects.size(), false, 0, this.combine.aspects);
        _y += 22;

        int pageNum;
        // Estimated height of the emphases block; 88 more is reserved when the houses column is
        // drawn too.
        maxRows = 169;
        if (!this.combine.getChartData().isBirthTimeUnknown()) {
            maxRows += 88;

        }

        // For example, at _y 600 only 191 remains, so 257 forces page 3, while 169 would fit.
        // pageNum records the current page for addNewPage.
        if (maxRows > 802 - _y - 11) {
            drawFooter(canvas, paint, FOOTER);
            pdf.finishPage(p);

            p = pdf.startPage(new PdfDocument.PageInfo.Builder(DIN_WIDTH, DIN_HEIGHT, 3).create());
            canvas = p.getCanvas();
            paint = new Paint();
            _y = drawHeader(canvas, paint, LEFT, 36, RIGHT);
            _y += 22;
            pageNum = 3;
        } else {
            pageNum = 2;
        }

        paint.setColor(Color.BLACK);
        paint.setTypeface(this.fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.title_emphases) + " " +
                context.getString(R.string.values_signs), LEFT, _y, paint);
        if (!this.combine.getChartData().isBirthTimeUnknown()) {
            canvas.drawText(context.getString(R.string.title_emphases) + " " +
                    context.getString(R.string.values_houses), MIDDLE, _y, paint);
        }
        _y += 3;
        canvas.drawLine(LEFT, _y, MIDDLE - 5, _y, paint);
        if (!this.combine.getChartData().isBirthTimeUnknown()) {
            canvas.drawLine(MIDDLE, _y, RIGHT, _y, paint);
        }
        _y += 11;
        // Signs fill the left column and houses the right, both from the same y; the section ends
        // below the longer column.
        int maxY = drawEmphasesInSigns(canvas, paint, LEFT, MIDDLE - 5, _y, this.combine);
        int maxYH = 0;
        if (!this.combine.getChartData().isBirthTimeUnknown()) {
            maxYH = drawEmphasesInHouses(canvas, paint, MIDDLE, RIGHT, _y, this.combine);
        }

        _y = Math.max(maxY, maxYH);
        _y += 22;

        // im is the height given to each of the midpoint and distance graphics; by default it
        // equals the content width.
        int im = (RIGHT - LEFT);

        // With fewer than 17 planets it is 90% of half the page-one content height. With FOOTER
        // 802 and contentTop 150 that is 326 * 0.9, truncated back to 293 by the compound
        // assignment.
        if (this.combine.getPlanetsSize() < 17) {
            im = (FOOTER - contentTop) / 2;
            im *= 0.9f;
        }

        // When less than im remains above the footer, the section moves to a new page and the page
        // counter advances.
        if (FOOTER - _y < im) {
            p = addNewPage(canvas, paint, pdf, p, pageNum);
            canvas = p.getCanvas();
            pageNum++;
            paint = new Paint();
            _y = drawHeader(canvas, paint, LEFT, 36, RIGHT) + 22;
        }
        paint.setColor(Color.BLACK);
        paint.setTypeface(this.fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.midpoints), LEFT, _y, paint);
        _y += 3;
        canvas.drawLine(LEFT, _y, RIGHT, _y, paint);
        _y += 3;
        drawMidpointsSingle(canvas, _y, im, rs);
        _y += im + 11;

        // The same fit test is repeated for the distance graphic.
        if (FOOTER - _y < im) {
            p = addNewPage(canvas, paint, pdf, p, pageNum);
            canvas = p.getCanvas();
            paint = new Paint();
            _y = drawHeader(canvas, paint, LEFT, 36, RIGHT) + 22;
        }
        paint.setColor(Color.BLACK);
        paint.setTypeface(this.fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.distance), LEFT, _y, paint);
        _y += 3;
        canvas.drawLine(LEFT, _y, RIGHT, _y, paint);
        _y += 3;
        drawDistancesSingle(canvas, _y, im, rs);

        drawFooter(canvas, paint, FOOTER);
        pdf.finishPage(p);


        String filename = Functions.sanitizeFileNameString(context.getString(R.string.title_combin) +
                "_" + chart1.getChartData().getName() +
                "_" + chart2.getChartData().getName() + ".pdf");
        // Returns the name to write under the Export folder after checking whether a file with
        // that name already exists.
        filename = Functions.checkIfFilenameExists("Export/" + filename);
        createFile(filename, pdf);

    }

    /**
     * Draws chart1's name and "& " plus chart2's name on the left, the title on the right and a
     * sun-sign emblem in the centre. Below them come birth data, coordinates, a rule, then the
     * zodiac and ascendant line and the house system. It returns the baseline of that last line;
     * with top 36 the steps +16, +16, +11, +7 and +11 give 97. Callers add 22 to that value to
     * start their content.
     */
    private int drawHeader(Canvas c, Paint paint, int left, int top, int right) throws IOException {
        paint.setStrokeWidth(1f);
        paint.setTypeface(this.fontBold);
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.LEFT);
        c.drawText(chart1.getChartData().getName(), left, top, paint);

        // The glyph path draws a 50pt colored sign character for Core.baseChart and then restores
        // bold, 16pt and black, because the title and second name are drawn with the same paint.
        if (Constants.VERSION == Constants.TYPE.GALIASTRO) {
            paint.setTypeface(Core.ASTRO_FONT);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(50);
            paint.setColor(Core.baseChart.getChartData().getSunSign().getSignColor());
            c.drawText(String.format("%c", (char) Core.baseChart.getChartData().getSunSign().getSignChar()), MIDDLE, top + 30, paint);

            paint.setTypeface(this.fontBold);
            paint.setTextSize(16);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.BLACK);
        } else {
            Bitmap b = BitmapFactory.decodeResource(context.getResources(),
                    this.combine.getChartData().getSunSign().getSignImg());

            // Otherwise the combine chart's sun-sign bitmap is scaled into a 60 by 60 box from y
            // 20 to 80, centred between left and right.
            int mid = left + (right - left) / 2;
            c.drawBitmap(b, new Rect(0, 0, b.getWidth(), b.getHeight()),
                    new Rect(mid - 30, 20, mid + 30, 80), paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(context.getString(R.string.title_combin), right, top, paint);
        int _y = top;
        _y += 16;
        paint.setTextAlign(Paint.Align.LEFT);
        c.drawText("& " + this.chart2.getChartData().getName(), left, _y, paint);
        _y += 16;
        paint.setTypeface(this.fontPlain);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);

        String btime = "";
        // The time is appended only when both Core.chart and Core.synChart have known birth times;
        // the date comes from Core.baseChart, but the time and offset come from combine.
        if (!Core.chart.getChartData().isBirthTimeUnknown() && !Core.synChart.getChartData().isBirthTimeUnknown()) {
            btime = ", " + this.combine.getChartData().getBirthTime() + " (" + this.combine.getChartData().getOffsetString() + ")";
        }
        c.drawText(Core.baseChart.getChartData().getBirthDate() + btime, left, _y, paint);
        _y += 3;
        _y += 8;
        c.drawText(this.combine.getChartData().getBirthLocation().getStrLatitude() +
                ", " + this.combine.getChartData().getBirthLocation().getStrLongitude(), left, _y, paint);


        _y += 3;
        _y += 4;
        // The rule starts at x 20 rather than at left.
        c.drawLine(20, _y, right, _y, paint);
        _y += 3;
        _y += 8;
        String text = context.getString(R.string.zodiac, this.combine.getChartData().getSunSign().getSignName());
        // The ascendant is appended only when combine's birth time is known.
        if (!this.combine.getChartData().isBirthTimeUnknown()) {
            text += " - " + context.getString(R.string.asc, this.combine.getChartData().getAcSign().getSignName());
        }
        c.drawText(text, left, _y, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(context.getString(R.string.houseSystem) + ": " +
                context.getString(this.combine.getChartData().getHouseSystem().getHouseName(context)), right, _y, paint);

        return _y;

    }


}

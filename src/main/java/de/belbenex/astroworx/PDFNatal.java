/*
 * Renders a chart into a two-page A4 PDF with Android's PrintedPdfDocument. The constructor runs
 * font and color setup, then createPDF. Page one holds the header, the radix image, the positions
 * list and the aspectarian image, plus the houses list when the birth time is known. Page two
 * holds the header, the aspect list and the emphases. A vertical position passes through helper
 * methods that return the next baseline or draw at computed offsets. The helpers share one Paint
 * and set the attributes they need before drawing. They read the chart field and static state in
 * Core, such as Core.chart, Core.CHART and the typeface Core.AF. Two images, radix.jpg and
 * aspectarian.jpg, are read from the app's private files, and the finished document is handed to
 * the inherited createFile.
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
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.Planet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;

/**
 * Natal Chart PDF Output
 */
public class PDFNatal extends AW_PDF {

    /**
     * Print settings for A4 color output with no margins, built in createPDF and passed to
     * PrintedPdfDocument.
     */
    private PrintAttributes attributes;
    /**
     * Chart whose data fills every block; it is set only when the constructor receives a non-null
     * chart.
     */
    private Charts chart;

    /**
     * Constructor
     * @param chart
     * @param context
     */
    public PDFNatal(Charts chart, Context context) {

        // For a null chart nothing is built. An IOException or JSONException during setup or
        // creation is logged and ends construction without a file, so getPdfFile returns null.
        if (chart != null) {

            // Both fields are assigned before the setup calls, because createPDF and its helpers
            // read this.chart and this.context.
            this.chart = chart;
            this.context = context;

            try {
                // The two setup calls run before createPDF, whose drawing reads inherited font
                // fields and color tables such as fontPlain, planetColors and lightRGB.
                this.setFonts();
                this.setColors();
                this.createPDF();
            }
            catch (IOException | JSONException e) {
                Log.e("PDFNatal", "Natal PDF export failed", e);
            }
        }

    }

    /**
     * PDF Creation
     * @throws IOException
     */
    private void createPDF() throws IOException {

        //A4
        this.attributes = new PrintAttributes.Builder().
                setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                setMediaSize(PrintAttributes.MediaSize.ISO_A4).
                setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 595, 842)).
                setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                build();

        // Obtain a PdfDocument instance.

        PdfDocument document = new PrintedPdfDocument(this.context, this.attributes);

        // Start a page.

        int pageI = 1;

        // 595 by 842 is the A4 size in PDF points (1/72 inch), matching ISO_A4 above; the third
        // argument is the 1-based page number.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageI).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        // Get a reference to the page's canvas.

        Canvas canvas = page.getCanvas();

        // Create a brush/pen.
        Paint pen = new Paint();
        pen.setColor(Color.BLACK);

        // setMeasures receives the page geometry before the first use of LEFT, RIGHT and FOOTER
        // below.
        this.setMeasures(pageInfo);

        int yPos = 36;

        // drawHeader returns the baseline of its last text row, and drawRadix places the wheel
        // image 10 points below that.
        yPos = this.drawHeader(canvas, pen, LEFT, yPos, RIGHT);

        // The radix helper is given twice the content width, and it runs before drawRadix reads
        // radix.jpg from the app's files.
        AW_PrintRadix radix = new AW_PrintRadix(context);
        radix.drawRaxidPaint(2 * (RIGHT - LEFT));

        yPos = this.drawRadix(canvas, pen, LEFT, RIGHT, yPos);

        // The bottom block's height comes from the planet and house counts. Subtracting it from
        // 782 anchors the block to the lower page area, whatever the height of the header and
        // wheel. For example, a height of 200 puts the block at 582 and its first text baseline at
        // 590.
        int bottom = calculateNeededHeightFromBottom(chart.getPlanets().length, chart.getHouses().length);

        int hposFromBottom = 782 - bottom;
        // The same height also becomes the side length of the aspectarian square.
        int hstepFromBottom = bottom;

        this.drawPositions(canvas, pen, LEFT, hposFromBottom + 8);

        // The aspectarian helper gets three times the on-page side length, so a height of 200
        // passes 600 while the image is drawn in a 200 by 200 square.
        radix.drawAspectarian(3 * hstepFromBottom);

        // The houses list after this is drawn only when the shared Core.chart, not this.chart,
        // reports a known birth time. Its x is (RIGHT - LEFT) / 4 * 3 with integer division, so a
        // width of 555 gives 138 * 3 = 414.
        this.drawAspectarian(canvas, pen, hposFromBottom + 8, hstepFromBottom);

        if (!Core.chart.getChartData().isBirthTimeUnknown())
            this.drawHouses(canvas, pen, (RIGHT - LEFT) / 4 * 3, RIGHT, hposFromBottom + 8);

        // The footer goes at the inherited FOOTER position on each page.
        this.drawFooter(canvas, pen, FOOTER);

        // Finish the page.
        document.finishPage(page);

        // Start a new page.
        pageI = 2;

        // The second page has the same A4 size. Page one must be finished before this, because
        // PdfDocument allows only one started page at a time.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageI).create();
        page = document.startPage(pageInfo);

        // Get a reference to the page's canvas.

        canvas = page.getCanvas();

        // A fresh Paint drops the state that page one left behind; a new Paint draws in black by
        // default.
        pen = new Paint();

        yPos = 36;

        yPos = this.drawHeader(canvas, pen, LEFT, yPos, RIGHT);

        // Leaves 22 points between the header's last row and the Aspects title.
        yPos += 22;

        // drawHeader leaves the pen at 8 points and right-aligned, so the title needs its size,
        // typeface and alignment set again.
        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);
        pen.setTextSize(11);
        pen.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(this.context.getString(R.string.aspects), LEFT, yPos, pen);
        // The rule sits 3 points below the title baseline, and the first list row sits 11 points
        // below the rule.
        yPos += 3;
        canvas.drawLine(LEFT, yPos, RIGHT, yPos, pen);
        yPos += 11;

        // drawAspectList returns the baseline after the first column's last row; adding 22 leaves
        // a gap before the emphases title.
        yPos = this.drawAspectList(canvas, pen, LEFT, RIGHT, yPos) + 22;

        // The aspect list leaves the pen at 8 points, so the 11-point title settings are restored.
        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);
        pen.setTextSize(11);
        pen.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(this.context.getString(R.string.title_emphases), LEFT, yPos, pen);

        yPos += 3;
        canvas.drawLine(LEFT, yPos, RIGHT, yPos, pen);
        // 22 points below the rule gives the first emphases row room for its 8-point text.
        yPos += 22;

        this.drawEmphases(canvas, pen, LEFT, RIGHT, yPos);

        this.drawFooter(canvas, pen, FOOTER);

        // Finish the page.
        document.finishPage(page);

        // The file is named after the chart's name, and createFile receives the document with both
        // pages finished.
        this.createFile(chart.getChartData().getName(), document);

    }

    /**
     * Emphases Block of PDF
     * @param canvas
     * @param pen
     * @param start
     * @param end
     * @param pos
     * @throws IOException
     */
    private void drawEmphases(Canvas canvas, Paint pen, int start, int end, int pos) throws IOException {

        // Draws two columns. The left column lists three rows and then, after an extra 8-point
        // gap, four more; the right column starts at the same baseline with two rows and, when the
        // birth time is known, four quadrant rows. Each row draws its label at the column's x,
        // then one planet glyph per list entry, 10 points apart, starting at x + 60. An empty list
        // leaves only the label.
        int yPos = pos;

        // middle is the horizontal centre of the span; start 20 and end 575 give 555 / 2 + 20 =
        // 297.
        int middle = (end - start) / 2 + start;
        int templeft = start;

        templeft += 60;

        // Size 8 is set once here and stays for every row, since no later step changes it.
        pen.setTextSize(8);
        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.Kardinal), start, pos, pen);

        for (int i = 0; i < chart.getKardinals().size(); i++) {

            AW.PLANETS pl = chart.getKardinals().get(i);

            // Glyphs use the Core.AF typeface and take the color stored for their planet id in
            // planetColors, so every id must fall inside that array.
            pen.setTypeface(Core.AF);
            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        // Rows within a group are 16 points apart.
        yPos += 16;
        templeft = start;

        templeft += 60;

        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.Fix), start, yPos, pen);

        // The typeface switches to Core.AF once before the loop, because the label above was drawn
        // in fontPlain.
        pen.setTypeface(Core.AF);
        for (int i = 0; i < chart.getFixes().size(); i++) {

            AW.PLANETS pl = chart.getFixes().get(i);

            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        yPos += 16;
        templeft = start;

        templeft += 60;

        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.Flexible), start, yPos, pen);

        pen.setTypeface(Core.AF);
        for (int i = 0; i < chart.getFlexibles().size(); i++) {

            AW.PLANETS pl = chart.getFlexibles().get(i);
            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        // Using 24 instead of 16 puts an 8-point gap between the first group of rows and the
        // second.
        yPos += 24;
        templeft = start;

        templeft += 60;

        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.Fire), start, yPos, pen);

        pen.setTypeface(Core.AF);
        for (int i = 0; i < chart.getFire().size(); i++) {

            AW.PLANETS pl = chart.getFire().get(i);
            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        yPos += 16;
        templeft = start;

        templeft += 60;

        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.Earth), start, yPos, pen);

        pen.setTypeface(Core.AF);
        for (int i = 0; i < chart.getEarth().size(); i++) {

            AW.PLANETS pl = chart.getEarth().get(i);
            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        yPos += 16;
        templeft = start;

        templeft += 60;

        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.Air), start, yPos, pen);

        pen.setTypeface(Core.AF);
        for (int i = 0; i < chart.getAir().size(); i++) {

            AW.PLANETS pl = chart.getAir().get(i);
            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        yPos += 16;
        templeft = start;

        templeft += 60;

        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.Water), start, yPos, pen);

        pen.setTypeface(Core.AF);
        for (int i = 0; i < chart.getWater().size(); i++) {

            AW.PLANETS pl = chart.getWater().get(i);
            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        /*
        YPOSM
         */

        yPos = pos;
        // yPos was reset to pos just above, so the right column's first row shares a baseline with
        // the Kardinal row. Black and fontPlain are restored because the last glyph may have left
        // a planet color and Core.AF.
        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.e_male), middle, yPos, pen);

        templeft = middle;

        templeft += 60;

        pen.setTypeface(Core.AF);

        for (int i = 0; i < chart.getMales().size(); i++) {

            AW.PLANETS pl = chart.getMales().get(i);

            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        yPos += 16;
        pen.setColor(Color.BLACK);
        pen.setTypeface(fontPlain);

        canvas.drawText(this.context.getString(R.string.e_female), middle, yPos, pen);

        templeft = middle;

        templeft += 60;

        pen.setTypeface(Core.AF);

        for (int i = 0; i < chart.getFemales().size(); i++) {

            AW.PLANETS pl = chart.getFemales().get(i);

            pen.setColor(this.planetColors[pl.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
            templeft += 10;
        }

        // The four quadrant rows appear only when Core.chart reports a known birth time, after a
        // 24-point gap below the e_female row.
        if (!Core.chart.getChartData().isBirthTimeUnknown()) {

            /*
            Quads
             */

            yPos += 24;

            pen.setColor(Color.BLACK);
            pen.setTypeface(fontPlain);

            canvas.drawText(this.context.getString(R.string.quadrant1), middle, yPos, pen);

            templeft = middle;

            templeft += 60;

            pen.setTypeface(Core.AF);

            for (int i = 0; i < chart.getQuadrant1().size(); i++) {

                AW.PLANETS pl = chart.getQuadrant1().get(i);

                pen.setColor(this.planetColors[pl.getPlanetId()]);

                canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
                templeft += 10;
            }

            yPos += 16;

            pen.setColor(Color.BLACK);
            pen.setTypeface(fontPlain);

            canvas.drawText(this.context.getString(R.string.quadrant2), middle, yPos, pen);

            templeft = middle;

            templeft += 60;

            pen.setTypeface(Core.AF);

            for (int i = 0; i < chart.getQuadrant2().size(); i++) {

                AW.PLANETS pl = chart.getQuadrant2().get(i);

                pen.setColor(this.planetColors[pl.getPlanetId()]);

                canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
                templeft += 10;
            }

            yPos += 16;

            pen.setColor(Color.BLACK);
            pen.setTypeface(fontPlain);

            canvas.drawText(this.context.getString(R.string.quadrant3), middle, yPos, pen);

            templeft = middle;

            templeft += 60;

            pen.setTypeface(Core.AF);

            for (int i = 0; i < chart.getQuadrant3().size(); i++) {

                AW.PLANETS pl = chart.getQuadrant3().get(i);

                pen.setColor(this.planetColors[pl.getPlanetId()]);

                canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
                templeft += 10;
            }

            yPos += 16;

            pen.setColor(Color.BLACK);
            pen.setTypeface(fontPlain);

            canvas.drawText(this.context.getString(R.string.quadrant4), middle, yPos, pen);

            templeft = middle;

            templeft += 60;

            pen.setTypeface(Core.AF);

            for (int i = 0; i < chart.getQuadrant4().size(); i++) {

                AW.PLANETS pl = chart.getQuadrant4().get(i);

                pen.setColor(this.planetColors[pl.getPlanetId()]);

                canvas.drawText(String.format("%c", (char) pl.getPlanetChar()), templeft, yPos, pen);
                templeft += 10;
            }
        }

    }

    /**
     * Aspect Block of PDF
     * @param canvas
     * @param pen
     * @param start
     * @param end
     * @param pos
     * @return
     * @throws IOException
     */
    private int drawAspectList(Canvas canvas, Paint pen, int start, int end, int pos) throws IOException {

        // Holds the baseline after the first column's last row and is returned; it stays 0 when
        // there are no aspects.
        int ypos = 0;

        int startpos = pos;

        // Each of the three columns is one third of the span wide, using integer division.
        int xB = (end - start) / 3;
        int counter = 0;

        // aspectPCol is the row count per column. aspectcount / 3 is integer division, so
        // Math.ceil gets a whole number and changes nothing, and the + 1 lets three columns hold
        // every aspect. With 10 aspects, 10 / 3 = 3 plus 1 gives 4 rows, so the columns hold
        // indices 0-3, 4-7 and 8-9. With 9 aspects it is also 4 rows, and the third column holds
        // only index 8.
        int aspectcount = chart.aspects.size();

        //Aspektanzahl pro Spalte

        int aspectPCol = (int) Math.ceil(aspectcount / 3) + 1;

        //Spaltenpositionen

        int xA1 = start;
        // Column x positions advance from start by one column width each.
        int xA2 = xA1 + xB;
        int xA3 = xA2 + xB;

        //Elementpositionen

        int planet1 = 15;
        // Within a row the first planet glyph sits at x, the aspect glyph at x + 15, the aspect
        // name at x + 25, the second planet glyph at x + 105 and the orb at x + 115.
        int aspect = planet1 + 10;
        int planet2 = aspect + 80;
        int orb = planet2 + 10;

        for (int a = 0; a < aspectPCol; a++) {

            // In the first column this check can fire only for an empty list, because the row
            // count exceeds the aspect count only when there are no aspects.
            if (a == chart.aspects.size()) break;

            // Every second row of a column (odd counter) gets a light band from x - 1 to x + 175.
            // The band is drawn before the row's text so the glyphs stay on top, and counter
            // restarts at 0 in each column.
            if (counter % 2 == 1) {

                pen.setColor(lightRGB);
                canvas.drawRect(xA1 - 1, pos - 8, xA1 + 115 + 60, pos + 3, pen);

            }

            pen.setTextSize(8);
            pen.setTypeface(Core.AF);
            // Glyph colors come from planetColors and aspectColors, indexed by the planet and
            // aspect ids.
            pen.setColor(this.planetColors[chart.aspects.get(a).getPlanet1().getPlanetId()]);

            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getPlanet1().getPlanetChar()), xA1, pos, pen);
            pen.setColor(this.aspectColors[chart.aspects.get(a).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getAspectEnum().getAspectChar()), xA1 + planet1, pos, pen);
            pen.setColor(this.planetColors[chart.aspects.get(a).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getPlanet2().getPlanetChar()), xA1 + 105, pos, pen);
            pen.setColor(grayRGB);
            // fontPlain is used for the name and the orb, and the next row switches back to
            // Core.AF before its glyphs.
            pen.setTypeface(fontPlain);
            canvas.drawText(chart.aspects.get(a).getAspectEnum().getAspectName(), xA1 + 25, pos, pen);

            // The orb suffix is " a" when isAppl() is true and " s" otherwise.
            String appl = " s";

            if (chart.aspects.get(a).isAppl()) appl = " a";

            pen.setColor(Color.BLACK);
            // getArcDegree formats the decimal orb as text. The baseline then moves down 11 points
            // and ypos records it, so after the last row ypos lies 11 points below that row.
            canvas.drawText(CalcHelper.getArcDegree(chart.aspects.get(a).getAspectOrbDec()) + appl, xA1 + 115, pos, pen);
            pos += 11;
            counter++;
            ypos = pos;
        }

        //2. Spalte

        counter = 0;
        // The second column starts at the same top baseline and covers indices aspectPCol to 2 *
        // aspectPCol - 1. It leaves ypos alone, which is enough because the first column is never
        // shorter than the others.
        pos = startpos;

        for (int a = aspectPCol; a < aspectPCol * 2; a++) {

            // Stops once the aspects run out, which can leave later rows, and possibly the whole
            // third column, empty.
            if (a >= chart.aspects.size()) break;

            if (counter % 2 == 1) {

                pen.setColor(lightRGB);
                canvas.drawRect(xA2 - 1, pos - 8, xA2 + 115 + 60, pos + 3, pen);

            }

            pen.setTextSize(8);
            pen.setTypeface(Core.AF);
            pen.setColor(this.planetColors[chart.aspects.get(a).getPlanet1().getPlanetId()]);

            pen.setColor(this.planetColors[chart.aspects.get(a).getPlanet1().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getPlanet1().getPlanetChar()), xA2, pos, pen);
            pen.setColor(this.aspectColors[chart.aspects.get(a).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getAspectEnum().getAspectChar()), xA2 + planet1, pos, pen);
            pen.setColor(this.planetColors[chart.aspects.get(a).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getPlanet2().getPlanetChar()), xA2 + 105, pos, pen);
            pen.setColor(grayRGB);
            pen.setTypeface(fontPlain);
            canvas.drawText(chart.aspects.get(a).getAspectEnum().getAspectName(), xA2 + 25, pos, pen);

            String appl = " s";

            if (chart.aspects.get(a).isAppl()) appl = " a";

            pen.setColor(Color.BLACK);
            canvas.drawText(CalcHelper.getArcDegree(chart.aspects.get(a).getAspectOrbDec()) + appl, xA2 + 115, pos, pen);
            pos += 11;
            counter++;
        }

        //3. Spalte

        counter = 0;
        pos = startpos;

        // The third column covers indices from 2 * aspectPCol to the end of the list.
        for (int a = aspectPCol * 2; a < aspectPCol * 3; a++) {

            if (a >= chart.aspects.size()) break;

            if (counter % 2 == 1) {

                pen.setColor(lightRGB);
                canvas.drawRect(xA3 - 1, pos - 8, xA3 + 115 + 60, pos + 3, pen);

            }

            pen.setTextSize(8);
            pen.setTypeface(Core.AF);
            pen.setColor(this.planetColors[chart.aspects.get(a).getPlanet1().getPlanetId()]);

            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getPlanet1().getPlanetChar()), xA3, pos, pen);
            pen.setColor(this.aspectColors[chart.aspects.get(a).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getAspectEnum().getAspectChar()), xA3 + planet1, pos, pen);
            pen.setColor(this.planetColors[chart.aspects.get(a).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) chart.aspects.get(a).getPlanet2().getPlanetChar()), xA3 + 105, pos, pen);
            pen.setColor(grayRGB);
            pen.setTypeface(fontPlain);
            canvas.drawText(chart.aspects.get(a).getAspectEnum().getAspectName(), xA3 + 25, pos, pen);

            String appl = " s";

            if (chart.aspects.get(a).isAppl()) appl = " a";

            pen.setColor(Color.BLACK);
            canvas.drawText(CalcHelper.getArcDegree(chart.aspects.get(a).getAspectOrbDec()) + appl, xA3 + 115, pos, pen);
            pos += 11;
            counter++;
        }

        return ypos;

    }

    /**
     * Aspect Arian into PDF
     * @param canvas
     * @param pen
     * @param ypos
     * @param stepsYfrombottom
     */
    private void drawAspectarian(Canvas canvas, Paint pen, int ypos, int stepsYfrombottom) {

        // The image's left edge is the absolute x 250 on the page, independent of LEFT, and the
        // destination is a square of side stepsYfrombottom with its top at ypos.
        int asize = 250;
        int aX = asize;

        // try-with-resources closes the stream. A missing aspectarian.jpg raises
        // FileNotFoundException, which is an IOException, so the trace is printed and the page
        // goes on without the image.
        try (FileInputStream in = this.context.openFileInput("aspectarian.jpg")) {


            Bitmap image = BitmapFactory.decodeStream(in);

            // The whole bitmap is scaled into the destination square; ypos 590 and a side of 200
            // give the rectangle from (250, 590) to (450, 790).
            canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(aX, ypos, stepsYfrombottom + 250, ypos + stepsYfrombottom), pen);

        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * House List Block of PDF
     * @param canvas
     * @param pen
     * @param start
     * @param end
     * @param pos
     * @throws IOException
     */
    private void drawHouses(Canvas canvas, Paint pen, int start, int end, int pos) throws IOException {

        // The title is 11 points, 10 points in from start, with a rule 3 points below it that
        // reaches end.
        pen.setTextSize(11);
        pen.setTypeface(fontPlain);
        pen.setColor(Color.BLACK);

        canvas.drawText(this.context.getString(R.string.houses_in_signs), start + 10, pos, pen);
        pos += 3;
        canvas.drawLine(start + 10, pos, end, pos, pen);

        int HnoS;
        // Column anchors: house number right-aligned at start + 20, sign glyph at start + 40, sign
        // name at start + 60 and cusp degree right-aligned at start + 160.
        int h1xpos = start + 20;
        int h2xpos = h1xpos + 20;
        int h3xpos = h2xpos + 20;
        int h4xpos = h3xpos + 100;

        pos += 11;

        pen.setTextSize(8);

        // One row per house cusp, 11 points apart. The cusp's degree decides the sign, whose id
        // indexes both AW.SIGNS.values() and signColors.
        for (int h = 0; h < chart.getHouses().length; h++) {

            // Each row starts in plain black because the previous row ended with Core.AF and a
            // sign color.
            pen.setTypeface(fontPlain);
            pen.setColor(Color.BLACK);

            HnoS = CalcHelper.getSign(chart.getHouses()[h]).getSignId();

            // Alignment switches within each row: right for the number and degree so they end at
            // their anchors, then left for the sign name and glyph.
            pen.setTextAlign(Paint.Align.RIGHT);
            // Houses print 1-based, so index 0 shows as 1.
            canvas.drawText(String.valueOf(h + 1), h1xpos, pos, pen);
            canvas.drawText(CalcHelper.getArcDegree(chart.getHouses()[h]), h4xpos, pos, pen);

            pen.setTextAlign(Paint.Align.LEFT);
            pen.setColor(grayRGB);

            canvas.drawText(AW.SIGNS.values()[HnoS].getSignName(), h3xpos, pos, pen);
            pen.setTypeface(Core.AF);
            pen.setColor(this.signColors[HnoS]);
            canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[HnoS].getSignChar()), h2xpos, pos, pen);
            pos += 11;

        }

    }

    /**
     * Position List Block of PDF
     * @param canvas
     * @param pen
     * @param start
     * @param pos
     * @throws IOException
     */
    private void drawPositions(Canvas canvas, Paint pen, int start, int pos) throws IOException {

        //Positionsspaltenleiste

        int P1xpos = start;
        // Column anchors from start: planet glyph +0, planet name +10, degree +70, sign glyph
        // +125, sign name +140 and house number right-aligned at +215. P2maxX, equal to the house
        // anchor, also ends the rule and the row bands.
        int P0xpos = P1xpos + 10;
        int S1xpos = P0xpos + 60;
        int S0xpos = S1xpos + 55;
        int S2xpos = S0xpos + 15;
        int h0xpos = S2xpos + 75;

        int P2maxX = h0xpos;

        String Hno, Sno;

        pen.setTypeface(fontPlain);
        pen.setTextSize(11);
        pen.setTextAlign(Paint.Align.LEFT);

        // The title is 11 points and left-aligned; the rule sits 3 points below it and the first
        // row 11 points below the rule.
        canvas.drawText(this.context.getString(R.string.positions_in_signs_and_houses), start, pos, pen);
        pos += 3;
        canvas.drawLine(start, pos, P2maxX, pos, pen);
        pos += 11;

        for (int p = 0; p < chart.getPlanets().length; p++) {

            // Odd rows get a light band covering the row from pos - 8 to pos + 3, drawn before the
            // row's text.
            if (p % 2 == 1) {

                pen.setColor(lightRGB);
                canvas.drawRect(start - 1, pos - 11 + 3, P2maxX + 1, pos + 3, pen);

            }

            Hno = "";

            Planet pl = chart.getPlanets()[p];
            AW.PLANETS ple = pl.getPlanetEnum();

            // The sign comes from the planet's decimal degree. Its id is kept as a string and
            // parsed back to index AW.SIGNS.values() and signColors.
            Sno = CalcHelper.getSign(pl.getDecDegree()).getSignId() + "";

            // Left alignment is restored on each row because the previous row drew its house
            // number right-aligned.
            pen.setTextAlign(Paint.Align.LEFT);
            pen.setTextSize(8);
            pen.setTypeface(Core.AF);
            pen.setColor(this.planetColors[ple.getPlanetId()]);

            canvas.drawText(String.format("%c", (char) ple.getPlanetChar()), P1xpos, pos, pen);

            pen.setColor(this.signColors[Integer.parseInt(Sno)]);
            canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[Integer.parseInt(Sno)].getSignChar()), S0xpos, pos, pen);
            pen.setTypeface(fontPlain);
            pen.setColor(grayRGB);
            // The planet's display name is the string resource named after the enum constant,
            // found through Core.getResource.
            canvas.drawText(this.context.getString(Core.getResource(ple.toString(), "string")), P0xpos, pos, pen);

            canvas.drawText(AW.SIGNS.values()[Integer.parseInt(Sno)].getSignName(), S2xpos, pos, pen);

            pen.setColor(Color.BLACK);
            // The degree text is followed by whatever getRetrograde() returns for the planet.
            canvas.drawText(pl.getArcDegree() + pl.getRetrograde(), S1xpos, pos, pen);
            // The house column stays blank for the AC, IC, DC and MC points, and for every row
            // when Core.chart reports an unknown birth time.
            if (pl.getPlanetEnum() != AW.PLANETS.AC && pl.getPlanetEnum() != AW.PLANETS.IC && pl.getPlanetEnum() != AW.PLANETS.DC && pl.getPlanetEnum() != AW.PLANETS.MC && !Core.chart.getChartData().isBirthTimeUnknown()) {

                int hno = (pl.getInHouseOfRad1());

                // A house number of 0 or less prints as an empty string. At the end of a house the
                // next house is appended, wrapping after 12: house 5 gives "5/6" and house 12
                // gives "12/1".
                if (hno > 0) {

                    Hno = String.valueOf(hno);
                    if (pl.isAtEndOfHouse()) {

                        if (hno == 12) Hno += "/1";
                        else Hno += "/" + (hno + 1);

                    }

                }

                pen.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(Hno, h0xpos, pos, pen);

            }

            pos += 11;

        }

    }

    /**
     * Radix Block of PDF
     * @param canvas
     * @param pen
     * @param start
     * @param end
     * @param pos
     * @return
     */
    private int drawRadix(Canvas canvas, Paint pen, int start, int end, int pos) {

        // The wheel is a square 65 percent of the content width, shifted right by 17.5 percent so
        // equal margins centre it. For a width of 555 the offset is 97 and the side is 360.
        int width = end - start;
        int size = width;

        // The image top sits 10 points below the given baseline.
        int yPos = pos + 10;

        start += (int) ((double) width * 0.175);

        // A missing or unreadable radix.jpg prints a stack trace, and the page continues without
        // the wheel.
        try (FileInputStream in = this.context.openFileInput("radix.jpg")) {

            Bitmap image = BitmapFactory.decodeStream(in);

            canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(start, yPos, (int) ((size * 0.65)) + start, (int) ((size * 0.65)) + yPos), pen);

        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return (int) (pos - (double) size * 0.65);
    }

    /**
     * Header for whole PDF
     * @param canvas
     * @param pen
     * @param start
     * @param pos
     * @param end
     * @return
     * @throws IOException
     */
    private int drawHeader(Canvas canvas, Paint pen, int start, int pos, int end) throws IOException {

        // The title is bold, 16 points and left-aligned at start. It shows the chart's name for a
        // natal chart and the title_astrotime string otherwise.
        pen.setStrokeWidth(1);
        pen.setTypeface(fontBold);
        pen.setTextSize(16);
        pen.setTextAlign(Paint.Align.LEFT);

        //ChartType und Titel
        if (Core.CHART == Core.RADIX.Natal)
            canvas.drawText(chart.getChartData().getName(), start, pos, pen);
        else
            canvas.drawText(this.context.getString(R.string.title_astrotime), start, pos, pen);

        // The sign image is a drawable named after the lowercase sign of the chart's first planet,
        // looked up by name. It is scaled into a 60 by 60 box centred on the span, from y 20 to
        // 80, independent of pos.
        Bitmap image = BitmapFactory.decodeResource(this.context.getResources(), Core.getResource(chart.getPlanets()[0].getPlanetSign().toString().toLowerCase(), "drawable"));

        canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()), new Rect(((end - start) / 2 + start) - 30, 20, ((end - start) / 2 + start) + 30, 80), pen);

        // The right-aligned text on the title row is the button_choose string for a natal chart,
        // and the birth date and time otherwise.
        String temp;

        //DateTime && Date + Time
        if (Core.CHART == Core.RADIX.Natal)
            temp = this.context.getString(R.string.button_choose);
        else
            temp = chart.getChartData().getBirthDate() + ", " + chart.getChartData().getBirthTime();

        pen.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(temp, end, pos, pen);

        pen.setTypeface(fontPlain);

        // Detail rows are plain 8 points, each 11 (3 + 8) below the last: date, time and offset,
        // then the city, region and country for natal charts.
        pos += 16;
        pen.setTextSize(8);
        pen.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(chart.getChartData().getBirthDate() + ", " + chart.getChartData().getBirthTime() + " (" + chart.getChartData().getOffsetString() + ")", start, pos, pen);

        if (Core.CHART == Core.RADIX.Natal) {

            pos += 3 + 8;
            canvas.drawText(chart.getLocation().getCity() + " (" + chart.getLocation().getRegion() + "), " + chart.getLocation().getCountry(), start, pos, pen);

        }

        //Lat & Lng

        pos += 3 + 8;

        // Latitude and longitude are formatted into their own string resources and joined with a
        // comma.
        canvas.drawText(this.context.getString(R.string.lat, chart.getLocation().getStrLatitude()) + ", " + this.context.getString(R.string.lng, chart.getLocation().getStrLongitude()), start, pos, pen);

        // AstroTime charts add an empty 11-point row here.
        if (Core.CHART == Core.RADIX.AstroTime) pos += 3 + 8;

        // The separator rule sits 7 points below the last row and starts at the fixed x 20, not at
        // start.
        pos += 3 + 4;
        canvas.drawLine((float) (10.0 * 2), pos, end, pos, pen);

        //Zodiac + Asc
        pos += 3 + 8;

        // Any chart type other than natal adds another 11 points before the zodiac row.
        if (Core.CHART != Core.RADIX.Natal) pos += 3 + 8;

        // The zodiac row formats zodiac_asc with the sign of the first planet's degree and the
        // sign of the chart's ASC value.
        canvas.drawText(this.context.getString(R.string.zodiac_asc, CalcHelper.getSign(chart.getPlanets()[0].getDecDegree()).getSignName(), CalcHelper.getSign(chart.getASC()).getSignName()), start, pos, pen);

        // The house system goes right-aligned on the same row, and its name is the string resource
        // matching the chart's house-system string.
        pen.setTextAlign(Paint.Align.RIGHT);

        //House-System
        canvas.drawText(this.context.getString(R.string.houseSystem) + ": " + this.context.getString(Core.getResource(chart.getChartData().getHouseSystemStr(), "string")), end, pos, pen);

        // The returned baseline is that of the zodiac and house-system row.
        return pos;

    }
}

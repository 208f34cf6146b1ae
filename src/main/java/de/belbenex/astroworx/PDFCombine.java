/*
 * Builds a two-page A4 PDF for a combined chart of two people and hands it to createFile. The
 * constructor stores the three charts, loads fonts and colors, and then calls createPDF. Page 1
 * holds the header, the radix image, the positions table, the aspectarian image and the house
 * cusps. Page 2 holds the header, a three-column aspect list and the emphasis groups. The drawing
 * helpers share one Canvas and one Paint per page, and each step sets the color, typeface, size
 * and alignment it needs. Each page uses a fixed y position, and any house-related output is
 * skipped when Core.baseChart reports an unknown birth time.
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

import de.belbenex.astrolib.AW;
import de.belbenex.astrolib.CalcHelper;
import de.belbenex.astrolib.Charts;
import de.belbenex.astrolib.Planet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;

/**
 * All plotted values come from combine. chart1 and chart2 only supply the two names shown in the
 * header and used in the file name.
 */
public class PDFCombine extends AW_PDF {

    /**
     * Its name is printed as the first bold header line and forms the middle part of the output
     * file name.
     */
    private Charts chart1;
    /**
     * Its name is printed on the second bold header line and ends the output file name.
     */
    private Charts chart2;
    /**
     * Supplies planets, houses, aspects, emphasis groups, date, location and house system for
     * every table on both pages.
     */
    private Charts combine;

    /**
     * Set once in createPDF and passed to PrintedPdfDocument.
     */
    private PrintAttributes attributes;

    /**
     * Nothing is stored or drawn when combine is null; chart1 and chart2 are not checked. If any
     * of the three calls throws IOException or JSONException, the exception is caught and the
     * remaining steps are skipped, so no file is written.
     */
    public PDFCombine(Charts chart1, Charts chart2, Charts combine, Context ctx) {
        if (combine != null) {
            this.combine = combine;
            this.chart1 = chart1;
            this.chart2 = chart2;
            context = ctx;
            try {
                setFonts();
                setColors();
                // The whole document is laid out and written during construction, using the fonts
                // and colors set just before.
                createPDF();
            } catch (IOException | JSONException ioException) {
            }
        }
    }

    /**
     * Each page needs startPage, drawing, then finishPage before the next startPage, as
     * PdfDocument requires. createFile runs only after both pages are finished.
     */
    private void createPDF() throws IOException {
        PdfDocument pdfDocument;
        PdfDocument.PageInfo pageInfo;
        PdfDocument.Page page;
        Canvas canvas;
        Paint paint;
        int posX, posY;

        // A4 at 595 by 842 matches the page size used below, in PostScript points. Because there
        // are no margins, every coordinate on the canvas is an absolute page position.
        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", "print", 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        pdfDocument = new PrintedPdfDocument(context, attributes);

        /********************************** Page 1   **********************************/
        int pageNumber = 1;
        // Page numbers start at 1.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create();
        page = pdfDocument.startPage(pageInfo);
        // All page 1 drawing goes through this canvas until finishPage is called.
        canvas = page.getCanvas();

        paint = new Paint();

        paint.setColor(Color.BLACK);
        // Runs before LEFT, RIGHT and FOOTER are read by the layout below.
        setMeasures(pageInfo);

        // 36 is the baseline of the first header line. drawHeader returns the baseline of its last
        // line, which becomes the top for the radix.
        posY = 36;
        posX = LEFT;
        posY = drawHeader(canvas, paint, posX, posY, RIGHT);

        /* draw bilcompostie radix */
        AW_PrintRadix radix = new AW_PrintRadix(context);

        // Called with twice the content width, before drawRadix reads radix.jpg on the next line.
        radix.drawRaxidPaint((RIGHT - LEFT) * 2);
        // The return value is ignored, so posY still holds the header bottom from here on.
        drawRadix(canvas, paint, LEFT, RIGHT, posY);

        /* draw aspectarian and positions */

        int height_aspMatrix = calculateNeededHeightFromBottom(combine.getPlanets().length, combine.getHouses().length);
        // The positions, aspectarian and houses block ends at the fixed y 782 and grows upward.
        // For example, a needed height of 200 starts the block at 582, and text begins 8 points
        // lower at 590.
        int bottom_aspMatrix = 782 - height_aspMatrix;

        posX = LEFT;

        /* draw positions */
        drawPositions(canvas, paint, posX, bottom_aspMatrix + 8);

        /* init aspectarian-bitmap */
        radix.drawAspectarian(height_aspMatrix * 3);
        // radix.drawAspectarian is called with three times the target size before this method
        // reads aspectarian.jpg and scales it into a height-by-height square.
        drawAspectarian(canvas, paint, bottom_aspMatrix + 8, height_aspMatrix);

        /* draw houses */

        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            // Integer division runs before the multiplication, and LEFT is not added. For example,
            // LEFT 20 and RIGHT 575 give 555 / 4 = 138, times 3 = 414.
            posX = ((RIGHT - LEFT) / 4) * 3;
            drawHouses(canvas, paint, posX, RIGHT, bottom_aspMatrix + 8);
        }

        drawFooter(canvas, paint, FOOTER);

        // Page 1 must be finished before page 2 can be started.
        pdfDocument.finishPage(page);

        /********************************** Page 2   **********************************/

        /* aspectlist and emphases */

        pageNumber = 2;
        // Same A4 size as page 1.
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create();
        page = pdfDocument.startPage(pageInfo);
        canvas = page.getCanvas();

        // A new Paint keeps color, size and alignment from page 1 from carrying over.
        paint = new Paint();
        posY = 36;
        posX = LEFT;
        posY = drawHeader(canvas, paint, posX, posY, RIGHT);

        /* aspectlist *********************************/
        posY = posY + 22;
        // The paint state is set again because drawHeader leaves it at 8 points and right-aligned.
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(context.getString(R.string.aspects), LEFT, posY, paint);
        // The rule sits 3 points below the title baseline, and the first aspect row sits 11 points
        // below the rule.
        posY = posY + 3;
        canvas.drawLine(LEFT, posY, RIGHT, posY, paint);

        posY = posY + 11;

        // The returned y is the baseline after the first column, which is always the longest, so
        // the emphases section starts below every column.
        posY = drawAspectList(canvas, paint, LEFT, RIGHT, posY);

        /*************************************** Emphases ***********************************/

        posY = posY + 22;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        // Same title style and spacing as the aspect list, but with a 22-point gap to the first
        // emphasis row.
        canvas.drawText(context.getString(R.string.title_emphases), LEFT, posY, paint);
        posY = posY + 3;
        canvas.drawLine(LEFT, posY, RIGHT, posY, paint);

        posY = posY + 22;

        // The return is void, so nothing on page 2 depends on where the emphases end.
        drawEmphases(canvas, paint, LEFT, RIGHT, posY);
        drawFooter(canvas, paint, FOOTER);

        pdfDocument.finishPage(page);

        // The file name is the localized combination title plus both chart names, joined by
        // underscores.
        createFile(context.getString(R.string.title_combin) + "_" + chart1.getChartData().getName() + "_" + chart2.getChartData().getName(), pdfDocument);
    }

    /**
     * Draws a left column with three modality rows, a gap of 8, and four element rows. The right
     * column, starting at the middle of the content width, holds the male and female rows and,
     * when birth time is known, four quadrant rows. Each row is a label followed by planet glyphs
     * that start 60 points right of the label and are spaced 10 apart.
     */
    private void drawEmphases(Canvas canvas, Paint paint, int posX, int RIGHT, int posY) throws IOException {
        int xPlanet, yPlanet;
        int xData, yData;

        // The names are swapped: xData carries the y baseline of the right column, and yData
        // carries its x position, halfway between posX and RIGHT.
        xData = posY;
        yData = posX + ((RIGHT - posX) / 2);
        xPlanet = posX + 60;
        int xOff = 10;
        int i;
        int yOff = 16;

        paint.setTextSize(8.0f);
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        // The label is drawn at posY itself, and every later left-column row adds yOff (16) to it.
        canvas.drawText(context.getString(R.string.Kardinal), posX, posY, paint);

        // An empty group leaves only its label. Each glyph shifts xPlanet by 10, so four planets
        // sit at posX+60, +70, +80 and +90.
        for (i = 0; i < combine.getKardinals().size(); i++) {
            AW.PLANETS planet = combine.getKardinals().get(i);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[planet.getPlanetId()]);
            // The planet's glyph code is cast to a char and rendered in the symbol typeface
            // Core.AF, colored by planet id.
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, posY, paint);
            xPlanet += xOff;
        }

        yPlanet = posY + yOff;
        xPlanet = posX + 60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Fix), posX, yPlanet, paint);

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getFixes().size(); i++) {
            AW.PLANETS planet = combine.getFixes().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, yPlanet, paint);
            xPlanet += xOff;
        }

        yPlanet = yPlanet + yOff;
        xPlanet = posX + 60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Flexible), posX, yPlanet, paint);

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getFlexibles().size(); i++) {
            AW.PLANETS planet = combine.getFlexibles().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, yPlanet, paint);
            xPlanet += xOff;
        }

        // The extra 8 points separate the modality rows from the element rows.
        yPlanet = yPlanet + yOff + 8;
        xPlanet = posX + 60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Fire), posX, yPlanet, paint);

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getFire().size(); i++) {
            AW.PLANETS planet = combine.getFire().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, yPlanet, paint);
            xPlanet += xOff;
        }

        yPlanet = yPlanet + yOff;
        xPlanet = posX + 60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Earth), posX, yPlanet, paint);

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getEarth().size(); i++) {
            AW.PLANETS planet = combine.getEarth().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, yPlanet, paint);
            xPlanet += xOff;
        }

        yPlanet = yPlanet + yOff;
        xPlanet = posX + 60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Air), posX, yPlanet, paint);

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getAir().size(); i++) {
            AW.PLANETS planet = combine.getAir().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, yPlanet, paint);
            xPlanet += xOff;
        }

        yPlanet = yPlanet + yOff;
        xPlanet = posX + 60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Water), posX, yPlanet, paint);

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getWater().size(); i++) {
            AW.PLANETS planet = combine.getWater().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, yPlanet, paint);
            xPlanet += xOff;
        }

        // The right column starts on the same baseline as the first left row.
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.e_male), yData, xData, paint);
        xPlanet = yData + 60;

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getMales().size(); i++) {
            AW.PLANETS planet = combine.getMales().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, xData, paint);
            xPlanet += xOff;
        }

        // The baseline moves by the same 16-point step as the left column.
        xData = xData + yOff;

        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.e_female), yData, xData, paint);
        xPlanet = yData + 60;

        paint.setTypeface(Core.AF);

        for (i = 0; i < combine.getFemales().size(); i++) {
            AW.PLANETS planet = combine.getFemales().get(i);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, xData, paint);
            xPlanet += xOff;
        }

        // This check reads Core.baseChart, not combine.
        if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            // The same extra 8-point gap separates the gender rows from the quadrant rows.
            xData = xData + yOff + 8;

            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant1), yData, xData, paint);
            xPlanet = yData + 60;

            paint.setTypeface(Core.AF);

            for (i = 0; i < combine.getQuadrant1().size(); i++) {
                AW.PLANETS planet = combine.getQuadrant1().get(i);
                paint.setColor(planetColors[planet.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, xData, paint);
                xPlanet += xOff;
            }

            xData = xData + yOff;

            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant2), yData, xData, paint);
            xPlanet = yData + 60;

            paint.setTypeface(Core.AF);

            for (i = 0; i < combine.getQuadrant2().size(); i++) {
                AW.PLANETS planet = combine.getQuadrant2().get(i);
                paint.setColor(planetColors[planet.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, xData, paint);
                xPlanet += xOff;
            }

            xData = xData + yOff;

            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant3), yData, xData, paint);
            xPlanet = yData + 60;

            paint.setTypeface(Core.AF);

            for (i = 0; i < combine.getQuadrant3().size(); i++) {
                AW.PLANETS planet = combine.getQuadrant3().get(i);
                paint.setColor(planetColors[planet.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, xData, paint);
                xPlanet += xOff;
            }

            xData = xData + yOff;

            /* --- Quadrant4 heading and symbol */

            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant4), yData, xData, paint);
            xPlanet = yData + 60;

            paint.setTypeface(Core.AF);

            for (i = 0; i < combine.getQuadrant4().size(); i++) {
                AW.PLANETS planet = combine.getQuadrant4().get(i);
                paint.setColor(planetColors[planet.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), xPlanet, xData, paint);
                xPlanet += xOff;
            }
        }
    }

    /**
     * Splits combine.aspects into three side-by-side columns of equal width that start at the same
     * y. It returns the baseline after the last row of the first column, or posY unchanged when
     * there are no aspects.
     */
    private int drawAspectList(Canvas canvas, Paint paint, int posX, int RIGHT, int posY) throws IOException {
        /* define 3 columns for aspect list */
        int colSize = (RIGHT - posX) / 3;

        int xAspectList_Col01 = posX;
        int xAspectList_Col02 = posX + colSize;
        int xAspectList_Col03 = posX + colSize * 2;

        int yAspectList = posY;
        int counter;

        int aspectsCount = combine.aspects.size();
        // aspectsCount / 3 is integer division, so Math.ceil receives a whole number and the row
        // count is count / 3 + 1. For example, 10 aspects give 4 rows per column: indices 0 to 3,
        // 4 to 7, and 8 to 9.
        int column = (int) Math.ceil(aspectsCount / 3) + 1;

        // Offsets within a row: planet 1 at 0, aspect glyph at 15, aspect name at 25, planet 2 at
        // 105, and orb at 115.
        int pos_PLNT_1 = 15;
        int pos_ASPECT = pos_PLNT_1 + 10;
        int pos_PLNT_2 = pos_ASPECT + 80;
        int pos_Dec = pos_PLNT_2 + 10;
        int j = 0;
        int yAspectList2 = posY;

        for (int i = 0; i < column && i < combine.aspects.size(); i++) {
            // Every second row gets a lightRGB band from 8 points above the baseline to 3 below,
            // 175 points wide.
            if ((j % 2) == 1) {
                paint.setColor(lightRGB);
                canvas.drawRect(xAspectList_Col01 - 1, posY - 8, xAspectList_Col01 + 115 + 60, posY + 3, paint);
            }

            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[combine.aspects.get(i).getPlanet1().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getPlanet1().getPlanetChar()), xAspectList_Col01, posY, paint); // Planet1
            paint.setColor(aspectColors[combine.aspects.get(i).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getAspectEnum().getAspectChar()), xAspectList_Col01 + pos_PLNT_1, posY, paint); // Aspect
            paint.setColor(planetColors[combine.aspects.get(i).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getPlanet2().getPlanetChar()), xAspectList_Col01 + pos_PLNT_2, posY, paint); // Planet2
            paint.setColor(grayRGB);
            paint.setTypeface(fontPlain);
            canvas.drawText(combine.aspects.get(i).getAspectEnum().getAspectName(), xAspectList_Col01 + pos_ASPECT, posY, paint);
            String appl;
            // The applying flag becomes an " a" or " s" suffix after the orb text.
            if (combine.aspects.get(i).isAppl()) {
                appl = " a";
            } else {
                appl = " s";
            }
            paint.setColor(Color.BLACK);
            // The orb is formatted by CalcHelper.getArcDegree before the suffix is appended.
            canvas.drawText(CalcHelper.getArcDegree(combine.aspects.get(i).getAspectOrbDec()) + (appl), xAspectList_Col01 + pos_Dec, posY, paint); // Orb
            posY = posY + 11;
            // Only this first column updates yAspectList, so the return value reflects column one.
            yAspectList = posY;
            j++;
        }

        // The second column restarts at the same top y as the first.
        posY = yAspectList2;
        counter = 0;
        // The second column covers indices column to 2 × column − 1. The size bound stops it early
        // when there are fewer aspects.
        for (int i = column; i < column * 2 && i < combine.aspects.size(); i++) {
            if ((counter % 2) == 1) {
                paint.setColor(lightRGB);
                canvas.drawRect(xAspectList_Col02 - 1, posY - 8, xAspectList_Col02 + 115 + 60, posY + 3, paint);
            }
            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[combine.aspects.get(i).getPlanet1().getPlanetId()]);
            paint.setColor(planetColors[combine.aspects.get(i).getPlanet1().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getPlanet1().getPlanetChar()), xAspectList_Col02, posY, paint); // Planet1
            paint.setColor(aspectColors[combine.aspects.get(i).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getAspectEnum().getAspectChar()), xAspectList_Col02 + pos_PLNT_1, posY, paint); // Aspect
            paint.setColor(planetColors[combine.aspects.get(i).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getPlanet2().getPlanetChar()), xAspectList_Col02 + pos_PLNT_2, posY, paint); // Planet2
            paint.setColor(grayRGB);
            paint.setTypeface(fontPlain);
            canvas.drawText(combine.aspects.get(i).getAspectEnum().getAspectName(), xAspectList_Col02 + pos_ASPECT, posY, paint);
            String appl;
            if (combine.aspects.get(i).isAppl()) {
                appl = " a";
            } else {
                appl = " s";
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(CalcHelper.getArcDegree(combine.aspects.get(i).getAspectOrbDec()) + (appl), xAspectList_Col02 + pos_Dec, posY, paint); // Orb
            posY = posY + 11;
            counter++;
        }

        // The third column also restarts at the top and takes whatever indices remain.
        posY = yAspectList2;
        counter = 0;
        for (int i = column * 2; i < column * 3 && i < combine.aspects.size(); i++) {
            if ((counter % 2) == 1) {
                paint.setColor(lightRGB);
                canvas.drawRect(xAspectList_Col03 - 1, posY - 8, xAspectList_Col03 + 115 + 60, posY + 3, paint);
            }
            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[combine.aspects.get(i).getPlanet1().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getPlanet1().getPlanetChar()), xAspectList_Col03, posY, paint); // Planet1
            paint.setColor(aspectColors[combine.aspects.get(i).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getAspectEnum().getAspectChar()), xAspectList_Col03 + pos_PLNT_1, posY, paint); // Aspect
            paint.setColor(planetColors[combine.aspects.get(i).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) combine.aspects.get(i).getPlanet2().getPlanetChar()), xAspectList_Col03 + pos_PLNT_2, posY, paint); // Planet2
            paint.setColor(grayRGB);
            paint.setTypeface(fontPlain);
            canvas.drawText(combine.aspects.get(i).getAspectEnum().getAspectName(), xAspectList_Col03 + pos_ASPECT, posY, paint);
            String appl;
            if (combine.aspects.get(i).isAppl()) {
                appl = " a";
            } else {
                appl = " s";
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(CalcHelper.getArcDegree(combine.aspects.get(i).getAspectOrbDec()) + (appl), xAspectList_Col03 + pos_Dec, posY, paint); // Orb
            posY = posY + 11;
            counter++;
        }
        return yAspectList;
    }

    /**
     * Scales aspectarian.jpg from the app's private files into a square with side height, with its
     * top-left corner at x 250 and y topPos. An IOException, including a missing file, is printed
     * and nothing is drawn.
     */
    private void drawAspectarian(Canvas canvas, Paint paint, int topPos, int height) {
        int x = 250;

        try (FileInputStream fis = context.openFileInput("aspectarian.jpg")) {
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(x, topPos, x + height, topPos + height), paint);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists house cusps from combine.getHouses(), one row every 11 points. The house number is
     * right-aligned at posX+20, the sign glyph is at posX+40, the sign name is at posX+60, and the
     * cusp degree is right-aligned at posX+160.
     */
    private void drawHouses(Canvas canvas, Paint paint, int posX, int RIGHT, int posY) throws IOException {
        int xHouse, xNumber, xZodiac, xDegree;

        paint.setTextSize(11);
        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);
        // The title and its rule start 10 points right of posX, and the rule runs to RIGHT.
        canvas.drawText(context.getString(R.string.houses_in_signs), posX + 10, posY, paint);
        posY = posY + 3;
        canvas.drawLine(posX + 10, posY, RIGHT, posY, paint);

        xNumber = posX + 20;
        xZodiac = posX + 20 + 20 + 20;
        xDegree = posX + 20 + 20 + 20 + 100;

        posY = posY + 11;
        paint.setTextSize(8);

        int i;
        for (i = 0; i < combine.getHouses().length; i++) {
            paint.setTypeface(fontPlain);
            paint.setColor(Color.BLACK);

            // The sign id indexes both AW.SIGNS.values() and signColors.
            int sign = CalcHelper.getSign(combine.getHouses()[i]).getSignId();

            // Right alignment makes the house numbers and degrees line up on their right edges.
            // Alignment is switched back to LEFT before the name and glyph.
            paint.setTextAlign(Paint.Align.RIGHT);
            xHouse = xNumber;
            canvas.drawText(String.valueOf(i + 1), xHouse, posY, paint);

            xHouse = xDegree;
            canvas.drawText(CalcHelper.getArcDegree(combine.getHouses()[i]), xHouse, posY, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(grayRGB);
            canvas.drawText(AW.SIGNS.values()[sign].getSignName(), xZodiac, posY, paint);

            paint.setTypeface(Core.AF);
            paint.setColor(signColors[sign]);
            xHouse = xNumber + 20;
            canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[sign].getSignChar()), xHouse, posY, paint);
            posY = posY + 11;
        }
    }

    /**
     * Draws one row per entry of combine.getPlanets(), 11 points apart. Columns are: glyph at
     * posX, name at +10, degree and retrograde text at +70, sign glyph at +125, sign name at +140,
     * and house right-aligned at +215. The title rule and the row stripes span from posX to that
     * house column.
     */
    private void drawPositions(Canvas canvas, Paint paint, int posX, int posY) throws IOException {

        int yPlanet;
        int xPlanet, xRetro, xName, xZodiac, xDegree, xHouse;

        xPlanet = posX;
        xName = posX + 10;
        xRetro = posX + 10 + 60;
        xDegree = posX + 10 + 60 + 55;
        xZodiac = posX + 10 + 60 + 55 + 15;
        xHouse = posX + 10 + 60 + 55 + 15 + 75;
        int posX1 = xHouse;

        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText(context.getString(R.string.positions_in_signs_and_houses), posX, posY, paint);
        posY = posY + 3;
        canvas.drawLine(posX, posY, posX1, posY, paint);

        int i;
        yPlanet = posY + 11;

        for (i = 0; i < combine.getPlanets().length; i++) {
            // Odd rows get a lightRGB band from 8 points above the baseline to 3 below, 1 point
            // wider than the columns on each side.
            if ((i % 2) == 1) {
                paint.setColor(lightRGB);
                canvas.drawRect(posX - 1, yPlanet - 11 + 3, posX1 + 1, yPlanet + 3, paint);
            }

            String house = "";
            Planet planet = combine.getPlanets()[i];
            AW.PLANETS planetIndex = planet.getPlanetEnum();
            int sign = CalcHelper.getSign(planet.getDecDegree()).getSignId();

            // Alignment is reset every row because the house column from the previous row leaves
            // it at RIGHT.
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[planetIndex.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planetIndex.getPlanetChar()), xPlanet, yPlanet, paint);
            paint.setColor(signColors[sign]);
            canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[sign].getSignChar()), xDegree, yPlanet, paint);
            paint.setTypeface(fontPlain);
            paint.setColor(grayRGB);
            // The display name is the string resource whose name is the planet enum's toString
            // value.
            canvas.drawText(context.getString(Core.getResource(planetIndex.toString(), "string")), xName, yPlanet, paint);
            canvas.drawText(AW.SIGNS.values()[sign].getSignName(), xZodiac, yPlanet, paint);

            paint.setColor(Color.BLACK);
            // The retrograde text from Planet is appended directly after the arc degree.
            canvas.drawText(planet.getArcDegree() + planet.getRetrograde(), xRetro, yPlanet, paint);

            // AC, IC, DC and MC rows get no house column. Other rows also get none when the base
            // chart's birth time is unknown.
            if (planet.getPlanetEnum() != AW.PLANETS.AC && planet.getPlanetEnum() != AW.PLANETS.IC && planet.getPlanetEnum() != AW.PLANETS.DC && planet.getPlanetEnum() != AW.PLANETS.MC) {
                if (!Core.baseChart.getChartData().isBirthTimeUnknown()) {
                    int houseNo = planet.getInHouseOfRad1();
                    // A house number of 0 or less leaves the string empty, so an empty cell is
                    // drawn. Near the end of a house, the next house is added: 5 becomes "5/6",
                    // and 12 wraps to "12/1".
                    if (houseNo > 0) {
                        house = String.valueOf(houseNo);
                        if (planet.isAtEndOfHouse()) {
                            if (houseNo == 12) {
                                house = house + "/1";
                            } else {
                                house = house + "/" + String.valueOf(houseNo + 1);
                            }
                        }
                    }
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(house, xHouse, yPlanet, paint);
                }
            }
            yPlanet = yPlanet + 11;
        }
    }

    /**
     * Draws radix.jpg as a square 65% of the content width, inset by 17.5% on the left, which
     * centers it horizontally. The square's top is 10 points below posY. For example, a width of
     * 555 gives an inset of 97 and a side of 360.
     */
    private int drawRadix(Canvas canvas, Paint paint, int posX, int RIGHT, int posY) {
        int radixPosX = posX;
        int radixPosY;

        int width = RIGHT - posX;
        int height = width;

        /* - Set up inset for rawDrawningField */
        int rawPosX = (int) (height * 0.175);

        radixPosY = posY + 10;

        // An IOException, including a missing file, is printed and the image is skipped.
        try (FileInputStream fis = context.openFileInput("radix.jpg")) {

            Bitmap bitmap = BitmapFactory.decodeStream(fis);

            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(rawPosX + radixPosX, radixPosY, rawPosX + radixPosX + (int) (height * 0.65), radixPosY + (int) (height * 0.65)), paint);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The returned value lies above posY by the image size. createPDF does not use it.
        radixPosY = (int) (posY - (height * 0.65));

        return radixPosY;
    }

    /**
     * Writes the header block and returns the baseline of its last text line. Starting at 36, the
     * lines fall at 36, 52, 68 and 79, the rule at 86, and the returned line at 108.
     */
    private int drawHeader(Canvas canvas, Paint paint, int posX, int posY, int RIGHT) throws IOException {
        // A stroke width of 1 applies to the rule drawn further down.
        paint.setStrokeWidth(1);
        paint.setTypeface(fontBold);
        paint.setTextSize(16);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(chart1.getChartData().getName(), posX, posY, paint);

        // The drawable is chosen by the lowercase name of the sign of the first entry in
        // getPlanets().
        int resourceId = Core.getResource(combine.getPlanets()[0].getPlanetSign().toString().toLowerCase(), "drawable");
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // The image is drawn 60 by 60 points, centered between posX and RIGHT, in a fixed band
        // from y 20 to 80 regardless of posY.
        canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), new Rect(((RIGHT - posX) / 2) + posX - 30, 20,
                ((RIGHT - posX) / 2) + posX + 30, 80), paint);

        String temp = context.getString(R.string.title_combin);

        paint.setTextAlign(Paint.Align.RIGHT);
        // The title shares its baseline with chart1's name, right-aligned at RIGHT.
        canvas.drawText(temp, RIGHT, posY, paint);

        posY = posY + 16;
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(chart2.getChartData().getName(), posX, posY, paint);

        posY = posY + 16;
        paint.setTypeface(fontPlain);
        paint.setTextSize(8);
        paint.setTextAlign(Paint.Align.LEFT);
        // Date, time and offset all come from combine's chart data.
        canvas.drawText(combine.getChartData().getBirthDate() + ", " + combine.getChartData().getBirthTime() + " (" + combine.getChartData().getOffsetString() + ")",
                posX, posY, paint);
        posY = posY + 3 + 8;
        canvas.drawText(context.getString(R.string.lat, combine.getLocation().getStrLatitude()) + ", " +
                        context.getString(R.string.lng, combine.getLocation().getStrLongitude())
                , posX, posY, paint);
        posY = posY + 3 + 4;
        // The rule starts at the fixed x 20 rather than posX.
        canvas.drawLine(20, posY, RIGHT, posY, paint);
        posY = posY + 3 + 8 + 3 + 8;

        // The zodiac_asc format string receives the sign names of the first planet and of the
        // ascendant.
        canvas.drawText(context.getString(R.string.zodiac_asc,
                        CalcHelper.getSign(combine.getPlanets()[0].getDecDegree()).getSignName(),
                        CalcHelper.getSign(combine.getASC()).getSignName())
                , posX, posY, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        // The house system's display name is the string resource named by getHouseSystemStr(). It
        // is right-aligned on the same baseline.
        canvas.drawText(context.getString(R.string.houseSystem) + ": " + context.getString(Core.getResource(combine.getChartData().getHouseSystemStr(), "string")),
                RIGHT, posY, paint);

        return posY;
    }
}

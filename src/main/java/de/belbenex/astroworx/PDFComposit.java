/*
 * Builds a two-page A4 PDF for a composite chart made from two input charts, drawing on Android
 * PdfDocument canvases. The constructor stores the charts and context, runs the font and color
 * setup, then createPDF. createPDF lays out each page from top to bottom by passing a running y
 * position through the draw helpers. Page one holds the header, a wheel image, the positions
 * table, an aspect grid image and, when the global base chart has a birth time, the house table;
 * page two holds the aspect list and the emphasis groups. One Paint per page carries typeface,
 * size, color and alignment from step to step, so text steps reset what they rely on. The document
 * then goes to createFile under a name built from the title and both chart names.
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
 * Renders the composite report using members inherited from AW_PDF: context, the page measures
 * LEFT, RIGHT and FOOTER, the fonts, the color tables, drawFooter and createFile.
 */
public class PDFComposit extends AW_PDF{


    /**
     * Color A4 print attributes with no margins, built at the start of createPDF and used to
     * create the document.
     */
    private PrintAttributes attributes;
    /**
     * Source of every table on both pages: planets, houses, aspects, groupings and the composite
     * AC.
     */
    private Charts composit;
    /**
     * Used only for the right-hand header column and the second name in the file name.
     */
    private Charts chart2;
    /**
     * Used only for the left-hand header column and the first name in the file name.
     */
    private Charts chart1;

    /**
     * Does nothing when composit is null, which leaves all fields unset. Otherwise the font and
     * color setup runs before createPDF. An IOException or JSONException from any of the three
     * calls is caught and dropped, so the caller gets an object whether or not a file was written.
     */
    public PDFComposit(Charts chart1,Charts chart2,Charts composit, Context context) {
        if(composit!=null) {
            this.composit=composit;
            this.chart1=chart1;
            this.chart2=chart2;
            this.context = context;
            try {
                setFonts();
                setColors();
                createPDF();
            } catch (IOException | JSONException e) {

            }
        }

    }

    private void createPDF() throws IOException {
        // A4 is 595 by 842 points, matching the size given to each PageInfo below. With zero
        // margins, drawing coordinates are page points measured from the top-left corner.
        attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                .setMediaSize( PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("zooey", "print", 595, 842))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        PdfDocument document;
        document = new PrintedPdfDocument(context, attributes);
        PdfDocument.PageInfo pageInfo;
        PdfDocument.Page page;
        Canvas canvas;
        Paint paint;
        // Running y for page one. 36 is the header's first baseline, and drawHeader returns its
        // last baseline, 36+16+11+11+7+11 = 92.
        int position=36;

        /* Page 1 */
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
        page = document.startPage(pageInfo);

        canvas = page.getCanvas();

        paint = new Paint();
        paint.setColor(Color.BLACK);


        // Called once, before the first use of LEFT, RIGHT and FOOTER. Page two has the same size
        // and does not call it again.
        setMeasures(pageInfo);



        position = drawHeader(canvas,paint,LEFT,position,RIGHT);

        /* Print Radix */
        AW_PrintRadix printRadix=new AW_PrintRadix(context);
        // Passed twice the content width, and called before drawRadix, which loads radix.jpg from
        // the app's private files and scales it into the page. drawRadix's return value is
        // discarded, so position stays at the header's last baseline.
        printRadix.drawRaxidPaint((RIGHT-LEFT)*2);
        drawRadix(canvas,paint,LEFT,RIGHT,position);
        /* ====================== Table Positions ========================== */
        int size=calculateNeededHeightFromBottom(composit.getPlanets().length,composit.getHouses().length);
        // The tables are anchored upward from y = 782, so their top is 782 minus that height. For
        // example, a height of 250 puts the positions title at 782-250+8 = 540.
        position=782-size;
        /* Print Positions */
        drawPositions(canvas,paint,LEFT,position+8);


        // The aspect grid is prepared at three times its printed size, then drawn as a
        // size-by-size square beside the positions table with the same top y.
        printRadix.drawAspectarian(size*3);
        drawAspectarian(canvas,paint,position + 8,size);

        // The house table follows Core.baseChart's birth-time flag, not either chart passed in.
        // Its left edge is three quarters of the content width measured from zero, so a width of
        // 520 gives x = 520/4*3 = 390.
        if(!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            drawHouses(canvas,paint,((RIGHT-LEFT)/4*3) ,RIGHT,position+8);
        }
        drawFooter(canvas,paint,FOOTER);
        document.finishPage(page);

        /* Page 2 */
        pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 2).create();
        page = document.startPage(pageInfo);

        canvas = page.getCanvas();

        paint = new Paint();

        /* Header */
        position=36;

        // Page two repeats the same header from y = 36. The aspects title therefore lands at 92+22
        // = 114, its rule at 117 and the first aspect row at 128.
        position=drawHeader(canvas,paint,LEFT,position,RIGHT);
        /* ====================== Table Aspects ========================== */
        position+=22;
        // drawHeader leaves the paint right-aligned, so color, typeface, size and alignment are
        // all reset before this title. The aspect list and emphases below keep this LEFT
        // alignment.
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.aspects),LEFT,position,paint);
        position+=3;
        canvas.drawLine(LEFT,position,RIGHT,position,paint);
        position+=11;

        // Returns the y just below the last row of the first aspect column, the tallest one, so
        // the emphases start below the whole list.
        position=drawAspectList(canvas,paint,LEFT,RIGHT,position);

        /* ====================== Table Emphases ========================== */
        position+=22;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.title_emphases),LEFT,position,paint);
        position+=3;
        canvas.drawLine(LEFT,position,RIGHT,position,paint);
        position+=22;

        // Emphasis rows start 22 below the rule. Only the footer follows, so no end y is needed.
        drawEmphases(canvas,paint,LEFT,RIGHT,position);

        drawFooter(canvas,paint,FOOTER);
        document.finishPage(page);

        // Joins the localized title and both chart names with underscores, using the names exactly
        // as stored.
        String name=context.getString(R.string.title_composit)+"_"+chart1.getChartData().getName()+"_"+chart2.getChartData().getName();

        createFile(name,document);
    }

    /**
     * Draws the composite's planet groupings in two columns split at the horizontal middle. The
     * left column has the Kardinal, Fix and Flexible rows 16 apart, a 24 gap, then the four
     * element rows 16 apart. The right column starts again at posY with the two polarity rows and,
     * when the base chart has a birth time, a 24 gap and four quadrant rows. Each row prints a
     * fontPlain label at the column edge, then each planet's glyph in Core.AF and its planet
     * color, starting 60 to the right and stepping 10. An empty group shows only its label.
     */
    private void drawEmphases(Canvas canvas, Paint paint, int left, int right, int posY) throws IOException {
        int pos1=posY;
        int tempX;
        // Half of right minus left. With left 36 and right 559 this gives 261, so mid is 297.
        int eightPecents=(right-left)/2;
        int mid=left+eightPecents;
        /* left column: qualities and elements, right column: polarity and quadrants */
        tempX=left+60;
        paint.setTextSize(8);
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Kardinal),left,pos1,paint);
        // Glyphs step 10 apart and never wrap, so a group of n planets ends near left+60+10n. Only
        // this loop sets the glyph typeface inside the loop; the later rows set it once before the
        // loop, with the same effect.
        for (int i = 0; i < composit.getKardinals().size(); i++) {
            AW.PLANETS p = composit.getKardinals().get(i);

            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        pos1+=16;
        tempX=left+60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Fix), left, pos1, paint);
        paint.setTypeface(Core.AF);
        for (int i = 0; i < composit.getFixes().size(); i++) {
            AW.PLANETS p = composit.getFixes().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        pos1+=16;
        tempX=left+60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Flexible), left, pos1, paint);
        paint.setTypeface(Core.AF);
        for (int i = 0; i < composit.getFlexibles().size(); i++) {
            AW.PLANETS p = composit.getFlexibles().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        // The larger 24 step separates the element rows from the Kardinal/Fix/Flexible rows.
        pos1+=24;
        tempX=left+60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Fire), left, pos1, paint);
        paint.setTypeface(Core.AF);
        for (int i = 0; i < composit.getFire().size(); i++) {
            AW.PLANETS p = composit.getFire().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        pos1+=16;
        tempX=left+60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Earth), left, pos1, paint);
        paint.setTypeface(Core.AF);
        for (int i = 0; i < composit.getEarth().size(); i++) {
            AW.PLANETS p = composit.getEarth().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        pos1+=16;
        tempX=left+60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Air), left, pos1, paint);
        paint.setTypeface(Core.AF);
        for (int i = 0; i < composit.getAir().size(); i++) {
            AW.PLANETS p = composit.getAir().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        pos1+=16;
        tempX=left+60;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.Water), left, pos1, paint);
        paint.setTypeface(Core.AF);
        for (int i = 0; i < composit.getWater().size(); i++) {
            AW.PLANETS p = composit.getWater().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }

        // The right column restarts at the section's top y, so its rows line up with the left
        // column's first rows.
        pos1=posY;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.e_male), mid, pos1, paint);
        tempX=mid+60;
        paint.setTypeface(Core.AF);

        for (int i = 0; i < composit.getMales().size(); i++) {
            AW.PLANETS p = composit.getMales().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        pos1+=16;
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontPlain);
        canvas.drawText(context.getString(R.string.e_female), mid, pos1, paint);
        tempX=mid+60;
        paint.setTypeface(Core.AF);
        for (int i = 0; i < composit.getFemales().size(); i++) {
            AW.PLANETS p = composit.getFemales().get(i);
            paint.setColor(planetColors[p.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
            tempX+=10;
        }
        // Quadrant rows use Core.baseChart's birth-time flag, the same test that controls the
        // house table on page one.
        if(!Core.baseChart.getChartData().isBirthTimeUnknown()) {
            pos1 += 24;

            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant1), mid, pos1, paint);
            tempX = mid+60;
            paint.setTypeface(Core.AF);
            for (int i = 0; i < composit.getQuadrant1().size(); i++) {
                AW.PLANETS p = composit.getQuadrant1().get(i);
                paint.setColor(planetColors[p.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
                tempX += 10;
            }
            pos1 += 16;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant2), mid, pos1, paint);
            tempX = mid + 60;
            paint.setTypeface(Core.AF);
            for (int i = 0; i < composit.getQuadrant2().size(); i++) {
                AW.PLANETS p = composit.getQuadrant2().get(i);
                paint.setColor(planetColors[p.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
                tempX += 10;
            }
            pos1 += 16;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant3), mid, pos1, paint);
            tempX = mid + 60;
            paint.setTypeface(Core.AF);
            for (int i = 0; i < composit.getQuadrant3().size(); i++) {
                AW.PLANETS p = composit.getQuadrant3().get(i);
                paint.setColor(planetColors[p.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
                tempX += 10;
            }
            pos1 += 16;
            paint.setColor(Color.BLACK);
            paint.setTypeface(fontPlain);
            canvas.drawText(context.getString(R.string.quadrant4), mid, pos1, paint);
            tempX = mid + 60;
            paint.setTypeface(Core.AF);
            for (int i = 0; i < composit.getQuadrant4().size(); i++) {
                AW.PLANETS p = composit.getQuadrant4().get(i);
                paint.setColor(planetColors[p.getPlanetId()]);
                canvas.drawText(String.format("%c", (char) p.getPlanetChar()), tempX, pos1, paint);
                tempX += 10;
            }
        }
    }

    /**
     * Lays out the composite's aspects in three columns, filled top to bottom at 11 points per
     * row. Each row shows the planet 1 glyph at x, the aspect glyph at x+15, the gray aspect name
     * at x+25, the planet 2 glyph at x+105, and the black orb at x+115. The orb is followed by "
     * a" when isAppl is true, else " s". Odd rows in each column get a light band from x-1 to
     * x+175, spanning 8 above to 3 below the baseline.
     */
    private int drawAspectList(Canvas canvas, Paint paint, int left, int right, int posY) throws IOException {
        // Stays at posY when there are no aspects, because the first loop never runs.
        int bottom=posY;
        int cols=3;
        int startpos=posY;
        int colsize=(right-left)/cols;
        int aspectcount=composit.aspects.size();
        // The division is integer division, so ceil receives a whole number and changes nothing;
        // the +1 gives the columns extra room. With 10 aspects, 10/3 = 3 and rows = 4, so the
        // columns hold 4, 4 and 2. With 9 aspects, rows is also 4, holding 4, 4 and 1. With none,
        // rows is 1 and nothing is drawn.
        int rows=(int) Math.ceil(aspectcount/cols)+1;
        int col1=left;
        int col2=left+colsize;
        int col3=col2+colsize;

        int aspectPlanet1=15;
        int aspectBlank=aspectPlanet1+10;
        int aspectText=aspectBlank+80;
        // Orb offset: 15+10+80+10 = 115, ten points right of the planet 2 glyph at x+105.
        int aspectPlanet2=aspectText+10;
        int counter=0;

        /* first col */
        for(int i=0;i<rows && i<composit.aspects.size();i++) {
            // counter restarts at zero for each column, so banding always begins on a column's
            // second row.
            if (counter % 2 == 1) {
                paint.setColor(lightRGB);
                canvas.drawRect(col1 - 1, posY - 8, col1 + 115 + 60, posY + 3, paint);
            }
            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[composit.aspects.get(i).getPlanet1().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getPlanet1().getPlanetChar()), col1, posY, paint);

            paint.setColor(aspectColors[composit.aspects.get(i).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getAspectEnum().getAspectChar()), col1 + aspectPlanet1, posY, paint);

            paint.setColor(planetColors[composit.aspects.get(i).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getPlanet2().getPlanetChar()), col1 + 40 + 65, posY, paint);

            paint.setColor(grayRGB);
            paint.setTypeface(fontPlain);
            canvas.drawText(composit.aspects.get(i).getAspectEnum().getAspectName(), col1 + aspectPlanet1 + 10, posY, paint);

            String appl;
            if (composit.aspects.get(i).isAppl()) {
                appl = " a";
            } else {
                appl = " s";
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(CalcHelper.getArcDegree(composit.aspects.get(i).getAspectOrbDec()) + appl, col1 + aspectPlanet2, posY, paint);

            posY += 11;
            counter++;
            // Only the first column updates bottom. It fills first, so it always holds at least as
            // many rows as the other two.
            bottom=posY;
        }
        posY=startpos;
        counter=0;
        /* second col */
        for(int i=rows;i<rows*2 && i<composit.aspects.size();i++) {

            if (counter % 2 == 1) {
                paint.setColor(lightRGB);
                canvas.drawRect(col2 - 1, posY - 8, col2 + 115 + 60, posY + 3, paint);
            }
            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[composit.aspects.get(i).getPlanet1().getPlanetId()]);
            paint.setColor(planetColors[composit.aspects.get(i).getPlanet1().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getPlanet1().getPlanetChar()), col2, posY, paint);

            paint.setColor(aspectColors[composit.aspects.get(i).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getAspectEnum().getAspectChar()), col2 + aspectPlanet1, posY, paint);

            paint.setColor(planetColors[composit.aspects.get(i).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getPlanet2().getPlanetChar()), col2 + 40 + 65, posY, paint);

            paint.setColor(grayRGB);
            paint.setTypeface(fontPlain);
            canvas.drawText(composit.aspects.get(i).getAspectEnum().getAspectName(), col2 + aspectPlanet1 + 10, posY, paint);

            String appl;
            if (composit.aspects.get(i).isAppl()) {
                appl = " a";
            } else {
                appl = " s";
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(CalcHelper.getArcDegree(composit.aspects.get(i).getAspectOrbDec()) + appl, col2 + aspectPlanet2, posY, paint);

            posY += 11;
            counter++;
        }
        posY=startpos;
        counter=0;
        /* third col */
        for(int i=rows*2;i<rows*3&& i<composit.aspects.size();i++) {

            if (counter % 2 == 1) {
                paint.setColor(lightRGB);
                canvas.drawRect(col3 - 1, posY - 8, col3 + 115 + 60, posY + 3, paint);
            }
            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[composit.aspects.get(i).getPlanet1().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getPlanet1().getPlanetChar()), col3, posY, paint);

            paint.setColor(aspectColors[composit.aspects.get(i).getAspectEnum().getAspectId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getAspectEnum().getAspectChar()), col3 + aspectPlanet1, posY, paint);

            paint.setColor(planetColors[composit.aspects.get(i).getPlanet2().getPlanetId()]);
            canvas.drawText(String.format("%c", (char) composit.aspects.get(i).getPlanet2().getPlanetChar()), col3 + 40 + 65, posY, paint);

            paint.setColor(grayRGB);
            paint.setTypeface(fontPlain);
            canvas.drawText(composit.aspects.get(i).getAspectEnum().getAspectName(), col3 + aspectPlanet1 + 10, posY, paint);

            String appl;
            if (composit.aspects.get(i).isAppl()) {
                appl = " a";
            } else {
                appl = " s";
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(CalcHelper.getArcDegree(composit.aspects.get(i).getAspectOrbDec()) + appl, col3 + aspectPlanet2, posY, paint);

            posY += 11;
            counter++;
        }

        /* bottom of the first (longest) column */
        return bottom;
    }
    /**
     * Loads aspectarian.jpg from the app's private files and stretches it into a size-by-size
     * square with its left edge fixed at x = 250 and its top at y. If opening or closing the file
     * throws an IOException, the stack trace is printed and nothing is drawn.
     */
    private void drawAspectarian(Canvas canvas, Paint paint, int y, int size) {
        int left = 250;
        int x = left;
        try {

            FileInputStream fis = context.openFileInput("aspectarian.jpg");
            Bitmap radix= BitmapFactory.decodeStream(fis);
            fis.close();

            /* Rect left,top,right,bottom */
            canvas.drawBitmap(radix, new Rect(0, 0,radix.getWidth(), radix.getHeight()),new Rect(x, y,size+250, y + size),paint);

        }catch (IOException e){
            e.printStackTrace();
        }
    }
    /**
     * Draws one row per composite house cusp, 11 apart, under a title and a rule from left+10 to
     * right. Each row shows the number i+1 right-aligned at left+20, the sign glyph at left+40,
     * the gray sign name at left+60, and the cusp degree right-aligned ending at left+160. The
     * sign index from CalcHelper.getSign selects the name, the glyph and the signColors entry.
     */
    private void drawHouses(Canvas canvas, Paint paint, int left, int right, int posY) throws IOException {
        int tempX,pos1;
        pos1=posY;
        tempX=left+10+10;

        int col1=tempX;
        int col2=tempX+20;
        int col3=col2+20;
        int col4=col3+100;
        paint.setTextSize(11);
        paint.setTypeface(fontPlain);
        paint.setColor(Color.BLACK);
        canvas.drawText(context.getString(R.string.houses_in_signs),left+10,pos1,paint);
        pos1+=3;
        canvas.drawLine(left+10,pos1,right,pos1,paint);
        pos1+=11;

        paint.setTextSize(8);
        for(int i=0;i<composit.getHouses().length;i++){
            paint.setTypeface(fontPlain);
            paint.setColor(Color.BLACK);
            int signid=CalcHelper.getSign(composit.getHouses()[i]).getSignId();
            // Alignment switches to RIGHT for the number and degree and back to LEFT for the name
            // and glyph on every row, because the paint is shared.
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(i+1),col1,pos1,paint);
            canvas.drawText(CalcHelper.getArcDegree(composit.getHouses()[i]),col4,pos1,paint);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(grayRGB);
            canvas.drawText(AW.SIGNS.values()[signid].getSignName(),col3,pos1,paint);
            paint.setTypeface(Core.AF);
            paint.setColor(signColors[signid]);
            canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[signid].getSignChar()), col2, pos1, paint);
            pos1+=11;
        }
    }

    /**
     * Draws one row per composite planet, 11 apart, under a title and rule running from left to
     * col6. The columns, from left, are: planet glyph; localized planet name at +10; degree with
     * retrograde marker at +70; sign glyph at +125; sign name at +140; and the house number
     * right-aligned at +215. Odd rows get a light band from 8 above to 3 below the baseline.
     */
    private void drawPositions(Canvas canvas, Paint paint, int left, int posY) throws IOException {
        int leftRightSpace=10;
        int col1=left;
        int col2=col1+leftRightSpace;
        int col3=col2+60;
        int col4=col3+55;
        int col5=col4+15;
        int col6=col5+75;
        int right=col6;
        int pos1;
        pos1=posY;
        paint.setTypeface(fontPlain);
        paint.setTextSize(11);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(context.getString(R.string.positions_in_signs_and_houses),left,pos1,paint);
        pos1+=3;
        canvas.drawLine(left,pos1,right,pos1,paint);
        pos1+=11;

        for(int i=0;i<composit.getPlanets().length;i++) {
            if (i%2 ==1) {
                paint.setColor(lightRGB);
                canvas.drawRect(left -1, pos1 - 11+3, right+1, pos1 + 3, paint);
            }
            String inhhouse = "";
            Planet p= composit.getPlanets()[i];
            AW.PLANETS planet = p.getPlanetEnum();
            int signid = CalcHelper.getSign(p.getDecDegree()).getSignId();

            // Reset to LEFT on every row, because the house cell below leaves the paint
            // right-aligned.
            paint.setTextAlign(Paint.Align.LEFT);
            /* Planet Symbol */
            paint.setTextSize(8);
            paint.setTypeface(Core.AF);
            paint.setColor(planetColors[planet.getPlanetId()]);
            canvas.drawText(String.format("%c", (char) planet.getPlanetChar()), col1, pos1, paint);

            /* Zodiac Symbol */
            paint.setColor(signColors[signid]);
            canvas.drawText(String.format("%c", (char) AW.SIGNS.values()[signid].getSignChar()), col4, pos1, paint);

            /* names */
            paint.setTypeface(fontPlain);
            paint.setColor(grayRGB);
            // The planet name is a string resource found through Core.getResource from the enum's
            // toString.
            canvas.drawText(context.getString(Core.getResource(planet.toString(),"string")), col2, pos1, paint);
            canvas.drawText(AW.SIGNS.values()[signid].getSignName(), col5, pos1, paint);
            /* positions */
            paint.setColor(Color.BLACK);
            canvas.drawText(p.getArcDegree()+p.getRetrograde(),col3,pos1,paint);
            // No house is shown for AC, IC, DC or MC, or when the base chart's birth time is
            // unknown.
            if(p.getPlanetEnum() != AW.PLANETS.AC
                    && p.getPlanetEnum() != AW.PLANETS.IC
                    && p.getPlanetEnum() != AW.PLANETS.DC
                    && p.getPlanetEnum() != AW.PLANETS.MC
                    && !Core.baseChart.getChartData().isBirthTimeUnknown()){
                int housenr=p.getInHouseOfRad1();
                // A house number of zero or less leaves the cell empty. When isAtEndOfHouse is
                // true, the next house follows a slash and 12 wraps to 1: house 5 prints "5/6",
                // house 12 prints "12/1".
                if(housenr>0){
                    inhhouse=String.valueOf(housenr);
                    if(p.isAtEndOfHouse()){
                        if(housenr==12){
                            inhhouse+="/1";
                        }else {
                            inhhouse += "/" + (housenr + 1);
                        }
                    }
                }
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(inhhouse, col6, pos1, paint);
            }

            pos1+=11;

        }
    }


    /**
     * Scales radix.jpg into a square 65% of the content width, inset 17.5% from the left so it is
     * centered (17.5+65+17.5 = 100), with its top 10 below posY. For a width of 523, the inset is
     * (int)91.525 = 91 and the side is (int)339.95 = 339. An IOException prints a stack trace and
     * skips the image. Returns posY minus the side.
     */
    private int drawRadix(Canvas canvas, Paint paint, int left, int right, int posY) {
        int eightPercents=(right-left);
        int x=left+(int)(eightPercents*0.175);
        int y=posY+10;
        try {

            FileInputStream fis = context.openFileInput("radix.jpg");
            Bitmap radix= BitmapFactory.decodeStream(fis);
            fis.close();

            /* Rect left,top,right,bottom */
            canvas.drawBitmap(radix, new Rect(0, 0,radix.getWidth(), radix.getHeight()),new Rect(x, y, x + (int)(eightPercents*0.65), y + (int)(eightPercents*0.65)),paint);

        }catch (IOException e){
            e.printStackTrace();
        }

        return  (int)(posY-(eightPercents*0.65));
    }

    /**
     * Draws a three-column header: chart1 on the left, composite facts centered, chart2 on the
     * right. Names come first at size 16. 16 lower are the birth dates, with time and offset only
     * when that chart's birth time is known, plus the composite zodiac sign. 11 lower are the
     * locations and the composite AC sign, then 11 lower the coordinates, 7 lower a rule, and 11
     * lower each chart's zodiac sign, its AC sign when its time is known, and its house system.
     * Returns that last baseline, posY+56.
     */
    private int drawHeader(Canvas canvas,Paint paint,int posX,int posY,int RIGHT)throws IOException {
        // The center x is half the span plus 20, measured from zero rather than from posX. posX 36
        // and RIGHT 559 give 261+20 = 281.
        int mid= (RIGHT-posX)/2+20;

        paint.setTextSize(16);
        paint.setColor(Color.BLACK);
        paint.setTypeface(fontBold);
        String name=chart1.getChartData().getName();
        canvas.drawText(name,posX,posY,paint);

        paint.setTextAlign(Paint.Align.CENTER);
        name=context.getString(R.string.title_composit);
        canvas.drawText(name,mid,posY,paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        name=chart2.getChartData().getName();
        canvas.drawText(name,RIGHT,posY,paint);

        posY+=16;
        String date=chart1.getChartData().getBirthDate();
        if(!chart1.getChartData().isBirthTimeUnknown()) {
            date += ", " + chart1.getChartData().getBirthTime() + " (" + chart1.getChartData().getOffsetString() + ")";
        }
        paint.setTextSize(8);
        paint.setTypeface(fontPlain);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(date,posX,posY,paint);

        paint.setTextAlign(Paint.Align.CENTER);
        // The zodiac entry is the sign of the composite's first planet. The AC line below uses
        // composit.getASC() and is printed whether or not birth times are known.
        String zodi=context.getString(R.string.title_zodiac)+": "+ CalcHelper.getSign(composit.getPlanets()[0].getDecDegree()).getSignName();

        canvas.drawText(zodi,mid,posY,paint);

        date=chart2.getChartData().getBirthDate();
        if(!chart2.getChartData().isBirthTimeUnknown()) {
            date += ", " + chart2.getChartData().getBirthTime() + " (" + chart2.getChartData().getOffsetString() + ")";
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(date,RIGHT,posY,paint);
        posY+=3+8;

        paint.setTextAlign(Paint.Align.LEFT);
        String location=chart1.getLocation().getCity()+" ("+chart1.getLocation().getRegion()+"), "+chart1.getLocation().getCountry();
        canvas.drawText(location,posX,posY,paint);

        paint.setTextAlign(Paint.Align.CENTER);
        String acsign=context.getString(R.string.AC)+": "+ CalcHelper.getSign(composit.getASC()).getSignName();
        canvas.drawText(acsign, mid, posY, paint);

        location=chart2.getLocation().getCity()+" ("+chart2.getLocation().getRegion()+"), "+chart2.getLocation().getCountry();
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(location, RIGHT, posY, paint);

        posY+=3+8;

        paint.setTextAlign(Paint.Align.LEFT);
        String coordinates=context.getString(R.string.lat,chart1.getLocation().getStrLatitude())+", "+context.getString(R.string.lng,chart1.getLocation().getStrLongitude());
        canvas.drawText(coordinates, posX, posY, paint);

        coordinates=context.getString(R.string.lat,chart2.getLocation().getStrLatitude())+", "+context.getString(R.string.lng,chart2.getLocation().getStrLongitude());
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(coordinates,RIGHT,posY,paint);

        posY+=3+4;
        canvas.drawLine(posX,posY,RIGHT,posY,paint);
        posY+=3+8;
        String mixstr=context.getString(R.string.title_zodiac)+": "+ CalcHelper.getSign(chart1.getPlanets()[0].getDecDegree()).getSignName();
        if(!chart1.getChartData().isBirthTimeUnknown()) {
            mixstr+=" - "+context.getString(R.string.AC)+": "+CalcHelper.getSign(chart1.getASC()).getSignName();
        }
        // The house system name is a string resource looked up by the chart's house system string.
        mixstr+=" - "+context.getString(Core.getResource(chart1.getChartData().getHouseSystemStr(),"string"));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(mixstr,posX,posY,paint);

        mixstr=context.getString(R.string.title_zodiac)+": "+ CalcHelper.getSign(chart2.getPlanets()[0].getDecDegree()).getSignName();
        if(!chart2.getChartData().isBirthTimeUnknown()) {
            mixstr+=" - "+context.getString(R.string.AC)+": "+CalcHelper.getSign(chart2.getASC()).getSignName();
        }
        mixstr+=" - "+context.getString(Core.getResource(chart2.getChartData().getHouseSystemStr(),"string"));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mixstr,RIGHT,posY,paint);

        // Leaves the paint right-aligned at size 8; later text steps reset alignment before
        // drawing left-aligned text.
        return posY;
    }

}

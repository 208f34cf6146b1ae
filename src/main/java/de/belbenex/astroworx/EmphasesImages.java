package de.belbenex.astroworx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * This class draws the emphases of the charts as bar charts.
 * The emphases are:
 * - Elements
 * - Qualities
 * - Quadrants
 * - Energies
 *
 */
public class EmphasesImages extends ImageView{
	
	//arrays to strore the color values for the bars of the charts.
	private int[] colorsChart1;
	private int[] colorsChart2;
	
	//all used colors to generate the array above
	private int red;
	private int green;
	private int yellow;
	private int blue;
	private int darkRed;
	private int darkGreen;
	private int darkYellow;
	private int darkBlue;
	
	/**Meassurements of the image*/
	private final int height;
	private final int width;
	
	private int border;
	private float barWidth;
	private float textSize;
	/**
	 * These fields are scratch values rewritten by every getBmp and drawBars call, so two drawings
	 * must not run at the same time.
	 */
	private float highestChartDataValue;
	private float legendRange;
	private int posX;
	private int posY;
	private float baseHeightOfBarElement;
	private float tempHeight;
	private float tempWidth;
	private int lines;
	

	/**
	 * Sizes are derived once from the view size. For example, width 400 and height 300 give border
	 * 20, barWidth 30 and textSize 15.
	 */
	public EmphasesImages(final Context context, final int width, final int height) {
		super(context);		
		this.height = height;
		this.width = width;
		border = (int)((float)width * 0.05);
		barWidth = (float)width * 0.075F;
		textSize = (float)(height * 0.05);
		setColors();
		setMinimumHeight(height);
		setMinimumWidth(width);
	}
	
	/**
	 * Setting the color values for the image.
	 */
	private void setColors(){
		red = Color.parseColor("#f3212c");
		green = Color.parseColor("#3ea93a");
		yellow = Color.parseColor("#efa435");
		blue = Color.parseColor("#1c70cf");
		darkRed = Color.parseColor("#d50c16"); //darker variants for the second chart
		darkGreen = Color.parseColor("#30832d");
		darkYellow = Color.parseColor("#df8c12");
		darkBlue = Color.parseColor("#1658a2");
		
		colorsChart1 = new int[] {red, green, yellow, blue};
		// Index i of colorsChart2 is the darker shade of index i of colorsChart1, so in a synastry
		// each pair of bars shares a hue.
		colorsChart2 = new int[] {darkRed, darkGreen, darkYellow, darkBlue};
	}
	
	/**
	 * This is called in the parent class and transfers a bitmap to the parent with a drawn emphase on it.
	 * @return A bitmap with qualities info graph.
	 */
	public Bitmap getBmpQualities(final boolean synchart){  
		
		//this bitmap will be drawn on and given to the parent-class.
		final Bitmap bmpQualities = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);        
        //a canvas to draw different things on the bitmap.
		final Canvas canvas = new Canvas(bmpQualities);
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
	    paint.setFilterBitmap(true);
	    paint.setDither(true);
	    
	    //this fills the bitmap with a transparent color.
	    paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, 0, width, height, paint);
        
        //paint settings for the grid lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Core.LINES);
        
       // In a synastry the maximum covers both charts, so both sets of bars share one scale and
       // can be compared directly.
       if(synchart)
        	highestChartDataValue = getMax(Core.baseChart.getKardinalsValue(), Core.synChart.getKardinalsValue(), Core.baseChart.getFixesValue(), Core.synChart.getFixesValue(), Core.baseChart.getFlexiblesValue(), Core.synChart.getFlexiblesValue());
        else
        	highestChartDataValue = getMax(Core.baseChart.getKardinalsValue(), Core.baseChart.getFixesValue(), Core.baseChart.getFlexiblesValue());
        
        legendRange = getLegendRange(highestChartDataValue);
        // The grid must reach at least the highest value. For example, a maximum of 42 gives a
        // step of 10 and ceil(4.2) = 5 lines, so the top label is 50. With height 300 and border
        // 20 the line spacing is 280 / 5 = 56 px in integer division, starting at y = 290.
        lines = (int) Math.ceil(highestChartDataValue / legendRange);
        drawLines(lines, (height- border)/ lines, height- border/2, paint, canvas);
        if(synchart)
        	drawBars(new float[] { Core.baseChart.getKardinalsValue(), Core.baseChart.getFixesValue(), Core.baseChart.getFlexiblesValue() }, new int[] {red, green, blue},
    			new float[] { Core.synChart.getKardinalsValue(), Core.synChart.getFixesValue(), Core.synChart.getFlexiblesValue() }, new int[] {darkRed, darkGreen, darkBlue},
    			(height- border), lines*legendRange, paint, canvas);
        else
        	drawBars(new float[] { Core.baseChart.getKardinalsValue(), Core.baseChart.getFixesValue(), Core.baseChart.getFlexiblesValue() }, new int[] {red, green, blue},
        			(height- border), lines*legendRange, paint, canvas);
        
        return bmpQualities;
	}
	
	/**
	 * This is called in the parent class and transfers a bitmap to the parent with a drawn emphase on it.
	 * @return A bitmap with elements info graph.
	 */
	public Bitmap getBmpElements(final boolean synchart){
		//this bitmap will be drawn on and given to the parent-class.
		final Bitmap bmpElements = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);        
        //a canvas to draw different things on the bitmap.
		final Canvas canvas = new Canvas(bmpElements);
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAntiAlias(true);
	    paint.setFilterBitmap(true);
	    paint.setDither(true);
	    
	    //this fills the bitmap with a transparent color.
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, 0, width, height, paint);
        
        //paint settings for the grid lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Core.LINES);
        
      if(synchart)
        	highestChartDataValue = getMax(Core.baseChart.getFireValue(), Core.synChart.getFireValue(), Core.baseChart.getEarthValue(), Core.synChart.getEarthValue(), Core.baseChart.getAirValue(), Core.synChart.getAirValue(), Core.baseChart.getWaterValue(), Core.synChart.getWaterValue());
        else
        	highestChartDataValue = getMax(Core.baseChart.getFireValue(), Core.baseChart.getEarthValue(), Core.baseChart.getAirValue(), Core.baseChart.getWaterValue());
       
        legendRange = getLegendRange(highestChartDataValue);
        lines = (int) Math.ceil(highestChartDataValue / legendRange);
        drawLines(lines, (height- border)/ lines, height- border/2, paint, canvas);
        
        if(synchart)
        	drawBars(new float[] {Core.baseChart.getFireValue(),  Core.baseChart.getEarthValue(),  Core.baseChart.getAirValue(), Core.baseChart.getWaterValue()}, colorsChart1,
    			new float[] {Core.synChart.getFireValue(), Core.synChart.getEarthValue(), Core.synChart.getAirValue(), Core.synChart.getWaterValue()}, colorsChart2,
    			(height- border), lines*legendRange, paint, canvas);
        else
        	drawBars(new float[] {Core.baseChart.getFireValue(),  Core.baseChart.getEarthValue(),  Core.baseChart.getAirValue(), Core.baseChart.getWaterValue()}, colorsChart1,
        			(height- border), lines*legendRange, paint, canvas);
        
        return bmpElements;
	}
	
	/**
	 * This is called in the parent class and transfers a bitmap to the parent with a drawn emphase on it.
	 * @return A bitmap with Energies info graph.
	 */
	public Bitmap getBmpEnergies(final boolean synchart){
		//this bitmap will be drawn on and given to the parent-class.
		final Bitmap bmpEnergies = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);     
		//a canvas to draw different things on the bitmap.
		final Canvas canvas = new Canvas(bmpEnergies);
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		//this fills the bitmap with a transparent color.
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, 0, width, height, paint);
        
        //paint settings for the grid lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Core.LINES);
        
      if(synchart)
    	  highestChartDataValue = getMax(Core.baseChart.getMalesValue(), Core.synChart.getMalesValue(), Core.baseChart.getFemalesValue(), Core.synChart.getFemalesValue());
       else
    	   highestChartDataValue = getMax(Core.baseChart.getMalesValue(), Core.baseChart.getFemalesValue());
      
        legendRange = getLegendRange(highestChartDataValue);
        lines = (int) Math.ceil(highestChartDataValue / legendRange);
        drawLines(lines, (height- border)/ lines, height- border/2, paint, canvas);
        if(synchart)
        	drawBars(new float[] {Core.baseChart.getMalesValue(),  Core.baseChart.getFemalesValue() }, new int[] {blue,  red},
    			new float[] {Core.synChart.getMalesValue(), Core.synChart.getFemalesValue()}, new int[] {darkBlue, darkRed},
    			(height- border)+ border/2, lines*legendRange, paint, canvas);
        else
        	drawBars(new float[] {Core.baseChart.getMalesValue(),  Core.baseChart.getFemalesValue() }, new int[] {blue,  red},
        		(height- border)+ border/2, lines*legendRange, paint, canvas);
        
        return bmpEnergies;
	}
	
	/**
	 * This is called in the parent class and transfers a bitmap to the parent with a drawn emphase on it.
	 * @return A bitmap with Quadrants info graph.
	 */
	public Bitmap getBmpQuadrants(final boolean synchart){
		//this bitmap will be drawn on and given to the parent-class.
		final Bitmap bmpQuadrants = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		//a canvas to draw different things on the bitmap.
		final Canvas canvas = new Canvas(bmpQuadrants);
		final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		
		//this fills the bitmap with a transparent color.
	    paint.setStyle(Paint.Style.FILL);
	    paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, 0, width, height, paint);
        
        //paint settings for the grid lines.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Core.LINES);
        
       if(synchart)
        	highestChartDataValue = getMax(Core.baseChart.getQuadrant1Value(), Core.synChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.synChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.synChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value(), Core.synChart.getQuadrant4Value());
        else
        	highestChartDataValue = getMax(Core.baseChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value());
        
        legendRange = getLegendRange(highestChartDataValue);
        lines = (int) Math.ceil(highestChartDataValue / legendRange);
        
        // When all quadrant values are 0, ceil(0) gives 0 lines. Forcing 1 keeps the spacing
        // division from dividing by zero and keeps highestChartPoint above 0 in drawBars.
        if(lines == 0)
        	lines = 1;
        
        drawLines(lines, (height- border)/ lines, height- border/2, paint, canvas);
    	if(synchart)
    		drawBars(new float[] {Core.baseChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value()}, colorsChart1,
        			new float[] {Core.synChart.getQuadrant1Value(), Core.synChart.getQuadrant2Value(), Core.synChart.getQuadrant3Value(), Core.synChart.getQuadrant4Value()}, colorsChart2,
        			(height- border), lines*legendRange, paint, canvas);
    	else
    		drawBars(new float[] {Core.baseChart.getQuadrant1Value(), Core.baseChart.getQuadrant2Value(), Core.baseChart.getQuadrant3Value(), Core.baseChart.getQuadrant4Value()}, colorsChart1,
                	(height- border), lines*legendRange, paint, canvas);
        
        return bmpQuadrants;
	}
	
	/**
	 * Returns the biggest value for a group of defined values.
	 * @param values Array of float values
	 * @return the biggest float value of the values given to the method.
	 */
	private float getMax(final float... values) {
	    // values must hold at least one element, or values[0] throws. Every caller passes two or
	    // more.
	    float max = values[0];
	    for (int i = 1; i < values.length; i++) {
	        if (values[i] > max) {
	            max = values[i];
	        }
	    }
	    return max;
	}
	
	/**
	 * Draws the grid lines with their legend values on the bitmap, which is displayed in the Image.
	 * 
	 * @param lines The higher this value is, the more lines will be painted.
	 * @param distance The space distance between the lines.
	 * @param posY Y coordinate of the lowest line; the lines above follow upwards.
	 * @param paint Object for specifying color and so on.
	 * @param canvas Canvas of the bitmap.
	 */
	private void drawLines(final int lines, int distance, int posY, final Paint paint, Canvas canvas) {
		int i;
		float legendText = 0;
		paint.setTextSize(textSize);
		// The loop uses <= so lines + 1 lines are drawn, including the zero baseline. Labels run
		// 0, legendRange, ... up to lines * legendRange.
		for (i = 0; i <= lines; i++) { // draw all grid lines
			paint.setStyle(Paint.Style.FILL);		
			//write the legend value at the start of the line
			canvas.drawText(String.format("%d", (int)legendText), border, posY + (textSize/3), paint);
			paint.setStyle(Paint.Style.STROKE);
			//draw the line to the right
			canvas.drawLine(border*2, posY, width - border, posY, paint);
			// Canvas y grows downward, so subtracting moves to the next line up.
			posY -= distance;
			legendText += legendRange;
		}
	}
	
	/**
	 * This method sets the value distance between the grid lines (for the bar chart),
	 * depending on the value of 'highestChartDataValue'.
	 * 
	 * @param highestChartDataValue The highest value shown in the bar chart.
	 * @return The value step between two grid lines.
	 */
	private float getLegendRange(final float highestChartDataValue){
		// Values below 35 use a step of 5, values from 35 up to below 65 use 10, and 65 or more
		// use 20. This keeps the number of grid lines small.
		float legendRange = 5;
		if(highestChartDataValue >= 35 && highestChartDataValue < 65)
			legendRange = 10;
		else {
			if(highestChartDataValue >= 65)
				legendRange = 20;
		}
		return legendRange;
	}
	
	/**
	 * This method is called from the getBmp methods when only one chart is shown.
	 * It draws one bar per value.
	 * 
	 * @param values Array with float values. Min 1 element.
	 * @param colorOfValues Colors of the bars, one per value.
	 * @param drawAreaHeight The desired height of the draw area. 
	 * 		  This is the total height (in pixels) of the images -on device-, that can be used to draw the bars on. 
	 * @param highestChartPoint The value of the highest element to be drawn on the bar chart. 
	 * @param paint
	 * @param canvas
	 */
	private void drawBars(final float[] values, final int[] colorOfValues, final int drawAreaHeight, final float highestChartPoint, final Paint paint, final Canvas canvas) {
		 
		// This is the distance between bar centres, and bar i is centred at posX * (i + 1). For
		// example, width 400, border 20 and 4 values give 360 / 5 + 20 = 92, so the centres are at
		// 92, 184, 276 and 368.
		posX = (((width - (2*border)) / (values.length+1))+ border); //calculating the space inbetween the bars
		posY = (height-(border/2))-1; // drawing from the bottom, half a border above it; the -1 keeps the bar from reaching 1 pixel over the bottom.
		// This is the pixels per data unit. For example, 280 px over a grid top of 50 gives 5.6 px
		// per unit.
		baseHeightOfBarElement = (float) drawAreaHeight / highestChartPoint;
        paint.setStyle(Paint.Style.FILL);
        for(int i = 0 ; i < values.length ; i++){
        	// border/2 is integer division. A value of 42 gives 42 * 5.6 - 10 = 225.2 px, so the
        	// bar runs from y = 280 - 225.2 = 54.8 down to posY = 289.
        	tempHeight = values[i] * baseHeightOfBarElement - (border/2);
    		tempWidth = posX *(i+1);
    		paint.setColor(colorOfValues[i]);
    		canvas.drawRect(tempWidth - (barWidth/2), drawAreaHeight - tempHeight, tempWidth + (barWidth/2), posY, paint);
        }
	}
	
	/**
	 * Draws 2 bars per value, so 2 charts (synastry-chart) can be shown on the same bar chart image.
	 */
	private void drawBars(final float[] values1, final int[] colorOfValues1, final float[] values2, final int[] colorOfValues2, final int drawAreaHeight, final float highestChartPoint, final Paint paint, final Canvas canvas) {
		 
		posX = (((width - (2*border)) / (values1.length+1))+ border); //calculating the space inbetween the bars
		posY = (height-(border/2))-1; // drawing from the bottom, half a border above it; the -1 keeps the bar from reaching 1 pixel over the bottom.
		baseHeightOfBarElement = (float) drawAreaHeight / highestChartPoint;
        paint.setStyle(Paint.Style.FILL);
        for(int i = 0 ; i < values1.length ; i++){
        	tempHeight = values1[i] * baseHeightOfBarElement - (border/2);
    		tempWidth = posX *(i+1);
    		paint.setColor(colorOfValues1[i]);
    		// Each slot is split at its centre with a 4 px gap. The base chart fills the left half
    		// and the second chart the right half, so each bar is barWidth/2 - 2 px wide, which is
    		// 13 px when barWidth is 30.
    		canvas.drawRect(tempWidth - (barWidth/2), drawAreaHeight - tempHeight, tempWidth - 2, posY, paint);
    		tempHeight = values2[i] * baseHeightOfBarElement - (border/2);
    		paint.setColor(colorOfValues2[i]);
    		canvas.drawRect(tempWidth + 2, drawAreaHeight - tempHeight, tempWidth + (barWidth/2), posY, paint);
        }
	}
}

package de.belbenex.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import de.belbenex.activities.Core;

/**
 * The chart wheel as a view of size x size pixels. Charts of two persons or times (transit,
 * solar, synastry, progression, directions) are drawn by RadixDouble with Core.baseChart inside and
 * Core.synChart outside; every other chart by RadixSingle from Core.baseChart.
 */
public class ImageRadix extends View {

    private final int size;
    private final RadixDrawing radix;

    public ImageRadix(Context context, int size) {
        super(context);
        this.size = size;
        switch (Core.CHART) {
            case Transit:
            case Solar:
            case Synastry:
            case Progression:
            case PlanetArcDirection:
            case DegreeDirection:
                radix = new RadixDouble(context, size, Core.BACKGROUND, Core.baseChart, Core.synChart);
                break;
            default:
                radix = new RadixSingle(context, size, Core.BACKGROUND, Core.baseChart != null ? Core.baseChart : Core.chart);
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        radix.draw(canvas);
    }
}

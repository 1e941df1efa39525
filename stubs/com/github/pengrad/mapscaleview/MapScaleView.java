// Stand-in for pengrad's MapScaleView (library not served): a scale bar for a Web Mercator map. From the camera's zoom
// and latitude it picks the longest round distance (1, 2 or 5 times a power of ten metres) that fits the view and draws
// its label over a line with end ticks.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {

    private static final double EQUATOR_METERS_PER_DP_AT_ZOOM_0 = 156543.03;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String text = "";
    private float length;

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    // metres are the only scale this stand-in draws
    public void metersOnly() {
        invalidate();
    }

    public void update(float zoom, double latitude) {
        double metersPerPixel = EQUATOR_METERS_PER_DP_AT_ZOOM_0 / density
                * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
        float maxLength = (getWidth() > 0 ? getWidth() : 100 * density) - paint.getStrokeWidth();
        double distance = 1;
        for (double power = 1; power <= 1e7; power *= 10) {
            for (int step : new int[]{1, 2, 5}) {
                if (step * power / metersPerPixel <= maxLength) {
                    distance = step * power;
                }
            }
        }
        length = (float) (distance / metersPerPixel);
        text = distance < 1000 ? (int) distance + " m" : (int) (distance / 1000) + " km";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (paint.getTextSize() + 8 * density);
        setMeasuredDimension(resolveSize((int) (100 * density), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float bottom = getHeight() - half;
        canvas.drawText(text, half, paint.getTextSize(), paint);
        canvas.drawLine(half, bottom, half + length, bottom, paint);
        canvas.drawLine(half, bottom - 4 * density, half, bottom, paint);
        canvas.drawLine(half + length, bottom - 4 * density, half + length, bottom, paint);
    }
}

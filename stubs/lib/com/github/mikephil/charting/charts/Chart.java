/*
 * Stand-in for MPAndroidChart's Chart: the shared View base of PieChart and HorizontalBarChart.
 * It keeps the data, description and legend, and draws "No chart data available." when the
 * subclass has nothing to show.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

import java.text.DecimalFormat;

public abstract class Chart<T> extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat numberFormat = new DecimalFormat("#,##0.##");

    /** The data last given to setData, or null. */
    T data;

    Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataPaint.setColor(Color.GRAY);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(dp(12f));
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || !drawChart(canvas)) {
            float baseline = getHeight() / 2f - (noDataPaint.ascent() + noDataPaint.descent()) / 2f;
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, baseline, noDataPaint);
        }
    }

    /** Draws the (non-null) data; returns false, drawing nothing, when there is nothing to show. */
    abstract boolean drawChart(Canvas canvas);

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    String formatNumber(float value) {
        return numberFormat.format(value);
    }
}

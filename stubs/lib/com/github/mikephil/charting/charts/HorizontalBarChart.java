/*
 * Stand-in for MPAndroidChart's HorizontalBarChart: draws one horizontal bar per BarEntry, x index
 * 0 at the bottom, length proportional to y over the largest y (starting at 0), in the data set's
 * colours. Each row is labelled at its left by the XAxis value formatter, and each bar's value is
 * written next to it. Animation, zoom and grid settings are accepted and ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Takes the largest y and the x range over all data sets, then reserves a label column on the left
 * and, when values go past the bars, a value column on the right, and scales every bar between
 * them; the YAxis objects returned by the getters have no effect on drawing.
 */
public class HorizontalBarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawValueAboveBar = true;

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(dp(1f));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** True writes each value just past the end of its bar, false inside the bar's end. */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /** No-op: bar shadows are not drawn. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** No-op: the stand-in has no touch zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** No-op: no grid background is drawn. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** No-op: the stand-in does not animate. */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    @Override
    boolean drawChart(Canvas canvas) {
        float maxY = 0f;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                maxY = Math.max(maxY, entry.getY());
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
            }
        }
        // With no positive y this stub returns before drawing anything, unlike MPAndroidChart,
        // which still lays out zero and negative bars against its value axis.
        if (maxY <= 0f) {
            return false;
        }
        // One row per whole x value from the lowest to the highest, the lowest at the bottom.
        int firstX = (int) Math.floor(minX);
        int rows = (int) Math.floor(maxX) - firstX + 1;

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float gap = dp(4f);
        labelPaint.setTextSize(dp(xAxis.getTextSize()));
        valuePaint.setTextSize(dp(data.getValueTextSize()));

        String[] labels = new String[rows];
        float labelWidth = 0f;
        if (xAxis.isEnabled()) {
            for (int i = 0; i < rows; i++) {
                labels[i] = xLabel(firstX + i);
                labelWidth = Math.max(labelWidth, labelPaint.measureText(labels[i]));
            }
            labelWidth = Math.min(labelWidth, (right - left) * 0.4f);
        }
        float valueWidth = 0f;
        if (drawValueAboveBar) {
            for (IBarDataSet set : data.getDataSets()) {
                for (BarEntry entry : set.getEntries()) {
                    valueWidth = Math.max(valueWidth, valuePaint.measureText(formatNumber(entry.getY())));
                }
            }
        }
        float barLeft = left + (labelWidth > 0f ? labelWidth + gap : 0f);
        float barRight = Math.max(barLeft + 1f, right - (valueWidth > 0f ? valueWidth + gap : 0f));
        float rowHeight = (bottom - top) / rows;

        if (xAxis.isEnabled()) {
            for (int i = 0; i < rows; i++) {
                CharSequence label = TextUtils.ellipsize(labels[i], labelPaint, labelWidth,
                        TextUtils.TruncateAt.END);
                float centerY = bottom - (i + 0.5f) * rowHeight;
                canvas.drawText(label, 0, label.length(), left, baseline(labelPaint, centerY), labelPaint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(barLeft, top, barLeft, bottom, linePaint);
            }
        }

        float halfBar = data.getBarWidth() * rowHeight / 2f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int j = 0; j < set.getEntries().size(); j++) {
                BarEntry entry = set.getEntries().get(j);
                float centerY = bottom - (entry.getX() - firstX + 0.5f) * rowHeight;
                // A negative y gives a zero-length bar here, whereas MPAndroidChart draws it from
                // zero in the other direction.
                float end = barLeft + (barRight - barLeft) * Math.max(0f, entry.getY()) / maxY;
                barPaint.setColor(set.getColor(j));
                canvas.drawRect(barLeft, centerY - halfBar, end, centerY + halfBar, barPaint);

                String value = formatNumber(entry.getY());
                float valueX;
                if (drawValueAboveBar) {
                    valuePaint.setColor(Color.DKGRAY);
                    valueX = end + gap;
                } else {
                    valuePaint.setColor(Color.WHITE);
                    valueX = Math.max(barLeft, end - gap - valuePaint.measureText(value));
                }
                canvas.drawText(value, valueX, baseline(valuePaint, centerY), valuePaint);
            }
        }
        return true;
    }

    private String xLabel(float x) {
        IAxisValueFormatter formatter = xAxis.getValueFormatter();
        if (formatter == null) {
            return formatNumber(x);
        }
        String label = formatter.getFormattedValue(x, xAxis);
        return label == null ? "" : label;
    }

    private static float baseline(Paint paint, float centerY) {
        return centerY - (paint.ascent() + paint.descent()) / 2f;
    }
}

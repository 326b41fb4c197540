/*
 * Stand-in for MPAndroidChart's XAxis: holds the label formatter, label text size (dp) and the
 * axis-line flag that HorizontalBarChart uses to draw its bar labels and axis line.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends AxisBase {

    private IAxisValueFormatter valueFormatter;
    private float textSize = 10f;
    private boolean drawAxisLine = true;

    /** Where the axis labels go; the stand-in always draws them beside the bars. */
    public enum XAxisPosition {
        BOTTOM
    }

    /** No-op: the stand-in bar chart always puts the labels at the bars' start. */
    public void setPosition(XAxisPosition position) {
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** No-op: the stand-in bar chart always draws one label per whole x value. */
    public void setGranularity(float granularity) {
    }

    /** Label text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}

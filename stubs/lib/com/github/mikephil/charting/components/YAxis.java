/*
 * Stand-in for MPAndroidChart's YAxis: the value axis. The stand-in bar chart draws no value axis
 * and always starts its bars at 0, so the settings here are accepted and ignored.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** Where the axis labels go. */
    public enum YAxisLabelPosition {
        INSIDE_CHART
    }

    /** No-op: no value axis labels are drawn. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** No-op: bars always start at 0. */
    public void setAxisMinimum(float min) {
    }

    /** No-op: no value axis labels are drawn. */
    public void setDrawLabels(boolean enabled) {
    }
}

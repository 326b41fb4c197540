/*
 * Stand-in for MPAndroidChart's AxisBase: the common base of the X and Y axes. It is also the
 * axis handed to IAxisValueFormatter.getFormattedValue.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    /** Grid lines are never drawn by the stand-in charts, so this is a no-op. */
    public void setDrawGridLines(boolean enabled) {
    }
}

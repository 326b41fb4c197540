/*
 * Stand-in for MPAndroidChart's ColorTemplate: a ready-made set of chart colours.
 */
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    /** Five distinct, saturated colours that keep white value text readable. */
    public static final int[] COLORFUL_COLORS = {
            0xFF1E88E5, // blue
            0xFFE53935, // red
            0xFF43A047, // green
            0xFFFB8C00, // orange
            0xFF8E24AA  // purple
    };
}

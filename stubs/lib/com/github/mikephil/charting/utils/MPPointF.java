/*
 * Stand-in for MPAndroidChart's MPPointF: a plain x/y point (used for icon offsets, which the
 * stand-in charts do not draw).
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    private final float x;
    private final float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

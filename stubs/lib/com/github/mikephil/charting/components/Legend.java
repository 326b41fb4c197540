/*
 * Stand-in for MPAndroidChart's Legend: the chart legend component. The stand-in charts never draw
 * a legend; it only keeps the enabled flag.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

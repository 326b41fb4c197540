/*
 * Stand-in for MPAndroidChart's Description: the chart description text component. The stand-in
 * charts never draw a description; it only keeps the enabled flag.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}

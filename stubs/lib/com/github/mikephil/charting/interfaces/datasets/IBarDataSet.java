/*
 * Stand-in for MPAndroidChart's IBarDataSet: what HorizontalBarChart reads from a bar data set,
 * namely its entries and the colour of each bar.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getEntries();

    /** Colour of the bar at the given entry index; colours repeat when there are fewer of them. */
    int getColor(int index);
}

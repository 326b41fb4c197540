/*
 * Stand-in for MPAndroidChart's DataSet: the shared base of BarDataSet and PieDataSet. It keeps
 * the entries, the label and the colours, which are used in order and repeat.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T> {

    private static final int DEFAULT_COLOR = 0xFF607D8B;

    private final List<T> entries;
    private final String label;
    private int[] colors = {DEFAULT_COLOR};

    DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
    }

    public List<T> getEntries() {
        return entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors == null || colors.length == 0 ? new int[] {DEFAULT_COLOR} : colors.clone();
    }

    public int getColor(int index) {
        return colors[((index % colors.length) + colors.length) % colors.length];
    }
}

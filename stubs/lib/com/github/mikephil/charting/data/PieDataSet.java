/*
 * Stand-in for MPAndroidChart's PieDataSet: a labelled list of pie slices with their colours.
 * Icon, gap and selection settings are accepted and ignored.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** No-op: the stand-in never draws icons. */
    public void setDrawIcons(boolean enabled) {
    }

    /** No-op: the stand-in never draws icons. */
    public void setIconsOffset(MPPointF offset) {
    }

    /** No-op: slices are not selectable in the stand-in. */
    public void setSelectionShift(float shift) {
    }

    /** No-op: the stand-in draws no gap between slices. */
    public void setSliceSpace(float space) {
    }
}

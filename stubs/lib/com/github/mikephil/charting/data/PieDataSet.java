/*
 * Stand-in for MPAndroidChart's PieDataSet: a labelled list of pie slices with their colours and
 * the gap (dp) drawn between slices. Icon and selection settings are accepted and ignored.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    private float sliceSpace;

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

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        this.sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}

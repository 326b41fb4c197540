/*
 * Stand-in for MPAndroidChart's PieChart: draws one slice per PieEntry, sized by its value, in
 * the data set's colours, with an optional hole in the middle, the centre text inside it, and each
 * slice's label and value (as a percentage when percent values are on). Touch, animation and the
 * other styling settings are accepted and ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private boolean usePercentValues;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    /** True shows each slice's share of the total in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    /** No-op: the stand-in keeps no extra space around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /** No-op: the stand-in draws no translucent ring around the hole. */
    public void setTransparentCircleColor(int color) {
    }

    /** No-op, as setTransparentCircleColor. */
    public void setTransparentCircleAlpha(int alpha) {
    }

    /** No-op, as setTransparentCircleColor. */
    public void setTransparentCircleRadius(float percent) {
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    /** No-op: the stand-in has no touch handling. */
    public void setDragDecelerationFrictionCoef(float coefficient) {
    }

    /** No-op: the stand-in has no touch handling. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** No-op: the stand-in has no touch handling. */
    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** No-op: the stand-in does not highlight slices; null (clear all) is accepted. */
    public void highlightValues(Object[] highlights) {
    }

    /** No-op: the stand-in does not animate. */
    public void animateY(int durationMillis) {
    }

    @Override
    boolean drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        if (set == null) {
            return false;
        }
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry entry : entries) {
            if (entry.getValue() > 0f) {
                total += entry.getValue();
            }
        }
        if (total <= 0f) {
            return false;
        }

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f) {
            return true;
        }
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float angle = rotationAngle;
        for (int j = 0; j < entries.size(); j++) {
            float sweep = sweep(entries.get(j), total);
            if (sweep > 0f) {
                slicePaint.setColor(set.getColor(j));
                canvas.drawArc(oval, angle, sweep, true, slicePaint);
            }
            angle += sweep;
        }

        float hole = 0f;
        if (drawHole) {
            hole = radius * holeRadius / 100f;
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, slicePaint);
        }

        drawSliceTexts(canvas, set, total, cx, cy, (radius + hole) / 2f);
        if (drawCenterText && centerText.length() > 0) {
            drawCenterText(canvas, cx, cy, hole > 0f ? hole * 1.4f : radius);
        }
        return true;
    }

    /** Writes each visible slice's label with its value below it, centred at textRadius. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float total, float cx, float cy,
            float textRadius) {
        valuePaint.setTextSize(dp(data.getValueTextSize()));
        valuePaint.setColor(data.getValueTextColor());
        PercentFormatter formatter = data.getValueFormatter();
        Paint.FontMetrics metrics = valuePaint.getFontMetrics();
        float lineHeight = valuePaint.getFontSpacing();
        float angle = rotationAngle;
        for (PieEntry entry : set.getEntries()) {
            float sweep = sweep(entry, total);
            if (sweep > 0f) {
                double rad = Math.toRadians(angle + sweep / 2f);
                float x = cx + textRadius * (float) Math.cos(rad);
                float y = cy + textRadius * (float) Math.sin(rad);
                float shown = usePercentValues ? entry.getValue() / total * 100f : entry.getValue();
                String value = formatter != null ? formatter.getFormattedValue(shown) : formatNumber(shown);
                String label = entry.getLabel();
                boolean hasLabel = !TextUtils.isEmpty(label);
                float baseline = y - (hasLabel ? lineHeight : lineHeight / 2f) - metrics.ascent;
                if (hasLabel) {
                    canvas.drawText(label, x, baseline, valuePaint);
                    baseline += lineHeight;
                }
                canvas.drawText(value, x, baseline, valuePaint);
            }
            angle += sweep;
        }
    }

    /** Lays the (possibly styled) centre text out centred in a box of the given width. */
    @SuppressWarnings("deprecation")
    private void drawCenterText(Canvas canvas, float cx, float cy, float width) {
        StaticLayout layout = new StaticLayout(centerText, centerTextPaint, Math.max(1, (int) width),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - layout.getWidth() / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private static float sweep(PieEntry entry, float total) {
        return entry.getValue() > 0f ? 360f * entry.getValue() / total : 0f;
    }
}

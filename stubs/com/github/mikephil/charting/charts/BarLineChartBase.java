// Stand-in for MPAndroidChart (not served): a chart with a left and a right y axis over an x axis;
// it draws the grid, axis lines, labels and legend, and maps values to pixels. It neither drags
// nor zooms, so the visible x range is the data's.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends ILineDataSet>> extends Chart<T> {
    private static final int Y_LABELS = 6;
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float left, top, right, bottom;
    private float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** This chart never drags. */
    public void setDragEnabled(boolean enabled) {
    }

    /** This chart never zooms. */
    public void setPinchZoom(boolean enabled) {
    }

    public float getLowestVisibleX() {
        return data == null ? 0f : getXAxis().minimumOr(data.getXMin());
    }

    public float getHighestVisibleX() {
        return data == null ? 0f : data.getXMax();
    }

    @Override
    protected float[] pixelOf(Entry e) {
        return new float[]{
                left + (e.getX() - xMin) / (xMax - xMin) * (right - left),
                bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top)};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        XAxis xAxis = getXAxis();
        xMin = getLowestVisibleX();
        xMax = Math.max(getHighestVisibleX(), xMin);
        if (xMax == xMin) xMax = xMin + 1;
        float space = (data.getYMax() - data.getYMin()) * 0.1f;
        if (space == 0) space = Math.max(1f, Math.abs(data.getYMax()) * 0.1f);
        // Both y axes use this one range, built from the left axis's minimum, and the right axis
        // prints the left axis's labels, so its own minimum and formatter have no effect; the
        // library gives each axis its own range.
        yMin = axisLeft.minimumOr(data.getYMin() - space);
        yMax = Math.max(data.getYMax() + space, yMin + space);

        String[] yLabels = new String[Y_LABELS];
        float yLabelWidth = 0;
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        for (int i = 0; i < Y_LABELS; i++) {
            // Labels cut the range into five equal steps, so 3 to 41 gives 3, 10.6, 18.2, 25.8,
            // 33.4 and 41; the library rounds its label interval instead.
            yLabels[i] = axisLeft.getValueFormatter().getFormattedValue(yMin + i * (yMax - yMin) / (Y_LABELS - 1));
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(yLabels[i]));
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textPaint.getTextSize() + dp(4) : 0;
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        left = dp(8) + (showsLabels(axisLeft) ? yLabelWidth + dp(6) : 0);
        right = getWidth() - dp(8) - (showsLabels(axisRight) ? yLabelWidth + dp(6) : 0);
        top = dp(8) + drawLegend(canvas) + (xOnTop ? xLabelHeight : 0);
        bottom = getHeight() - dp(8) - (xOnTop ? 0 : xLabelHeight);

        for (int i = 0; i < Y_LABELS; i++) {
            float y = bottom - i * (bottom - top) / (Y_LABELS - 1);
            for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
                if (!axis.isEnabled()) continue;
                if (axis.isDrawGridLinesEnabled()) drawLine(canvas, axis, left, y, right, y, true);
                if (axis.isDrawLabelsEnabled()) {
                    textPaint.setTextSize(dp(axis.getTextSize()));
                    textPaint.setColor(axis.getTextColor());
                    textPaint.setTextAlign(axis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    float x = axis == axisLeft ? left - dp(6) : right + dp(6);
                    canvas.drawText(yLabels[i], x, y + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) drawLine(canvas, axisLeft, left, top, left, bottom, false);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) drawLine(canvas, axisRight, right, top, right, bottom, false);

        if (xAxis.isEnabled()) {
            float axisY = xOnTop ? top : bottom;
            if (xAxis.isDrawAxisLineEnabled()) drawLine(canvas, xAxis, left, axisY, right, axisY, false);
            float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
            float lastRight = -Float.MAX_VALUE;
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            // A label is tried at each multiple of the granularity, and one that would overlap the
            // last drawn label is skipped; the library spaces its labels by label count and
            // applies granularity only when that is enabled.
            for (float x = (float) Math.ceil(xMin / step) * step; x <= xMax; x += step) {
                float px = left + (x - xMin) / (xMax - xMin) * (right - left);
                if (xAxis.isDrawGridLinesEnabled()) drawLine(canvas, xAxis, px, top, px, bottom, true);
                if (!xAxis.isDrawLabelsEnabled()) continue;
                String label = xAxis.getValueFormatter().getFormattedValue(x);
                float half = textPaint.measureText(label) / 2;
                if (px - half < lastRight + dp(4)) continue;
                lastRight = px + half;
                float baseline = xOnTop ? top - dp(4) : bottom + dp(4) + textPaint.getTextSize();
                canvas.drawText(label, px, baseline, textPaint);
            }
        }

        int saved = canvas.save();
        canvas.clipRect(0, 0, left + phaseX * (right - left) + dp(8), getHeight());
        drawData(canvas);
        canvas.restoreToCount(saved);
    }

    /** Draws the entries; pixelOf maps them into the content area. */
    protected abstract void drawData(Canvas canvas);

    private boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private void drawLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2, boolean grid) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(axis.getGridColor());
        linePaint.setStrokeWidth(grid ? 1 : dp(1));
        linePaint.setPathEffect(grid ? axis.getGridDashPathEffect() : null);
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        canvas.drawPath(path, linePaint);
    }

    /** Draws each data set's label in its colour along the top; returns the height used. */
    private float drawLegend(Canvas canvas) {
        Legend legend = getLegend();
        // The library puts the legend at the bottom left by default; here it always takes the top
        // strip.
        if (!legend.isEnabled() || legend.getForm() == Legend.LegendForm.NONE) return 0;
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = dp(8);
        float baseline = dp(8) + textPaint.getTextSize();
        for (ILineDataSet set : data.getDataSets()) {
            linePaint.setPathEffect(null);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(dp(2));
            canvas.drawLine(x, baseline - textPaint.getTextSize() / 3, x + dp(12), baseline - textPaint.getTextSize() / 3, linePaint);
            textPaint.setColor(legend.getTextColor());
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x + dp(16), baseline, textPaint);
            x += dp(28) + textPaint.measureText(label);
        }
        return textPaint.getTextSize() + dp(8);
    }
}

// Stand-in for MPAndroidChart (not served): a chart view holding its data, x axis, legend,
// description and marker; it shows the no-data text while it has no entries, reveals the data
// from the left on animateX, and on touch shows the marker over the nearest entry.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends ILineDataSet>> extends View {
    protected T data;
    private String noDataText = "No chart data available.";
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private IMarker marker;
    private boolean touchEnabled = true;
    /** How much of the chart's width is revealed (0..1) while animateX runs. */
    protected float phaseX = 1f;
    private Entry highlighted;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    /** Drops the data: the chart shows its no-data text again. */
    public void clear() {
        setData(null);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Reveals the data from left to right over [durationMillis]. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected boolean hasEntries() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasEntries()) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        List<? extends ILineDataSet> sets = data.getDataSets();
        Entry nearest = null;
        int nearestSet = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getEntries()) {
                float[] p = pixelOf(e);
                float d = (p[0] - event.getX()) * (p[0] - event.getX()) + (p[1] - event.getY()) * (p[1] - event.getY());
                if (d < best) {
                    best = d;
                    nearest = e;
                    nearestSet = i;
                }
            }
        }
        // Touching the highlighted entry again keeps it highlighted, and only new data clears it;
        // in the library a second tap on the same entry removes the highlight.
        if (nearest != highlighted) {
            highlighted = nearest;
            if (marker != null) marker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
            invalidate();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (!hasEntries()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
        if (description.isEnabled() && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            canvas.drawText(description.getText(), getWidth() - dp(8), getHeight() - dp(4), textPaint);
        }
        if (marker != null && highlighted != null) {
            float[] p = pixelOf(highlighted);
            marker.draw(canvas, p[0], p[1]);
        }
    }

    /** Draws axes and data; the data's range is known (hasEntries() is true). */
    protected abstract void drawChart(Canvas canvas);

    /** Where [e] is drawn, as of the last drawChart. */
    protected abstract float[] pixelOf(Entry e);

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}

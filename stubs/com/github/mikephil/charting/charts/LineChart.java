// Stand-in for MPAndroidChart (not served): draws each data set as a line (straight or smoothed)
// with circles at its entries and, if asked, the values above them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            float[] previous = null;
            for (Entry e : entries) {
                float[] p = pixelOf(e);
                if (previous == null) {
                    path.moveTo(p[0], p[1]);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float half = (p[0] - previous[0]) / 2;
                    path.cubicTo(previous[0] + half, previous[1], p[0] - half, p[1], p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
                previous = p;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            textPaint.setColor(set.getColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(9));
            for (Entry e : entries) {
                float[] p = pixelOf(e);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(p[0], p[1], dp(set.getCircleHoleRadius()), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    // Values are formatted with the left axis's formatter; the library uses each
                    // data set's own value formatter.
                    String value = getAxisLeft().getValueFormatter().getFormattedValue(e.getY());
                    canvas.drawText(value, p[0], p[1] - dp(set.getCircleRadius() + 4), textPaint);
                }
            }
        }
    }
}

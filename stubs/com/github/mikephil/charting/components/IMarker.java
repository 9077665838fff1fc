// Stand-in for MPAndroidChart (not served): what a chart shows over the touched point.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * There are no offset methods here, unlike MPAndroidChart's IMarker, which has getOffset and
 * getOffsetForDrawingAtPoint.
 */
public interface IMarker {
    /** Fills the marker for the touched entry. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker over the point at (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}

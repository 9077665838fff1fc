/*
 * A signature pad. A backing bitmap is made in onSizeChanged, each finished stroke is drawn into
 * it, and onDraw shows it with the live stroke on top. An earlier signature can be drawn in as a
 * base. save() writes the bitmap as a PNG, optionally cropped to the drawn area plus a margin.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

/**
 * The handwriting pad: finger strokes are drawn onto a transparent bitmap the size of the view,
 * which save() writes out as a PNG.
 */
class SignatureView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.BLACK
    }
    /**
     * Holds only the stroke in progress; it is reset once that stroke is drawn into the bitmap.
     */
    private val path = Path()
    private var bitmap: Bitmap? = null
    private var canvas: Canvas? = null
    /**
     * Kept so that it can be drawn into the first bitmap once onSizeChanged creates one.
     */
    private var oldBitmap: Bitmap? = null
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Shows an earlier signature under new strokes; before the view has a size it waits for one.
     */
    fun setOldBitmap(bitmap: Bitmap?) {
        oldBitmap = bitmap
        if (bitmap != null) {
            // If the view already has a size, the base is drawn in right away; otherwise
            // onSizeChanged draws it.
            canvas?.drawBitmap(bitmap, 0f, 0f, null)
            invalidate()
        }
    }

    fun clear() {
        // This erases committed strokes and any drawn-in base, along with the live stroke.
        bitmap?.eraseColor(Color.TRANSPARENT)
        path.reset()
        invalidate()
    }

    /**
     * Writes the pad to path as a PNG; with clearBlank the picture is cut down to the strokes plus
     * blank pixels all round.
     */
    @Throws(IOException::class)
    fun save(path: String, clearBlank: Boolean, blank: Int) {
        // Before the view has a size there is no bitmap, so an empty one of at least 1×1 is saved
        // instead.
        var picture = bitmap ?: Bitmap.createBitmap(max(width, 1), max(height, 1), Bitmap.Config.ARGB_8888)
        if (clearBlank) {
            picture = clearBlank(picture, blank)
        }
        FileOutputStream(path).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun clearBlank(picture: Bitmap, blank: Int): Bitmap {
        // The bounds start inverted, so the first pixel that is not fully transparent sets all
        // four.
        var left = picture.width
        var top = picture.height
        var right = -1
        var bottom = -1
        val row = IntArray(picture.width)
        for (y in 0 until picture.height) {
            picture.getPixels(row, 0, picture.width, 0, y, picture.width, 1)
            for (x in row.indices) {
                if (Color.alpha(row[x]) != 0) {
                    left = min(left, x)
                    right = max(right, x)
                    top = min(top, y)
                    bottom = max(bottom, y)
                }
            }
        }
        // right still at -1 means no pixel was drawn, and the picture is returned uncropped.
        if (right < 0) return picture
        // For example, strokes spanning x 100..300 with blank 20 on a 400-wide view give left 80
        // and right 320. The crop is then 241 wide, and every side is clamped to the bitmap's
        // edges.
        left = max(0, left - blank)
        top = max(0, top - blank)
        right = min(picture.width - 1, right + blank)
        bottom = min(picture.height - 1, bottom + blank)
        // Adding 1 is needed because right and bottom are inclusive pixel indexes.
        return Bitmap.createBitmap(picture, left, top, right - left + 1, bottom - top + 1)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size would make createBitmap throw, so the old bitmap is kept until a real size
        // arrives.
        if (w <= 0 || h <= 0) return
        val old = bitmap
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        canvas = Canvas(bitmap!!)
        // Strokes already made stay when the size changes
        (old ?: oldBitmap)?.let { canvas!!.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Committed strokes are drawn first, then the live stroke over them.
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.moveTo(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                // The last point is the control point, and the curve ends midway to the new point.
                // This smooths the line between touch samples.
                path.quadTo(lastX, lastY, (event.x + lastX) / 2, (event.y + lastY) / 2)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                path.lineTo(event.x, event.y)
                // Lifting the finger or cancelling draws the stroke into the bitmap permanently,
                // which makes it part of what save() writes.
                canvas?.drawPath(path, paint)
                path.reset()
            }
        }
        // Updated on every event, so each move curves from the previous sample.
        lastX = event.x
        lastY = event.y
        invalidate()
        // Returning true on ACTION_DOWN is what makes the view receive the rest of the gesture.
        return true
    }
}

/*
 * Draws a small legend glyph: a short line, a hollow circle and another line, vertically centred
 * at the left edge of the view. The glyph uses the colour passed to initView. The paint is rebuilt
 * on each onDraw, so a colour set through initView shows from the next draw.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class ItemChartTitle : View {
    constructor(_context: Context) : super(_context) {}
    constructor(_context: Context, _attrs: AttributeSet?) : super(_context, _attrs) {
    }

    constructor(_context: Context, _attrs: AttributeSet?, _defStyleAttr: Int) : super(
        _context,
        _attrs,
        _defStyleAttr
    ) {
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    fun initView(color: Int) {
        this.color = color
    }

    private var content: String = "液位"
    private lateinit var mPaintStroke //线条画笔
            : Paint
    private var radius = 0f //圆半径
    private var color = Color.parseColor("#E6E6E6")
    private fun initPaintStroke() {
        mPaintStroke = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintStroke.style = Paint.Style.STROKE
        mPaintStroke.strokeWidth = dp2px(1)
        mPaintStroke.color = color
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        initPaintStroke()
        // Here dp2px adds 0.5 without truncating, so the radius is 5 dp plus half a pixel, e.g.
        // 10.5 px at density 2; the whole glyph spans 0 to 5 * radius.
        radius = dp2px(5)
        canvas.translate((0f), (height / 2).toFloat())
        // The left line ends at 1.5r, where the circle (centre 2.5r, radius r) begins. The right
        // line starts at 3.5r, where the circle ends, so the three pieces join.
        canvas.drawLine(0f, 0f, radius * 1.5f, 0f, mPaintStroke)
        canvas.drawCircle((radius * 2.5).toFloat(), 0f, radius, mPaintStroke)
        canvas.drawLine(radius * 3.5f, 0f, radius * 5f, 0f, mPaintStroke)
    }

    private fun dp2px(dp_value: Int): Float {
        val scale = resources.displayMetrics.density
        return dp_value * scale + 0.5f
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

/*
 * Draws an open-bottomed gauge: a thin grey outer arc, a ring of twenty wedge ticks, centred value
 * and title text, and a triangular pointer. Ticks are blue up to the score fraction and grey after
 * it. initView stores the score, total and labels. onDraw then derives the pointer angle from them
 * and moves the origin to the view centre. It draws in the order arc, ticks, text, pointer, so
 * each later layer sits on top. Sizes come from dp2px at the current display density, while the
 * tick ring offsets are raw pixels.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Gauge view drawn around the view centre; only the one- and two-argument constructors set the
 * radius and create the paints, so the other constructors leave lateinit paints unset and onDraw
 * would throw.
 */
class DashBoard : View {
    constructor(_context: Context) : this(_context, null)
    constructor(_context: Context, _attrs: AttributeSet?) : super(_context, _attrs) {
        // dp2px rounds RADIUS to whole pixels; e.g. at density 2.75, 120 * 2.75 + 0.5 = 330.5
        // gives 330.
        this.RADIUS = dp2px(120F)
        this.INDICATOR = (RADIUS.toDouble() * 0.75).toFloat()
        // Centres the 260-degree sweep on the top of the circle: 180 - (260 - 180) / 2 = 140.
        // Canvas angles run clockwise from three o'clock, so the arc goes from 140 to 400 (that is
        // 40) degrees, leaving a 100-degree gap at the bottom.
        startAngle = 180f - (SWEEPANGLE - 180f) / 2
        initPaintStroke()
        initPaintFullBlue()
        initPaintFullWhite()
        initPaintFullGray()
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

    /**
     * Only stores the values and requests no redraw, so they appear on the next onDraw; score and
     * total drive both the pointer angle and how many ticks are blue.
     */
    fun initView(curStr: String, biaoTi: String, score: Float, total: Float) {
        this.curStr = curStr
        this.biaoTi = biaoTi
        this.score = score
        this.total = total
    }

    private val SWEEPANGLE = 260f
    private lateinit var mPaintStroke //扇环弧的画笔
            : Paint
    private lateinit var mPaintFullBlue //刻度的实心画笔
            : Paint
    private lateinit var mPaintFullWhite //中心实心圆
            : Paint
    private lateinit var mPaintFullGray //刻度的实心灰色画笔
            : Paint
    private var RADIUS //外圆半径
            : Int = 0
    private var INDICATOR //指示器长度
            : Float = 0F
    private var startAngle //起始角度
            : Float = 0F
    private lateinit var rectF: RectF //用于构造弧形路径的矩形
    private var score = 0f //分数
    private var curStr: String = "0.0Mpa"
    private var biaoTi: String = "液位"
    private var total: Float = 5F
    private var currentAngle = 0f //当前指示器角度
    private fun initPaintStroke() {
        mPaintStroke = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintStroke.style = Paint.Style.STROKE
        mPaintStroke.strokeWidth = dp2px(2F).toFloat()
        mPaintStroke.color = Color.parseColor("#E6E6E6")
    }

    private fun initPaintFullBlue() {
        mPaintFullBlue = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintFullBlue.style = Paint.Style.FILL
        mPaintFullBlue.strokeWidth = dp2px(2F).toFloat()
        mPaintFullBlue.color = Color.parseColor("#3D85FE")
    }

    private fun initPaintFullWhite() {
        mPaintFullWhite = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintFullWhite.style = Paint.Style.FILL
        mPaintFullWhite.color = Color.parseColor("#FFFFFF")
    }

    private fun initPaintFullGray() {
        mPaintFullGray = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaintFullGray.style = Paint.Style.FILL
        mPaintFullGray.color = Color.parseColor("#E3E6ED")
    }

    /**
     * Both text paints are built anew on every draw.
     */
    private fun initText(canvas: Canvas) {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = dp2px(25F).toFloat()
        textPaint.color = Color.parseColor("#3D85FE")
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isFakeBoldText = true //加粗
        val textPaint1 = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint1.textSize = dp2px(14F).toFloat()
        textPaint1.color = Color.parseColor("#000000")
        textPaint1.textAlign = Paint.Align.CENTER
        // Positive y is below the centre, so the value and title sit 70 and 90 dp down, in the
        // bottom gap of the arc.
        canvas.drawText("" + curStr, 0F, dp2px(70F).toFloat(), textPaint) //画中间的数字
        canvas.drawText(biaoTi, 0F, dp2px(90F).toFloat(), textPaint1) //画标题
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Maps the score fraction onto the sweep; e.g. score 2.5 of total 5 gives 140 + 0.5 * 260
        // = 270, pointing straight up.
        currentAngle = startAngle + score / total * SWEEPANGLE
        //把原点移到控件中心
        canvas.translate((width / 2).toFloat(), (height / 2).toFloat())
        drawArc(canvas) //画弧
        drawDegree(canvas) //画刻度
        initText(canvas) //画字
        drawIndicator(canvas) //画指示器
    }

    /**
     * 画弧
     */
    private fun drawArc(canvas: Canvas) {
        // A square of side 2 * RADIUS around the translated origin, so the arc is a circle centred
        // in the view.
        rectF = RectF(-RADIUS.toFloat(), -RADIUS.toFloat(), RADIUS.toFloat(), RADIUS.toFloat())
        canvas.drawArc(rectF, startAngle, SWEEPANGLE, false, mPaintStroke)
    }

    /**
     * 画刻度
     */
    private fun drawDegree(canvas: Canvas) {
        val DEGREE = 20 //刻度数量
        val RADIUS_DEGREE = (RADIUS - 15).toFloat() //刻度外圆
        val RADIUS_DEGREE_IN = RADIUS - 45 //刻度内圆
        val rectFScore = RectF(
            -RADIUS_DEGREE, -RADIUS_DEGREE, RADIUS_DEGREE,
            RADIUS_DEGREE
        )
        //画出所得的分数
        for (i in 0 until DEGREE) {
            // Segment i is blue while score * 20 / total exceeds i; with score 2.5 of total 5 that
            // value is 10, so segments 0 to 9 are blue and 10 to 19 grey.
            if (score * DEGREE / total > i) { //画出表示所得分数的刻度
                // Each segment starts 260 / 20 = 13 degrees after the previous one and spans 12,
                // leaving a 1-degree gap. useCenter true makes filled wedges reaching the centre.
                canvas.drawArc(
                    rectFScore, startAngle + SWEEPANGLE / DEGREE * i,
                    SWEEPANGLE / DEGREE - 1, true, mPaintFullBlue
                )
            } else {
                canvas.drawArc(
                    rectFScore, startAngle + SWEEPANGLE / DEGREE * i,
                    SWEEPANGLE / DEGREE - 1, true, mPaintFullGray
                )
            }
        }
        // Drawn after the wedges, this white disc hides their inner part, leaving a tick band 30
        // px wide between radii RADIUS - 45 and RADIUS - 15.
        canvas.drawCircle(0f, 0f, RADIUS_DEGREE_IN.toFloat(), mPaintFullWhite)
    }

    /**
     * 画指示器
     */
    private fun drawIndicator(canvas: Canvas) {
        //画指示器
        canvas.drawCircle(0f, 0f, dp2px(10F).toFloat(), mPaintFullBlue) //画中心圆
        val path = Path()
        val offset = 90f //边长偏移角度
        // The base corners sit 4 dp from the centre at right angles to the pointer (angle plus and
        // minus 90). The tip lies INDICATOR, three quarters of RADIUS, along currentAngle, so the
        // triangle forms a narrow needle.
        val sideAx = Math.cos(Math.toRadians((currentAngle + offset).toDouble())).toFloat() * dp2px(4F)
        val sideAy = Math.sin(toRadians((currentAngle + offset).toDouble())).toFloat() * dp2px(4F)
        val sideBx = Math.cos(Math.toRadians((currentAngle - offset).toDouble())).toFloat() * dp2px(4F)
        val sideBy = Math.sin(toRadians((currentAngle - offset).toDouble())).toFloat() * dp2px(4F)
        path.moveTo(sideAx, sideAy)
        path.lineTo(
            Math.cos(Math.toRadians(currentAngle.toDouble())).toFloat() * INDICATOR,
            Math.sin(Math.toRadians(currentAngle.toDouble())).toFloat() * INDICATOR
        )
        path.lineTo(sideBx, sideBy)
        path.close()
        canvas.drawPath(path, mPaintFullBlue)
    }

    /**
     * dp转px
     */
    private fun dp2px(dp_value: Float): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating to Int rounds positive values to the nearest pixel.
        return (dp_value * scale + 0.5f).toInt()
    }

    private fun toRadians(angdeg: Double): Double {
        // Same degree-to-radian conversion as Math.toRadians; it serves the y coordinates of the
        // pointer's base corners.
        return angdeg / 180.0 * Math.PI
    }

}

/*
 * Builds a labelled menu row from XML, with a start label, an end value and a bottom divider
 * styled from MyMenu attributes. Screens then drive the row through setStartText and setEndText
 * (or the endText property), and setEndText also hides or shows the whole row. Only the
 * two-argument constructor assigns tvStart and tvEnd, so the text methods need a row built from
 * XML.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.DisplayUtil

/**
 *文件用途：自定义的列表菜单
 */
class MyMenu : LinearLayout {
    lateinit var tvStart: TextView
    lateinit var tvEnd: TextView

    /**
     * Property form of setEndText, as the detail screens write it.
     */
    var endText: String?
        get() = tvEnd.text.toString()
        /**
         * The JvmName keeps this generated setter from clashing on the JVM with the
         * setEndText(String?) function, which has the same signature.
         */
        @JvmName("putEndText") set(value) = setEndText(value)

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // With a null root the inflated layout's own size is dropped, so addView below gives it
        // full width and wrapped height.
        val view = LayoutInflater.from(context).inflate(R.layout.my_menu_view, null)

        //获取组件
        this.tvStart = view.findViewById(R.id.tv_start)
        this.tvEnd = view.findViewById(R.id.tv_end)

        var downLine = view.findViewById<View>(R.id.down_line)

        this.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        //获取自定义的属性
        val array = context.obtainStyledAttributes(attrs, R.styleable.MyMenu)
        //开始文字
        val startText = array.getString(R.styleable.MyMenu_start_text)
        tvStart.text = startText
        //获取边距
        val startPad = array.getDimension(R.styleable.MyMenu_start_padding, DisplayUtil.dip2px(context, 5f).toFloat())
        val endPad = array.getDimension(R.styleable.MyMenu_end_padding, DisplayUtil.dip2px(context, 5f).toFloat())
        //字体的颜色
        val startColor = array.getColor(R.styleable.MyMenu_start_color, ContextCompat.getColor(context, R.color.black_66))
        val endColor = array.getColor(R.styleable.MyMenu_end_color, ContextCompat.getColor(context, R.color.black_33))
        //结束文字为空时显示的提示文字
        val showText = array.getString(R.styleable.MyMenu_show_text)


        tvStart.setPadding(startPad.toInt(), 0, 0, 0)
        tvEnd.setPadding(0, 0, endPad.toInt(), 0)
        tvStart.setTextColor(startColor)
        tvEnd.setTextColor(endColor)
        val endTextColor = array.getString(R.styleable.MyMenu_end_text)
        tvEnd.text = endTextColor
        // The hint from show_text appears only while the end text is empty.
        tvEnd.hint = showText

        var drawable = array.getDrawable(R.styleable.MyMenu_direction)
        // Only a BitmapDrawable arrow is used; any other drawable type becomes null here and no
        // arrow is drawn.
        var bitmapDrawable = drawable as? BitmapDrawable
        //底层的线是否可视
        var line = array.getBoolean(R.styleable.MyMenu_is_visibility_down_line, true)
        if (line) downLine.visibility = View.VISIBLE else downLine.visibility = View.INVISIBLE

        if (bitmapDrawable != null) {
            tvEnd.text = (tvEnd.text as String).toString()
            // setCompoundDrawables draws nothing without bounds, so they are set to the bitmap's
            // minimum size first.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.minimumWidth, bitmapDrawable.minimumHeight)
            tvEnd.setCompoundDrawables(null, null, bitmapDrawable, null)
        }
        // This gap is 15 raw pixels, not dp.
        tvEnd.compoundDrawablePadding = 15

        array.recycle()

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Null, empty or the literal string "null" hides the whole row with GONE instead of showing
     * the hint; any other value is shown and makes the row visible again, e.g. setEndText("null")
     * then setEndText("12") brings the row back showing 12.
     */
    fun setEndText(text: String?) {
        if (text == null) {
            visibility = View.GONE
        } else if (text == "" || text == "null") {
            visibility = View.GONE
        } else {
            tvEnd.text = text
            visibility = View.VISIBLE
        }

    }

    /**
     * The same null, empty and "null" values are ignored here, so the label keeps its previous
     * text, such as the start_text attribute.
     */
    fun setStartText(text: String?) {
        if (text != null) {
            if (text != "" && text != "null") {
                tvStart.text = text
            }
        }

    }
}

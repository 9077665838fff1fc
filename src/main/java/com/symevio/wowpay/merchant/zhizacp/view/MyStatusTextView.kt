/*
 * Shows a one-line status label that scrolls as a marquee and colours itself by its text.
 * Scrolling is kept running by always reporting focus and by ignoring window focus loss. Each text
 * change picks a colour from a fixed list of status words, falling back to black_33 for any other
 * text.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.symevio.wowpay.merchant.zhizacp.R

class MyStatusTextView : AppCompatTextView {
    constructor(context: Context?) : super(context!!) {
        MarqueTextView(context,null)
    }

    /**
     * The single-line and marquee settings are applied only in this XML constructor.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        //将文本框设置为单行
        setSingleLine()
        //设置跑马灯效果
        ellipsize = TextUtils.TruncateAt.MARQUEE
        //获取焦点，TextView获得焦点时才会开始滚动
        isFocusable = true

        //无限循环。这里设置跑马灯循环设置为-1，即表示：一直循环
        marqueeRepeatLimit = -1

        //触摸时也可获取焦点
        isFocusableInTouchMode = true
    }

    /**
     * Window focus loss is not passed on, because TextView stops the marquee when the window loses
     * focus; only gaining focus reaches the superclass.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        if (hasWindowFocus) super.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * TextView scrolls a MARQUEE ellipsize only while focused or selected, so always answering
     * true keeps the text moving without the view holding real focus.
     */
    override fun isFocused(): Boolean {
        return true
    }

    /**
     * TextView calls this on every text change, including setText from XML, so the colour follows
     * the text without callers setting it. Each comparison uses equals on the incoming text, so a
     * match needs text equal to the status word. For example "在线" gives green and "待审核" gives
     * text6. Several words share a colour: 已处理 gives green_2f, 拒绝 gives red_00, 待处理 gives blue_e4,
     * and 待提交 gives colorAccent.
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        //1、状态文本为“已通过”文字变为绿色
        //2、状态文本为“未通过”文字变为红色
        if (text == "已通过") {
            setTextColor(ContextCompat.getColor(context, R.color.green))
        } else if (text == "未通过") {
            setTextColor(ContextCompat.getColor(context, R.color.red_31))
        } else if (text == "待审核") {
            setTextColor(ContextCompat.getColor(context, R.color.text6))
        } else if (text == "离线") {
            setTextColor(ContextCompat.getColor(context, R.color.red_31))
        } else if (text == "在线") {
            setTextColor(ContextCompat.getColor(context, R.color.green))
        } else if (text == "待上线") {
            setTextColor(ContextCompat.getColor(context, R.color.text6))
        } else if (text == "待连接") {
            setTextColor(ContextCompat.getColor(context, R.color.text6))
        } else if (text == "正常") {
            setTextColor(ContextCompat.getColor(context, R.color.green))
        } else if (text == "掉线") {
            setTextColor(ContextCompat.getColor(context, R.color.red_31))
        } else if (text == "被拒接") {
            setTextColor(ContextCompat.getColor(context, R.color.red_00))
        } else if (text == "已移交") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "未移交") {
            setTextColor(ContextCompat.getColor(context, R.color.blue_e4))
        } else if (text == "已拒绝接收") {
            setTextColor(ContextCompat.getColor(context, R.color.red_00))
        } else if (text == "已接收") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "待接收") {
            setTextColor(ContextCompat.getColor(context, R.color.blue_e4))
        } else if (text == "未接受") {
            setTextColor(ContextCompat.getColor(context, R.color.blue_e4))
        } else if (text == "未做") {
            setTextColor(ContextCompat.getColor(context, R.color.red_00))
        } else if (text == "已做") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "记录") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "待处理") {
            setTextColor(ContextCompat.getColor(context, R.color.blue_e4))
        } else if (text == "已处理") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "已审核") {
            setTextColor(ContextCompat.getColor(context, R.color.blue_e4))
        } else if (text == "审核拒绝") {
            setTextColor(ContextCompat.getColor(context, R.color.red_00))
        } else if (text == "业主拒绝") {
            setTextColor(ContextCompat.getColor(context, R.color.red_00))
        } else if (text == "业主通过") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "拒绝") {
            setTextColor(ContextCompat.getColor(context, R.color.red_00))
        } else if (text == "同意") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "已收款") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "未收款") {
            setTextColor(ContextCompat.getColor(context, R.color.red_00))
        } else if (text == "待提交") {
            setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else if (text == "已评分") {
            setTextColor(ContextCompat.getColor(context, R.color.green_2f))
        } else if (text == "待评分") {
            setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            // Any unlisted text, including empty text, gets black_33, which also replaces a colour
            // left by an earlier status.
            setTextColor(ContextCompat.getColor(context, R.color.black_33))
        }
    }
}

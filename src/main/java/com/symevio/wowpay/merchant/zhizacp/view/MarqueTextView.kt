package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line label that scrolls text too long for it; it always reports focus, which the marquee
 * needs to run.
 */
class MarqueTextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the scroll without end.
        marqueeRepeatLimit = -1
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * Claims focus even while another view holds it, so the marquee runs without the user focusing
     * it.
     */
    override fun isFocused(): Boolean {
        return true
    }
}

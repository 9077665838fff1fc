/*
 * Text view that recolours itself on every text change. "正常" gets black_33, "火警" gets red_31, and
 * any other text, including empty, gets text6. It also reports itself as always focused.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.symevio.wowpay.merchant.zhizacp.R

class MyBaoJingStatusTextView : androidx.appcompat.widget.AppCompatTextView {
    constructor(_context: Context?) : super(_context!!) {
        MyBaoJingStatusTextView(_context, null)
    }

    constructor(_context: Context?, _attributeSet: AttributeSet?) : super(_context!!, _attributeSet) {

    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Only an exact match on the whole text selects a special colour.
        if (text == "正常") {
            setTextColor(ContextCompat.getColor(context, R.color.black_33))
        } else if (text == "火警") {
            setTextColor(ContextCompat.getColor(context, R.color.red_31))
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.text6))
        }
    }

    /**
     * Always reporting focus lets focus-dependent behaviour, such as marquee scrolling, run
     * without real input focus.
     */
    override fun isFocused(): Boolean {
        return true
    }
}

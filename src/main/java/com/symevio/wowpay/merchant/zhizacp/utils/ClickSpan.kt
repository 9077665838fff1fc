/*
 * A clickable text span that paints its text in a fixed colour without underline and runs an
 * optional callback when tapped.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickSpan(val textColor: Int, val click: (() -> Unit)? = null) : ClickableSpan() {

    override fun onClick(widget: View) {
        click?.invoke()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = textColor
        ds.isUnderlineText = false
    }

}

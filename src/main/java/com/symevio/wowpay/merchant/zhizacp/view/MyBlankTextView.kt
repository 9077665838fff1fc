package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A line of the alarm dialog; empty until the dialog fills it.
 */
class MyBlankTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)

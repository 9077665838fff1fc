/*
 * A − / + stepper that keeps a count starting at 1. initModuleView sets the count and the callback
 * without firing it. Each tap goes through change(), which stores the number, shows it and reports
 * it.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * The quantity stepper of a cart row: − and + change the number, never below 1, and hand each new
 * number to the listener.
 */
class ShoppingModuleView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val tvNum: TextView
    private var num = 1
    private var onChange: (Int) -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.view_shopping_module, this)
        tvNum = findViewById(R.id.tv_num)
        findViewById<TextView>(R.id.tv_minus).click {
            // At 1 the minus tap does nothing and no callback is fired.
            if (num > 1) change(num - 1)
        }
        findViewById<TextView>(R.id.tv_plus).click {
            change(num + 1)
        }
    }

    /**
     * This does not notify the listener, so setting the initial value from outside is never
     * reported back as a change.
     */
    fun initModuleView(num: Int, onChange: (Int) -> Unit) {
        this.num = num
        this.onChange = onChange
        tvNum.text = num.toString()
    }

    /**
     * The number is stored and shown before the listener runs, so a listener that reads the view
     * sees the new value.
     */
    private fun change(num: Int) {
        this.num = num
        tvNum.text = num.toString()
        onChange(num)
    }
}

/*
 * Row layout that inflates my_blank_column_view into itself and sets its start label from a styled
 * attribute. setEndText then shows or hides the whole row depending on whether it receives text.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils

class MyBlankColumnTextView : LinearLayout {
    constructor(_context: Context?) : super(_context!!) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.my_blank_column_view, this)
        MyBlankColumnTextView(_context, null)
    }

    constructor(_context: Context?, _attributeSet: AttributeSet?) : super(_context!!, _attributeSet) {
        view = LayoutInflater.from(getContext()).inflate(R.layout.my_blank_column_view, this)
        val mTypeArray: TypedArray =
            _context.obtainStyledAttributes(_attributeSet, R.styleable.MyBlankColumnTextView)
        val tv_start = view.findViewById<TextView>(R.id.tv_start)
        // Index 1 of the MyBlankColumnTextView styleable; if that attribute is unset, getString
        // returns null and the label shows empty.
        tv_start.text = mTypeArray.getString(1)
    }

    /**
     * inflate with a non-null root attaches the layout and returns that root, so view is this
     * layout and lookups search its children.
     */
    lateinit var view: View

    /**
     * Null or empty text hides the row with GONE so it takes no space. Otherwise tv_end gets the
     * text and the row becomes visible again.
     */
    fun setEndText(str: String?) {
        if (PublicUtils.isNotEmpty(str)) {
            val tv_end = view.findViewById<TextView>(R.id.tv_end)
            tv_end.text = str
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }

    }
}

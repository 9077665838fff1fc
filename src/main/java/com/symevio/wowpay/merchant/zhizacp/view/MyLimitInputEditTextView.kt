/*
 * A text box that limits input to maxCount characters and shows a live "typed/max" counter beneath
 * it. The two-argument constructor inflates the layout, reads maxCount and input_hint from
 * attributes, installs a LengthFilter and keeps the counter label updated through a TextWatcher.
 * getInputText returns the current text.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.R

class MyLimitInputEditTextView : LinearLayout {
    var maxCount = 300
    var input_hint: String? = null
    lateinit var etInput: EditText
    /**
     * This delegates to the two-argument constructor, so inflation and etInput setup happen here
     * too.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        val childView = LayoutInflater.from(context).inflate(R.layout.my_limit_input_view, null)
        addView(childView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val tya = context!!.obtainStyledAttributes(attrs, R.styleable.MyLimitInputEditTextView)
        maxCount = tya.getInt(R.styleable.MyLimitInputEditTextView_maxCount, 300)
        input_hint = tya.getString(R.styleable.MyLimitInputEditTextView_input_hint)
        etInput = childView.findViewById(R.id.et_input)
        // When the input_hint attribute is absent, getString returns null and the built-in hint is
        // used instead.
        if (input_hint == null){
            etInput.hint = "说点什么吧…"
        }else{
            etInput.hint = input_hint
        }
        val tv_limit: TextView = childView.findViewById(R.id.tv_limit)

        // LengthFilter refuses any edit that would go past maxCount, so the counter never shows
        // more than the maximum. With the default of 300, the 301st character is dropped.
        etInput.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(maxCount)
        )
        // This sets the starting label, so it reads "0/300" with the default maxCount.
        tv_limit.text = "0/$maxCount"

        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
            ) {
                // String length counts UTF-16 units, the same unit LengthFilter limits. A
                // character outside the Basic Multilingual Plane, such as many emoji, therefore
                // adds 2 to the count.
                tv_limit.text = etInput.text.toString().length.toString() + "/" + maxCount
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
    }

    /**
     * This constructor and the four-argument one only call super. They do not inflate the layout
     * or assign etInput.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    constructor(
            context: Context?,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * etInput is assigned only by the (context) and (context, attrs) constructors. With the other
     * constructors this call fails because it is uninitialized.
     */
    fun getInputText():String{
        return etInput.text.toString()
    }
}

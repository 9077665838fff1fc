/*
 * Shows a section title next to a small block whose size comes from XML attributes. The XML
 * constructor reads title_text and the block's height and width, applies them, and keeps the title
 * TextView so that setName can change the text later.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.DisplayUtil

class MySubtitle : LinearLayout {
    private var title_text: String? = ""
    /**
     * These starting sizes are replaced in the XML constructor, where the defaults are 6dp high
     * and 5dp wide.
     */
    private var view_height = 5f
    private var view_width = 6f
    private lateinit var titleText: TextView

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_my_title, null)

        val view_bg = view.findViewById<TextView>(R.id.view_bg)

        this.addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        //获取自定义的内容
        val array = context.obtainStyledAttributes(attrs, R.styleable.MySubtitle)
        //标题文字
        title_text = array.getString(R.styleable.MySubtitle_title_text)
        //图像宽和高
        view_height = array.getDimension(R.styleable.MySubtitle_title_view_height, DisplayUtil.dip2px(context, 6f).toFloat())
        view_width = array.getDimension(R.styleable.MySubtitle_title_view_width, DisplayUtil.dip2px(context, 5f).toFloat())
        //控件的引用
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        //对数据初始化
        tvTitle.text = this.title_text
        titleText = view.findViewById(R.id.tv_title)

        // The block's layout params come from the inflated layout, so resizing them here takes
        // effect at the first layout pass.
        view_bg.layoutParams.height = view_height.toInt()
        view_bg.layoutParams.width  = view_width.toInt()

        array.recycle()

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    fun setName(text: String) {
        // Views made by the other constructors never assign titleText, so this check makes setName
        // a no-op for them instead of throwing.
        if (this::titleText.isInitialized) {
            titleText.text = text
        }
    }

}

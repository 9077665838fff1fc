/*
 * Builds an empty-state view from layout_not_data_view with an image, a message and an optional
 * bottom button. Each call inflates a new view and returns it without attaching it to a parent.
 * The longer overload shows the button only when it is given a label, and it wires the callback to
 * that button. The shorter overload always hides the button.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

object NotDataView {

    /**
     *
     * @param context
     * @param drawable 图片地址
     * @param contentStr 文案
     * @param notDataBottomStr 底部按钮文案
     * @param notDataBottomClickCallBack 底部按钮回调
     */
    fun getNotDataView(
        context: Context,
        @DrawableRes drawable: Int,
        contentStr: String? = "暂无数据",
        notDataBottomStr: String = "",
        notDataBottomClickCallBack: () -> Unit
    ): View {
        // Inflating with a null root means the layout params of the XML root are not applied; the
        // caller must attach the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_not_data_view, null)
        val img = view.findViewById<ImageView>(R.id.img)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val notDataBottom = view.findViewById<TextView>(R.id.not_data_bottom)
        // An empty label, which is the default, hides the button so the callback can never fire;
        // any other text, even a single space, shows the button.
        if (notDataBottomStr.equals("")) {
            notDataBottom.visibility = View.GONE
        } else {
            notDataBottom.visibility = View.VISIBLE
            notDataBottom.text = notDataBottomStr
            notDataBottom.click {
                notDataBottomClickCallBack()
            }
        }
        img.setImageDrawable(ContextCompat.getDrawable(context, drawable))
        // A null contentStr leaves the message empty.
        tvContent.text = contentStr

        return view
    }

    fun getNotDataView(
        context: Context,
        @DrawableRes drawable: Int,
        contentStr: String? = "暂无数据"
    ): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_not_data_view, null)
        val img = view.findViewById<ImageView>(R.id.img)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val notDataBottom = view.findViewById<TextView>(R.id.not_data_bottom)
        notDataBottom.visibility = View.GONE
        img.setImageDrawable(ContextCompat.getDrawable(context, drawable))
        tvContent.text = contentStr

        return view
    }
}

package com.symevio.wowpay.merchant.zhizacp.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * A screen's title bar: the back arrow closes the screen, the screen puts its title in
 * R.id.toolbarTitle.
 */
class MyTitleBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_my_title_bar, this)
        // Only a context that is itself an Activity is finished; with any other context the back
        // arrow does nothing.
        findViewById<android.view.View>(R.id.toolbarBack).click {
            (context as? Activity)?.finish()
        }
    }
}

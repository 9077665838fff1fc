/*
 * Window styling is done in onStart, when the dialog and its window exist; the text and the button
 * are wired in initView, once the layout is inflated.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Shows a device's message text until 确定 is tapped.
 */
class DeviceContentDialog(val content: String) : BaseDialog() {

    override fun getContentView(): Int {
        return R.layout.dialog_device_content
    }

    override fun onStart() {
        super.onStart()
        // A transparent background lets the layout's own shape show instead of the platform's
        // dialog frame.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = dialog!!.window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Writing the attributes back to the window is what applies the new gravity and size.
        dialog!!.window?.attributes = params
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.tv_content).text = content
        requireView().findViewById<TextView>(R.id.tv_confirm).click {
            dismiss()
        }
    }
}

/*
 * Shows a centered, non-cancelable dialog from a fixed layout whose cancel and confirm buttons
 * both only dismiss it. Window settings go in onStart because the dialog's window exists by then:
 * a transparent background lets the layout's own shape show, a 0.8 dim covers the screen behind,
 * and the size wraps its content.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class ChuChaDialog() : BaseDialog() {

    private var list: ArrayList<String>? = null

    constructor(list: ArrayList<String>) : this() {
        this.list = list
    }

    override fun getContentView(): Int {
        return R.layout.dialog_chu_cha
    }

    override fun onStart() {
        super.onStart()
        // Back presses and taps outside don't close it; only the two buttons do.
        isCancelable = false
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window?.setDimAmount(0.8f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = dialog!!.window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Attributes are assigned back to the window so the changed gravity and size take effect.
        dialog!!.window?.attributes = params
    }

    override fun initView() {
        super.initView()
        click(view!!.findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }
        click(view!!.findViewById<TextView>(R.id.tv_confirm)) {
            dismiss()
        }
    }
}

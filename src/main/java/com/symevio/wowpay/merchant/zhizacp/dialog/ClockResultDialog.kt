/*
 * Shows a centered, non-cancelable dialog that displays a time string and closes from either its
 * close area or its confirm button. The time goes into the fragment arguments when the dialog is
 * built, and initView reads it back through the time getter to fill the text view.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class ClockResultDialog(time: String = "") : BaseDialog() {

    init {
        // Kept in the arguments, so a dialog the system recreates shows the same time.
        arguments = Bundle().apply { putString("time", time) }
    }

    /**
     * Falls back to an empty string when the arguments or the key are missing, so the text view is
     * never given null.
     */
    val time: String get() = arguments?.getString("time") ?: ""

    private var list: ArrayList<String>? = null

    override fun getContentView(): Int {
        return R.layout.dialog_clock_result
    }

    override fun onStart() {
        super.onStart()
        // Back presses and taps outside are ignored; only the two controls dismiss it.
        isCancelable = false
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window?.setDimAmount(0.8f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = dialog!!.window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back applies the centered, wrap-content layout.
        dialog!!.window?.attributes = params
    }

    override fun initView() {
        super.initView()
        // The close control is a LinearLayout in this layout, so it is looked up with that type.
        click(view!!.findViewById<LinearLayout>(R.id.img_cancel)) {
            dismiss()
        }
        click(view!!.findViewById<TextView>(R.id.tv_config)) {
            dismiss()
        }
        val tvTime = view!!.findViewById<TextView>(R.id.tv_time)
        // Shows the time read from the arguments, or nothing if none was given.
        tvTime.text = time
    }
}

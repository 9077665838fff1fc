/*
 * Full-screen confirmation dialog that only its two buttons can close. Cancel just dismisses it.
 * Confirm dismisses it and then calls mOnAgreeListener. The confirm handler reads the listener at
 * tap time, so a listener assigned after show still works.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class DialogZhuxiaoXieyi : BaseDialog() {

    var mOnAgreeListener: OnAgreeListener? = null

    /**
     * Runs on each start, so the non-cancelable flag, transparent background and full-screen size
     * are applied again whenever the dialog returns.
     */
    override fun onStart() {
        super.onStart()
        isCancelable = false
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0.8f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }

    override fun getContentView() = R.layout.dialog_protocol_zhuxiao_xieyi
    override fun initView() {
        super.initView()


        requireView().findViewById<TextView>(R.id.mtv_cancel).click {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.mtv_confirm).click {
            // With no listener assigned, confirm does nothing and the dialog stays open.
            if (mOnAgreeListener != null) {
                dismiss()
                mOnAgreeListener!!.onCallBack()
            }
        }

    }


    interface OnAgreeListener {
        fun onCallBack()
    }

}

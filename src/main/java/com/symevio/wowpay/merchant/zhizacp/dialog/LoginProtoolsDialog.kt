/*
 * Shows a full-screen, non-cancelable confirmation dialog built from the dialog_protocol_exit
 * layout, with window styling in onStart and button wiring in initView. The cancel view only
 * dismisses the dialog. The confirm view dismisses it and then calls the OnAgreeListener, which
 * the caller must supply through setOnAgreeListener before confirm is tapped.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class LoginProtoolsDialog : BaseDialog() {
    interface OnAgreeListener {

        fun onCallBack()

    }

    override fun onStart() {
        super.onStart()
        // Turns off back-press and outside-tap dismissal, so the dialog closes only through its
        // two buttons.
        this.isCancelable = false
        val window: Window? = dialog!!.window
        // 去掉dialog的默认背景
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置 dialog 背景阴影大小(形成遮罩效果)
        window?.setDimAmount(0.8f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.CENTER
//        设置成规定大小
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Both dimensions are MATCH_PARENT, so the window spans the whole screen behind its
        // transparent background.
        lp?.height  = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    }

    private lateinit var mOnAgreeListener: OnAgreeListener

    fun setOnAgreeListener(listener: OnAgreeListener) {
        mOnAgreeListener = listener
    }

    override fun getContentView(): Int {
        return R.layout.dialog_protocol_exit
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.mtv_cancel).click {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.mtv_confirm).click {
            if (mOnAgreeListener != null) {
                // The dialog is dismissed first, so the listener runs after the dialog has started
                // closing.
                dismiss()
                mOnAgreeListener.onCallBack()
            }

        }
    }
}

/*
 * Shows a centered, non-cancelable consent dialog whose text holds two tappable phrases, each
 * opening CommonWebViewActivity with a fixed page. initView finds the localized user_agreement and
 * privacy strings inside protocol_content with indexOf and covers those ranges with ClickSpan.
 * Cancel forwards to onCancelBack without dismissing, so closing is left to the listener. Confirm
 * dismisses the dialog and then calls onCallBack. setOnAgreeListener must be called before either
 * button is tapped.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ClickSpan
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class ProtoolsDialog() : BaseDialog() {
    interface OnAgreeListener {
        fun onCancelBack()

        fun onCallBack()

    }

    override fun onStart() {
        super.onStart()
        this.isCancelable = false
        val window: Window? = dialog!!.window
        // 去掉dialog的默认背景
        window?.setBackgroundDrawable(ColorDrawable(0))
        //设置 dialog 背景阴影大小(形成遮罩效果)
        window?.setDimAmount(0.8f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.gravity = Gravity.CENTER
//        设置成规定大小
        lp?.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.height  = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

    }

    private lateinit var mOnAgreeListener: OnAgreeListener

    fun setOnAgreeListener(listener: OnAgreeListener) {
        mOnAgreeListener = listener
    }

    override fun getContentView(): Int {
        return R.layout.dialog_protocol
    }

    private var list: java.util.ArrayList<String>? = null
    constructor(list: java.util.ArrayList<String>): this() {
        this.list = list
    }

    @SuppressLint("InflateParams")
    override fun initView() {
        super.initView()

        val protocolContent = getString(R.string.protocol_content)
        val userAgreement = getBaseActivity()?.getString(R.string.user_agreement)
        val privacy = getBaseActivity()?.getString(R.string.privacy)
        val text = protocolContent
        // indexOf returns the first occurrence, so each span marks the first place its phrase
        // appears. For example, a 4-character phrase starting at 5 gets a span from 5 up to 9.
        val indexStart = text.indexOf(userAgreement!!)
        val indexStart1 = text.indexOf(privacy!!)

        val tvContent = requireView().findViewById<TextView>(R.id.tvProtocol)
        val spannable = SpannableString(text)
        // 用户协议
        spannable.setSpan(
            ClickSpan(
                ContextCompat.getColor(getBaseActivity() as Context, R.color.color_0091FF)
            ) {
                CommonWebViewActivity.open(getBaseActivity() as Context, "用户协议","","http://www.merchant-help.example/bangZhuShow?id=19")
            },
            indexStart,
            indexStart + userAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 隐私政策
        spannable.setSpan(
            ClickSpan(
                ContextCompat.getColor(getBaseActivity() as Context, R.color.color_0091FF)
            ) {
                CommonWebViewActivity.open(getBaseActivity() as Context, "隐私政策","","http://www.merchant-help.example/bangZhuShow?id=20")
            },
            indexStart1,
            indexStart1 + privacy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        tvContent.text = spannable
        tvContent.movementMethod = LinkMovementMethod.getInstance() //不设置 没有点击事件
        // A transparent highlight hides the colored flash that LinkMovementMethod draws on a
        // pressed span.
        tvContent.highlightColor = Color.TRANSPARENT
        requireView().findViewById<TextView>(R.id.mtv_cancel).click {
            // Unlike confirm, this handler does not dismiss the dialog, so the listener decides
            // what happens next.
            if (mOnAgreeListener != null) {

                mOnAgreeListener.onCancelBack()
            }

        }
        requireView().findViewById<TextView>(R.id.mtv_confirm).click {
            if (mOnAgreeListener != null) {
                dismiss()
                mOnAgreeListener.onCallBack()
            }

        }

    }
}

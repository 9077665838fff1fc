/*
 * Shows a centered dialog that cannot be cancelled by back press or outside touch, displaying the
 * given message. It closes on cancel and, on confirm, hands the entered code text to onConfirm.
 * The window wraps its content in both directions and dims the screen behind it more strongly, at
 * 0.8.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

//需要传入dialog的message参数
class YaoQingDialog(val suoMing: String,
         val onConfirm: (String) -> Unit ) : BaseDialog(){

    override fun getContentView(): Int = R.layout.dialog_yao_qing

    private var list: ArrayList<String>?=null

    override fun initView() {
        super.initView()
        getView()!!.findViewById<TextView>(R.id.tv_message).text = suoMing
        getView()!!.findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }

        // The dialog stays open after onConfirm runs; only the cancel button dismisses it, because
        // onStart sets isCancelable to false.
        getView()!!.findViewById<TextView>(R.id.tv_confirm).click {
            // onConfirm is called only when PublicUtils.checkInput accepts the field; otherwise
            // the tap does nothing.
            if(PublicUtils.checkInput(getView()!!.findViewById<EditText>(R.id.et_qr_code))){
                onConfirm(getView()!!.findViewById<EditText>(R.id.et_qr_code).text.toString())
            }
        }
    }



    override fun onStart() {
        super.onStart()
        isCancelable = false
        //设置dialog的window宽高
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置阴影
        window?.setDimAmount(0.8f)
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)//获取屏幕宽高
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT//高度自适应
        window?.attributes = lp
    }


}

/*
 * Shows a centered dialog that cannot be cancelled by back press or outside touch, holding a
 * check-select view filled from the given list. The OK button passes the latest selection string
 * to the caller's callback, then closes the dialog. The view's callback overwrites duoXuanStr each
 * time it fires, so OK reports only the last value received, or the empty string if none arrived.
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
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView.CheckBean

class WorkGuidelinesDialog :BaseDialog{

    /**
     * initView reads list, and the OK click calls this callback. Both must be assigned before the
     * view is built, as the two-argument constructor does.
     */
    lateinit var onConfigCallBack: (String) -> Unit
    private lateinit var list : List<CheckBean>
    var duoXuanStr : String = ""

    constructor()
    constructor(list: List<CheckBean>,onConfigCallBack: (String) -> Unit) : this(){

        this.list = list
        this.onConfigCallBack = onConfigCallBack
    }

    override fun getContentView(): Int  = R.layout.dialog_work_guidelines_layout

    override fun initView() {
        super.initView()

        getView()!!.findViewById<TextView>(R.id.btn_ok).click {

            onConfigCallBack(duoXuanStr)
            dismiss()
        }


        getView()!!.findViewById<MyCheckSelectView>(R.id.checks).addList(list) {
            duoXuanStr = it

        }

    }

    override fun onStart() {
        super.onStart()
        isCancelable = false
        //设置dialog的window宽高
        val window = dialog!!.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //设置阴影
        window?.setDimAmount(0.4f)
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)//获取屏幕宽高
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        // Width is 70 percent of the screen width; for example, 1080 pixels gives 756.
        lp?.width = (metrics.widthPixels * 0.7).toInt()
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT//高度自适应
        window?.attributes = lp
    }


}

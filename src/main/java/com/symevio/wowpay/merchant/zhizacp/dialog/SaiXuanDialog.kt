/*
 * Shows a bottom-anchored filter sheet with two rows of chips, one for types and one for brands,
 * built from the lists passed to the constructor. Each chip's highlight comes from its bean's
 * isCheck flag. Tapping a chip toggles that flag, clears the flags of its siblings and records the
 * chosen id. It then reports both current ids to the listener and closes the dialog. The listener
 * must be registered with setOnCheckListener before any chip is tapped, and the sheet closes only
 * through the close icon or a selection.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanZhongLeiBean
import com.symevio.wowpay.merchant.zhizacp.utils.DisplayUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.FlowLayout

class SaiXuanDialog : BaseDialog {
    private lateinit var leiXings: ArrayList<ChuanGanZhongLeiBean.LeiXing>
    private lateinit var pinPais: ArrayList<ChuanGanZhongLeiBean.PinPai>
    //当前选中的类型
    private var curLeiXing = ""
    //当前选中的品牌
    private var curPinPai = ""

    /**
     * Called with the type id and brand id currently chosen, where an empty string means none;
     * because it is lateinit, invoking it before setOnCheckListener throws.
     */
    private lateinit var onCheckListener: (leiXing: String?, pinPai: String?) -> Unit

    constructor() : super()

    /**
     * The dialog cannot work without these lists: initView iterates both lateinit fields, so a
     * dialog the system recreates with the no-argument constructor closes itself.
     */
    constructor(leiXings: ArrayList<ChuanGanZhongLeiBean.LeiXing>, pinPais: ArrayList<ChuanGanZhongLeiBean.PinPai>) : this() {
        this.leiXings = leiXings
        this.pinPais = pinPais
    }

    fun setOnCheckListener(onCheckListener: (leiXing: String?, pinPai: String?) -> Unit) {
        this.onCheckListener = onCheckListener
    }

    override fun getContentView(): Int {
        return R.layout.dialog_sai_xuan
    }


    override fun onStart() {
        super.onStart()
        // Back presses and outside touches are ignored, so the dialog ends only through the close
        // icon or a chip tap.
        isCancelable = false
        val window = dialog!!.window
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setDimAmount(0.8f)
        }
        val windowManager = activity?.windowManager
        val display = windowManager?.defaultDisplay
        val mDisplayMetrics = DisplayMetrics()
        display?.getMetrics(mDisplayMetrics)
        window?.attributes?.let {
            //设置对话框放置的位置
            it.gravity = Gravity.BOTTOM//底部

            it.width = ViewGroup.LayoutParams.MATCH_PARENT //宽度
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT //高度
            // Writing the attributes back is what applies the bottom gravity and full width to the
            // window.
            window.attributes = it
        }
    }

    override fun initView() {
        super.initView()
        if (!this::leiXings.isInitialized) {
            dismiss()
            return
        }
        view!!.findViewById<ImageView>(R.id.img_close).click {
            dismiss()
        }
        // Counter giving each chip its position in leiXings; it is reset to zero before the brand
        // loop reuses it.
        var index = 0
        for (data in leiXings) {
            val textView = TextView(activity)
            setTextView(textView)
            setTextCheckView(textView, data.isCheck)
            // the click handler needs the position of this item, not the final counter value
            val position = index
            textView.setOnClickListener {
                // Unchecks every other type so at most one stays checked; the clicked chip's own
                // look is then set from its toggled flag.
                for (index2 in 0 until leiXings.size) {
                    if (index2 != position) {
                        leiXings[index2].isCheck = false
                        textView.isSelected = false
                        textView.setTextColor(ContextCompat.getColor(context!!, R.color.black_33))
                    }
                }
                leiXings[position].isCheck = !leiXings[position].isCheck
                // Tapping a checked chip unchecks it and sends an empty id, so a type with id "7"
                // tapped twice reports "7" and then "". Both current values start empty even if a
                // bean arrived checked, so a first tap on a type reports that type with an empty
                // brand.
                curLeiXing = if (leiXings[position].isCheck) leiXings[position].id else ""
                setTextCheckView(textView, data.isCheck)
                onCheckListener.invoke(curLeiXing, curPinPai)
                dismiss()
            }
            textView.text = data.biaoTi
            view!!.findViewById<FlowLayout>(R.id.flow_layout1).addView(textView)
            index++
        }
        index = 0
        for (data in pinPais) {
            val textView = TextView(activity)
            setTextView(textView)
            setTextCheckView(textView, data.isCheck)
            val position = index
            textView.setOnClickListener {
                // Same single-choice rule as the type row, applied to pinPais and curPinPai.
                for (index2 in 0 until pinPais.size) {
                    if (index2 != position) {
                        pinPais[index2].isCheck = false
                        textView.isSelected = false
                        textView.setTextColor(ContextCompat.getColor(context!!, R.color.black_33))
                    }
                }
                pinPais[position].isCheck = !pinPais[position].isCheck
                curPinPai = if (pinPais[position].isCheck) pinPais[position].id else ""
                setTextCheckView(textView, data.isCheck)
                onCheckListener.invoke(curLeiXing, curPinPai)
                dismiss()
            }
            textView.text = data.biaoTi
            view!!.findViewById<FlowLayout>(R.id.flow_layout2).addView(textView)
            index++
        }
    }

    private fun setTextView(textView: TextView) {
        textView.textSize = 12f
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Margins are raw pixels, while the padding below is converted from dp.
        lp.setMargins(0, 40, 24, 0)
        textView.layoutParams = lp
        textView.setBackgroundResource(R.drawable.selecter_sai_xuan_bg)
        textView.setPadding(
            DisplayUtil.dip2px(context!!, 15f),
            DisplayUtil.dip2px(context!!, 7f),
            DisplayUtil.dip2px(context!!, 15f), DisplayUtil.dip2px(context!!, 7f)
        )
        textView.gravity = Gravity.START
    }

    /**
     * Keeps the background's selected state and the text colour in step: white when checked,
     * black_33 otherwise.
     */
    private fun setTextCheckView(textView: TextView, isCheck: Boolean) {
        if (isCheck) {
            textView.isSelected = true
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        } else {
            textView.isSelected = false
            textView.setTextColor(ContextCompat.getColor(context!!, R.color.black_33))
        }
    }
}

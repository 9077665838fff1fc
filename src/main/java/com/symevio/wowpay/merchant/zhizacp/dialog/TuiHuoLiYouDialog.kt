/*
 * Shows a centered, cancelable dialog that lists return reasons in a RecyclerView and highlights
 * one row at a time. The public clickPosition holds the highlighted row and starts at 0, so the
 * first reason is highlighted when the dialog opens. Tapping a row moves the highlight there and
 * redraws the list without closing the dialog.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import android.widget.TextView

class TuiHuoLiYouDialog : BaseDialog {
    private lateinit var list: ArrayList<String>
    var clickPosition = 0

    constructor() : super()

    constructor(list: ArrayList<String>) : this() {
        this.list = list
    }

    override fun getContentView(): Int {
        return R.layout.dialog_tui_huo_li_you
    }


    override fun onStart() {
        super.onStart()
        isCancelable = true
        val window = dialog!!.window
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setDimAmount(0.5f)
        }
        val windowManager = activity?.windowManager
        val display = windowManager?.defaultDisplay
        val mDisplayMetrics = DisplayMetrics()
        display?.getMetrics(mDisplayMetrics)
        window?.attributes?.let {
            //设置对话框放置的位置
            it.gravity = Gravity.CENTER//居中

            it.width = ViewGroup.LayoutParams.WRAP_CONTENT //宽度
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT //高度
            window.attributes = it
        }
    }

    override fun initView() {
        super.initView()
        // The adapter is fed this fixed list of eight reasons, which shadows the list field set by
        // the constructor.
        val list = arrayListOf("多拍、错拍、不想要", "不喜欢、效果不好", "商品与描述不符", "质量问题", "收到商品少件、破碎或污渍", "商家发错货", "假冒商品", "其他")

        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tui_huo_li_you, list) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.itemView.findViewById<TextView>(R.id.tv_content).text = item
                // Rows are matched by layout position, so the highlight follows clickPosition on
                // every rebind.
                holder.itemView.isSelected = clickPosition == holder.layoutPosition
                holder.itemView.click(0) {
                    // notifyDataSetChanged only schedules the rebind, so convert runs again after
                    // clickPosition below has been updated and paints the new row.
                    notifyDataSetChanged()
                    clickPosition = holder.layoutPosition
                }
            }
        }
    }

}

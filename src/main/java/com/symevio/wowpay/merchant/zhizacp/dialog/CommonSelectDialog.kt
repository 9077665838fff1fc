/*
 * Shows a full-width dialog along the bottom edge with a title, a close icon and a list of
 * strings. Tapping a row passes its position and text to the caller's callback and then closes the
 * dialog. The constructor with arguments supplies the title, list and callback. onStart sets up
 * the window, and initView binds the three values to the views.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Every lateinit field is set only by the secondary constructor; a dialog the system recreates with
 * the no-argument constructor has no list nor listener to work with, so it closes itself.
 */
class CommonSelectDialog() : BaseDialog() {
    private lateinit var list: ArrayList<String>
    private lateinit var onItemClick: (position: Int, content: String) -> Unit
    private lateinit var title: String

    constructor(title: String, list: ArrayList<String>, onItemClick: (Int, String) -> Unit) : this() {
        this.list = list
        this.title = title
        this.onItemClick = onItemClick
    }

    override fun getContentView(): Int {
        return R.layout.dialog_industry_list
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside taps are ignored; only the close icon or picking an item
        // dismisses.
        isCancelable = false
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window?.setDimAmount(0.5f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = dialog!!.window?.attributes
        // Bottom gravity with MATCH_PARENT width spreads the dialog across the lower edge of the
        // screen. BottomDialogAnimation supplies its enter and exit animation.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.windowAnimations = R.style.BottomDialogAnimation
        dialog!!.window?.attributes = params
    }

    override fun initView() {
        super.initView()
        // One lateinit field is checked for all three because only the secondary constructor sets
        // them, and it sets them together. Without this check, reading title or list would throw
        // UninitializedPropertyAccessException.
        if (!this::onItemClick.isInitialized) {
            dismiss()
            return
        }
        view!!.findViewById<TextView>(R.id.tv_title).text = title

        click(view!!.findViewById<ImageView>(R.id.img_close)) {
            dismiss()
        }

        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_industry, list) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.itemView.findViewById<TextView>(R.id.tv_content).text = item
                // The listener is set again on every bind, so a recycled row reports its current
                // item. layoutPosition is read at tap time; tapping the third row passes 2.
                click(helper.itemView) {
                    onItemClick.invoke(helper.layoutPosition, item)
                    // Dismissal comes after the callback, so the caller gets the choice before the
                    // dialog closes.
                    dismiss()
                }
            }
        }
    }
}

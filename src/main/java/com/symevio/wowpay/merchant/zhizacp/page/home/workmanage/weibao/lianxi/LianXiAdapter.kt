package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

/**
 * Rows of the work contacts. [index] 0 (待处理): a tap opens the pending detail; the sender (caoZuo 1)
 * may edit or delete it, the maintenance company handles it. 1 (已处理): a tap opens the handled
 * detail; the sender may delete it.
 */
class LianXiAdapter(val fragment: LianXiFragment, private val index: Int, layoutResId: Int, data: MutableList<XiangMuGongZuoListBean>?) :
    BaseQuickAdapter<XiangMuGongZuoListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Every bind sets each button's visibility and listener, because rows are recycled and a
     * skipped case would keep the previous item's state.
     */
    override fun convert(holder: BaseViewHolder, item: XiangMuGongZuoListBean) {
        holder.setText(R.id.tv_title, item.xmBiaoTi)
        holder.setText(R.id.tv_type, item.leiXingTxt)
        holder.setText(R.id.tv_time, item.riQi)
        holder.setText(R.id.tv_content, item.shuoMing)
        holder.setText(R.id.tv_contact, "${item.lianXiRen} ${item.dianHua}")
        val sender = item.caoZuo == 1
        // 处理 shows only on pending rows the user did not send (caoZuo not 1), and 编辑 only on the
        // sender's pending rows, so at most one of the two is visible.
        holder.getView<View>(R.id.tv_handle).visibility = if (index == 0 && !sender) View.VISIBLE else View.GONE
        holder.getView<View>(R.id.tv_edit).visibility = if (index == 0 && sender) View.VISIBLE else View.GONE
        // 删除 depends on caoZuo alone, so the sender sees it in both tabs.
        holder.getView<View>(R.id.tv_delete).visibility = if (sender) View.VISIBLE else View.GONE
        holder.itemView.click(block = if (index == 0) LianXiPendingDetailAction(this, item) else LianXiDoneDetailAction(this, item))
        // Listeners go on hidden buttons too; a GONE view takes no taps, so visibility alone
        // decides which action can run.
        holder.getView<TextView>(R.id.tv_handle).click(block = LianXiHandleAction(this, item))
        holder.getView<TextView>(R.id.tv_edit).click(block = LianXiEditAction(this, item))
        holder.getView<TextView>(R.id.tv_delete).click(block = LianXiDeleteAction(this, item))
    }
}

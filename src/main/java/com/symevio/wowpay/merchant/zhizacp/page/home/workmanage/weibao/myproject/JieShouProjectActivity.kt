/*
 * Builds a screen of three lists, each inside its own included section. The zhuyao section shows
 * datas3 through an adapter that fills in nothing, so it only sets how many rows appear. The
 * other_fuwu and suoshuxitong sections show datas1 and datas2 as checkbox rows, and tapping a row
 * flips its checkbox. The checked state is kept only on the CheckBox views and is never written
 * back to the lists.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class JieShouProjectActivity: BaseActivity() {
    val datas1 = arrayListOf("全年消防培训1年一次","全年消防培训1年两次","消火栓点检-贴封条","室内消火栓、消防管道、阀门除锈刷漆")
    val datas2 = arrayListOf("消防供配电设施","火灾自动报警系统","电气火灾监控系统","可燃气体探测报警系统")
    /**
     * Its two empty strings only make two rows, because the zhuyao adapter's convert reads no
     * item.
     */
    val datas3 = arrayListOf("","")

    override fun getContentView(): Int {
        return R.layout.activity_jie_shou_project
    }

    override fun initView() {
        // Each included section has its own tv_title and recycler ids. Looking them up from the
        // section view picks that section's copy, where the activity's own findViewById would
        // return the first match.
        findViewById<View>(R.id.other_fuwu).run {
            findViewById<TextView>(R.id.tv_title).text = "其它服务"
        }
        findViewById<View>(R.id.suoshuxitong).run {
            findViewById<TextView>(R.id.tv_title).text = "所属系统"
        }
        findViewById<TextView>(R.id.toolbarTitle).run {
            text = "接收项目"
        }
        findViewById<View>(R.id.zhuyao).findViewById<RecyclerView>(R.id.recycler).run {
            adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_myproject_date,datas3){
                override fun convert(holder: BaseViewHolder, item: String) {
                }
            }
        }
        findViewById<View>(R.id.other_fuwu).findViewById<RecyclerView>(R.id.recycler).run {
            adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_other_fuwu,datas1){
                override fun convert(holder: BaseViewHolder, item: String) {
                    // The listener is set again on every bind. It reads the checkbox at tap time,
                    // so it flips whatever state the row's view shows at that moment.
                    holder.itemView.click {
                        holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked =
                            !holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked
                    }
                    holder.setText(R.id.name,item)
                }
            }
        }
        findViewById<View>(R.id.suoshuxitong).findViewById<RecyclerView>(R.id.recycler).run {
            adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_other_fuwu,datas2){
                override fun convert(holder: BaseViewHolder, item: String) {
                    holder.itemView.click {
                        holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked =
                            !holder.itemView.findViewById<CheckBox>(R.id.checkbox).isChecked
                    }
                    holder.setText(R.id.name,item)
                }
            }
        }
    }
}

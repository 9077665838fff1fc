/*
 * Shows one work plan's details, opened with a work id and a category id passed as intent extras.
 * initView builds a three-level nested list: plan entries (data), then their xtData groups, then
 * each group's sheBeiData rows. It then calls fetch, which requests the plan through jiHua and
 * fills the header, description and list. Choosing another category in the picker stores its id in
 * curLeiBieId and calls fetch again, so every pick reloads the whole screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.JiHuaBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.internals.AnkoInternals

//工作计划详情
class WorkPlanDetailsActivity : BaseActivity() {
    companion object {
        const val WORK_ID = "work_id"
        const val LEI_BIE_ID = "lei_bie_id"
        /**
         * Puts both ids into the intent as extras; initView reads LEI_BIE_ID and fetch reads
         * WORK_ID on every request.
         */
        fun open(context: Context, id: String, leiBieId: String) {
            AnkoInternals.internalStartActivity(
                context,
                WorkPlanDetailsActivity::class.java,
                arrayOf(WORK_ID to id, LEI_BIE_ID to leiBieId)
            )
        }
    }


    override fun getContentView(): Int = R.layout.activity_work_plan_details

    /**
     * Assigned in initView before fetch runs, because the success callback in fetch calls
     * adapter.setList.
     */
    lateinit var adapter: BaseQuickAdapter<JiHuaBean.Data,BaseViewHolder>
    var leiBieDialog: Dialog? = null
    var datas = ArrayList<JiHuaBean.Data>()
    /**
     * Category id sent with every request. It starts as the intent extra and is replaced by the id
     * of whatever category the picker returns.
     */
    var curLeiBieId = ""
    override fun initView() {
        curLeiBieId = intent.getStringExtra(LEI_BIE_ID).toString()
        // Top-level rows bind entirely from item.isCheck, which drives the selector image, the
        // show/hide label and whether the nested recycler is visible.
        adapter = object : BaseQuickAdapter<JiHuaBean.Data, BaseViewHolder>(R.layout.item_work_plan_details) {
            override fun convert(holder: BaseViewHolder, item: JiHuaBean.Data) {
                holder.itemView.findViewById<TextView>(R.id.biaoTi).text = item.xtBiaoTi
                holder.itemView.findViewById<ImageView>(R.id.selector_img).isSelected = item.isCheck
                if (item.isCheck) {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "隐藏"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility=View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "显示"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility=View.GONE
                }
                // Flips isCheck on the entry at the holder's current layoutPosition, not on the
                // captured item. notifyItemChanged then re-runs convert, which rebinds the label
                // and the nested list's visibility.
                holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying).click(0L) {
                    data[holder.layoutPosition].isCheck=!data[holder.layoutPosition].isCheck
                    notifyItemChanged(holder.layoutPosition)
                }
                // Copies xtData into a new list for a new inner adapter. This happens on every
                // bind, including each expand/collapse toggle.
                val list = ArrayList<JiHuaBean.XtData>()
                list.addAll(item.xtData)
                holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object :
                    BaseQuickAdapter<JiHuaBean.XtData, BaseViewHolder>(
                        R.layout.item_work_plan_details2,
                        list
                    ) {
                    override fun convert(holder: BaseViewHolder, item: JiHuaBean.XtData) {
                        holder.setText(R.id.tv_title, item.sheBeiBiaoTi)
                        // Same pattern one level down: each xtData group gets its own adapter over
                        // a copy of its sheBeiData.
                        val list = ArrayList<JiHuaBean.SheBeiData>()
                        list.addAll(item.sheBeiData)
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter =
                            object : BaseQuickAdapter<JiHuaBean.SheBeiData, BaseViewHolder>(
                                R.layout.item_work_plan_details3,
                                list
                            ) {
                                override fun convert(
                                    holder: BaseViewHolder,
                                    item: JiHuaBean.SheBeiData
                                ) {
                                    holder.setText(R.id.tv_title4, item.wanChengTxt.toString())
                                    // The row title joins biaoTi, a "【" bracket and zhouQi into
                                    // one string.
                                    holder.setText(
                                        R.id.tv_title2,
                                        item.biaoTi + "【" + item.zhouQi
                                    )
                                    holder.setText(R.id.tvContent, item.biaoZhun)
                                }
                            }
                    }


                }
            }
        }
        // Attaches the adapter first, so the first fetch result has a bound list to fill.
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        fetch()
    }

    /**
     * Shows a blocking loader and runs the request on the io scheduler, delivering the result on
     * the main thread. The subscription is added to compositeDisposable.
     */
    fun fetch() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().jiHua(
            App.instance.cuserId,
            intent.getStringExtra(WORK_ID).toString(),
            curLeiBieId,
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ bean ->
                hideLoading()
                // When checkResponseWithToast rejects the response, nothing on screen changes. The
                // loader was already hidden just above.
                if (checkResponseWithToast(bean)) {
                    findViewById<MyMenu>(R.id.xtBiaoTi).setEndText(bean.xmBiaoTi)
                    findViewById<MyMenu>(R.id.fuWuPinCiTxt).setStartText(bean.fuWuPinCiTxt)
                    findViewById<MyMenu>(R.id.fuWuPinCiTxt).setEndText(bean.fuWuPinCi)


                    //计划说明
                    if(PublicUtils.isNotEmpty(bean.shuoMing)){
                        findViewById<TextView>(R.id.shuoMing).text=bean.shuoMing
                        findViewById<LinearLayout>(R.id.llShuoMing).visibility=View.VISIBLE
                    }else{
                        findViewById<LinearLayout>(R.id.llShuoMing).visibility=View.GONE
                    }

                    // Titles are added in the same order as bean.leiBies, so a picker index maps
                    // straight back to leiBies[index]. For example, with leiBies [A(id "1"), B(id
                    // "2")], picking index 1 shows B, sets curLeiBieId to "2" and fetches again.
                    val list = ArrayList<String>()
                    for (by in bean.leiBies) {
                        list.add(by.biaoTi)
                        // The category label changes only when some id equals curLeiBieId;
                        // otherwise it keeps its earlier text.
                        if (curLeiBieId == by.id) {
                            findViewById<TextView>(R.id.tv_leiBie).text = by.biaoTi
                        }
                    }
                    adapter.setList(bean.data)
                    // The listener is set again after each successful fetch. Its lambda captures
                    // this response's bean and title list, so the picker offers the latest
                    // categories.
                    findViewById<LinearLayout>(R.id.ll_leiBies).click {
                        leiBieDialog = PublicDialog.dialogRating(this@WorkPlanDetailsActivity, "请选择时间", list) { index ->
                            findViewById<TextView>(R.id.tv_leiBie).text = list[index]
                            curLeiBieId = bean.leiBies[index].id
                            fetch()
                        }
                        // A new dialog is built on every tap and kept in leiBieDialog.
                        leiBieDialog!!.show()
                    }


                }
            }, {
                // hideLoading is called only in the success callback, so on failure the error goes
                // to ComErrorProcess.errorWithToastCloseLoading instead.
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }))
    }
}

/*
 * Shows the details of one current work item, fetched by the id that open() passes in the
 * "work_id" extra. initView reads the id, starts the request and builds a three-level list:
 * groups, their sub-entries and each entry's check items. fetch() runs the request on the IO
 * scheduler and fills the header views and the outer adapter on the main thread, holding the
 * subscription in compositeDisposable. Calling fetch() before initRecycler() works because the
 * result is always delivered by a later main-thread post, after initView has returned and the
 * adapter is set.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.XiaLaListData
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_current_ok_work.*
import kotlinx.android.synthetic.main.item_work_plan_details.view.*
import kotlinx.android.synthetic.main.item_work_plan_details4.view.*

import org.jetbrains.anko.startActivity

class CurrentOkWorkActivity: BaseActivity() {


    /**
     * Outer list adapter; lateinit, assigned in initRecycler and first read in the fetch callback.
     */
    lateinit var adapter: BaseQuickAdapter<XiaLaListData, BaseViewHolder>

    companion object{
        // Callers must start the screen this way so initView finds the id under "work_id".
        fun open(context: Context,id:String){
            context.startActivity<CurrentOkWorkActivity>("work_id" to id)
        }
    }

    override fun getContentView()= R.layout.activity_current_ok_work


    val datas = arrayListOf(true,false,false)

    private var projectId = ""
    override fun initView() {
        // If the extra is missing, toString() on the null gives the text "null", which is then
        // sent as the project id.
        projectId = intent.getStringExtra("work_id").toString()
        fetch()
        initRecycler()
    }



    private fun initRecycler(){
        adapter = object : BaseQuickAdapter<XiaLaListData, BaseViewHolder>(
            R.layout.item_work_plan_details){
            // isCheck decides both the selector state and whether the nested list and its label
            // are shown or hidden.
            override fun convert(holder: BaseViewHolder, item1: XiaLaListData) {
                holder.itemView.biaoTi.text = item1.xtBiaoTi
                holder.itemView.selector_img.isSelected = item1.isCheck

                if (item1.isCheck){
                    holder.itemView.tv_show.text = "隐藏"
                    holder.itemView.recycler.visibility = View.VISIBLE
                }else{
                    holder.itemView.tv_show.text ="显示"
                    holder.itemView.recycler.visibility = View.GONE
                }

                // The click reads layoutPosition when tapped rather than the bound item, then
                // toggles isCheck; notifyItemChanged rebinds the row so convert redraws the label
                // and visibility.
                holder.itemView.btn_xianying.click {
                    data[holder.layoutPosition].isCheck = !data[holder.layoutPosition].isCheck
                    notifyItemChanged(holder.layoutPosition)
                }
                // A fresh list copy and a new nested adapter are made on every bind, so the nested
                // rows always match the item bound now.
                val list = arrayListOf<XiaLaListData.XtData>()
                list.addAll(item1.xtData)
                holder.itemView.recycler.adapter = object : BaseQuickAdapter<XiaLaListData.XtData, BaseViewHolder>(
                    R.layout.item_work_plan_details2,list){

                    override fun convert(holder: BaseViewHolder, item2: XiaLaListData.XtData) {
                        holder.setText(R.id.biaoTi,item2.sheBeiBiaoTi)
                        val list = arrayListOf<XiaLaListData.SheBeiData>()
                        list.addAll(item2.sheBeiData)
                        // Third level: each sub-entry gets its own adapter over a copy of its
                        // sheBeiData.
                        holder.itemView.recycler.adapter = object : BaseQuickAdapter<XiaLaListData.SheBeiData,
                                BaseViewHolder>(R.layout.item_work_plan_details4,list){
                            override fun convert(holder: BaseViewHolder, item: XiaLaListData.SheBeiData) {

                                // checked picks one of two checkbox drawables; the box is shown
                                // only and its click state is not stored here.
                                if(item.checked){
                                    holder.itemView.check_box.buttonDrawable = ContextCompat.getDrawable(this@CurrentOkWorkActivity,
                                        R.drawable.weibao34)
                                }else{
                                    holder.itemView.check_box.buttonDrawable = ContextCompat.getDrawable(this@CurrentOkWorkActivity,
                                        R.drawable.weibao16)
                                }
                                // For biaoTi "A" and zhouQi "B" the title reads "A【B】".
                                holder.setText(R.id.tvTitle,item.biaoTi+"【"+item.zhouQi+"】")
                                holder.setText(R.id.tvContent,item.biaoZhun)
                            }

                        }
                    }

                }
            }

        }
        recycler.adapter = adapter


    }

    /**
     * 请求接口
     */

    fun fetch(){
        // The blocking loader stays up until the success or error callback hides it.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().dangQianGongZuoShow(App.instance.cuserId,projectId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    // Views are filled only when checkResponseWithToast accepts the response.
                    if (this@CurrentOkWorkActivity.checkResponseWithToast(it)){
                        // Header joins the two fields, e.g. "X" and "Y" give "X | Y".
                        biaoTi.text = "${it.xmBiaoTi} | ${it.fuWuPinCi}"
                        adapter.setList(it.data)
                        sumCiShu.text = "总工作次数：${it.sumCiShu}"
                        ciShu.text = "已工作次数：${it.ciShu}"
                        yname.text = "联系人：${it.yname}"
                        ydianhua.text = "联系电话：${it.ydianhua}"
                        shouJi.text = "短信手机：${it.shouJi}"
                        fuWu.text = it.fuWu

                        adapter.setList(it.data)
                        toolbarTitle.text = it.lanMu
                    }

                },{
                    // Errors go to ComErrorProcess with this activity, which is also where the
                    // loader is closed on this path.
                    error -> ComErrorProcess.errorWithToastCloseLoading(this@CurrentOkWorkActivity,error)
                })
        )
    }
}

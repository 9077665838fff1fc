/*
 * Lists the user's company entries in a RecyclerView and lets the user act on each one. fetchPage
 * loads the whole list from woQiYe and hands it to onLoadFinish, which fills the datas list that
 * the adapter reads. Each bound row gets its action views from setAction, based on the row's
 * tongYi state. A tap, sometimes after a confirm dialog, calls woQiYeCaoZuo with the row's zhuHao
 * and a state code, and an accepted reply triggers a refresh. Every request is added to
 * compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.WoQiYeBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompanyInfoListFragment : BasePageFragment<WoQiYeBean.Data>() {

    override fun initView() {
        super.initView()
        // The adapter is built over the datas list itself, so the rows it shows are the same
        // entries the click handlers later index by position.
        adapter=object: BaseQuickAdapter<WoQiYeBean.Data,BaseViewHolder>(R.layout.item_company_info,datas){
            override fun convert(holder: BaseViewHolder, item: WoQiYeBean.Data) {
                Glide.with(context).load("http://img.example/"+item.logo).apply(Const.ROUND_10).into(holder.itemView.findViewById<ImageView>(R.id.image))
                holder.setText(R.id.tv_company_name,item.mingCheng)
                holder.setText(R.id.tv_company_type,item.leiXing)
                holder.setText(R.id.zhiWei,item.zhiWei)
                setAction(holder, item.tongYi)

            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            adapter=this@CompanyInfoListFragment.adapter
        }

    }

    /**
     * Rows are recycled, so all five views are hidden first and only the ones for this state are
     * shown again. For example, state 1 shows cur_state and tuiChu, while any value other than
     * null, 0, -1 or 1 leaves all five hidden. Click listeners are set again on every bind.
     */
    fun setAction(holder: BaseViewHolder, state:Int?) {
        val action=holder.itemView.run {
            arrayOf(findViewById<TextView>(R.id.cur_state),findViewById<TextView>(R.id.tongYi),findViewById<TextView>(R.id.juJue),findViewById<TextView>(R.id.sanChu),findViewById<TextView>(R.id.tuiChu))
        }
        for (i in action){
            i.visibility=View.GONE
        }
        when(state){
            null,0->{
                action[1].visibility=View.VISIBLE
                action[2].visibility=View.VISIBLE
            }
            -1->{ //已拒绝加入
                action[0].text="已拒绝加入"
                action[0].visibility=View.VISIBLE
                action[1].visibility=View.VISIBLE
                action[3].visibility=View.VISIBLE

            }
            1->{ //已同意加入
                action[0].text="已同意加入"
                action[0].visibility=View.VISIBLE
                action[4].visibility=View.VISIBLE
            }
        }
        // layoutPosition is read when the tap happens, so the zhuHao sent belongs to the row's
        // current position. tongYi sends 1 and juJue sends -1.
        action[1].click {
            //同意加入
            woQiYeCaoZuo(datas[holder.layoutPosition].zhuHao,1)
        }
        action[2].click {
            // 拒绝加入
            woQiYeCaoZuo(datas[holder.layoutPosition].zhuHao,-1)
        }
        action[3].click {
            //删除
            PublicDialog.commonDialog(context!!,"是否删除！"){
                if (it){
                    woQiYeCaoZuo(datas[holder.layoutPosition].zhuHao,-2)
                }
            }.show()
        }
        action[4].click {
            //退出
            PublicDialog.commonDialog(context!!,"是否退出！"){
                if (it){
                    // tuiChu sends -1, the same code that juJue sends.
                    woQiYeCaoZuo(datas[holder.layoutPosition].zhuHao,-1)
                }
            }.show()
        }


    }

    /**
     * pageNow and pageSize are not passed to the request, and each reply sets pageNow to 1. The
     * data reaches onLoadFinish only when checkResponseWithToast accepts the response, together
     * with the empty-state image and text.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(APIServer.api().woQiYe().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                this.pageNow=1
                hideFragmentLoading()
                if (checkResponseWithToast(it)) {
                    onLoadFinish(it.data, R.drawable.no_data6, "暂无企业信息！" )
                }
            }, {
                hideFragmentLoading()
                ComErrorProcess.errorWithToastCloseLoading(context, it)
            }))
    }

    /**
     * Shows loading until the reply arrives. When the response is accepted, it calls autoRefresh
     * on smartrefreshlayout and toasts the server's message; errors go to ComErrorProcess.
     */
    fun woQiYeCaoZuo(zhuHao:String, state:Int){
        showFragmentLoading()
        compositeDisposable.add(APIServer.api().woQiYeCaoZuo(zhuHao,state).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                hideFragmentLoading()
                if (checkResponseWithToast(it)){
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
                    ToastUtil.showToast(context,it.message)
                }
            },{
                hideFragmentLoading()
                ComErrorProcess.errorWithToastCloseLoading(context, it)
            }))
    }

    override fun getContentView(): Int = R.layout.fragment_company_info


}

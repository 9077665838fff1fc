/*
 * Shows a searchable, paged list whose pages are fetched from the server for the current user and
 * search text, and lets rows be deleted. initView wires the search field and adapter. The base
 * class is then expected to call fetchPage with page numbers. Row delete clicks call
 * xiangMuBaoKaoHanDel, which refreshes the list on success. Every request is added to
 * compositeDisposable, so subscriptions can be dropped together with the fragment.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_chu_cha_nei_rong.*

class BaoGaoHanJianFragment :BasePageFragment<XiangMuBaoKaoHanListBean>() {
   override fun initView() {
       super.initView()
       setSearch(search_et)
       // The adapter gets this fragment so its row clicks can call xiangMuBaoKaoHanDel.
       adapter = BaoGaoHanJianAdapter(this, R.layout.item_xiang_mu_chu_cha,datas)
       recycler.adapter = adapter
   }

   fun xiangMuBaoKaoHanDel(id:String){
       showFragmentLoading()
       // Work runs on the io scheduler and results come back on the main thread, so the callbacks
       // below may touch views.
       compositeDisposable.add(APIServer.api().xiangMuBaoKaoHanDel(App.instance.cuserId, id)
           .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
           .subscribe({
               hideFragmentLoading()
               // The list is reloaded only when the response passes the check, so a rejected
               // delete leaves the rows as they were.
               if (checkResponseWithToast(it)) {
                   //成功
                   smartrefreshlayout.autoRefresh()
               }
           },{
               hideFragmentLoading()
               ComErrorProcess.errorWithToastCloseLoading(context, it)
           })
       )
   }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The search text is read at call time, so every page, including later load-more pages,
        // uses whatever is in the field at that moment.
        compositeDisposable.add(APIServer.api().xiangMuBaoKaoHanList(App.instance.cuserId,search_et.text.toString(),pageNow = pageNow,pageSize = pageSize)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideFragmentLoading()
                if (checkResponseWithToast(it)) {
                    //成功
                    onLoadFinish(it.data,R.drawable.no_data6,"暂无数据")
                }
            },{
                hideFragmentLoading()
                // Both the refresh and load-more indicators are closed, because a failed request
                // may have come from either gesture.
                smartrefreshlayout.finishRefresh()
                smartrefreshlayout.finishLoadMore()
                ComErrorProcess.errorWithToastCloseLoading(context, it)
            })
        )
    }

    override fun getContentView(): Int {
       return R.layout.fragment_chu_cha_nei_rong
    }
}

/*
 * Paged, searchable list screen built on BasePageFragment. initView binds the search field and the
 * adapter, and fetchPage loads one page for the current user, filtered by the search text. Checked
 * responses go to onLoadFinish, while errors stop the refresh spinners here. Row click handlers
 * call delChuCha through the adapter, which deletes an entry and then triggers a refresh so the
 * list is fetched again.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_chu_cha_nei_rong.*

/**
 *
 * 初查内容
 */
class ChuChaNieRongFragment : BasePageFragment<XiangMuChuChaListBean>() {

    override fun getContentView()= R.layout.fragment_chu_cha_nei_rong

    override fun initView() {
        super.initView()
        setSearch(search_et)
        // The fragment itself is handed to the adapter so row handlers can reach delChuCha through
        // adapter.fragment.
        adapter = ChuChaNieRongAdapter(this, R.layout.item_chu_cha_nei_rong, datas)
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The search text is read when each page is requested, so paging uses whatever is typed at
        // that moment.
        compositeDisposable.add(APIServer.api().xiangMuChuChaList(App.instance.cuserId, search_et.text.toString(),pageNow,pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (checkResponseWithToast(it))
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                },{
                    // onLoadFinish is not reached on this path, so both the refresh and load-more
                    // indicators are stopped by hand.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(context,it)
                }))
    }

    fun delChuCha(id:String){
        // The loading view is hidden only in the success branch below; the error branch leaves
        // that to errorWithToastCloseLoading.
        showFragmentLoading()
        compositeDisposable.add(APIServer.api().xiangMuChuChaDel(App.instance.cuserId, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it))
                        // Reloading is started only when the delete response passes the check.
                        smartrefreshlayout.autoRefresh()
                },{
                    ComErrorProcess.errorWithToastCloseLoading(context,it)
                }))
    }

}

/*
 * Paged, searchable list screen: BasePageActivity asks fetchPage for each page, which calls
 * yeZhuXiangMuGongZuoList with the current user id, the search box text and the paging values.
 * Successful results go to onLoadFinish with an empty-state image and message, and failures stop
 * the refresh and load-more indicators before the error handler runs.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_zheng_gai_bao_jia_list.*

class ZhengGaiBaoJiaListActivity : BasePageActivity<XiangMuGongZuoListBean>() {

    override fun initView() {
        setSearch(search_et)
        // The adapter wraps the inherited datas list, which onLoadFinish fills.
        adapter = ZhengGaiBaoJiaListAdapter(this, R.layout.item_zheng_gai, datas)
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The search text is read when each page is requested, so a refresh uses whatever is typed
        // at that moment.
        compositeDisposable.add(APIServer.api().yeZhuXiangMuGongZuoList(App.instance.cuserId,"","2","",search_et.text.toString(),pageNow,pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Data reaches onLoadFinish only when checkResponseWithToast accepts the response.
                if (checkResponseWithToast(it)) {
                    onLoadFinish(it.data, R.drawable.no_data6,"暂无数据")
                }
            }, {
                // Both indicators are finished because a failed call could come from either a
                // pull-to-refresh or a load-more.
                smartrefreshlayout.finishRefresh()
                smartrefreshlayout.finishLoadMore()
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }))
    }

    override fun getContentView() = R.layout.activity_zheng_gai_bao_jia_list
}

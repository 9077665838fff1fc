/*
 * Lists the user's training items a page at a time, filtered by the search box text. The base page
 * activity calls fetchPage with a page number and size. A successful reply goes to onLoadFinish
 * with the rows, an empty-state picture and a no-data text.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.train

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.entity.PeiXunBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_train.*

class TrainActivity : BasePageActivity<PeiXunBean>() {
    override fun getContentView(): Int {
        return R.layout.activity_train
    }

    override fun initView() {
        setSearch(search_et)
        // The adapter is built over the inherited datas list, which the base class fills.
        adapter = TrainItemAdapter(this, R.layout.item_train, datas)
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().peiXun(App.instance.cuserId, search_et.text.toString(), pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        (it).let {
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    }
                }, {
                    // Both refresh and load-more are ended, since either may have started this
                    // request.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this,it)
                })
        )
    }


}

/*
 * Shows a paged, searchable list of initial-inspection records for the current user, built on
 * BasePageActivity, which supplies datas, adapter, the refresh layout and onLoadFinish. fetchPage
 * queries the server with the search box text and hands each page to onLoadFinish. delChuCha
 * deletes one record and, on success, calls the refresh layout's autoRefresh. Each request is
 * added to compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuChuChaListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_xiang_mu_chu_cha.*

class XiangMuChuChaActivity : BasePageActivity<XiangMuChuChaListBean>() {

    override fun getContentView(): Int = R.layout.activity_xiang_mu_chu_cha

    override fun initView() {
        // The title-bar action opens the details screen in add mode, with no record id.
        rightTitle.click {
            ChuChaDetailsActivity.open(this@XiangMuChuChaActivity, "添加初查内容")
        }

        setSearch(search_et)
        adapter = XiangMuChuChaItemAdapter(
            this,
            R.layout.item_chu_cha_nei_rong,
            datas
        )
        recycler.adapter = adapter
    }

    // The search text is read when the request is built, so a changed query only takes effect on
    // the next fetch. Callbacks run on the main thread because they touch views.
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().xiangMuChuChaList(
                App.instance.getCuserId(),
                search_et.text.toString(),
                pageNow,
                pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // Only a response that passes checkResponseWithToast reaches onLoadFinish; an
                    // empty result shows the no_data6 image with a placeholder text.
                    if (checkResponseWithToast(it)) {
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                    }
                }, {
                    // On failure both the refresh and load-more spinners are stopped here, since
                    // the success path's onLoadFinish is not called.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }

    // showLoading(LOADING_BLOCK_ALL) stays up until success or the error handler closes it.
    fun delChuCha(id: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuChuChaDel(
                App.instance.getCuserId(),
                id
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // A successful delete reloads from the server rather than removing the row
                        // locally.
                        smartrefreshlayout.autoRefresh()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }
}

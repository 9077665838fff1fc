/*
 * Loads the logged-in user's study items one page at a time into a list. The base page fragment
 * calls fetchPage with a page number and size. A successful reply goes to onLoadFinish with the
 * rows, an empty-state picture and the text for "no data yet".
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.XueXiBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_study.*

class StudyFragment : BasePageFragment<XueXiBean>() {
    override fun getContentView(): Int {
        return R.layout.fragment_study
    }

    override fun initView() {
        super.initView()
        // The adapter is built over the inherited datas list, so the rows show whatever the base
        // class keeps in that list.
        adapter = StudyItemAdapter(this, R.layout.item_study, datas)
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The request runs on an IO thread and its result is handled on the main thread, where
        // views may be changed. The subscription is kept in compositeDisposable with the others.
        compositeDisposable.add(
            APIServer.api().xueXi(App.instance.cuserId, pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        (it).let {
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    }
                }, {
                    hideFragmentLoading()
                    // Both refresh and load-more are ended, since either may have started this
                    // request.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this.context, it)
                })
        )
    }
}

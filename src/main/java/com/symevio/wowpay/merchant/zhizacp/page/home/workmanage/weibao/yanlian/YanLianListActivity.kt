/*
 * Lists work items for the current user page by page through the paged base activity, filtered by
 * the search box text. The title's right button opens an empty details screen. The adapter's
 * delete handler calls xiangMuGongZuoDel, which on success starts a refresh of the list.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_yan_lian_list.*

class YanLianListActivity : BasePageActivity<XiangMuGongZuoListBean>() {

    override fun getContentView(): Int {
        return R.layout.activity_yan_lian_list
    }

    override fun initView() {
        rightTitle.click {
            YanLianDetailsActivity.open(this, "添加交接内容")
        }
        setSearch(search_et)
        // The adapter shares the base class's datas list, and its click handlers reach this
        // activity through it.
        adapter = YanLianListAdapter(this, R.layout.item_chu_cha_nei_rong, datas)
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The search text is read on every fetch, so each page uses the filter that is current at
        // that moment.
        val req: Disposable = APIServer.api().xiangMuGongZuoList(App.instance.cuserId, 3,
            search_et.text.toString(), "", pageNow, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                if (checkResponseWithToast(it)) {
                    onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                }
            }, {
                // The error path never reaches onLoadFinish, so both the refresh and load-more
                // indicators are stopped here.
                smartrefreshlayout.finishRefresh()
                smartrefreshlayout.finishLoadMore()
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            })
        compositeDisposable.add(req)
    }

    // Runs after the user confirms a delete; the loading view blocks the whole screen until the
    // request ends.
    fun xiangMuGongZuoDel(id: String){
        showLoading(LOADING_BLOCK_ALL)
        val req: Disposable = APIServer.api().xiangMuGongZuoDel(App.instance.cuserId, id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
            hideLoading()
            if (checkResponseWithToast(it)) {
                // The list is reloaded through the refresh control rather than dropping the row
                // locally.
                smartrefreshlayout.autoRefresh()
            }
        },{
            hideLoading()
            ComErrorProcess.errorWithToastCloseLoading(this, it)
        })
        compositeDisposable.add(req)
    }
}

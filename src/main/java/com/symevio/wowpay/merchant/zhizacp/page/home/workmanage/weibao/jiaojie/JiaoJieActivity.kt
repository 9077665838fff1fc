/*
 * Shows handover entries from project maintenance work as a paged list that can be searched, and
 * lets the user add or delete entries. initView wires the search field and the title-bar button
 * that opens AddJiaoJieActivity, then attaches a JiaoJieAdapter over datas. fetchPage sends each
 * page request with the current search text and passes the result to onLoadFinish.
 * xiangMuGongZuoDel is called from the row delete listener; it deletes on the server and then
 * starts a pull-to-refresh so the list reloads.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_jiao_jie.*

/**
 * 项目作业 => 维保 => 交接
 */
class JiaoJieActivity : BasePageActivity<XiangMuGongZuoListBean>() {
    override fun getContentView() = R.layout.activity_jiao_jie
    override fun initView() {
        // fetchPage reads search_et on every request, so each page load uses whatever text the
        // field holds at that moment.
        setSearch(search_et)
        rightTitle.click {
            AddJiaoJieActivity.open(this, "添加交接内容")
        }
        // The adapter keeps this activity, and the row listeners reach it as adapter.activity to
        // open screens or call xiangMuGongZuoDel.
        adapter = JiaoJieAdapter(this, R.layout.item_jiao_jie, datas)
        recycler.adapter = adapter
    }


    /**
     * 删除
     */
    fun xiangMuGongZuoDel(id: String) {
        // The blocking loader closes on both paths: through hideLoading on a reply, and through
        // errorWithToastCloseLoading on failure.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuoDel(App.instance.cuserId, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // The list is reloaded from the server instead of dropping the row
                        // locally; a refused reply only shows its toast and leaves the list
                        // unchanged.
                        smartrefreshlayout.autoRefresh()

                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)

                })
        )
    }

    // Sends the fixed values 1 and "" along with the search text and the paging numbers the caller
    // supplies.
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuoList(//项目作业最新初始化列表
                App.instance.cuserId, 1, search_et.text.toString(),"",pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // Along with the page, onLoadFinish receives the empty-state image and
                        // text to show when there is no data.
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                    }
                }, {
                    // On failure onLoadFinish is not reached, so both the refresh and load-more
                    // indicators are stopped here.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }
}

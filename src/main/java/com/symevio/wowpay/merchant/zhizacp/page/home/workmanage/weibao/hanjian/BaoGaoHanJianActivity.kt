/*
 * Shows a paged, searchable list of report letters for the current user, with actions to add,
 * view, edit and delete entries. The base page activity drives paging through fetchPage. Each page
 * request sends the search box text, the page number and the page size, and successful pages go to
 * onLoadFinish. Row handlers in the adapter call xiangMuBaoKaoHanDel, which asks the refresh
 * layout to reload the list once a delete succeeds.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.hanjian

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BaoGaoHanJianActivity : BasePageActivity<XiangMuBaoKaoHanListBean>() {

    override fun getContentView(): Int = R.layout.activity_bao_gao_han_jian

    override fun initView() {
        // The title-bar action opens the details screen without an id, while the row edit and
        // detail handlers pass the row's id.
        findViewById<TextView>(R.id.rightTitle).click {
            BaoGaoHanJianDetailsActivity.open(this, "添加交接内容")
        }

        setSearch(findViewById<EditText>(R.id.search_et))

        setAdapter(BaoGaoHanJianAdapter(this, R.layout.item_xiang_mu_chu_cha, datas))

        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * Deletes one entry by id for the current user while a loading view blocks the whole screen.
     * If checkResponseWithToast rejects the response, the list is not refreshed.
     */
    fun xiangMuBaoKaoHanDel(id: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().xiangMuBaoKaoHanDel(App.instance.cuserId, id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }))
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The search text is read when each request is built, so every page, including load-more
        // pages, uses whatever the box holds at that moment.
        compositeDisposable.add(APIServer.api().xiangMuBaoKaoHanList(App.instance.cuserId, findViewById<EditText>(R.id.search_et).text.toString(), pageNow = pageNow, pageSize = pageSize).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                    } else {
                        // onLoadFinish is skipped when the response is rejected, so both the
                        // refresh and load-more indicators are stopped here instead.
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    }
                }, {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }))
    }
}

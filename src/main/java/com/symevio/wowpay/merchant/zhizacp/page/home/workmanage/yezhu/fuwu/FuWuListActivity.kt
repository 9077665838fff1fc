/*
 * Shows the current user's paged project list, filtered by the search box, with FuWuListAdapter
 * drawing each project and its nested menu list. initView() attaches the search field and the
 * adapter to the base class's datas, and the base class then calls fetchPage() for each page.
 * Replies pass through checkResponseWithToast first. They then go to onLoadFinish() together with
 * an image and text for an empty result.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.entity.YeZhuXiangMuBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FuWuListActivity : BasePageActivity<YeZhuXiangMuBean>() {

    override fun getContentView(): Int = R.layout.activity_fu_wu_list

    override fun initView() {
        //搜索框
        val searchEt = findViewById<EditText>(R.id.search_et)
        super.setSearch(searchEt)

        //Adapter赋值
        adapter = FuWuListAdapter(this, R.layout.item_fu_fu1, datas)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * Needs no intent extras: the query depends only on the user id from App.instance and the
     * current search text.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().yeZhuXiangMu(
                App.instance.cuserId,
                findViewById<EditText>(R.id.search_et).text.toString(), pageNow, pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        hideLoading()
                        if (checkResponseWithToast(it)) {
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    },
                    {
                        // The error path ends both refresh and load-more itself before
                        // ComErrorProcess shows the error and closes loading.
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                        ComErrorProcess.errorWithToastCloseLoading(this, it)
                    }
                )
        )
    }

    companion object {
        const val CHU_CHA = "维保初查"
        const val JIAO_JIE = "维保交接"
        const val JI_LU = "维保记录"
        const val YAN_SHOU = "整改验收"
        const val YAN_LIAN = "培训演练"
    }

}

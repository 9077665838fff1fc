/*
 * Shows a paged, searchable list of DiaoChaDuYeZhuBean items for the current user, filtered by the
 * status given at construction. The base class calls fetchPage with page numbers, and each reply
 * goes to onLoadFinish for the adapter bound to the inherited datas list.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.DiaoChaDuYeZhuBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * zhuangTai is sent unchanged as the status of every request; YZManYiDuActivity builds one
 * instance with 0 and one with 1.
 */
class ManYiDuFragment(val zhuangTai:Int) : BasePageFragment<DiaoChaDuYeZhuBean>() {
    override fun getContentView(): Int =
        R.layout.fragment_man_yi_du2

    override fun initView() {
        val searchEt: EditText =requireView().findViewById(R.id.search_et)
        setSearch(searchEt)
        adapter = ManYiDuAdapter(this, R.layout.item_man_yi, datas)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * The query is read from search_et at call time, so each page uses the field's current text,
     * or an empty string if it is blank.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().diaoChaDuYeZhu(App.instance.cuserId,zhuangTai
                ,requireView().findViewById<EditText>(R.id.search_et).text.toString(),pageNow,pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Loading is hidden before the response check, so it also disappears when
                    // checkResponseWithToast rejects the reply and onLoadFinish is skipped.
                    hideFragmentLoading()
                    if(checkResponseWithToast(it))
                        onLoadFinish(it.data,R.drawable.no_data6,"暂无数据")
                },{
                    // On error onLoadFinish is never reached, so both refresh and load-more
                    // indicators are stopped here.
                    hideFragmentLoading()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(context,it)
                })
        )
    }
}

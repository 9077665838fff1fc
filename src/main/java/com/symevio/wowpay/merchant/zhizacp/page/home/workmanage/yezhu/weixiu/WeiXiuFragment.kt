/*
 * Shows a paged, searchable list of WeiXiuListBean repair records for the current user, filtered
 * by the status given at construction. The base class calls fetchPage with page numbers, and the
 * reply goes to onLoadFinish for the adapter bound in initView.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WeiXiuFragment(val zhuangTai:Int) : BasePageFragment<WeiXiuListBean>() {
    override fun initView() {
        // The base initView runs first, before the search field and adapter are set up here.
        super.initView()
        val searchView: EditText = requireView().findViewById(R.id.search_et)
        setSearch(searchView)
        adapter = WeiXiuAdapter(this, R.layout.item_wei_xiu1, datas)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }
    override fun getContentView(): Int =
        R.layout.fragment_wei_xiu

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().weiXiuYeZhuList( App.instance.cuserId,requireView().findViewById<EditText>(R.id.search_et).text.toString(),zhuangTai, pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // hideLoading runs on success and again on completion; on error only
                    // errorWithToastCloseLoading runs.
                    hideLoading()
                    if (checkResponseWithToast(it))
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无维修内容")
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, {
                    hideLoading()
                })
        )
    }
}

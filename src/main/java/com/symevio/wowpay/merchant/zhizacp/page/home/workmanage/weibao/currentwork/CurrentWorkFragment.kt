/*
 * Shows a searchable, paged list of current work items for one tab, filtered by the value held in
 * zhuangTai. initView wires up the search field, copies the tab index from the arguments into
 * zhuangTai and attaches a CurrentWorkItemAdapter over datas. fetchPage then sends the user id,
 * zhuangTai, the search text and the paging values to dangQianGongZuo and passes the data on to
 * onLoadFinish.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.DangQianGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CurrentWorkFragment : BasePageFragment<DangQianGongZuoBean.Data>() {

    override fun initView() {
        super.initView()

        setSearch(requireView().findViewById(R.id.search_et))

        // newInstance stores the index with putInt, so it comes back boxed and is turned into
        // text: newInstance(2) gives "2", and missing arguments give "null".
        zhuangTai = arguments?.get(TAG).toString()

        adapter = CurrentWorkItemAdapter(R.layout.item_currentwork, datas)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler)
        recyclerView.adapter = adapter
    }

    var zhuangTai = ""

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The search text is read again on every request, so a new query is used from the next
        // page fetch on. Results are delivered on the main thread, and the loading view is hidden
        // on both success and error.
        compositeDisposable.add(
            APIServer.api().dangQianGongZuo(App.instance.cuserId, zhuangTai, requireView().findViewById<EditText>(R.id.search_et).text.toString(), pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据!")
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }

    override fun getContentView(): Int {
        return R.layout.fragment_current_work
    }

    companion object {
        private const val TAG = "CurrentWorkFragment"
        @JvmStatic
        fun newInstance(index: Int): CurrentWorkFragment {
            return CurrentWorkFragment().apply {
                arguments = Bundle().apply {
                    putInt(TAG, index)
                }
            }
        }
    }
}

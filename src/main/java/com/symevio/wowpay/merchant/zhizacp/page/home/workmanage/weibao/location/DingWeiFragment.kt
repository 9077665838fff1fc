/*
 * Shows a searchable, paged list of XunJianListBean rows and deletes a row on request.
 * BasePageFragment drives paging by calling fetchPage with a page number and size. The results go
 * to onLoadFinish, which fills the shared datas list behind DingWeiAdapter. The delete click
 * handlers call xunJianDel. When a delete succeeds, the fragment triggers a pull-to-refresh, so
 * the list is fetched again from the first page.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DingWeiFragment : BasePageFragment<XunJianListBean>() {
    override fun initView() {
        super.initView()
        // Hooks the search box into the base class so that text changes can start a new fetch.
        setSearch(requireView().findViewById(R.id.search_et))
        // The adapter is built after super.initView, and it wraps the same datas list that
        // onLoadFinish updates, so loaded pages show up without passing the list again.
        adapter = DingWeiAdapter(this, R.layout.item_ding_wei, datas)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * The search text is read from the view on every call, so each page request uses whatever is
     * typed at that moment, and an empty box sends an empty keyword.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().xunJianList(
                App.instance.cuserId,
                App.instance.USER_TYPE,
                requireView().findViewById<EditText>(R.id.search_et).text.toString(),
                pageNow,
                pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The loading overlay is hidden before the response is checked, so it
                        // closes even when checkResponseWithToast rejects the result and
                        // onLoadFinish is skipped.
                        hideFragmentLoading()
                        if (it.checkResponseWithToast()) {
                            // A successful page is handed to the base class along with the
                            // empty-state image and text it shows when there are no rows.
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    },
                    {
                        hideFragmentLoading()
                        // On failure, both the refresh and load-more animations are stopped here,
                        // since onLoadFinish is never reached on this path.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    },
                    {
                        // The completion callback stops both indicators once the stream ends after
                        // a success, whichever of the two started the fetch.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    }
                )
        )
    }

    /**
     * 删除点位信息
     */
    fun xunJianDel(id: String) {
        // The overlay stays up until the delete call either succeeds or fails.
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().xunJianDel(App.instance.cuserId, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    {
                        hideFragmentLoading()
                        if (it.checkResponseWithToast()) {
                            // autoRefresh starts a refresh, which reloads the list so the deleted
                            // row disappears.
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
                        }
                    },
                    {
                        hideFragmentLoading()
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    }
                )
        )
    }

    override fun getContentView(): Int {
        return R.layout.fragment_ding_wei
    }
}

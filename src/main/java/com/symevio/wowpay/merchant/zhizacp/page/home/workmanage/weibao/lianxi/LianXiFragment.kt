/*
 * Paged list for one tab of LianXiListActivity: it loads records from one of two list endpoints,
 * filtered by the search text and zhuangTai, and shows them through LianXiAdapter. It also deletes
 * a record when LianXiDeleteAction asks. zhuangTai stays empty until initView sets it from the
 * "position" argument, so a request sent before then carries an empty filter. Both requests add
 * their subscriptions to compositeDisposable and handle results on the main thread.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LianXiFragment : BasePageFragment<XiangMuGongZuoListBean>() {
    /**
     * index=0 显示待处理
     * index=1 显示已处理
     */
    var zhuangTai = ""
    override fun getContentView(): Int {
        return R.layout.fragment_lian_xi
    }

    override fun initView() {
        super.initView()
        // LianXiWorkAdapter.newInstance sets the "position" argument; the same index goes to
        // LianXiAdapter and into zhuangTai.
        val index = arguments!!.getInt("position")
        val searchEt = requireView().findViewById<EditText>(R.id.search_et)
        setSearch(searchEt)
        zhuangTai = "$index"
        setAdapter(LianXiAdapter(this, index, R.layout.item_lian_xi, datas))
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * Builds the default request and swaps it for the owner request when USER_TYPE is "1"; the
     * search text is read from the view at call time, so every page, load-more pages included,
     * uses what is typed now.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        var observable: Observable<BasePageResponse<XiangMuGongZuoListBean>> =
            APIServer.api().xiangMuGongZuoList(
                App.getInstance().cuserId, 4,
                requireView().findViewById<EditText>(R.id.search_et).text.toString(),
                zhuangTai, pageNow, pageSize
            )
        if (App.getInstance().USER_TYPE == "1") {//业主登录
            // The owner endpoint takes its arguments in a different order: an empty string and "4"
            // as text, then zhuangTai before the search text, while the default call passes 4 as
            // an Int and the search text first.
            observable = APIServer.api().yeZhuXiangMuGongZuoList(
                App.getInstance().cuserId,
                "", "4", zhuangTai,
                requireView().findViewById<EditText>(R.id.search_et).text.toString(),
                pageNow, pageSize
            )
        }
        // The request runs on the io scheduler and the callbacks run on the main thread, where
        // they touch views and show toasts.
        compositeDisposable.add(observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideFragmentLoading()
                // Data reaches onLoadFinish, with the empty-state image and text, only when
                // checkResponseWithToast accepts the response.
                if (checkResponseWithToast(it)) {
                    onLoadFinish(
                        it.data,
                        R.drawable.no_data6,
                        "暂无数据"
                    )
                }
            }, {
                hideFragmentLoading()
                // On failure both the refresh and the load-more indicators are stopped here,
                // because no data goes to onLoadFinish.
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)
                    .finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)
                    .finishLoadMore()
                ComErrorProcess.errorWithToastCloseLoading(context, it)
            })
        )
    }

    /**
     * Called by LianXiDeleteAction after the user confirms; deletes by id for the current cuserId.
     */
    fun xiangMuGongZuoDel(id: String) {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuoDel(App.getInstance().cuserId, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideFragmentLoading()
                    // Only an accepted response shows its message and triggers the layout's
                    // refresh; a failure leaves the list as it was.
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(context, it.message)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)
                            .autoRefresh()
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )

    }
}

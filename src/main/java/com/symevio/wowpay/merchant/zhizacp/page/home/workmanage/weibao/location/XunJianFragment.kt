/*
 * Shows a searchable, paged list of MyGongZuoBean rows. BasePageFragment asks for each page
 * through fetchPage. Successful results go to onLoadFinish, which fills the shared datas list used
 * by XunJianAdapter. Tapping a row opens its details through XunJianItemClick.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.MyGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class XunJianFragment : BasePageFragment<MyGongZuoBean>() {
    override fun initView() {
        super.initView()
        // Hooks the search box into the base class so that typing can start a new fetch.
        setSearch(requireView().findViewById(R.id.search_et))
        // The adapter shares the base class's datas list, so rows added by onLoadFinish appear in
        // the RecyclerView.
        adapter = XunJianAdapter(this, R.layout.item_xun_cha, datas)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * The keyword is read fresh from the search box for every page, so paging always uses the
     * current text.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().myGongZuo(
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
                        // Loading is closed through hideLoading here, before the response check,
                        // so it closes whether or not the data is accepted.
                        hideLoading()
                        if (it.checkResponseWithToast()) {
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    },
                    {
                        // On failure the refresh and load-more animations are stopped here,
                        // because onLoadFinish is not called on this path.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    }
                )
        )
    }

    override fun getContentView(): Int {
        return R.layout.fragment_xun_jian
    }
}

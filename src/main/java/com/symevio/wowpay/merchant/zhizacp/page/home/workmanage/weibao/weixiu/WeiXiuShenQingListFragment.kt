/*
 * Paged, searchable list of repair requests that also supports deletion. initView connects the
 * search box and an adapter backed by the base class's datas. The base class calls fetchPage with
 * a page number and size, and each result goes to onLoadFinish. Row handlers such as DeleteClick
 * call back through the adapter to weiXiuDel, which on success starts a refresh of the layout.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/*
    维修申请列表
 */
class WeiXiuShenQingListFragment: BasePageFragment<WeiXiuListBean>(){
    override fun getContentView(): Int = R.layout.fragment_wei_xiu_shen_qing

    override fun initView() {

        /**
         * 搜索列表
         */
        setSearch(requireView().findViewById<EditText>(R.id.search_et))

        /**
         * 设备维修信息列表
         */
        val adapter = WeiXiuShenQingListAdapter(this,R.layout.item_wei_xiu, datas)
        this.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * 按搜索内容分页加载维修申请
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {


        compositeDisposable.add(
            APIServer.api().weiXiuList(
                App.getInstance().cuserId,
                keyword = requireView().findViewById<EditText>(R.id.search_et).text.toString(),
                "",
                pageNow = pageNow,
                pageSize = pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    hideLoading()
                    // On success, the page data and the empty-state image and text go to
                    // onLoadFinish. When the response check fails, the refresh and load-more
                    // spinners are stopped here so they do not keep spinning.
                    if (checkResponseWithToast(it)) {
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无维修内容")

                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)?.finishRefresh()
                        view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)?.finishLoadMore()
                    }
                }, Consumer { ComErrorProcess.errorWithToastCloseLoading(context, it) }, Action {
                    hideLoading()
                })
        )
    }

    /*
                删除维修申请
            */
    fun weiXiuDel(id:String) {

        showLoading()

        compositeDisposable.add(
            APIServer.api().weiXiuDel(
                App.getInstance().cuserId,
                id

            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    if (checkResponseWithToast(it)) {

                        ToastUtil.showToast(context,it.message)
                        // After a successful delete, the server's message is shown and autoRefresh
                        // starts a refresh on the SmartRefreshLayout.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()

                    }
                }, Consumer { ComErrorProcess.errorWithToastCloseLoading(context, it) })
        )
    }
}

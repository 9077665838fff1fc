/*
 * One tab of the device list, fixed to an xmid and a zhi. fetchPage requests paged rows with the
 * current searchStr and hands the results to onLoadFinish from BasePageFragment. deviceDel does
 * not remove a row locally. It posts "refresh_device" on EventBus, and every registered
 * DeviceListFragment, including other tabs, reloads in pointEvent. The fragment registers in
 * initView and unregisters in onDestroy.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.app.Dialog

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_device_list.*
import kotlinx.android.synthetic.main.fragment_device_list.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceListFragment(val xmid: String, val zhi: String) : BasePageFragment<ChuanGanListBean.Data>() {

    override fun getContentView(): Int {
        return R.layout.fragment_device_list
    }
    /**
     * Holds the confirmation dialog created by DeviceListDeleteClick, which calls show() on it
     * right after setting it.
     */
    var commonDialog: Dialog? = null
    /**
     * Written by the activity on every text change. It is read only when a page is requested, so
     * changing it alone does not reload.
     */
    var searchStr = ""

    override fun initView() {
        super.initView()
        // EventBus throws if a subscriber registers twice, so this check lets initView run again
        // while the fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The adapter receives this fragment so that row click handlers can reach xmid,
        // commonDialog and deviceDel.
        adapter = DeviceListAdapter(this, R.layout.item_device_list, datas)
        recycler.adapter = adapter
    }

    fun deviceDel(xmid: String, id: String) {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().chuanGanDel(App.instance.cuserId, xmid, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer {
                        hideFragmentLoading()
                        // When the response check fails, only the loading is hidden and no refresh
                        // event is posted.
                        if (checkResponseWithToast(it)) {
                            EventBus.getDefault().post("refresh_device")
                        }
                    },
                    Consumer {
                        hideFragmentLoading()
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    }
                )
        )
    }

    /**
     * pageNow and pageSize are passed to the API unchanged. The empty-state image and text go to
     * onLoadFinish along with the rows.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().chuanGanList(App.instance.cuserId,searchStr, xmid, zhi, pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer {
                        if (checkResponseWithToast(it)) {
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    },
                    Consumer {
                        // The view may already be gone when the error arrives, so both the refresh
                        // and load-more indicators are ended only if the layout still exists.
                        if (view?.smartrefreshlayout != null) {
                            view!!.smartrefreshlayout.finishRefresh()
                            view!!.smartrefreshlayout.finishLoadMore()
                        }
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    }
                )
        )

    }

    /**
     * A tab not shown yet has no view: it loads with searchStr once it is created.
     */
    fun refresh() {
        if (view?.smartrefreshlayout != null) {
            view!!.smartrefreshlayout.autoRefresh()
        }
    }

    /**
     * MAIN delivery is needed because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pointEvent(event: String) {
        // Other string events posted on the bus are ignored here. A tab whose view is destroyed
        // reloads when its view is created again.
        when (event) {
            "refresh_device" -> view?.smartrefreshlayout?.autoRefresh()
        }
    }

    /**
     * Unregistering here rather than when the view is destroyed means events can still arrive
     * while there is no view. pointEvent's null check on view handles those events.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Pages one tab's invoice list from APIServer.faPiaoList. The tab index fixes the category sent
 * with every request. faPiaoDel deletes an invoice, and a "refresh_page" event from EventBus
 * reloads the list, each through the SmartRefreshLayout's autoRefresh. The fragment registers on
 * EventBus when its layout is first requested and unregisters in onDestroy. Both network calls are
 * held in compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.FaPiaoListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InvoiceFragment(var index: Int, val isSelect: Boolean, val onItemSelCallBack: (String, String) -> Unit) : BasePageFragment<FaPiaoListBean.Data>() {
    /**
     * The system re-creates the fragment through this: the tab index comes back from the saved
     * state, the host's callback can't, so the re-created list offers no pick.
     */
    constructor() : this(0, false, { _, _ -> })

    companion object {
        const val INVOICE_ID = "invoice_id"
        const val DAN_WEI = "单位"
    }
    /**
     * Read from the arguments in initView.
     */
    var  position: Int = 0
    /**
     * The category number sent with every faPiaoList request. initView derives it from index.
     */
    var  cata: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The index must be restored before initView derives cata. Without it, a re-created second
        // tab would keep the default index 0 and load the first tab's category.
        if (savedInstanceState != null) index = savedInstanceState.getInt("index")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("index", index)
    }

    override fun getContentView(): Int {
        // Registration happens here rather than in onCreate. The isRegistered guard stops a repeat
        // call from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return R.layout.fragment_invoice
    }

    override fun initView() {
        super.initView()
        position = arguments!!.getInt("position",0)
        // Example: the first tab (index 0) requests category 1, and the second tab (index 1)
        // requests category 2.
        cata = if (index == 0) 1 else 2
        adapter = InvoiceAdapter(this@InvoiceFragment, R.layout.item_invoice, datas)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(APIServer.api().faPiaoList(cata, pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only a response accepted by checkResponseWithToast reaches onLoadFinish,
                    // which gets an empty-state image, text and button. That button opens
                    // InvoiceInfoActivity to add an invoice.
                    if (checkResponseWithToast(it)) {
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据", "去添加")
                        setOnNotDataBtClick {
                            InvoiceInfoActivity.open(context!!,"新增发票")
                        }
                    }
                }, {
                    // On a failure, the refresh and load-more indicators are both stopped here,
                    // since neither finished. The error is then shown.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }))
    }

    fun faPiaoDel(id: String) {
        // The loading indicator is hidden on both success and failure. A successful delete calls
        // autoRefresh, so the list is fetched again without the removed row.
        showFragmentLoading()
        compositeDisposable.add(APIServer.api().faPiaoDel(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: String) {
        // Delivered on the main thread. Any other String event is ignored.
        if (event == "refresh_page") {
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout) != null) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}

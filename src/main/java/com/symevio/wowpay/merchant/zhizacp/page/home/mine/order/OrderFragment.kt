/*
 * Shows one tab of the order list and runs the actions its rows trigger: paying, cancelling and
 * adding an invoice. The row click handlers store the target order in curPayOrderId,
 * curInvoiceOrderId and clickPosition, then call into this fragment. Each request runs on the io
 * scheduler, delivers its result on the main thread and is tracked in compositeDisposable. Invoice
 * results come back through onActivityResult and payment outcomes through payEvent, and each of
 * these clears its stored id afterwards.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.alipay.AlipayUtils
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean
import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.PayResultActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PayUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.wxapi.WechatPayParams
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_order_pay.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderFragment : BasePageFragment<DingDanListBean.Data>() {

    lateinit var msgApi: IWXAPI
    /**
     * The status filter sent with dingDanList. It is rebuilt from the "position" argument on each
     * fetchPage, so position 2 gives "2".
     */
    private var zhuangTai = ""
    /**
     * Set by PayClick before paying, so payEvent can open the result page for the order that was
     * paid; payEvent clears it.
     */
    internal var curPayOrderId = ""
    /**
     * Set by InvoiceClick. While it is empty, onActivityResult sends no invoice request.
     */
    internal var curInvoiceOrderId = ""
    /** The total of the order being paid, set by PayClick with curPayOrderId, for the result page. */
    internal var curPayTotal = ""

    companion object {
        @JvmStatic
        fun newInstance(index: Int): OrderFragment {
            return OrderFragment().apply {
                arguments = Bundle().apply {
                    putInt("position", index)
                }
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_order_pay
    }

    override fun initView() {
        super.initView()

        // Created here because dingDanZhiFu needs it to launch a WeChat payment.
        msgApi = WXAPIFactory.createWXAPI(context, null)
        // The adapter gets this fragment so row click handlers can call its request methods and
        // store ids on it.
        adapter = OrderListAdapter(this, R.layout.item_order, datas)
        view!!.recycler.adapter = adapter
    }

    /*订单支付*/
    internal fun dingDanZhiFu(orderId: String, zffs: String) {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().dingDanZhiFu(orderId, zffs)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    // The loading indicator is hidden here only when the response passes the
                    // check.
                    if (checkResponseWithToast(it)) {
                        hideFragmentLoading()

                        // zffs must match one of these two strings exactly. Any other value ends
                        // without starting a payment.
                        if (zffs == "支付宝") {
                            AlipayUtils.pay2(context, PayUtils.mHandler, PayUtils.sdk_pay_flag, it.zhiFuMa.toString())
                        } else if (zffs == "微信") {
                            // zhiFuMa is serialised back to JSON and parsed as WechatPayParams, so
                            // its keys must match that class's fields.
                            val bean = Gson().fromJson(
                                Gson().toJson(it.zhiFuMa),
                                WechatPayParams::class.java
                            )
                            PayUtils.wxPayUtil(msgApi, bean)
                        }
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, { hideLoading() })
        )
    }

    /* 订单补发票 */
    private fun dingDanBuFaPiao(orderId: String, faPiaoId: String) {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().dingDanBuFaPiao(orderId, faPiaoId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    // On success it refetches with page size 1 and page clickPosition + 1, one
                    // order per page. Layout row 3, the fourth order, asks for page 4.
                    if (checkResponseWithToast(it)) {
                        hideFragmentLoading()
                            // 重新加载页面
                            fetchPage(clickPosition + 1, 1)
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, { hideFragmentLoading() })
        )
    }

    /*订单取消*/
    internal fun dingDanQuXiao(orderId: String) {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().dingDanQuXiao(orderId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    // Instead of reloading itself, it posts the string "refresh_page" on the
                    // default EventBus and leaves the refresh to its subscribers.
                    if (checkResponseWithToast(it)) {
                        hideFragmentLoading()
                        ToastUtil.showToast(context, it.message)
                        EventBus.getDefault().post("refresh_page")
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, { hideFragmentLoading() })
        )
    }

    /*加载页面数据*/
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // position 为 -9999 时不按状态筛选
        zhuangTai = if (arguments?.getInt("position") == OrderActivity.QuanBu) "" else arguments?.getInt("position").toString()
        compositeDisposable.add(
            APIServer.api().dingDanList(zhuangTai, pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无订单")
                    }
                }, {
                    // On a network error onLoadFinish is never reached, so both refresh and
                    // load-more are stopped here to end their spinners.
                    view!!.smartrefreshlayout.finishRefresh()
                    view!!.smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the invoice request with Const.RESULT_CODE, and only while an order id is pending,
        // sends dingDanBuFaPiao with the returned invoice_id extra.
        if (requestCode == Const.REQUEST_INVOICE && resultCode == Const.RESULT_CODE) {
            if (curInvoiceOrderId != "") {
                val invoiceId = data?.getStringExtra("invoice_id").toString()
                dingDanBuFaPiao(curInvoiceOrderId, invoiceId)
            }
        }

        // Cleared for every result, matching or not, so a later result cannot reuse an old order
        // id.
        curInvoiceOrderId = ""
    }

    // 支付事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEvent(event: PayEvent) {
        // Every tab's list hears the event; only the one an order was paid from answers it.
        if (curPayOrderId == "") return
        // Only WAN_CHEN opens the result page, using the id and total that PayClick stored.
        // SHI_BAI shows a toast, and every other state is ignored.
        when (event.state) {
            PayState.WAN_CHEN -> PayResultActivity.open(context!!, curPayOrderId, curPayTotal)
            PayState.SHI_BAI ->
                ToastUtil.showToast(context, "订单支付失败！")
            else -> {}
        }
        // Cleared for every state, so this fragment ignores later events until another payment is
        // started.
        curPayOrderId = ""
    }

}

/*
 * Shows one shop order's details, loaded by order id, and offers only the actions its status
 * allows: confirm receipt, review, pay, cancel and after-sale. open() puts the id into the intent;
 * initView reads it, builds the goods list adapter and calls fetch, which rebuilds the whole
 * screen from each response. Cancel, receipt and payment each show a blocking loader and call the
 * server. After cancel or receipt succeeds, the screen fetches again and posts the string
 * "refresh_page" on the default EventBus. Payment finishes asynchronously: dingDanZhiFu hands off
 * to the Alipay or WeChat SDK, and the outcome comes back as a PayEvent handled in payEvent.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.alipay.AlipayUtils
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanListBean
import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback.AddFeedbackActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.PayResultActivity
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.PayUtils
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.wxapi.WechatPayParams
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_order_details.*
import kotlinx.android.synthetic.main.item_goods2.view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class OrderDetailsActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_order_details
    }

    /**
     * Copied from every fetch response; only decides whether the after-sale button is shown,
     * whatever the order status.
     */
    private var tuiHuan = false
    /**
     * Assigned in initView after fetch() is called. The response is delivered through the
     * main-thread scheduler, so it cannot arrive before initView returns and the adapter exists.
     */
    private lateinit var adapter: BaseQuickAdapter<DingDanListBean.ChanPin, BaseViewHolder>
    /**
     * Created in initView with a null app id and handed to PayUtils.wxPayUtil for WeChat payments.
     */
    lateinit var msgApi: IWXAPI

    companion object {
        /**
         * initView force-unwraps ORDER_ID, so starting this activity without that extra throws a
         * NullPointerException.
         */
        fun open(context: Context, orderId: String) {
            context.startActivity<OrderDetailsActivity>(
                "ORDER_ID" to orderId
            )
        }
    }

    /**
     * Set once in initView. Every request, dialog callback and child screen below uses it.
     */
    private var orderId = ""
    /**
     * The string form of sumJiaGe from the last successful fetch, passed to PayResultActivity on
     * payment completion. It stays empty until a fetch succeeds.
     */
    private var price = ""

    override fun initView() {
        msgApi = WXAPIFactory.createWXAPI(this, null)

        setStatusBarColor(true)
        toolbarTitle.text = "我的订单"
        orderId = intent.getStringExtra("ORDER_ID")!!
        fetch()

        kefu.click {
            startActivity<AddFeedbackActivity>()
        }

        // Each row binds one ChanPin. The image path is appended to a fixed host and rounded with
        // Const.ROUND_10, and the price and quantity get currency and "×" prefixes.
        adapter = object : BaseQuickAdapter<DingDanListBean.ChanPin, BaseViewHolder>(R.layout.item_goods2) {
            override fun convert(holder: BaseViewHolder, item: DingDanListBean.ChanPin) {
                with(holder.itemView) {
                    Glide.with(context).load("http://shop.example/" + item.chanPinTupian).apply(Const.ROUND_10).into(img)
                }
                with(holder) {
                    setText(R.id.title, "${item.chanPinBiaoTi}")
                    setText(R.id.money, "￥" + item.jiaGe)
                    setText(R.id.num, "×" + item.num)
                }
            }
        }
        recycler.adapter = adapter
    }

    private fun fetch() {
        showLoading(LOADING_BLOCK_ALL)
        // subscribeOn(io) runs the request off the main thread wherever it appears in the chain.
        // observeOn(main) moves the callbacks back, so views can be touched.
        compositeDisposable.add(APIServer.api().dingDanShow(orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Hidden first, so the loader closes even when the response check fails and the
                // handler returns early.
                hideLoading()
                if (!checkResponseWithToast(it)) return@subscribe
                // Every action button and the picture block are reset to GONE before the status
                // decides what to show. Otherwise a refetch after a status change would leave
                // buttons from the old status visible.
                tv_cancel.visibility = View.GONE
                tvShouHuo.visibility = View.GONE
                tvPingJia.visibility = View.GONE
                tv_action.visibility = View.GONE
                tv_after_sale.visibility = View.GONE
                ll_tupian.visibility = View.GONE
                adapter.setList(it.chanPins)
                zhuangTai.text = it.zhuangTaiTxt
                tuiHuan = it.tuiHuan
                zhuangTaiTxtSM.text = it.zhuangTaiTxtSM
                tv_address.text = it.diZhi
                tv_name.text = it.lianXiRen
                tv_phone.text = it.shouJi
                // Counts product lines, not quantities: two lines with num 3 and 1 show 2.
                tv_goods_num.text = "共" + it.chanPins.size + "件商品"
                tv_price.text = "￥" + it.sumJiaGe
                price = it.sumJiaGe.toString()
                order_num.text = "订单编号：" + it.dingDanHao
                zhiFuFangShi.text = "支付方式：" + it.zffs
                xiaDanTime.text = "下单时间：" + it.riQi
                // Shipping fields are set only when non-empty. If one is empty, its view keeps its
                // current text, which is the layout's text on the first fetch.
                if (it.cksj != "") {
                    faHuoTime.text = "发货时间：" + it.cksj
                }
                if (it.wuLiuGongSi != "") {
                    kuaiDi.text = "快递方式：" + it.wuLiuGongSi
                }
                if (it.wuLiuHao != "") {
                    yunDanNum.text = "运单编号：" + it.wuLiuHao
                }
                if (it.wuLiuDianHua != "") {
                    wuLiuDianHua.text = "物流电话：" + it.wuLiuDianHua
                }
                if (it.faPiaoXaingQiang != "") {
                    // 发票详情
                    ll_faPiaoXaingQiang.visibility = View.VISIBLE
                    faPiaoXaingQiang.text = it.faPiaoXaingQiang
                } else {
                    ll_faPiaoXaingQiang.visibility = View.GONE
                }

                TuiHuoShuoMing.setEndText(it.tuiHuoShuoMing)
                faHuosm.setEndText(it.faHuosm)

                // 退货补充图片 展示
                if (PublicUtils.isNotEmpty(it.tuiHuoTuPians)) {
                    ll_tupian.visibility = View.VISIBLE
                    pic_recycler.adapter = GridUrlImageAdapter(this).apply {
                        addList(it.tuiHuoTuPians)
                    }
                    pic_recycler.layoutManager = GridLayoutManager(this, 3)
                }
                // Four statuses share the confirm-receipt button, YiWanChen gets review, and
                // DaiFuKuan gets pay plus cancel. Listeners are reassigned on every fetch,
                // replacing the previous ones.
                when (it.zhuangTai) {
                    OrderActivity.JuJueTuiHuo, OrderActivity.JuJueHuanHuo, OrderActivity.TongYiHuanHuo, OrderActivity.DaiShouHuo -> {
                        tvShouHuo.visibility = View.VISIBLE
                        tvShouHuo.click {
                            PublicDialog.commonDialog(this, "是否确认收货！") { confirmed ->
                                if (confirmed) {
                                    dingDanShouHuo(orderId)
                                }
                            }.show()

                        }
                    }
                    OrderActivity.YiWanChen -> {
                        tvPingJia.visibility = View.VISIBLE

                        tvPingJia.click {
                            PingLunActivity.open(this, orderId)
                        }
                    }
                    OrderActivity.DaiFuKuan -> {

                        tv_action.visibility = View.VISIBLE
                        tv_cancel.visibility = View.VISIBLE
                        tv_action.click {
                            PublicDialog.payDialog(this) { type ->
                                dingDanZhiFu(orderId, type)
                            }.show()
                        }

                        tv_cancel.click {
                            PublicDialog.commonDialog(this, "是否取消订单！") { confirmed ->
                                if (confirmed) {
                                    dingDanQuXiao(orderId)
                                }
                            }.show()
                        }
                    }
                    else -> {
                        // Repeats the reset above, so any other status shows none of these four
                        // buttons.
                        tv_cancel.visibility = View.GONE
                        tvShouHuo.visibility = View.GONE
                        tvPingJia.visibility = View.GONE
                        tv_action.visibility = View.GONE
                    }
                }

                // Checked separately from the status switch, so after-sale can appear next to any
                // status buttons.
                if (tuiHuan) {
                    tv_after_sale.visibility = View.VISIBLE
                    tv_after_sale.click {
                        TuiKuanActivity.open(this, orderId)
                    }
                } else {
                    tv_after_sale.visibility = View.GONE
                }

            }, {
                // Network or parse errors close the loader and show a toast, and the screen keeps
                // its previous content.
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }))
    }


    //取消订单
    fun dingDanQuXiao(orderId: String) {
        // Cancels the order. On success it shows the server message, broadcasts "refresh_page" and
        // refetches so the buttons match the new status.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().dingDanQuXiao(orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // hideLoading runs in the completion callback after this handler, so it also runs
                // when the check fails and the handler returns early.
                if (!checkResponseWithToast(it)) return@subscribe
                ToastUtil.showToast(this, it.message)
                EventBus.getDefault().post("refresh_page")
                fetch()

            }, {
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }, {
                hideLoading()
            })
        )
    }

    //收货
    fun dingDanShouHuo(orderId: String) {
        // Confirms receipt, following the same flow as cancel: toast, broadcast, refetch.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().dingDanShouHuo(orderId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (!checkResponseWithToast(it)) return@subscribe
                ToastUtil.showToast(this, it.message)
                EventBus.getDefault().post("refresh_page")
                fetch()

            }, {
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }, {
                hideLoading()
            })
        )
    }

    //订单支付
    fun dingDanZhiFu(orderId: String, zffs: String) {
        // zffs is the label picked in payDialog and is also sent to the server. Only the two
        // literal labels below start an SDK payment; any other value does nothing after the check.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().dingDanZhiFu(orderId, zffs)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (!checkResponseWithToast(it)) return@subscribe
                if (zffs == "支付宝") {
                    // zhiFuMa goes to Alipay as its string form, with PayUtils' shared handler and
                    // flag receiving the result.
                    AlipayUtils.pay2(this, PayUtils.mHandler, PayUtils.sdk_pay_flag, it.zhiFuMa.toString())
                } else if (zffs == "微信") {
                    // zhiFuMa is serialized back to JSON and parsed again as WechatPayParams. This
                    // round trip turns whatever object Gson built for that field into the typed
                    // parameters wxPayUtil needs.
                    val weChatPayParamsBean =
                        Gson().fromJson<WechatPayParams>(Gson().toJson(it.zhiFuMa), WechatPayParams::class.java)
                    PayUtils.wxPayUtil(msgApi, weChatPayParamsBean)
                }
            }, {
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }, {
                hideLoading()
            })
        )
    }


    /**
     * Receives the asynchronous payment outcome on the main thread through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEvent(event: PayEvent) {
        when (event.state) {
            // On success it opens the result screen with the stored price, refetches so status
            // DaiFuKuan moves on, and broadcasts the refresh.
            PayState.WAN_CHEN -> {
                PayResultActivity.open(this, orderId, price)
                fetch()
                EventBus.getDefault().post("refresh_page")
            }
            // Cancellation is ignored on purpose: the order stays unpaid and the pay button stays
            // available.
            PayState.QU_XIAO -> {
            }
            PayState.SHI_BAI -> {
                ToastUtil.showToast(this, "订单支付失败！")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads and broadcasts only when both the request code and the result code match the
        // Const values; other results are ignored.
        if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_CODE) {
            fetch()
            EventBus.getDefault().post("refresh_page")
        }
    }

    /**
     * These lifecycle overrides only add logging on top of the base behaviour.
     */
    override fun onPause() {
        super.onPause()
        Log.i("-------", "onPause")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Log.i("-------", "onBackPressed")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("-------", "onDestroy")
    }
}

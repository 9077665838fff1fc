/*
 * Shows a paged product list with search, brand and type filters, and a cart count badge, loading
 * pages through the base paging fragment. initView first sets up the adapter, then initEvent wires
 * the buttons and starts the cart-count and filter-category requests. The chosen brand, type and
 * search text are kept in fields that fetchPage reads on every request, so a refresh started after
 * a choice asks for the filtered list. Adding an item to the cart goes through cartAdd, which then
 * asks the server for the count again. The count goes on EventBus and into the badge.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.dialog.SaiXuanDialog
import com.symevio.wowpay.merchant.zhizacp.entity.ChanPinAppListBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanZhongLeiBean
import com.symevio.wowpay.merchant.zhizacp.event.CartPointEvent
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.shoppingcar.ShoppingCarActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_zhi_zhu_guan.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 *
 * @packgg ：com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan
 * @describe ：描述作用：智尊馆Fragment
 *
 */
class ZhiZhuGuanFragment : BasePageFragment<ChanPinAppListBean.Data>() {
    override fun getContentView() = R.layout.fragment_zhi_zhu_guan

    private var saiXuanDialog: SaiXuanDialog? = null
    private var pinPais = arrayListOf<ChuanGanZhongLeiBean.PinPai>()
    private var leiXings = arrayListOf<ChuanGanZhongLeiBean.LeiXing>()
    private var curLeiXing = ""
    private var curPinPai = ""

    override fun initView() {
        super.initView()
        // The adapter is given this fragment so its row click handlers can call cartAdd.
        adapter = ZhiZhuGuanAdapter(this, R.layout.item_goods1, datas)
        recycler.adapter = adapter
    }

    override fun initEvent() {
        super.initEvent()

        img_shopping.click {
            // context!! throws if the fragment is not attached when the cart button is tapped.
            context!!.startActivity<ShoppingCarActivity>()
        }

        // fetchPage reads this field's current text on every request.
        setSearch(search_et)
        cartNum()
        // These two requests run independently, and both are tracked in compositeDisposable.
        chuanGanZhongLei()

    }

    /**
     * 实现分页请求
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // Subscribing runs the network call on the io scheduler and delivers results on the main
        // thread, since both callbacks touch views.
        compositeDisposable.add(
                APIServer.api()
                        .chanPinAppList(curPinPai, curLeiXing, search_et.text.toString(), pageNow, pageSize)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            hideFragmentLoading()
                            if (checkResponseWithToast(it)) {
                                // The page data is passed in along with a drawable and message for
                                // the empty state.
                                onLoadFinish(it.data, R.drawable.no_data3, "没有搜索到商品~")
                            }
                        }, {
                            hideFragmentLoading()
                            // Both indicators are stopped because either a pull-to-refresh or a
                            // load-more may have started this request.
                            smartrefreshlayout.finishRefresh()
                            smartrefreshlayout.finishLoadMore()
                            ComErrorProcess.errorWithToastCloseLoading(context, it)
                        })
        )
    }

    /**
     * 传感种类
     */
    private fun chuanGanZhongLei() {
        compositeDisposable.add(
                APIServer.api()
                        .chuanGanZhongLei()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // The filter button gets its click handler only after the categories
                            // load successfully.
                            if (checkResponseWithToast(it)) {
                                pinPais.addAll(it.pinPai)
                                leiXings.addAll(it.leiXing)
                                img_sai_xuan.click {
                                    // The dialog is created once and then reused, backed by the
                                    // same pinPais and leiXings lists.
                                    if (saiXuanDialog == null) {
                                        saiXuanDialog = SaiXuanDialog(leiXings, pinPais)
                                    }
                                    saiXuanDialog!!.setOnCheckListener { leiXing, pinPai ->
                                        curLeiXing = leiXing ?: ""
                                        curPinPai = pinPai ?: ""
                                        // Starting a refresh reloads the list with the new
                                        // curLeiXing and curPinPai.
                                        smartrefreshlayout.autoRefresh()
                                    }
                                    // fragmentManager!! throws if the fragment is no longer
                                    // attached. The dialog is shown with an empty tag.
                                    saiXuanDialog!!.show(fragmentManager!!, "")
                                }
                            }
                        }, {
                            smartrefreshlayout.finishRefresh()
                            smartrefreshlayout.finishLoadMore()
                            ComErrorProcess.errorWithToastCloseLoading(context, it)
                        })
        )
    }

    /**
     * 加入购物车
     */
    fun cartAdd(id: String) {
        showFragmentLoading()
        compositeDisposable.add(
                APIServer.api()
                        .cartAdd(id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // checkResponseWithToast ends this loading; cartNum shows its own and
                            // then refreshes the badge.
                            if (checkResponseWithToast(it)) {
                                // After a successful add, the server's message is shown and the
                                // count is fetched again instead of being increased locally.
                                ToastUtil.showToast(context, it.message)
                                cartNum()
                            }
                        }, {
                            hideFragmentLoading()
                            ComErrorProcess.errorWithToastCloseLoading(context, it)

                        })
        )
    }

    /**
     * 获取购物车数量协议
     */
    private fun cartNum() {
        // checkResponseWithToast ends the loading on a reply, the error branch on a failure.
        showFragmentLoading()
        compositeDisposable.add(
                APIServer.api()
                        .cartNum()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            if (checkResponseWithToast(it)) {
                                // The count is posted so other EventBus subscribers can update
                                // their badges, and it is also written straight into this
                                // fragment's badge.
                                EventBus.getDefault().post(CartPointEvent(it.num))
                                PublicUtils.setNum(cart_num, it.num)
                            }
                        }, {
                            hideFragmentLoading()
                            ComErrorProcess.errorWithToastCloseLoading(context, it)
                        })
        )
    }

    /**
     * Delivered on the main thread, so updating the cart_num view is safe whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCartPoint(event: CartPointEvent) {
        PublicUtils.setNum(cart_num, event.num)
    }


}

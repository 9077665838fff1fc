/*
 * Shows the merchant's profile, order counts and cart badge, and wires the header, order shortcuts
 * and settings menu to their screens. Two requests feed one handler: fetch loads the profile on
 * initView, onTypeChange and the "refresh_mini_info" event. dingDanCounts loads order counts on
 * every resume and on "refresh_ding_dan_counts". handleResponse then picks the views to update by
 * the response's type. mProtoolsDialog and dianHua are shared with MenuItemClick, which reads them
 * when a menu row is tapped.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine

import android.view.View

import com.bumptech.glide.Glide
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.LoginProtoolsDialog
import com.symevio.wowpay.merchant.zhizacp.entity.CartNumBean
import com.symevio.wowpay.merchant.zhizacp.entity.DingDanCountsBean
import com.symevio.wowpay.merchant.zhizacp.entity.MyInfoBean
import com.symevio.wowpay.merchant.zhizacp.event.CartPointEvent
import com.symevio.wowpay.merchant.zhizacp.event.TouXiangEvent
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.huiyuan.HuiYuanActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.MyInfoActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.order.OrderActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.shoppingcar.ShoppingCarActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_mini.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import unnamed.BaseFragment

//我的
class MineFragment : BaseFragment() {
    /**
     * Kept here so MenuItemClick can reuse one dialog across taps instead of building a new one
     * each time.
     */
    internal var mProtoolsDialog: LoginProtoolsDialog? = null
    private lateinit var orderMenus : ArrayList<View>
    /**
     * The order of these labels fixes which action each row triggers, since MenuItemClick switches
     * on the row position.
     */
    val menus = arrayListOf("邀请体验", "收货地址", "发票信息", "问题反馈", "帮助中心", "检查更新", "联系客服", "账号注销", "退出登录")
    /**
     * Empty until a profile response arrives; MenuItemClick passes it to PublicUtils.tel for menu
     * position 6.
     */
    internal var dianHua=""

    override fun getContentView(): Int {
        return R.layout.fragment_mini
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the order badges are reloaded every time the fragment comes back
        // into view.
        dingDanCounts()
    }
    override fun initView() {
        super.initView()
        // The request runs asynchronously, so its result is applied after the views below have
        // been wired.
        fetch()
        // List order matters: the index becomes the "position" extra for OrderActivity.
        orderMenus = arrayListOf(tv_all_order, ll_order_pay, ll_order_send, ll_order_get, ll_order_comment, ll_order_after_sale)
        recycler.adapter = MenuAdapter(this, R.layout.item_mini, menus)
        ll_head_portrait.click { baseActivity!!.startActivity<MyInfoActivity>() }
        ll_huiyuan.click { baseActivity!!.startActivity<HuiYuanActivity>() }
        shopping_car.click { baseActivity!!.startActivity<ShoppingCarActivity>() }
        // For example, tapping ll_order_send (index 2) starts OrderActivity with "position" set to
        // 2.
        orderMenus.forEachIndexed { index, linearLayout -> linearLayout.click { baseActivity!!.startActivity<OrderActivity>("position" to index) } }
    }


    private fun fetch() {
        // The loader is hidden either in handleResponse or in the error consumer below.
        showFragmentLoading()
        // subscribeOn applies to the source wherever it is placed, so the request runs on the io
        // scheduler and results arrive on the main thread.
        this.compositeDisposable.add(APIServer.api().sheZhi(App.instance.cuserId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::handleResponse, Consumer {
                hideFragmentLoading()
                ComErrorProcess.errorWithToastCloseLoading(context, it)
            }))
    }
    private fun dingDanCounts() {
        this.compositeDisposable.add(APIServer.api().dingDanCounts()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::handleResponse, Consumer {
                // Unlike fetch, this consumer shows no loader of its own, and baseActivity!!
                // throws if the fragment is detached when the error arrives.
                ComErrorProcess.errorWithToastCloseLoading(baseActivity!!, it)
            }))
    }
    /**
     * Both requests end here, so the loader is hidden for count responses too. A response rejected
     * by checkResponseWithToast stops before any view changes.
     */
    private fun handleResponse(it: BaseResponse) {
        hideFragmentLoading()
        if (!checkResponseWithToast(it)) {
            return
        }
        when (it) {
            is MyInfoBean -> {
                Glide.with(baseActivity!!)
                    .load("http://www.shop.example/"+it.logo)
                    .apply(Const.CIRCLE)
                    .into(img_head_portrait)
                tv_user_name.text = it.cname
                dengJiTxt.text = it.dengJiTxt
                vipBtnTxt.text = it.vipBtnTxt
                // Stored for the contact menu row rather than shown on this page.
                dianHua = it.dianHua
                // The phone is saved before the length check, so it is stored even when it is too
                // short to be displayed.
                PreferenceUtil.saveUserPhone(it.shouJi)
                // For an 11-digit value such as 12345678901, the first three digits "123" and the
                // last four "8901" are formatted into phone_string. Values of 10 characters or
                // fewer leave tv_phone unchanged.
                if (it.shouJi.length > 10) {
                    tv_phone.text = getString(R.string.phone_string).format(
                        it.shouJi.substring(0, 3),
                        it.shouJi.substring(
                            it.shouJi.length - 4,
                            it.shouJi.length
                        )
                    )
                }
                // Passes the logo path on to other subscribers of TouXiangEvent.
                EventBus.getDefault().post(TouXiangEvent(it.logo))
            }
            is DingDanCountsBean -> {
                PublicUtils.setNum(order_pay_num,it.fuKuanNum)
                PublicUtils.setNum(order_send_num,it.faHuoNum)
                PublicUtils.setNum(order_get_num,it.shouHuoNum)
                PublicUtils.setNum(order_comment_num,it.pingJiaNum)
                PublicUtils.setNum(order_after_sale_num,it.tuiHuanNum)
            }
            is CartNumBean ->{
                // The cart badge is also set from CartPointEvent in updateInfo.
                PublicUtils.setNum(cart_num,it.num)
            }
        }
    }

    /**
     * Events arrive as Any. String events match by equality and CartPointEvent matches by type,
     * and any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateInfo(event: Any) {
        when (event) {
            "refresh_mini_info" -> {
                fetch()
            }
            is CartPointEvent ->{
                PublicUtils.setNum(cart_num,event.num)
            }
            "refresh_ding_dan_counts" ->{
                dingDanCounts()
            }
        }

    }

    /**
     * A type change reloads the profile, but not the order counts.
     */
    override fun onTypeChange() {
        super.onTypeChange()
        fetch()
    }
}

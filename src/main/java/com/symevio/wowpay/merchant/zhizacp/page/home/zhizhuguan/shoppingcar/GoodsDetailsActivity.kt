/*
 * Shows the detail screen for one goods id taken from the launching intent. On start it fires the
 * detail, first-comment and cart-count requests, and all three responses go through
 * handleResponse, which picks a branch by response type to fill the banner, text fields, web view,
 * comment preview and cart badge. The add-to-cart and buy buttons get their handlers only once the
 * detail response has arrived, and a successful add re-queries the cart count. Every subscription
 * is added to the inherited compositeDisposable, and each request opens the blocking loading
 * overlay before it starts.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.shoppingcar

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.TextView

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.CartNumBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChanPinAppShowBean
import com.symevio.wowpay.merchant.zhizacp.entity.PingLunBean
import com.symevio.wowpay.merchant.zhizacp.event.CartPointEvent
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.CommentActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.JieSuanActivity
import com.symevio.wowpay.merchant.zhizacp.utils.LocalImageHolderView
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URL

import kotlinx.android.synthetic.main.activity_goods_details.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class GoodsDetailsActivity : BaseActivity() {

    /**
     * Stays empty when the intent has no GOODS_ID extra; initEvent then sends no request, but the
     * comment button still passes the empty string to CommentActivity.
     */
    var goodsId = ""

    override fun initView() {
        toolbarBack.click { finish() }
        tv_comment.click { CommentActivity.open(this, goodsId) }
        fl_shopping.click { startActivity<ShoppingCarActivity>() }
    }

    override fun initEvent() {
        super.initEvent()

        if (!this.intent.hasExtra(GOODS_ID)) {
            return
        }

        // If the extra is present but null, toString turns it into the text "null", and that is
        // sent as the id.
        goodsId = this.intent.getStringExtra(GOODS_ID).toString()

        fetch()
        cartNum()
    }

    private fun fetch() {
        showLoading(LOADING_BLOCK_ALL)
        // merge passes on each response as soon as it arrives, in either order, so handleResponse
        // must not depend on which comes first; the completion callback runs only after both
        // streams complete, and an error from either one ends the merged stream.
        compositeDisposable.add(
                Observable.merge(
                        APIServer.api().chanPinAppShow(goodsId),
                        APIServer.api().chanPinPingJia(goodsId, 1, 1)
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ handleResponse(it) },
                                { ComErrorProcess.errorWithToastCloseLoading(this@GoodsDetailsActivity, it) },
                                {
                                    hideLoading()
                                }
                        )
        )
    }

    /**
     * Called once per response, so hideLoading runs for each of them; a response that fails
     * checkResponseWithToast shows its toast and changes no view.
     */
    private fun handleResponse(it: BaseResponse) {
        hideLoading()

        if (!it.checkResponseWithToast()) {
            return
        }

        if (it is ChanPinAppShowBean) {
            val bean = it
            initBanner(bean.tuPian)
            // The value is shown with the yuan sign in front.
            jiaGe.text = "¥${bean.jiaGe}"
            biaoTi.text =bean.biaoTi
            biaoTi1.text =bean.biaoTi
            cataBiaoTi.text =bean.cataBiaoTi
            pinPaiBiaoTi.text =bean.pinPaiBiaoTi
            guiGe.text =bean.guiGe

            // Loads the H5 page built from the bean's id rather than from goodsId.
            initWebView("http://www.shop.example/chanPinH5Show?id=${bean.id}")

            // These handlers are attached only here, so until the detail response arrives this
            // class sets no handler on these two views.
            tv_car.click { cartAdd() }
            tv_gou_mai.click { gouMai() }

        } else if (it is PingLunBean) {
            val bean = it

            // The title shows the total from count even though only one comment was requested.
            pingjia_title.findViewById<TextView>(R.id.tv_title).text = "产品评价(${bean.count})"

            if (bean.data.isNotEmpty()) {
                // Only the first comment is previewed, and touXiang is appended to the host as a
                // path.
                Glide.with(this).load("http://www.shop.example/${bean.data[0].touXiang}").apply(Const.CIRCLE).into(avatar)
                name.text=bean.data[0].niCheng
                tv_content.text =bean.data[0].neiRong
                ll_commtent.visibility=View.VISIBLE
            }else{
                ll_commtent.visibility=View.GONE
            }

        } else if (it is CartNumBean) {
            val bean = it
            // Posts the count on EventBus for any subscriber and also writes it into this screen's
            // badge.
            EventBus.getDefault().post(CartPointEvent(bean.num))
            PublicUtils.setNum(cart_num,bean.num)
        }
    }

    private fun gouMai() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
                APIServer.api().gouMai(goodsId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            hideLoading()
                            // Opens checkout with the ids returned by the purchase call.
                            if (it.checkResponseWithToast()){
                                JieSuanActivity.open(this,it.ids)
                            }
                        },
                                { ComErrorProcess.errorWithToastCloseLoading(this@GoodsDetailsActivity, it) })
        )
    }

    private fun cartAdd() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
                APIServer.api().cartAdd(goodsId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            hideLoading()
                            if (it.checkResponseWithToast()){
                                ToastUtil.showToast(this,it.message)
                                // Re-queries the count so the badge reflects the item just added.
                                cartNum()
                            }
                        },
                                { ComErrorProcess.errorWithToastCloseLoading(this@GoodsDetailsActivity, it) })
        )
    }

    private fun cartNum() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
                APIServer.api().cartNum()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ handleResponse(it) },
                                { hideLoading();ComErrorProcess.errorWithToastCloseLoading(this@GoodsDetailsActivity, it) })
        )
    }


    private fun initBanner(tuPian: String) {
        // tuPian is comma-separated: "a.jpg,b.jpg" gives two pages, while an empty string gives
        // one page holding an empty string.
        val split = tuPian.split(",")
        convenientBanner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): Holder<*> {
                return LocalImageHolderView(itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_banner
            }
        }, split).setPageIndicator(intArrayOf(R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator))
        // Looping is turned off, so paging stops at the first and last image.
        convenientBanner.setCanLoop(false)
    }

    private fun initWebView(htmlUrl: String) {
        web_view.settings.domStorageEnabled = true
        web_view.settings.javaScriptEnabled = true
        web_view.settings.allowContentAccess = true
        web_view.settings.useWideViewPort = true
        web_view.settings.loadWithOverviewMode = true

        web_view.loadUrl(htmlUrl)
    }

    /**
     * Reads the image from its URL on whichever thread calls it and returns null on any exception;
     * bounds are widened by 100 on each axis, so a 200×150 image is drawn at 300×250.
     */
    var imgGetter: Html.ImageGetter = object : Html.ImageGetter {
        override fun getDrawable(source: String): Drawable? {
            val drawable: Drawable
            drawable = try {
                //根据URL获取网网络图片
                Drawable.createFromStream(URL(source).openStream(), "img")
            } catch (e: Exception) {
                return null
            }
            drawable.setBounds(0, 0, drawable.intrinsicWidth + 100, drawable.intrinsicHeight + 100)
            return drawable
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_goods_details
    }

    companion object {
        /**
         * The intent extra key shared by open and initEvent.
         */
        private const val GOODS_ID = "goods_id"

        fun open(context: Context, id: String) {
            context.startActivity<GoodsDetailsActivity>(GOODS_ID to id)
        }
    }
}

/*
 * Shows the shopping cart as a list in which the user can change item quantities, mark items,
 * delete the marked items and go to checkout with them. Each change goes to the server through
 * APIServer, then fetchPage reloads the whole cart, so the list in datas and every total always
 * come from the server's latest answer. The id helpers read datas to build the comma-joined id
 * strings that the mark, delete and checkout actions send. Each change shows a blocking loading
 * view, which the completion callback hides again.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.shoppingcar

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.CartListBean
import com.symevio.wowpay.merchant.zhizacp.event.CartPointEvent
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.JieSuanActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.ShoppingModuleView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_shopping_car.*
import org.greenrobot.eventbus.EventBus

class ShoppingCarActivity : BasePageActivity<CartListBean.Data>() {

    /**
     * Reloads the cart each time the screen comes back to the foreground, including on return from
     * JieSuanActivity.
     */
    override fun onResume() {
        super.onResume()
        fetchPage()
    }

    override fun initView() {
        adapter =
            object : BaseQuickAdapter<CartListBean.Data, BaseViewHolder>(R.layout.item_shopping_car_goods, datas) {

                // The quantity widget's callback sends the new count with chanPinId through
                // cartUpdateNum. The row then waits for the reload to show the server's value.
                override fun convert(helper: BaseViewHolder, item: CartListBean.Data) {
                    helper.setText(R.id.tv_gongying, item.chanPinBiaoTi)
                    helper.setText(R.id.tv_specification, "规格：" + item.chanPinGuiGe)
                    helper.setText(R.id.tv_brand, "品牌：" + item.chanPinPinPaiBiaoTi)
                    helper.setText(R.id.tv_price, "¥" + item.jiaGe)
                    helper.itemView.findViewById<ShoppingModuleView>(R.id.shuLiang).initModuleView(item.num) {
                        cartUpdateNum(item.chanPinId, it)
                    }
                    helper.setText(R.id.tv_gongying, item.chanPinBiaoTi)
                    // Builds the image address by putting a fixed host prefix before
                    // chanPinTuPian, then applies the Const.ROUND_10 options.
                    Glide.with(context).load("http://images.shop.example/" + item.chanPinTuPian)
                        .apply(Const.ROUND_10)
                        .into(helper.itemView.findViewById<ImageView>(R.id.img))

                    // A tap asks the server to flip biaoJi (1 sends 0, 0 sends 1) and leaves the
                    // local item unchanged. Any other biaoJi value sends nothing.
                    helper.itemView.click(0L) {
                        if (item.biaoJi == 1) {
                            cartUpdatebiaoJi(item.id.toString(), 0)
                        } else if (item.biaoJi == 0) {
                            cartUpdatebiaoJi(item.id.toString(), 1)
                        }
                    }
                    // The check mark mirrors biaoJi. A value other than 0 or 1 leaves whatever
                    // selection the recycled view already had.
                    if (item.biaoJi == 1) {
                        helper.itemView.findViewById<ImageView>(R.id.img_check).isSelected = true
                    } else if (item.biaoJi == 0) {
                        helper.itemView.findViewById<ImageView>(R.id.img_check).isSelected = false
                    }
                }

            }
        recycler.adapter = adapter
        // fetchPage ignores paging and loads the whole cart, so load-more stays off.
        smartrefreshlayout.setEnableAutoLoadMore(false)
        smartrefreshlayout.setEnableLoadMore(false)

        // The button's own label is the mode state: while it reads "管理" the total and checkout
        // show, otherwise only delete shows.
        tv_manager.click(0L) {
            if (tv_manager.text == "管理") {
                tv_manager.text = "完成"
                tv_zong_ji.visibility = View.GONE
                tv_jiesuan.visibility = View.GONE
                tv_del.visibility = View.VISIBLE
            } else {
                tv_manager.text = "管理"
                tv_zong_ji.visibility = View.VISIBLE
                tv_jiesuan.visibility = View.VISIBLE
                tv_del.visibility = View.GONE
            }
        }
        tv_del.click {
            cartDels(getBiaoJiIds())
        }
        // An empty id string means an empty cart. The select-all icon is flipped locally before
        // the request, and only this handler changes it.
        ll_quanXuan.click {
            var ids = getIds()
            if (ids == "") {
                ToastUtil.showToast(this, "没有商品！")
            } else {
                img_quanXuan.isSelected = !img_quanXuan.isSelected
                if (img_quanXuan.isSelected) {
                    cartUpdatebiaoJi(ids, 1)
                } else {
                    cartUpdatebiaoJi(ids, 0)
                }
            }
        }
        // Checkout needs at least one marked item and passes the marked ids joined with commas.
        tv_jiesuan.click {
            if (getBiaoJiIds() == "") {
                ToastUtil.showToast(this, "没有要购买的商品！")
            } else {
                JieSuanActivity.open(this, getBiaoJiIds())
            }
        }
    }

    /**
     * Joins the ids of the items whose biaoJi is 1. For example, ids 3, 5 and 8 with biaoJi 1, 0
     * and 1 give "3,8"; with nothing marked the result is "".
     */
    private fun getBiaoJiIds(): String {
        var s = ""
        datas.forEach {
            if (it.biaoJi == 1) {
                if (s == "") {
                    s = it.id.toString()
                } else {
                    s = s + "," + it.id.toString()
                }
            }
        }
        return s
    }

    /**
     * Joins every item's id whatever its biaoJi. The result is "" only when datas is empty.
     */
    private fun getIds(): String {
        var s = ""
        datas.forEach {
            if (s == "") {
                s = it.id.toString()
            } else {
                s = s + "," + it.id.toString()
            }
        }
        return s
    }

    /**
     * Both parameters are unused because a single cartList call returns the whole cart. On success
     * it updates the cart count title, posts CartPointEvent with the item count, shows sumJiaGe,
     * counts the marked items for the checkout label, and then passes the list to onLoadFinish
     * with the empty-state image and text.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().cartList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        tv_car_num.text="购物车("+it.data.size+")"
                        EventBus.getDefault().post(CartPointEvent(it.data.size))
                        tv_zong_ji.text = "总计:￥" + it.sumJiaGe
                        // For example, three items with biaoJi 1, 0 and 1 give a count of 2, so
                        // the label shows 结算(2).
                        var checkedCount=0
                        it.data.forEach {
                            if(it.biaoJi == 1){
                                checkedCount++
                            }
                        }
                        tv_jiesuan.text="结算("+checkedCount+")"
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                    }

                }, {
                    // Stops the pull-to-refresh spinner before the shared error handler shows its
                    // toast.
                    smartrefreshlayout.finishRefresh()

                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    override fun getContentView(): Int = R.layout.activity_shopping_car
    /**
     * Blocks the screen with a loading view, sends the new quantity, shows the server's message
     * and reloads on success.
     */
    fun cartUpdateNum(ids: String, num: Int) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().cartUpdateNum(ids, num)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        fetchPage()
                    }
                }, {
                    smartrefreshlayout.finishRefresh()

                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    /**
     * ids may be a single id or a comma-joined list, as select-all sends. Success reloads the list
     * so the check marks and totals match the server.
     */
    fun cartUpdatebiaoJi(ids: String, biaoJi: Int) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().cartUpdatebiaoJi(ids, biaoJi)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        fetchPage()
                    }
                }, {
                    smartrefreshlayout.finishRefresh()

                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    /**
     * Refuses an empty selection with a toast before any request is made, so cartDels never
     * receives an empty id string.
     */
    private fun cartDels(ids: String) {
        if (ids == "") {
            ToastUtil.showToast(this, "请选择要删除的商品！")
            return
        }
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().cartDels(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        fetchPage()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }
}

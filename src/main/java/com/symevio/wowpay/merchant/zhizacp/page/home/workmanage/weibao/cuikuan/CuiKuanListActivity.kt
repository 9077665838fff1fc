/*
 * Lists records fetched page by page from caiWuCuiKuanList, filtered by the search box text, and
 * lets the user open, edit or confirm an entry. initView wires up the add button, the search box
 * and the row adapter, while BasePageActivity calls fetchPage and receives each page through
 * onLoadFinish. Confirming an entry calls caiWuCuiKuanQueRen, which on success asks the
 * SmartRefreshLayout to refresh so the list reloads. Both requests run on the io scheduler, their
 * results are handled on the main thread, and each subscription is added to the shared
 * compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.CaiWuCuiKuanListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The type argument must match the adapter's item type, because the adapter below is built over
 * the inherited datas list.
 */
class CuiKuanListActivity : BasePageActivity<CaiWuCuiKuanListBean>() {

    override fun initView() {

        findViewById<TextView>(R.id.rightTitle).click {
            AddCuiKuanActivity.open(this, "添加交接内容")
        }

        val searchEt = findViewById<EditText>(R.id.search_et)
        // fetchPage reads search_et again on every request, so the same filter applies to the
        // first page and to each load-more page.
        setSearch(searchEt)

        // Rows are bound from datas, so whatever the base class puts into that list is what the
        // adapter shows.
        adapter = object : BaseQuickAdapter<CaiWuCuiKuanListBean, BaseViewHolder>(R.layout.item_cui_kuan, datas) {
            override fun convert(helper: BaseViewHolder, item: CaiWuCuiKuanListBean) {
                //标题
                helper.setText(R.id.tvTitle, item.xmBiaoTi)
                //日期
                helper.setText(R.id.tv_time, "日期：" + item.riQi)
                // Every text field is set on each bind, so a recycled holder never shows a value
                // left over from an earlier row.
                helper.setText(R.id.tvAuditTxt, item.zhuangTaiTxt)
                // The image is loaded only when tuPian is non-empty; otherwise it is cleared, so a
                // recycled holder does not keep the previous item's picture.
                if (PublicUtils.isNotEmpty(item.tuPian)) {
                    // only the first of the comma-separated images is shown
                    val tuPianStr = item.tuPian.split(",")[0]
                    Glide.with(this@CuiKuanListActivity).load("http://www.img-server.example/" + tuPianStr)
                            .apply(Const.ROUND_10)
                            .centerCrop().into(helper.itemView.findViewById<ImageView>(R.id.img))
                } else {
                    Glide.with(this@CuiKuanListActivity).clear(helper.itemView.findViewById<ImageView>(R.id.img))
                }
                // Only caoZuo equal to 1 shows the action row; any other value hides it. Both
                // branches set visibility because holders are reused.
                if (item.caoZuo == 1) {
                    helper.itemView.findViewById<LinearLayout>(R.id.llCaoZuo).visibility = View.VISIBLE
                    //编辑
                    helper.itemView.findViewById<TextView>(R.id.tv_add_ji_lu).click {
                        // This opens the same details screen as a tap on the row, but with a
                        // different title string.
                        CuiKuanDetailsActivity.open(this@CuiKuanListActivity, "修改交接内容", item.id)
                    }
                    //确认收款
                    helper.itemView.findViewById<TextView>(R.id.tv_que_ren).click {
                        // The callback receives a Boolean, and only true sends the confirm
                        // request; any other answer leaves the entry unchanged.
                        PublicDialog.commonDialog(this@CuiKuanListActivity, "是否确认收款！", callBack = {
                            if (it) {
                                caiWuCuiKuanQueRen(item.id)
                            }
                        }).show()
                    }

                } else {
                    helper.itemView.findViewById<LinearLayout>(R.id.llCaoZuo).visibility = View.GONE
                }

                // A tap on the row outside the action buttons opens the details screen with the
                // plain title.
                helper.itemView.click {
                    CuiKuanDetailsActivity.open(this@CuiKuanListActivity, "交接内容", item.id)
                }
            }
        }
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = adapter

    }

    override fun getContentView(): Int {
        return R.layout.activity_cui_kuan_list
    }

    /**
     * Loads one page of results, filtered by the current text in search_et. On an error or a
     * refused reply the refresh and load-more animations are stopped here; on success, closing
     * them is left to onLoadFinish.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
                APIServer.api().caiWuCuiKuanList(App.instance.cuserId, findViewById<EditText>(R.id.search_et).text.toString(), pageNow, pageSize)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({

                            hideLoading()
                            // On a refused reply, nothing reaches onLoadFinish, so the list keeps
                            // its current rows.
                            if (checkResponseWithToast(it)) {
                                onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                            } else {
                                findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                                findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                            }
                        }, {
                            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                            ComErrorProcess.errorWithToastCloseLoading(this, it)

                        }))
    }

    fun caiWuCuiKuanQueRen(id: String) {
        // The blocking loader stays up until hideLoading runs on success or the error handler
        // receives the throwable.
        showLoading(LOADING_BLOCK_ALL)
        this.compositeDisposable.add(
                APIServer.api().caiWuCuiKuanQueRen(App.instance.cuserId, id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            hideLoading()
                            // On a refused reply, only the loader is hidden and the list is not
                            // reloaded.
                            if (checkResponseWithToast(it)) {
                                // autoRefresh restarts loading from the refresh gesture, so the
                                // confirmed entry appears with its new status and action row.
                                findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
                            }
                        }, {
                            ComErrorProcess.errorWithToastCloseLoading(this, it)
                        })
        )
    }

}

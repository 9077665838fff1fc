/*
 * Shows a paged list of records fetched through `APIServer.api().fenXiang`, each row with a
 * circular image, a name and a date, plus a total count above the list. `initView` binds an
 * adapter over the inherited `datas` list to the recycler. `fetchPage` requests one page and hands
 * the rows to `onLoadFinish` together with an empty-state drawable and text.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.yaoqing

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.MyYaoQingBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyYaoQingActivity : BasePageActivity<MyYaoQingBean.Data>() {

    override fun initView() {
        setStatusBarColor(false)
        adapter =
            object :
                BaseQuickAdapter<MyYaoQingBean.Data, BaseViewHolder>(R.layout.item_yao_qing,
                    datas) {
                override fun convert(helper: BaseViewHolder, item: MyYaoQingBean.Data) {
                    // The image URL is a fixed host path with `item.touXiang` appended, and
                    // `Const.CIRCLE` is applied as the request options.
                    Glide.with(this@MyYaoQingActivity).load("http://www.imagehost.example/${item.touXiang}")
                        .apply(Const.CIRCLE)
                        .into(helper.itemView.findViewById(R.id.touXiang))
                    helper.setText(R.id.nicheng, item.niCheng)
                    helper.setText(R.id.riqi, item.riQi)
                }

            }
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.adapter = adapter
    }

    /**
     * The request runs on the IO scheduler, and its callbacks run on the main thread, so they can
     * touch views. It is added to `compositeDisposable` so it is disposed along with that
     * container.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().fenXiang(pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Rows and count are applied only when `checkResponseWithToast` accepts the
                    // response; otherwise this callback changes nothing on screen.
                    if (checkResponseWithToast(it)) {

                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据！")
                        // This shows the response's `count` field, not the number of rows in the
                        // current page.
                        findViewById<TextView>(R.id.renShu).text =
                            it.count.toString()
                    }

                }, {
                    // Both the refresh and load-more indicators are finished so neither keeps
                    // spinning after a failure.
                    hideLoading()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    ComErrorProcess.errorWithToastCloseLoading(this@MyYaoQingActivity, it)
                }, {
                    // The completion callback is where loading is hidden on success, since the
                    // success callback does not call `hideLoading`.
                    hideLoading()
                })
        )


    }


    override fun getContentView(): Int {
        return R.layout.activity_my_yao_qing
    }
}

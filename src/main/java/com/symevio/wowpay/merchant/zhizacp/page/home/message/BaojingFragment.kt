/*
 * A paged, searchable list of rows from the baoJingList API. The rows are filtered by the type and
 * zhuangTai given to the constructor and by the text in search_et. fetchPage loads one page and
 * passes the rows to onLoadFinish. It also sends the server's lanMu title to onTitle. Tapping a
 * row stores its position and opens BaoJingDetail1Activity with that row's id.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.BaoJingListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_bao_jing.*

@SuppressLint("CheckResult")
class BaojingFragment(
    val type: Int,
    val zhuangTai: Int,
    val onTitle: (title: String) -> Unit
) :
    BasePageFragment<BaoJingListBean.Data>() {

    override fun getContentView(): Int {
        return R.layout.fragment_bao_jing
    }

    override fun initView() {
        setSearch(search_et)

        // The adapter is built over getDatas(), so it shows whatever list the base class fills.
        setAdapter(object : BaseQuickAdapter<BaoJingListBean.Data, BaseViewHolder>(
            R.layout.item_baojing_msg,
            getDatas()
        ) {
            override fun convert(helper: BaseViewHolder, item: BaoJingListBean.Data) {
                helper.itemView.click {
                    // Records the tapped row's layout position in clickPosition before opening the
                    // detail screen for item.id.
                    clickPosition = helper.layoutPosition
                    BaoJingDetail1Activity.open(activity!!, item.id)
                }
                helper.setText(R.id.shuruTxt, item.baoJinTxt)
                    .setText(R.id.title, item.xmBiaoTi)
                    .setText(R.id.cataTxt, item.cataTxt)
                    .setText(R.id.localtionTv, item.weiZhi)
                    .setText(R.id.timeTv, item.riQi)
                    .setText(R.id.addressTv, item.diZhi)
                    .setText(R.id.shuMingTv, item.shuoMing)
                    .setText(R.id.chuLiTxt, item.chuLiTxt)
                // Only zhuangTai "1" leaves chuLiTxt unselected; "0", any other value or null
                // selects it.
                helper.itemView.findViewById<TextView>(R.id.chuLiTxt).isSelected =
                    item.zhuangTai != "1"
                // The icon URL is the fixed host with item.tuBiao appended as-is, e.g. "a.png"
                // gives the host followed by "a.png".
                Glide.with(activity!!).load(
                    "http://www.firewatch.example/" + item.tuBiao
                ).into(helper.itemView.findViewById<ImageView>(R.id.tuBiao))
            }

        })
        recycler.adapter = adapter
    }

    // Reads search_et at request time, so edited search text applies from the next page loaded.
    // Work runs on the io scheduler, and the callbacks run on the main thread, where they touch
    // views.
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api()
                .baoJingList(
                    App.instance.getCuserId(),
                    search_et.text.toString(),
                    type,
                    zhuangTai,
                    pageNow,
                    pageSize
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ bean ->
                    if (bean.checkResponseWithToast()) {
                        // Runs on every successful page, so the toolbar title can be set
                        // repeatedly.
                        onTitle.invoke(bean.lanMu)
                        // When checkResponseWithToast fails, nothing reaches onLoadFinish, and the
                        // indicators stop only in the completion callback.
                        onLoadFinish(bean.data, R.drawable.no_data6, "暂无报警数据")
                    }
                }, {
                    // On error, both refresh and load-more indicators are stopped before the error
                    // toast closes loading.
                    smartrefreshlayout.finishLoadMore()
                    smartrefreshlayout.finishRefresh()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, {
                    smartrefreshlayout.finishLoadMore()
                    smartrefreshlayout.finishRefresh()
                })
        )
    }

}

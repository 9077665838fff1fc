/*
 * Lists help entries for one category id in a paged list with pull-to-refresh. The base class
 * calls fetchPage with a page number and size. The request sends the category id and the current
 * keyWord, and a good response goes to onLoadFinish together with an image and text for an empty
 * result. HelperActivity sets keyWord as its search box changes and calls refresh on search, which
 * starts the refresh layout's refresh.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.BangZhuZhongXinBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_invoice.*

class HelperFragment(val myId : Int) : BasePageFragment<BangZhuZhongXinBean.Data>() {
    var position : Int = 0
    var keyWord : String = ""
    override fun getContentView(): Int {
        return R.layout.fragment_invoice
    }

    override fun initView() {
        super.initView()
        adapter = object : BaseQuickAdapter<BangZhuZhongXinBean.Data, BaseViewHolder>(R.layout.item_helper, datas) {
            override fun convert(holder: BaseViewHolder, item: BangZhuZhongXinBean.Data) {
                // Opens the help article in a web page
                holder.itemView.setOnClickListener(HelperItemClick(this, item))
            }
        }
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(APIServer.api().bangZhuZhongXin(myId, keyWord, pageNow, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (checkResponseWithToast(it)) {
                    onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                }
            }, { e ->
                hideFragmentLoading()
                ComErrorProcess.errorWithToastCloseLoading(context, e)
            }, {
                hideFragmentLoading()
            }))
    }

    fun refresh() {
        // The layout is null before the view exists, such as for a page the pager has not created
        // yet; the call then does nothing, and the page's own first load still uses the stored
        // keyWord.
        if(smartrefreshlayout!=null)
            smartrefreshlayout.autoRefresh()
    }


}

/*
 * Shows a searchable, paged list from the server and lets rows be deleted. initView sets up the
 * search field and adapter. fetchPage loads each page for the current user and search text, and
 * hands the data to onLoadFinish. Row delete clicks reach xiangMuGongZuoDel, which reloads the
 * list after a successful delete. All subscriptions go into compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_chu_cha_nei_rong.*

class BaojiaFragment : BasePageFragment<XiangMuGongZuoListBean>() {
    override fun initView() {
        super.initView()
        setSearch(search_et)
        // Passing this fragment lets the adapter's row click handlers call xiangMuGongZuoDel.
        adapter = BaojiaAdapter(this, R.layout.item_chu_cha_nei_rong,datas)
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The fixed 2 and empty string are sent with every request, so only the user, search text
        // and paging change between calls.
        compositeDisposable.add(APIServer.api().xiangMuGongZuoList(App.instance.cuserId,2,search_et.text.toString(),"",pageNow,pageSize)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideFragmentLoading()
                if (checkResponseWithToast(it)) {
                    //成功
                    onLoadFinish(it.data,R.drawable.no_data6,"暂无数据")
                }
            },{
                // Both indicators are closed because the failed request could be a refresh or a
                // load-more.
                smartrefreshlayout.finishRefresh()
                smartrefreshlayout.finishLoadMore()
                ComErrorProcess.errorWithToastCloseLoading(context, it)
            })
        )
    }

    // The loading indicator shown here is hidden in both callbacks, whether the request succeeds
    // or fails.
    fun xiangMuGongZuoDel(id:String){
        showFragmentLoading()
        compositeDisposable.add(APIServer.api().xiangMuGongZuoDel(App.instance.cuserId, id)
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({
                hideFragmentLoading()
                // A refresh starts only after an accepted response, so a failed delete keeps the
                // current rows.
                if (checkResponseWithToast(it)) {
                    //成功
                    smartrefreshlayout.autoRefresh()
                }
            },{
                hideFragmentLoading()
                ComErrorProcess.errorWithToastCloseLoading(context, it)
            })
        )
    }
    override fun getContentView(): Int {
       return R.layout.fragment_chu_cha_nei_rong
    }
}

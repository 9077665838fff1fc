/*
 * Shows a paged list of records filtered by the zhuangTai status given at construction, and lets
 * an entry be deleted. The base page fragment calls fetchPage with a page number and size, and
 * each response is handed back through onLoadFinish. Deleting shows a loading view, calls the
 * delete API, and refreshes the list only when the server accepts the delete.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_han_jian_list.*

class HanJianListFragment(val zhuangTai: Int) : BasePageFragment<XiangMuBaoKaoHanListBean>() {

    override fun getContentView(): Int = R.layout.fragment_han_jian_list

    override fun initView() {
        super.initView()
        adapter = HanJianListAdapter(this, R.layout.item_xiang_mu_chu_cha, datas)
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(APIServer.api().xiangMuBaoKaoHanYeZhuList(App.instance.cuserId, "+", zhuangTai, pageNow, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        // On a successful response, the page data goes to the base class along
                        // with an empty-state image and a "no data" text.
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                    }
                }, {
                    hideFragmentLoading()
                    // Both the refresh and the load-more indicators are stopped, since a failed
                    // request would otherwise leave whichever one was started still spinning.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }))

    }
    fun xiangMuBaoKaoHanDel(id:String){
        showFragmentLoading()
        compositeDisposable.add(APIServer.api().xiangMuBaoKaoHanDel(App.instance.cuserId, id).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        // The refresh is triggered in code only after the server accepts the
                        // delete, so the list is fetched again without the removed entry.
                        smartrefreshlayout.autoRefresh()
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }))
    }
}

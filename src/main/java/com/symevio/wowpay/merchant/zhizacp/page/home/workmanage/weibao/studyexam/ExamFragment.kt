/*
 * Paged exam list built on BasePageFragment. initView sets up ExamAdapter and a link to the exam
 * records screen, and fetchPage requests one page for the current user. A checked response hands
 * its data to onLoadFinish, while a failure stops the refresh and load-more indicators directly.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.KaoShiListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_exam.*
import org.jetbrains.anko.startActivity

class ExamFragment : BasePageFragment<KaoShiListBean>() {

    override fun getContentView()= R.layout.fragment_exam

    override fun initView() {
        super.initView()
        adapter = ExamAdapter(this, R.layout.item_exam, datas)
        recycler.adapter = adapter
        // context!! assumes the fragment is still attached when the records link is tapped.
        ll_exam_records.click{ context!!.startActivity<ExamRecordsActivity>() }
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(APIServer.api().kaoShiList(App.instance.cuserId,pageNow,pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The fragment loading view is hidden on both paths, before the response
                    // check, so it clears even when the check fails.
                    hideFragmentLoading()
                    if (checkResponseWithToast(it))
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                },{
                    hideFragmentLoading()
                    // These calls are needed on the error path because onLoadFinish, which
                    // normally ends loading, is not called here.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(context,it)
                }))
    }

}

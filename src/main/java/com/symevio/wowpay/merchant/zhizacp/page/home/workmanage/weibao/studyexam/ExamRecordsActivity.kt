/*
 * Paged list of exam records in an activity built on BasePageActivity. initView creates an inline
 * BaseQuickAdapter over the inherited datas list, and fetchPage loads one page of records for the
 * current user. Each record shows its title, answer time and score. A response that passes the
 * check goes to onLoadFinish; a failed check or a request error stops the refresh and load-more
 * states within fetchPage.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.entity.KaoShiJiLuBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_exam_records.*

/**
 * 考试记录
 */
class ExamRecordsActivity : BasePageActivity<KaoShiJiLuBean>() {

    override fun getContentView()= R.layout.activity_exam_records

    override fun initView() {
        adapter = object :BaseQuickAdapter<KaoShiJiLuBean,BaseViewHolder>(R.layout.item_exam_records,datas){
            override fun convert(holder: BaseViewHolder, item: KaoShiJiLuBean) {
                holder.setText(R.id.biaoTi,item.biaoTi)
                // The labels are joined to the raw values with string concatenation, so a null
                // date or score shows as the text null.
                holder.setText(R.id.riQi,"答题时间："+item.riQi)
                holder.setText(R.id.deFen,"考试得分："+item.deFen)
            }
        }
        recycler.adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(APIServer.api().kaoShiJiLu(App.instance.cuserId,pageNow,pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The loading view is hidden before the check, so a failed response still
                    // clears it; the refresh states are stopped here too.
                    hideLoading()
                    if (checkResponseWithToast(it))
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                    else {
                        smartrefreshlayout.finishRefresh()
                        smartrefreshlayout.finishLoadMore()
                    }
                },{
                    // Unlike the success path, hideLoading is not called here; the activity is
                    // passed as the context for the error toast.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this@ExamRecordsActivity,it)
                }))
    }
}

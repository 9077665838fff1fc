package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.manyidu

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.DiaoChaDuBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * zhuangTai is sent as the status filter on every request, so each instance lists only one status.
 * It is kept in the saved state, so a fragment the system recreates (through the no-argument
 * constructor) lists the same status.
 */
class ManYiDuFragment(zhuangTai: Int = 0) :
    BasePageFragment<DiaoChaDuBean.Data>() {
    var zhuangTai = zhuangTai
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { zhuangTai = it.getInt(ZHUANG_TAI) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ZHUANG_TAI, zhuangTai)
    }

    override fun getContentView(): Int = R.layout.fragment_man_yi_du
    private var startTime = ""
    private var endTime = ""
    override fun initView() {
        super.initView()
        // Paging is off: each fetch clears the list and shows one full result, so load-more would
        // duplicate nothing useful.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setEnableLoadMore(false)
        adapter = object :
            BaseQuickAdapter<DiaoChaDuBean.Data, BaseViewHolder>(R.layout.item_man_yi_du, datas) {
            override fun convert(holder: BaseViewHolder, item: DiaoChaDuBean.Data) {
                holder.setText(R.id.item_tv_work_date_name, item.xmBiaoTi)
                holder.setText(R.id.item_tv_work_date, item.riQi)
                holder.setText(R.id.item_tv_evaluation, item.deFen)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().diaoChaDu(
                App.getInstance().cuserId,
                "",
                startTime,
                endTime,
                zhuangTai
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        // The list is cleared before results are added, so every fetch replaces
                        // rather than appends rows.
                        datas.clear()
                        onLoadFinish(it.data, R.drawable.no_data6, "暂无数据！")

                    } else {
                        view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)?.finishRefresh()
                    }
                }, {
                    view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)?.finishRefresh()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }

    /**
     * An empty argument means "keep the stored value", so a date filter can never be cleared back
     * to empty through this method.
     */
    fun setOnTimeChange(startTime: String = "", endTime: String = "") {
        if (startTime != "") this.startTime = startTime
        if (endTime != "") this.endTime = endTime
        // Requires the fragment's view to exist; the refresh it triggers calls fetchPage with the
        // updated dates.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
    }

    companion object {
        private const val ZHUANG_TAI = "zhuangTai"
    }
}

package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.JiHuaListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One fragment per plan category; leiBieId is passed as a query argument for every page request
 * and read back by item clicks to open details. It is kept in the saved state, so a fragment the
 * system recreates (through the no-argument constructor) lists the same category.
 */
class WorkPlanFragment(leiBieId:String = ""):BasePageFragment<JiHuaListBean.Data>() {
    var leiBieId = leiBieId
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { leiBieId = it.getString(LEI_BEI_ID, "") }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(LEI_BEI_ID, leiBieId)
    }

    override fun getContentView(): Int {
        return R.layout.fragment_work_plan
    }

    override fun initView() {
        super.initView()
        adapter = WorkPlanAdapter(this,R.layout.item_work_plan_home, datas)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler)
        recyclerView.adapter = adapter
        setSearch(requireView().findViewById(R.id.search_et))
    }

    /**
     * The search filter is read from the view on every request, so refresh and load-more both use
     * whatever text is in the box at that moment.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(APIServer
           .api()
           .jiHuaList(App.instance.cuserId,
               leiBieId,
               requireView().findViewById<EditText>(R.id.search_et).text.toString(),
               pageNow,
               pageSize)
           .observeOn(AndroidSchedulers.mainThread())
           .subscribeOn(Schedulers.io())
           .subscribe({
               // Only a response that passes checkResponseWithToast reaches onLoadFinish; a failed
               // check leaves the list unchanged and shows no empty state, and only stops the
               // refresh and load-more indicators.
               if (checkResponseWithToast(it)){
                   onLoadFinish(it.data,R.drawable.no_data6,"暂无数据")
               } else {
                   view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)?.finishRefresh()
                   view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)?.finishLoadMore()
               }
           },{
               // On a network error the refresh and load-more indicators must be stopped here, or
               // the spinner keeps running.
               if (requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)!=null){
                   requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                   requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
               }
                ComErrorProcess.errorWithToastCloseLoading(context,it)

           }))
    }

    companion object {
        private const val LEI_BEI_ID = "leiBeiId"
    }
}

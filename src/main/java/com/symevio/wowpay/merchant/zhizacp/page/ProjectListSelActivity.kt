/*
 * Shows a paged, searchable list of the current user's projects so one can be picked for scanned
 * device data. The base page class calls fetchPage with page number and size. Results go through
 * onLoadFinish, and the adapter handles the tap that leaves this screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.content.Context
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_project_list_sel.*
import org.jetbrains.anko.startActivity

class ProjectListSelActivity : BasePageActivity<XiangMuList.Data>() {
    companion object {
        val SCAN_DATA = "scanData"
        fun open(context: Context, scanData:String) {
            context.startActivity<ProjectListSelActivity>(SCAN_DATA to scanData)
        }
    }

    override fun getContentView() = R.layout.activity_project_list_sel

    override fun initView() {
        // A missing extra becomes the text "null" and is still passed to the adapter.
        val scanData = intent.getStringExtra(SCAN_DATA).toString()
        adapter = ProjectListSelAdapter(this, scanData, R.layout.item_device, datas)
        recycler.adapter = adapter
        setSearch(search_et)

    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // Each request reads the current search box text, so every page uses the latest filter
        // together with the stored user id.
        compositeDisposable.add(APIServer.api().xiangMuList(App.instance.cuserId, search_et.text.toString(), pageNow, pageSize)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                hideLoading()
                // When the response check fails, onLoadFinish is not called and the list stays as
                // it was.
                if (checkResponseWithToast(it)) {
                    onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                }
            }, {
                // The error path never reaches onLoadFinish, so both the refresh and load-more
                // indicators are stopped here.
                smartrefreshlayout.finishRefresh()
                smartrefreshlayout.finishLoadMore()
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }, {
                // The completion path hides the loading indicator too.
                hideLoading()
            }))
    }
}

/*
 * Lists paged work items for one project and category, fetched for the current user and the search
 * box text and shown with XiangMuGongZuoAdapter. open() puts the id, title and cata extras into
 * the intent, and initView() copies them into fields that fetchPage() sends as query arguments.
 * initView() must run before fetchPage(), because itemId and cata are lateinit and reading them
 * earlier throws. The base class owns datas, adapter, compositeDisposable and the paging calls,
 * and results go back to it through onLoadFinish().
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class FuWuItemListActivity1 : BasePageActivity<XiangMuGongZuoListBean>() {

    private lateinit var itemId: String
    /**
     * cata is left public because XiangMuGongZuoClick reads it to pick which screen a row
     * opens.
     */
    lateinit var cata: String

    override fun getContentView(): Int = R.layout.activity_fu_wu_item_list

    override fun initView() {
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.toolbarTitle).text = title

        //搜索框
        val searchEt = findViewById<EditText>(R.id.search_et)
        super.setSearch(searchEt)

        // A missing extra becomes the text "null" through toString() instead of failing, and that
        // text is then sent in the request.
        itemId = intent.getStringExtra(ID).toString()
        cata = intent.getStringExtra(CATA).toString()

        //Adapter赋值
        adapter = XiangMuGongZuoAdapter(this, R.layout.item_fu_fu3, datas)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * The base class calls this with the page number and size; the empty string fills the fourth
     * query argument, and the search text is read again on every call.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().yeZhuXiangMuGongZuoList(
                App.instance.cuserId,
                itemId,
                cata,
                "",
                findViewById<EditText>(R.id.search_et).text.toString(), pageNow, pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        hideLoading()
                        if (checkResponseWithToast(it)) {
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    },
                    {
                        // On failure this stops both refresh and load-more so the pull indicators
                        // end, and then the shared handler shows the error and closes loading.
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                        ComErrorProcess.errorWithToastCloseLoading(this, it)
                    }
                )
        )
    }

    companion object {
        const val ID = "id"
        const val CATA = "cata"

        fun open(context: Context, id: String, title: String, cata: String) {
            context.startActivity<FuWuItemListActivity1>(
                ID to id,
                "title" to title,
                CATA to cata
            )
        }
    }
}

/*
 * Lists paged WeiBaoJiLuBean records for one Int project id, filtered by the search box text and
 * shown with WeiBaoJiLuAdapter. open() stores the id and the title in the intent, and initView()
 * reads them and attaches the adapter to the base class's datas. The base class's paging calls
 * fetchPage(), which hands checked results to onLoadFinish(). On error it stops the refresh layout
 * and reports the error.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.content.Context
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.entity.WeiBaoJiLuBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class FuWuItemListActivity3 : BasePageActivity<WeiBaoJiLuBean>() {

    /**
     * This is 0 until initView() runs, and it stays 0 when the id extra is absent, because
     * getIntExtra falls back to 0.
     */
    private var itemId: Int = 0

    override fun getContentView(): Int = R.layout.activity_fu_wu_item_list

    override fun initView() {
        val title = intent.getStringExtra("title")
        findViewById<TextView>(R.id.toolbarTitle).text = title

        itemId = intent.getIntExtra(ID, 0)
        //搜索框
        val searchEt = findViewById<EditText>(R.id.search_et)
        super.setSearch(searchEt)

        //Adapter赋值
        adapter = WeiBaoJiLuAdapter(this, R.layout.item_fu_fu3, datas)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    /**
     * The search text is read from the field on each call, so a refresh after typing requests the
     * filtered page.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().weiBaoJiLu(
                App.instance.cuserId,
                itemId,
                findViewById<EditText>(R.id.search_et).text.toString(), pageNow, pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // hideLoading() runs before the response check, so the loading view closes
                        // even when checkResponseWithToast rejects the reply and no data is passed
                        // on.
                        hideLoading()
                        if (checkResponseWithToast(it)) {
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    },
                    {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                        ComErrorProcess.errorWithToastCloseLoading(this, it)
                    }
                )
        )
    }

    companion object {

        const val ID = "id"

        fun open(context: Context, id: Int, title: String) {
            context.startActivity<FuWuItemListActivity3>(
                ID to id,
                "title" to title
            )
        }
    }
}

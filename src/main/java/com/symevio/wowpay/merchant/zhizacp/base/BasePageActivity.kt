/*
 * Runs a paged list screen: after BaseActivity has set the content, the refresh layout's
 * pull-to-refresh and load-more callbacks are routed here and a first refresh starts. Each
 * callback sets pageNow and asks the subclass's fetchPage for rows. Those rows come back through
 * onLoadFinish, which replaces the list, appends to it or swaps one row, and then ends the refresh
 * layout's spinners. Returning from a detail page with the agreed codes reloads only the clicked
 * row, and a REFRESH_PAGE string posted on EventBus reloads from page 1.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.utils.NotDataView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BasePageActivity<T> : BaseActivity(), OnRefreshLoadMoreListener {

    @get:JvmName("adapter") @set:JvmName("adapter")
    protected lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>
    protected var pageSize = 10
    /**
     * 1-based number of the last page requested; onLoadFinish reads it to choose between replacing
     * and appending.
     */
    protected var pageNow = 1
    @get:JvmName("datas")
    protected var datas = arrayListOf<T>()
    /**
     * Index in datas of the row to reload; -1 means no row, so onLoadFinish treats every result as
     * a page.
     */
    var clickPosition = -1

    abstract fun fetchPage(pageNow: Int = 1, pageSize: Int = 10)

    /**
     * The Java-style accessors some screens use for adapter and datas.
     */
    protected fun setAdapter(adapter: BaseQuickAdapter<T, BaseViewHolder>) {
        this.adapter = adapter
    }

    protected fun getAdapter() = adapter

    protected fun getDatas() = datas

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content layout must hold a SmartRefreshLayout with this id; super.onCreate has
        // already set that layout, so the lookup can find it.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshLoadMoreListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advances before fetching, e.g. from page 2 to 3, so onLoadFinish appends the new rows.
        pageNow++
        fetchPage(pageNow, pageSize)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNow = 1
        fetchPage(pageNow, pageSize)
    }

    fun onLoadFinish(list: List<T>, drawable: Int = 0, contentStr: String? = "暂无数据") {
        // A single result while an item is selected replaces just that item
        if (list.size == 1 && datas.size > clickPosition && clickPosition != -1) {
            datas[clickPosition] = list[0]
            adapter.notifyItemChanged(clickPosition)
            // The selection is cleared after one update, so a later single-row page is appended.
            clickPosition = -1
        } else {
            if (pageNow == 1) {
                datas.clear()
                if (list.isEmpty()) {
                    // Drops to 0 on an empty first page, so a later load-more asks for page 1
                    // again and replaces rather than appends.
                    pageNow--
                    adapter.setEmptyView(NotDataView.getNotDataView(this, drawable, contentStr))
                }
                datas.addAll(list)
                adapter.notifyDataSetChanged()
            } else {
                datas.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
        // Only an empty result ends paging; a short page, e.g. 3 rows of 10, still leaves
        // load-more on.
        if (list.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMoreWithNoMoreData()
        } else {
            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
        }
    }


    fun setSearch(search_et: EditText) {
        // The IME search action restarts at page 1 and calls fetchPage with its defaults (page 1,
        // size 10) under a blocking loading view, which stays until a matching hideLoading;
        // returning false leaves the action unconsumed.
        search_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNow = 1
                showLoading(LOADING_BLOCK_ALL)
                fetchPage()
            }
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the clicked item after returning from its detail page
        if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_CODE) {
            // With no row selected there is no slot to update, so only the whole list is refreshed.
            if (clickPosition == -1) {
                findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
                return
            }
            showLoading(LOADING_BLOCK_ALL)
            // With a page size of 1, page n holds row n-1: clickPosition 4 asks for page 5, and
            // onLoadFinish's single-row branch writes the result into datas[4].
            fetchPage(clickPosition + 1, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(event: String) {
        if (Const.REFRESH_PAGE == event) {
            // Only an event equal to REFRESH_PAGE triggers this; other String events are
            // ignored.
            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)?.autoRefresh()
        }
    }
}

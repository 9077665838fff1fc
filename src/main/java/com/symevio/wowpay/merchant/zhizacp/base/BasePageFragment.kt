/*
 * Drives a paged list inside a fragment much like the activity version, but every step that
 * touches the refresh layout first checks that the fragment's view holds one. Fragments without it
 * skip the first refresh, and onLoadFinish ignores their results. onLoadFinish ends the spinners
 * before choosing between swapping one row, replacing on page 1 or appending. An empty first page
 * shows a no-data view whose bottom button runs the callback given to setOnNotDataBtClick. A
 * search goes through autoRefresh, so onRefresh does the fetch.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.content.Intent
import android.os.Bundle
import android.view.View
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

import unnamed.BaseFragment

abstract class BasePageFragment<T> : BaseFragment(), OnRefreshLoadMoreListener {

    @get:JvmName("adapter") @set:JvmName("adapter")
    protected lateinit var adapter: BaseQuickAdapter<T, BaseViewHolder>
    protected var pageSize = 10
    protected var pageNow = 1
    /**
     * Readable by any caller but replaced only by subclasses; the getter keeps the JVM name datas.
     */
    var datas = arrayListOf<T>()
        @JvmName("datas") get
        protected set
    var clickPosition = -1
    private var lastNetworkIsSearch = false
    private lateinit var search_et: EditText

    abstract fun fetchPage(pageNow: Int = 1, pageSize: Int = 10)

    /**
     * The Java-style accessors some screens use for adapter and datas.
     */
    protected fun setAdapter(adapter: BaseQuickAdapter<T, BaseViewHolder>) {
        this.adapter = adapter
    }

    fun getDatas() = datas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (view.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout) != null) {
            view.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshLoadMoreListener(this)
            view.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageNow++
        fetchPage(pageNow, pageSize)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNow = 1
        fetchPage(pageNow, pageSize)
    }

    /**
     * Lateinit: setOnNotDataBtClick must run before the no-data button is tapped, or reading this
     * throws.
     */
    protected lateinit var onNotDataBottomClick: () -> Unit

    fun setOnNotDataBtClick(onNotDataBottomClick: () -> Unit) {
        this.onNotDataBottomClick = onNotDataBottomClick
    }

    fun onLoadFinish(list: List<T>, drawable: Int = 0, contentStr: String? = "暂无数据", notDataBottomStr: String = "") {
        // With no view or no refresh layout the result is dropped, list included, as when it
        // arrives after the view is destroyed.
        if (view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout) == null) {
            return
        }
        // Spinners end first here because the single-row branch below returns early.
        if (list.isEmpty()) {
            view!!.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMoreWithNoMoreData()
        } else {
            view!!.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
            view!!.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
        }
        // A single result while an item is selected replaces just that item
        if (list.size == 1 && datas.size > clickPosition && clickPosition != -1) {
            datas[clickPosition] = list[0]
            adapter.notifyItemChanged(clickPosition)
            // Cleared after one update so the next single-row result is handled as a page.
            clickPosition = -1
            return
        }
        if (pageNow == 1) {
            datas.clear()
            if (list.isEmpty()) {
                // An empty first page leaves pageNow at 0, so a later load-more asks for page 1
                // again and replaces.
                pageNow--
                adapter.setEmptyView(NotDataView.getNotDataView(context!!, drawable, contentStr, notDataBottomStr) {
                    onNotDataBottomClick()
                })
            }
            datas.addAll(list)
            adapter.notifyDataSetChanged()
        } else {
            datas.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }


    fun setSearch(search_et: EditText) {
        this.search_et = search_et
        search_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNow = 1
                // autoRefresh fires onRefresh, which resets to page 1 and calls fetchPage;
                // returning true consumes the editor action.
                view!!.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
                lastNetworkIsSearch = true
            }
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the clicked item after returning from its detail page
        if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_CODE) {
            showLoading()
            // Page size 1 makes page n equal row n-1: clickPosition 2 fetches page 3, which the
            // single-row branch writes into datas[2].
            fetchPage(clickPosition + 1, 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPage(event: String) {
        if (Const.REFRESH_PAGE == event && view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout) != null) {
            view!!.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
        }
    }
}

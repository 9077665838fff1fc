/*
 * Shows a tabbed device list for one xmid. initView reads xmid from the intent and calls fetch,
 * which asks chuanGanWeiZhi once and builds one DeviceListFragment and one tab title for each
 * weiZhiData entry, then binds them to view_pager and tabs. Text typed in search_et is copied into
 * every fragment's searchStr as it changes. Pressing the search key makes each fragment reload, so
 * new text is sent only then. open() starts the page and supplies the xmid extra it needs.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_device_list.*

import org.jetbrains.anko.startActivity

class DeviceListActivity : BaseActivity() {

    companion object {
        /**
         * initView returns early when the XMID extra is missing, so other callers must set it
         * under the same key.
         */
        fun open(context: Context, xmid: String) {
            context.startActivity<DeviceListActivity>(XMID to xmid)
        }

        const val XMID = "xmid"
    }

    /**
     * Stays empty until initView reads the extra; it is passed on to the add-device page and to
     * every tab fragment.
     */
    private var xmid = ""

    override fun getContentView(): Int {
        return R.layout.activity_device_list
    }

    /**
     * tabStr and fragments run in parallel: title i belongs to fragment i. Both are filled only in
     * fetch's success path, and they stay empty until then.
     */
    val tabStr = arrayListOf<String>()
    val fragments = arrayListOf<Fragment>()

    override fun initView() {
        // Opens the add-device page
        rightTitle.click(1000) {
            // Passes an empty id, while DeviceListEditClick passes a row's id. The listener is set
            // before the extra check, so without an extra it opens with an empty xmid.
            AddProDeviceActivity.open(this@DeviceListActivity, xmid, "")
        }

        setStatusBarColor(true)

        // Without the extra, no request is made and no search listeners are attached, so the pager
        // stays empty.
        if (!intent.hasExtra(XMID)) return
        xmid = intent.getStringExtra(XMID)!!

        fetch()
        setSearch()
    }

    fun setSearch() {

        search_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The cast holds because fetch adds only DeviceListFragment instances. Before
                // fetch succeeds the list is empty and the search key does nothing.
                for (fragment in fragments) {
                    (fragment as DeviceListFragment).refresh()
                }
                setSoftKeyBoard(false, null)
            }
            // Returning false leaves the event unconsumed, so the editor's default action handling
            // still runs.
            false
        }

        search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Only stores the text; no reload happens until the search key, or until a tab
                // that has no view yet loads.
                for (fragment in fragments) {
                    (fragment as DeviceListFragment).searchStr = search_et.text.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    fun fetch() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().chuanGanWeiZhi(xmid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    Consumer {
                        // When the check fails, the adapter is still built from empty lists, so no
                        // tabs appear.
                        if (checkResponseWithToast(it)) {
                            for (data in it.weiZhiData) {
                                fragments.add(DeviceListFragment(xmid, data.zhi))
                                tabStr.add(data.weiZhi)
                            }
                        }

                        val adapter = CommonFragmentAdapter(tabStr, fragments, supportFragmentManager)
                        view_pager.adapter = adapter
                        // open() never sets "position", so pages started through it begin on tab
                        // 0. For example, position 2 with three tabs selects the third.
                        val position = intent.getIntExtra("position",0)
                        view_pager!!.setCurrentItem(position,true)
                        // Called after the adapter is set, so the tabs are linked to a pager that
                        // already has pages.
                        tabs.setupWithViewPager(view_pager)
                    },
                    Consumer {
                        ComErrorProcess.errorWithToastCloseLoading(this@DeviceListActivity, it)
                    },
                    Action {
                        // Runs only on normal completion. RxJava calls either onError or
                        // onComplete, so after an error only the error consumer above runs.
                        hideLoading()
                    })
        )
    }
}

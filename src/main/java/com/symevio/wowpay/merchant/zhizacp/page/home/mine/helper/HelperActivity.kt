/*
 * Shows help categories as tabs, with one list page for each, and feeds a shared search box into
 * all the pages. On start it asks the server for the categories while a full-screen loading block
 * is shown. Each returned entry becomes a HelperFragment keyed by its id, plus a tab title, and
 * the pager then jumps to the index passed to open. Typing copies the box's text into every page's
 * keyWord, and the search action then makes every page refresh, so each refresh uses the latest
 * text.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper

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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_helper.*
import org.jetbrains.anko.startActivity

class HelperActivity : BaseActivity() {
    var position : Int = 0
    companion object {
        /**
         * Stores the index under the "position" extra, which the category callback reads to pick
         * the starting tab.
         */
        fun open(context: Context, position: Int) {
            context.startActivity<HelperActivity>("position" to position)
        }
    }
    override fun getContentView(): Int {
        return R.layout.activity_helper
    }

    override fun initView() {
        bangZhuFenLei()

        search_et.setOnEditorActionListener{ v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // Refreshes every page, not just the visible one; fragments stays empty until the
                // category call succeeds, so a search before then does nothing.
                for(item in fragments) {
                    (item as HelperFragment).refresh()
                }

            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the refresh.
            false
        }
        search_et.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit but only stores the text; no request goes out until the
                // search action fires.
                for(item in fragments) {
                    (item as HelperFragment).keyWord = search_et.text.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                return
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                return
            }

        })
    }
    /**
     * Filled once by the category callback and handed to the pager adapter; both search listeners
     * cast each entry to HelperFragment.
     */
    val fragments = ArrayList<Fragment>()
    private fun bangZhuFenLei() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().bangZhuFenLei()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (checkResponseWithToast(it)) {
                    toolbarTitle.text = it.daBiaoTi
                    val titles = ArrayList<String>()
                    if (checkResponseWithToast(it)) {
                        it.data.forEach { item ->
                            fragments.add(HelperFragment(item.id))
                            titles.add(item.biaoTi)
                        }
                    }
                    val adapter = CommonFragmentAdapter(titles, fragments, supportFragmentManager)
                    view_pager.adapter = adapter

                    val positionExtra = intent.getIntExtra("position", 0)
                    // An index outside the list keeps the first tab: with 3 titles, position 3 is
                    // ignored while position 2 selects the last tab.
                    if (titles.size > positionExtra) {
                        view_pager.setCurrentItem(positionExtra, true)
                    }
                    // TabLayout配合ViewPager
                    tabs.setupWithViewPager(view_pager)

                }
            }, {
                ComErrorProcess.errorWithToastCloseLoading(this, it)
            }, {
                // Completion hides the block shown at the start; the error path closes it through
                // ComErrorProcess instead.
                hideLoading()
            }))
    }


}

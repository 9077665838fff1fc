/*
 * Drives BasePageActivity through a subclass whose fetchPage only records the page it is asked
 * for, and then hands results back through onLoadFinish. The first page replaces the list, a
 * load-more appends to it, and a result that arrives while clickPosition is set replaces only that
 * row. A returned activity result starts again at page 1, and an empty refresh shows the given
 * empty text in the adapter's empty layout. The refresh layout is passed to onRefresh and
 * onLoadMore in the same way the layout's own listener would pass it.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.symevio.wowpay.merchant.zhizacp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BasePageActivityTest {

    /**
     * A paged list of strings; it only notes the pages it is asked for.
     */
    class PageActivity : BasePageActivity<String>() {
        /**
         * Pages in the order asked; by the end of the test it holds 1, 2, 3, 1, 1: the first
         * refresh, two load-mores, the refresh after the activity result, and the manual refresh.
         */
        val asked = mutableListOf<Int>()

        override fun getContentView() = android.R.layout.simple_list_item_1

        override fun initView() {
            val recycler = RecyclerView(this)
            recycler.layoutManager = LinearLayoutManager(this)
            // The content view is replaced by a refresh layout carrying the id the test uses to
            // find it again.
            setContentView(SmartRefreshLayout(this).apply {
                id = R.id.smartrefreshlayout
                addView(recycler)
            })
            // The adapter is built over the base class's getDatas() list, so what onLoadFinish
            // puts there is what shown() returns.
            setAdapter(object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, getDatas()) {
                override fun convert(holder: BaseViewHolder, item: String) {
                    holder.setText(android.R.id.text1, item)
                }
            })
            recycler.adapter = getAdapter()
        }

        fun shown() = getAdapter().data

        /**
         * Throws if the adapter has no empty layout, so it is only called after an empty result.
         */
        fun emptyText() = getAdapter().emptyLayout!!.findViewById<TextView>(R.id.tv_content).text.toString()

        override fun fetchPage(pageNow: Int, pageSize: Int) {
            asked.add(pageNow)
        }

        /**
         * Forwards a result for request code 9963 with no data intent.
         */
        fun returned(resultCode: Int) = onActivityResult(9963, resultCode, null)
    }

    @Test
    fun pagesReplaceAppendAndUpdateTheSelectedRow() {
        val activity = Robolectric.buildActivity(PageActivity::class.java).setup().get()
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)
        // Two seconds of main-looper time let the refresh started by setup run; after that only
        // page 1 has been asked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(listOf(1), activity.asked)

        activity.onLoadFinish(listOf("a", "b"), R.drawable.no_data6)
        activity.onLoadMore(refresh)
        activity.onLoadFinish(listOf("c", "d"), R.drawable.no_data6)
        assertEquals(listOf("a", "b", "c", "d"), activity.shown())

        // With row 1 selected, a one-row result replaces "b" with "B" in place; the list keeps its
        // four rows and no page is added.
        activity.clickPosition = 1
        activity.onLoadFinish(listOf("B"), R.drawable.no_data6)
        assertEquals(listOf("a", "B", "c", "d"), activity.shown())
        // This load-more asks for page 3, which shows that the in-place update did not count as a
        // page.
        activity.onLoadMore(refresh) // a last page of one row, after the update
        activity.onLoadFinish(listOf("e"), R.drawable.no_data6)
        assertEquals(listOf("a", "B", "c", "d", "e"), activity.shown())

        // Back from a page opened with no row tapped: the list is only refreshed
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the first refresh has ended
        // Result code 9964 with no data: the list is asked for page 1 again, and the next
        // onLoadFinish replaces all five rows with its two.
        activity.returned(9964)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(listOf(1, 2, 3, 1), activity.asked)
        activity.onLoadFinish(listOf("x", "y"), R.drawable.no_data6)
        assertEquals(listOf("x", "y"), activity.shown())

        // A manual refresh also asks for page 1; an empty result then clears the list and puts the
        // passed text into the empty layout's tv_content.
        activity.onRefresh(refresh)
        activity.onLoadFinish(emptyList(), R.drawable.no_data6, "暂无项目")
        assertEquals(listOf(1, 2, 3, 1, 1), activity.asked)
        assertEquals(emptyList<String>(), activity.shown())
        assertEquals("暂无项目", activity.emptyText())
    }
}

/*
 * Robolectric tests that drive the maintenance-work screens: project search and details, hand-over
 * and receipt, work plans, current work, submitting a job and leaving the site. Each test seeds
 * records through WorkApi, opens a screen with open, follows the screens it starts with next, and
 * taps through helpers that run the main looper. It waits with idleUntil before asserting on
 * views, toasts or the records left in WorkApi. Every controller built by open or next is kept in
 * screens and destroyed after the test. Dialogs are always read as the latest one shown, so each
 * confirm must follow the tap that raised its dialog.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import apistub.Store
import apistub.Transfer
import apistub.Work
import apistub.WorkApi
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.gpsUntil
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork.CurrentOkWorkActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork.CurrentWorkFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork.CurrentWorkHomeActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork.LiChangActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork.StartWorkActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject.JieShouProjectListFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject.MyProjectActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject.MyProjectListFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject.ProjectDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan.WorkPlanDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan.WorkPlanFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan.WorkPlanHomeActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MaintenanceWorkTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both users come from the same call with the same argument; the tests act as s and use other
     * as the company on the far side of a hand-over.
     */
    private val other = loginFreshUser("0")
    private val s = loginFreshUser("0")

    /**
     * Filled by open, next and the recreate test; closeScreens destroys each entry, and
     * runCatching lets one failing destroy not stop the rest.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Closes the screens, so that they leave no listeners behind for the next tests. */
    @After
    fun closeScreens() = screens.forEach { runCatching { it.destroy() } }

    /**
     * Each pair becomes a string extra on the intent; setup() takes the screen through create,
     * start and resume, so its views exist on return.
     */
    private fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } }).also { screens += it }.setup().get()

    /** The screen of class [cls] that was started, with the intent it was given. */
    private fun <T : Activity> next(cls: Class<T>): T = Robolectric.buildActivity(cls,
        generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == cls.name }).also { screens += it }.setup().get()

    /**
     * idleFor moves the looper's clock on by a second before the click, and the later idle() runs
     * whatever the click posted, so callers see its effects at once.
     */
    private fun tap(v: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-tap guard
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waiting a second lets the adapter lay out rows bound after new data; the !! throws if row i
     * is not laid out, for example when it is scrolled off screen.
     */
    private fun row(rv: RecyclerView, i: Int): View {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Throws a ClassCastException if the latest dialog is not an AlertDialog, so it must come
     * right after the tap that showed the confirmation.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * Depth-first search in child order; returns the first EditText found, or null when the tree
     * holds none.
     */
    private fun edit(v: View): EditText? =
        v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }

    /**
     * Leaves that are not TextViews add an empty piece, so a group of an image and a text "A"
     * flattens to "|A"; callers match substrings or trim the bars.
     */
    private fun text(v: View): String =
        if (v is ViewGroup) (0 until v.childCount).joinToString("|") { text(v.getChildAt(it)) } else (v as? TextView)?.text?.toString() ?: ""

    /**
     * Throws if the screen has no view with this id.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The list fragments of class [F] the screen's pager made, once they are there. */
    private inline fun <reified F : BasePageFragment<*>> FragmentActivity.lists(): List<F> {
        // Waits only until one fragment of type F has a view; the list returned holds every F the
        // fragment manager has, in its order.
        idleUntil { supportFragmentManager.fragments.any { it is F && it.view != null } }
        return supportFragmentManager.fragments.filterIsInstance<F>()
    }

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun myProjectsAreSearchedAndOpenTheContract() {
        // Two contracts for s, so the search below must cut the list from two rows to one.
        WorkApi.contract(s.cuserid, 0)
        val p = WorkApi.contract(s.cuserid, 1)
        val f = open(MyProjectActivity::class.java).lists<MyProjectListFragment>()[0]
        // Waiting for the refresh layout to settle keeps the first load from overwriting the
        // search results.
        idleUntil { f.datas.size == 2 && f.requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None }
        // The search runs on the keyboard's search action, not on each change of text.
        f.requireView().findViewById<EditText>(R.id.search_et).run { setText("光谷"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        idleUntil { f.datas.size == 1 }
        tap(row(f.requireView().findViewById(R.id.recycler), 0))

        val d = next(ProjectDetailsActivity::class.java)
        idleUntil { d.text(R.id.pro_name) == "光谷科技大厦" }
        // The shown contract number is "HT" followed by htid, and matching p here proves the
        // remaining row is the second contract.
        assertEquals("HT${p.htid}", d.text(R.id.heTongHao))
        assertEquals("180000元", d.text(R.id.heTongJinE))
        val systems = d.findViewById<View>(R.id.suoshuxitong)
        assertEquals(3, systems.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        // The submit button stays hidden for this project, so the details screen is read-only
        // here.
        assertEquals(View.GONE, d.findViewById<View>(R.id.submit).visibility)
    }

    @Test
    fun handingOverNeedsANoteAndGoesToTheNextCompany() {
        // contractNext names other as the company that should take the project over.
        val p = WorkApi.contract(s.cuserid)
        WorkApi.contractNext(p, other.cuserid)
        val d = open(ProjectDetailsActivity::class.java, ProjectDetailsActivity.PROJECT_ID to p.id, ProjectDetailsActivity.HT_ID to p.htid)
        idleUntil { d.findViewById<View>(R.id.submit).visibility == View.VISIBLE }
        // The first attempt has no note: after the confirmation the screen only toasts, and stays
        // open.
        tap(d.findViewById(R.id.submit))
        confirm()
        idleUntil { toast() == "请输入移交说明" }

        d.findViewById<EditText>(R.id.etYiJiaoSuoMing).setText("钥匙和主机密码已交接")
        tap(d.findViewById(R.id.submit))
        confirm()
        idleUntil { d.isFinishing }
        assertEquals("移交成功，等待对方接收", toast())
        val t = WorkApi.transfers.last()
        // The hand-over is stored as a new transfer from s to other with the typed note.
        assertEquals(listOf(p, s.cuserid, other.cuserid, "钥匙和主机密码已交接", 0), listOf(t.project, t.from, t.to, t.shuoMing, t.zhuangTai))
    }

    @Test
    fun aReceivedProjectIsRefusedOrAccepted() {
        // Both projects belong to other, and each gets a pending transfer to s, so both show in
        // s's received list.
        val (p1, p2) = listOf(0, 1).map { WorkApi.contract(other.cuserid, it) }
        listOf(p1, p2).forEach {
            WorkApi.contractNext(it, s.cuserid)
            WorkApi.transfers += Transfer(Store.newId(), it, other.cuserid, s.cuserid, "钥匙已交接")
        }
        val f = open(MyProjectActivity::class.java).lists<JieShouProjectListFragment>()[0]
        idleUntil { f.datas.size == 2 }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.recycler)

        // Row 1 is refused first, then row 0 accepted; each pass opens its own details screen from
        // the list.
        for ((i, bt, said) in listOf(Triple(1, R.id.juJueBt, "已拒绝接收"), Triple(0, R.id.jieShouBt, "已接收项目"))) {
            tap(row(rv, i))
            val d = next(ProjectDetailsActivity::class.java)
            idleUntil { d.findViewById<View>(R.id.ll_jieShou).visibility == View.VISIBLE }
            assertEquals("钥匙已交接", d.text(R.id.etYiJiaoSuoMing))
            tap(d.findViewById(bt))
            confirm()
            idleUntil { d.isFinishing }
            assertEquals(said, toast())
        }
        // This holds only if row 0 was p2: the accepted project moved to s, and the refused one
        // stayed with other.
        assertEquals(listOf(s.cuserid, other.cuserid), listOf(p2.cuserid, p1.cuserid))
        // The list refreshes after each reply and shows the statuses in row order.
        idleUntil { f.datas.map { it.zhuangTaiTxt } == listOf("已接收", "已拒绝") }
    }

    @Test
    fun workPlansByCategoryAndPeriodPicker() {
        val p = WorkApi.contract(s.cuserid, 1)
        // The added work carries one item key, with an empty note.
        WorkApi.works += Work(Store.newId(), p, s.cuserid, s.userid, 114.3, 30.5, "", "", mapOf("101" to ""))
        val home = open(WorkPlanHomeActivity::class.java)
        idleUntil { home.findViewById<ViewPager>(R.id.view_pager).adapter?.count == 3 }
        // Only the tab whose category is "1" is used; the test expects it to hold the one plan of
        // p.
        val f = home.lists<WorkPlanFragment>().first { it.leiBieId == "1" }
        idleUntil { f.datas.size == 1 }
        tap(row(f.requireView().findViewById(R.id.recycler), 0))

        val d = next(WorkPlanDetailsActivity::class.java)
        val rv = d.findViewById<RecyclerView>(R.id.recycler)
        idleUntil { rv.adapter!!.itemCount == 2 }
        assertEquals("月计划", d.text(R.id.tv_leiBie))
        // The button expands the row so its check items are drawn and reach the flattened text.
        tap(row(rv, 0).findViewById(R.id.btn_xianying))
        val alarm = text(row(rv, 0))
        // One item is expected done and the other not; alarm is the failure message, so a mismatch
        // prints the whole row.
        assertTrue(alarm, "报警功能【每月|已完成" in alarm && "自检功能【每月|未完成" in alarm)

        // The picker dialog's item at position 1 switches the plan to the other period, which
        // brings three categories.
        tap(d.findViewById(R.id.ll_leiBies))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idleUntil { rv.adapter!!.itemCount == 3 }
        assertEquals("季计划", d.text(R.id.tv_leiBie))
    }

    /** Recreated (a rotation, a restored process), the plan tabs come back each with its category. */
    @Test
    fun workPlanTabsKeepTheirCategoryWhenRecreated() {
        // Built directly, without extras, and registered so it is destroyed after the test.
        val home = Robolectric.buildActivity(WorkPlanHomeActivity::class.java).also { screens += it }.setup()
        idleUntil { home.get().findViewById<ViewPager>(R.id.view_pager).adapter?.count == 3 }
        val categories = home.get().lists<WorkPlanFragment>().map { it.leiBieId }
        // recreate() destroys the screen and rebuilds it from its saved state, as a rotation does.
        home.recreate()
        // The same categories must come back in the same tab order.
        assertEquals(categories, home.get().lists<WorkPlanFragment>().map { it.leiBieId })
    }

    @Test
    fun currentWorkStartsAJobOrOpensOneDone() {
        val p = WorkApi.contract(s.cuserid)
        // left is set, so this work is expected under the done tab while p still shows under the
        // tab still to do.
        WorkApi.works += Work(Store.newId(), p, s.cuserid, s.userid, 114.3, 30.5, "全面检查", "", mapOf("101" to "正常")).apply { left = true }
        val home = open(CurrentWorkHomeActivity::class.java)
        val (going, done) = listOf("0", "1").map { z -> home.lists<CurrentWorkFragment>().first { it.zhuangTai == z } }
        idleUntil { going.datas.size == 1 && done.datas.size == 1 }

        tap(row(going.requireView().findViewById(R.id.recycler), 0).findViewById<TextView>(R.id.btnTxt).also { assertEquals("开始工作", it.text.toString()) })
        // The started intent is taken off the queue here, so the next call below finds the
        // done-work screen rather than this one.
        assertEquals(p.id, shadowOf(app).nextStartedActivity.getStringExtra(StartWorkActivity.PROJECT_ID))
        tap(row(done.requireView().findViewById(R.id.recycler), 0))
        // next drains started intents until it meets this class, dropping any earlier ones.
        val ok = next(CurrentOkWorkActivity::class.java)
        idleUntil { ok.text(R.id.ciShu) == "已工作次数：1" }
        // The title and the total count come from the project data, the done count from the one
        // work record.
        assertEquals(listOf("滨江花园小区 | 每月一次", "总工作次数：12"), listOf(ok.text(R.id.biaoTi), ok.text(R.id.sumCiShu)))
    }

    @Test
    fun aJobIsSubmittedWithItsItemsNotePhotoAndPosition() {
        val p = WorkApi.contract(s.cuserid)
        agree()
        // With both permissions granted and the GPS provider on, the screen can get a position;
        // the test without a position below skips this.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true)
        val a = open(StartWorkActivity::class.java, StartWorkActivity.PROJECT_ID to p.id)
        val rv = a.findViewById<RecyclerView>(R.id.recycler)
        // Two categories are loaded; only the first is expanded and filled in.
        idleUntil { rv.adapter!!.itemCount == 2 }

        tap(row(rv, 0).findViewById(R.id.btn_xianying))
        // Row i of the innermost list: first category, its first group, then item i; each row()
        // call waits a second.
        fun item(i: Int) = row(row(row(rv, 0).findViewById(R.id.recycler), 0).findViewById(R.id.recycler), i)
        tap(item(0).findViewById(R.id.check_box))
        tap(item(1).findViewById(R.id.check_box))
        val title = item(0).findViewById<TextView>(R.id.tvBiaoTi) // a note after the ticks redraws the row
        (title.text as Spanned).run { getSpans(0, length, ClickableSpan::class.java)[0].onClick(title) }
        // Tapping the link in the title opens a note dialog holding an editor.
        val note = ShadowDialog.getLatestDialog() as AlertDialog
        edit(note.window!!.decorView)!!.setText("报警正常")
        note.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // Tapping the first photo slot starts the picker; its result is then delivered straight to
        // the picker's listener, as the picker would.
        tap(a.findViewById<RecyclerView>(R.id.pic_recycler).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.fiv))
        val photo = File(app.cacheDir, "现场.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { compressPath = photo.path; fileName = photo.name }))

        gpsUntil { a.x != 0.0 } // the SDK takes a few seconds to hear the platform's GPS fix
        tap(a.findViewById(R.id.tv_submit))
        idleUntil { a.isFinishing }
        assertEquals("提交成功", toast())
        val w = WorkApi.works.last()
        // Both ticked items are saved, the second with an empty note, and the photo path ends with
        // the file written above.
        assertEquals(listOf(p, mapOf("101" to "报警正常", "102" to ""), true), listOf(w.project, w.beiZhus, w.tuPians.endsWith("现场.jpg")))
        assertEquals(114.305, w.x, 0.01)
        // After a successful submit the leave-site screen is started with the new work's id.
        assertEquals(w.id, next(LiChangActivity::class.java).intent.getStringExtra("workId"))
    }

    /** The privacy terms agreed: stored as the agreement dialog stores them, and told to the location SDK. */
    private fun agree() {
        PreferenceUtil.saveProtools(true)
        App.getInstance().agreePrivacy()
    }

    @Test
    fun aJobIsNotSubmittedWithoutAPosition() {
        val p = WorkApi.contract(s.cuserid)
        agree()
        // No permissions or provider are set up here, so the screen never gets a position.
        val a = open(StartWorkActivity::class.java, StartWorkActivity.PROJECT_ID to p.id)
        idleUntil { a.findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount == 2 }
        tap(a.findViewById(R.id.tv_submit))
        assertEquals("没有获取到位置信息，无法提交！", toast())
        // The rejected submit must leave no work saved for this project.
        assertTrue(WorkApi.works.none { it.project == p })
    }

    @Test
    fun leavingTheSiteShowsTheRatingCodeAndReturnsToDoneWork() {
        val p = WorkApi.contract(s.cuserid)
        val w = Work(Store.newId(), p, s.cuserid, s.userid, 114.3, 30.5, "", "", mapOf()).also { WorkApi.works += it }
        // The current-work screen is set up and paused, so it sits behind the leave-site screen as
        // it would in the app.
        val home = Robolectric.buildActivity(CurrentWorkHomeActivity::class.java).setup().pause()
        val a = open(LiChangActivity::class.java, "work_id" to p.id, "workId" to w.id)
        val checks = a.findViewById<View>(R.id.myChecks).findViewById<RecyclerView>(R.id.recycler)
        // Three checks load; rows 0 and 1 are ticked, and they are saved as ids "1" and "2".
        idleUntil { checks.adapter!!.itemCount == 3 }
        tap(row(checks, 0))
        tap(row(checks, 1))

        val name = a.findViewById<EditText>(R.id.device_name)
        val num = a.findViewById<EditText>(R.id.device_num)
        // Adding a device checks the name first, then the count, and toasts for the first one
        // missing.
        tap(a.findViewById(R.id.tv_add))
        assertEquals("请输入设备名称", toast())
        name.setText("灭火器")
        tap(a.findViewById(R.id.tv_add))
        assertEquals("请输入数量", toast())
        num.setText("2")
        tap(a.findViewById(R.id.tv_add))
        // The trim removes the empty pieces that non-text views add to the flattened text.
        assertEquals("灭火器|2", text(row(a.findViewById(R.id.recycler_device), 0)).trim('|'))

        tap(a.findViewById(R.id.tv_submit))
        // The button's label changes once the leave is saved, which is the signal to check the
        // work record.
        idleUntil { a.text(R.id.tv_submit) == "已离场" }
        // The work is marked left, with the ticked check ids and the added device as a title and
        // count map.
        assertEquals(listOf(true, listOf("1", "2"), listOf(mapOf("biaoTi" to "灭火器", "shuLiang" to "2"))), listOf(w.left, w.zhuYiIds, w.sheBeis))
        val qr = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog shows a link for rating this work, keyed by its id.
        assertTrue("?lanMu=manYiDu&wid=${w.id}" in text(qr.window!!.decorView))
        qr.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Closing the dialog also finishes the screen.
        assertTrue(a.isFinishing)
        home.resume()
        // On resume the paused home screen is expected on tab index 1, the one showing work done.
        assertEquals(1, home.get().findViewById<ViewPager>(R.id.view_pager).currentItem)
    }
}

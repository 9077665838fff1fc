/*
 * Drives the owner screens end to end under Robolectric against in-memory API stubs. Each test
 * seeds the stores for the shared contract p, starts a screen directly, follows each started
 * intent into the next screen with next, and taps through rows fetched with row and list. settle
 * pumps the main looper in 300 ms slices until a condition holds, so assertions only run after
 * calls and adapters have delivered. Tests that hand work between the two sessions call use, which
 * swaps identity only once the HTTP dispatcher is idle, and then check the stub objects that the
 * screens mutated.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apistub.BaoKaoHan
import apistub.GongZuoApi
import apistub.InspectApi
import apistub.Member
import apistub.RepairsApi
import apistub.Store
import apistub.Work
import apistub.WorkApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.TestSession
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.WorkManageFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie.AddJiaoJieActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.ChuLiActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.ChuLiActivityDetails
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.LianXiListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.JianChaDingWeiActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoJiaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.ChuChaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuUpdateActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu.FuWuItemListActivity1
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu.FuWuItemListActivity3
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu.FuWuListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu.WeiBaoJiLuDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian.HanJianActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian.QianMingActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.PingFenActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.YZManYiDuActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu.WeiXiuShenHeActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu.WeiXiuYeZhuListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai.ZhengGaiBaoJiaListActivity
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The owner's features (D1–D9), the work-management tab and switching the company (B1). */
@RunWith(RobolectricTestRunner::class)
class OwnerTest {
    /**
     * Session from loginFreshUser("0"). Its cuserid and userid are the non-owner side of contract
     * p and of the records that record and job seed.
     */
    private val w = loginFreshUser("0")
    /**
     * Tests that never call use run under whichever session loginFreshUser left active.
     * workContactReachesTheMaintenanceCompanyAndComesBack expects a new record to land on
     * o.cuserid without switching.
     */
    private val o = loginFreshUser("1")
    /**
     * p.id is the xmid the tests match seeded and saved records against, and p.site.biaoTi is the
     * project title the screens are expected to show.
     */
    private val p = WorkApi.contract(w.cuserid, owner = o.cuserid)

    /** Signs in as [s] once the screens' calls are done (a call sent mid-switch would pair one user's id with the other's token). */
    private fun use(s: TestSession, type: String) {
        // Both running and queued calls must be zero, otherwise a request still in flight could go
        // out under the new preferences.
        settle { APIServer.dispatcher.runningCallsCount() + APIServer.dispatcher.queuedCallsCount() == 0 }
        PreferenceUtil.saveUserType(type); PreferenceUtil.saveUserId(s.userid); PreferenceUtil.saveToken(s.token)
        // refreshPreference runs after all four saves, so App reloads one consistent set rather
        // than a mix of old and new values.
        PreferenceUtil.saveCuserId(s.cuserid); App.getInstance().refreshPreference()
    }

    /**
     * Each pass runs main-looper tasks for 300 ms and then tests cond. With the default condition,
     * settle() just lets pending work run.
     */
    private fun settle(cond: () -> Boolean = { true }) = idleUntil { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); cond() }

    /**
     * setup() takes the activity through create, start and resume to visible; settle then lets its
     * first loads finish before the caller inspects it.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get().also { settle() }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        val i = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, i.component!!.className)
        // Building from the recorded intent keeps its extras, so the new screen loads the same
        // item the previous one chose.
        return start(cls, i)
    }

    /**
     * Settling before the click lets pending layout and data arrive; settling after lets the
     * started activities, calls and toasts land.
     */
    private fun tap(v: View) { settle(); v.performClick(); settle() }

    /**
     * MyMenu keeps its value in endText. Any other view is cast to TextView, so an id that is
     * neither throws ClassCastException.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<View>(id).let { if (it is MyMenu) it.endText else (it as TextView).text.toString() }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Row [pos] of [list] once it has [count] rows. */
    private fun row(list: RecyclerView, pos: Int = 0, count: Int = pos + 1): View {
        // The size must equal count exactly, not just reach it. For example, row(work, 7, 11)
        // waits for exactly 11 items and a bound holder at index 7, which also checks how many
        // entries the list has.
        settle { (list.adapter as BaseQuickAdapter<*, *>).data.size == count && list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun list(root: View): RecyclerView = root.findViewById(R.id.recycler)

    /** The list of [a]'s tab [tab], or of [a] itself when it has no tabs. */
    private fun list(a: FragmentActivity, tab: Int = 0) = list(a.supportFragmentManager.fragments.getOrNull(tab)?.requireView() ?: a.window.decorView)

    private fun rowText(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * The new record is appended to GongZuoApi.records and returned, so tests can compare fields
     * after the UI changes them.
     */
    private fun record(cata: Int, leiXing: String, note: String) =
        GongZuoApi.Record(Store.newId(), cata, w.cuserid, w.userid, p.id, leiXing, note, "", "").also { GongZuoApi.records += it }

    /**
     * left is set before the work is added to WorkApi.works; the owner lists in
     * browseServicesRecordsAndQuotations and rateAJobOnce then pick up this item.
     */
    private fun job() = Work(Store.newId(), p, w.cuserid, w.userid, 0.0, 0.0, "季度巡检", "", mapOf("1" to "正常"))
        .also { it.left = true; WorkApi.works += it }

    @Test
    fun workMenusFollowTheActiveCompany() {
        // The Member row gives w a second company, o.cuserid, which the popup offers as row 1 of
        // 2.
        Store.members += Member(w.userid, o.cuserid)
        use(w, "0")
        val host = start(WeiXiuShenHeActivity::class.java)
        val tab = WorkManageFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val work = tab.requireView().findViewById<RecyclerView>(R.id.rv_gong_zuo)
        // Under user type "0" the work grid has 11 entries, and entry 7 opens LianXiListActivity.
        tap(row(work, 7, 11))
        assertEquals(LianXiListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        tap(tab.requireView().findViewById(R.id.left_window))
        // The company picker is a PopupWindow, so it is reached through the application shadow
        // rather than the activity's views.
        val popup = list(shadowOf(host.application).latestPopupWindow.contentView)
        tap(row(popup, 1, 2).also { assertEquals(o.cuserid, rowText(it, R.id.name)) })
        // Waiting for the grid to shrink to 6 entries shows the switch has finished reloading
        // before the App state is checked.
        row(work, 5, 6)
        assertEquals("1" to o.cuserid, App.getInstance().USER_TYPE to App.getInstance().cuserId)
        // The chosen membership is flagged as default with moRen "1".
        assertEquals("1", Store.members.single { it.userid == w.userid && it.zhuHao == o.cuserid }.moRen)
        tap(row(work, 0, 6))
        assertEquals(FuWuListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // rv_yin_yong has 4 entries; entry 2 opens JianChaDingWeiActivity with the TITLE extra
        // "巡查工作".
        tap(row(tab.requireView().findViewById(R.id.rv_yin_yong), 2, 4))
        val patrol = shadowOf(host).nextStartedActivity
        assertEquals(JianChaDingWeiActivity::class.java.name to "巡查工作", patrol.component!!.className to patrol.getStringExtra(JianChaDingWeiActivity.TITLE))
    }

    @Test
    fun workContactReachesTheMaintenanceCompanyAndComesBack() {
        val home = start(LianXiListActivity::class.java)
        tap(home.findViewById(R.id.rightTitle))
        val add = next(home, AddLianXiActivity::class.java)
        // Submitting is only meaningful once the project menu shows p's title, meaning the project
        // was preselected.
        settle { text(add, R.id.menu_project) == p.site.biaoTi }
        tap(add.findViewById(R.id.tv_submit))
        // A submit with neither picture nor note only shows this toast; the screen stays open.
        assertEquals("请选择图片或者输入备注说明！", toast())
        add.findViewById<EditText>(R.id.etNeiRong).setText("三楼烟感误报")
        tap(add.findViewById(R.id.tv_submit))
        settle { add.isFinishing }
        val rec = GongZuoApi.records.single { it.xmid == p.id }
        // The saved record carries o's company and cata 4, the category the maintenance side then
        // lists.
        assertEquals(o.cuserid to 4, rec.cuserid to rec.cata)

        use(w, "0")
        val tasks = start(LianXiListActivity::class.java)
        tap(row(list(tasks)).findViewById(R.id.tv_handle))
        val handle = next(tasks, ChuLiActivity::class.java)
        handle.findViewById<EditText>(R.id.etNeiRong).setText("已更换探测器")
        tap(handle.findViewById(R.id.tv_submit))
        settle { handle.isFinishing }

        use(o, "1")
        val back = start(LianXiListActivity::class.java)
        // The second tab's fragment is only reachable after the pager shows it, which is why
        // currentItem is set before list(back, 1).
        back.findViewById<androidx.viewpager.widget.ViewPager>(R.id.view_pager).currentItem = 1
        tap(row(list(back, 1)))
        val details = next(back, ChuLiActivityDetails::class.java)
        settle { text(details, R.id.etNeiRong) == "已更换探测器" }
        // rec is the same object the stub holds, so handling it on w's side shows up here as
        // zhuangTai 1.
        assertEquals(1, rec.zhuangTai)
    }

    @Test
    fun aRefusedWorkContactStaysOpenWithItsText() {
        loginFreshUser("1") // an owner with no project yet
        val home = start(LianXiListActivity::class.java)
        tap(home.findViewById(R.id.rightTitle))
        val add = next(home, AddLianXiActivity::class.java)
        settle { !text(add, R.id.menu_class).isNullOrEmpty() } // the types have loaded, the first one picked
        add.findViewById<EditText>(R.id.etNeiRong).setText("三楼烟感误报")
        tap(add.findViewById(R.id.tv_submit))
        // The refusal is only a toast; the next two checks show the screen and its typed text
        // survive it.
        settle { toast() == "请选择项目" }
        assertTrue(!add.isFinishing)
        assertEquals("三楼烟感误报", text(add, R.id.etNeiRong))
    }

    @Test
    fun editAndDeleteAWorkContact() {
        // Built directly rather than through record because this one belongs to o, so it appears
        // in o's own list with edit and delete buttons.
        val rec = GongZuoApi.Record(Store.newId(), 4, o.cuserid, o.userid, p.id, "401", "门禁故障", "", "").also { GongZuoApi.records += it }
        val home = start(LianXiListActivity::class.java)
        tap(row(list(home)).findViewById(R.id.tv_edit))
        val edit = next(home, AddLianXiActivity::class.java)
        settle { edit.findViewById<EditText>(R.id.etNeiRong).text.toString() == "门禁故障" }
        edit.findViewById<EditText>(R.id.etNeiRong).setText("门禁无法开启")
        tap(edit.findViewById(R.id.tv_submit))
        settle { edit.isFinishing }
        // Saving the edit changes shuoMing on the stored object in place.
        assertEquals("门禁无法开启", rec.shuoMing)
        tap(row(list(home)).findViewById(R.id.tv_delete))
        // Delete asks for confirmation first; only the positive button removes the record.
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        settle { rec !in GongZuoApi.records }
    }

    @Test
    fun browseServicesRecordsAndQuotations() {
        val done = job()
        record(1, "101", "移交图纸")
        record(2, "201", "更换喷头报价")
        // A ChuCha for p gives the first menu entry something to open.
        InspectApi.chuChas += apistub.ChuCha(Store.newId(), w.cuserid, p.id, "2024-05-01", "初查正常", "", mapOf("1" to ""))
        val home = start(FuWuListActivity::class.java)
        val project = row(list(home))
        assertEquals(p.site.biaoTi, rowText(project, R.id.name))
        // Each project row nests its own list of 5 menu entries: 0 opens the ChuCha details, 1 the
        // cata 1 list, 2 the work records.
        val menu = list(project)
        tap(row(menu, 0, 5))
        val inspection = next(home, ChuChaDetailsActivity::class.java)
        settle { text(inspection, R.id.biaoTi) == p.site.biaoTi }
        tap(row(menu, 1, 5))
        val handovers = next(home, FuWuItemListActivity1::class.java)
        // The cata 1 record added above shows here, and tapping it opens AddJiaoJieActivity.
        tap(row(list(handovers)).also { assertEquals("移交图纸", rowText(it, R.id.tv_content)) })
        next(handovers, AddJiaoJieActivity::class.java)
        tap(row(menu, 2, 5))
        val records = next(home, FuWuItemListActivity3::class.java)
        tap(row(list(records)))
        val record = next(records, WeiBaoJiLuDetailsActivity::class.java)
        // The record details show the shuoMing of the Work seeded by job.
        settle { record.findViewById<EditText>(R.id.neiRong).text.toString() == done.shuoMing }

        val quotes = start(ZhengGaiBaoJiaListActivity::class.java)
        // The cata 2 record appears in the quotation list and opens BaoJiaDetailsActivity.
        tap(row(list(quotes)).also { assertEquals("更换喷头报价", rowText(it, R.id.tv_content)) })
        next(quotes, BaoJiaDetailsActivity::class.java)
    }

    @Test
    fun signAReportLetter() {
        val h = BaoKaoHan(Store.newId(), w.cuserid).apply { xmid = p.id; zhuTi = "消防整改函"; bianHao = "H-1" }
        InspectApi.hanJians += h
        val home = start(HanJianActivity::class.java)
        tap(row(list(home)).also { assertEquals("消防整改函", rowText(it, R.id.tv_title)) })
        val letter = next(home, BaoGaoHanJianDetailsActivity::class.java)
        // The signing block must be visible before tv_qianMing can be tapped.
        settle { letter.findViewById<View>(R.id.ll_qian_pi).visibility == View.VISIBLE }
        tap(letter.findViewById(R.id.tv_qianMing))
        // The signature screen is started for a result, so its intent comes from
        // nextStartedActivityForResult.
        val sign = start(QianMingActivity::class.java, shadowOf(letter).nextStartedActivityForResult.intent)
        tap(sign.findViewById(R.id.tv_config))
        // Confirming an empty pad only shows this toast.
        assertEquals("请手写签名", toast())
        // A single ACTION_DOWN at (5, 5) is enough to make the pad count as signed.
        sign.findViewById<View>(R.id.signature).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        tap(sign.findViewById(R.id.tv_config))
        settle { sign.isFinishing }
        // Signing sets zhuangTai to 2 and stores the signature in qianPi on the seeded letter.
        assertEquals(2, h.zhuangTai)
        assertTrue(h.qianPi.isNotEmpty())
    }

    @Test
    fun auditARepairRequest() {
        // The last argument is a JSON list of line items, here one item, which the audit screen is
        // expected to display.
        val rep = RepairsApi.Repair(Store.newId(), w.cuserid, p.id, "2024-05-01", "更换烟感", """{"data":[{"biaoTi":"烟感","jiaGe":"100","shuLiang":"1"}]}""")
        RepairsApi.repairs += rep
        val home = start(WeiXiuYeZhuListActivity::class.java)
        tap(row(list(home)).findViewById(R.id.tv_shen_he))
        val audit = next(home, WeiXiuUpdateActivity::class.java)
        settle { text(audit, R.id.suoMing) == "更换烟感" }
        // recycler_check offers 2 choices; choosing index 1 rejects the request, so zhuangTai
        // becomes -1.
        tap(row(list(audit.findViewById<View>(R.id.recycler_check)), 1, 2))
        tap(audit.findViewById(R.id.tv_submit))
        settle { audit.isFinishing }
        assertEquals(-1, rep.zhuangTai)
        assertTrue(rep.yeZhuChuLi.isNotEmpty())
        // The rejected request moves to tab 1; substringAfter drops the label before the
        // full-width colon, leaving only the status.
        assertEquals("未通过", rowText(row(list(home, 1)), R.id.tv_status).substringAfter("："))
    }

    @Test
    fun rateAJobOnce() {
        val done = job()
        val home = start(YZManYiDuActivity::class.java)
        tap(row(list(home)).findViewById(R.id.tv_start))
        val survey = next(home, PingFenActivity::class.java)
        // The survey's first question has 4 options; checking option 1 is stored as the score "80"
        // for this work.
        val question = row(list(survey), 0, 4)
        tap(row(list(question), 1, 4).findViewById(R.id.check_box))
        tap(survey.findViewById(R.id.tv_submit))
        settle { survey.isFinishing }
        assertEquals("80", RepairsApi.scores[done.id])

        // Opening the survey again for the same WID makes it finish by itself with a toast and
        // send the user back to YZManYiDuActivity.
        val again = start(PingFenActivity::class.java, Intent().putExtra(PingFenActivity.WID, done.id))
        settle { again.isFinishing }
        assertEquals("该工作已评价", toast())
        assertEquals(YZManYiDuActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}

/*
 * Drives the maintenance company's screens for repair requests, owner tasks, drills, payment
 * notices and customer satisfaction under Robolectric. Each test checks what the screens show and
 * what lands in the RepairsApi, GongZuoApi, WorkApi and Store collections. A test seeds records
 * where it needs them, starts a list activity and builds each form from the intent the list
 * started last. It then fills and submits the form and asserts on toasts, row texts and the saved
 * record objects. Every tap and wait goes through settle, which moves the main looper in 300 ms
 * steps, because loads, dialogs and list layouts finish only after the looper runs. Several tests
 * change a record's status or a membership between taps so that the server refuses a submit, and
 * then check that the screen stays open.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apistub.GongZuoApi
import apistub.RepairsApi
import apistub.Store
import apistub.Work
import apistub.WorkApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.config.PictureSelectionConfig
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.luck.picture.lib.entity.LocalMedia
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan.AddCuiKuanActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan.CuiKuanDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan.CuiKuanListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.ChuLiActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.ChuLiActivityDetails
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.LianXiFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.LianXiListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.manyidu.ManYiDuActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.manyidu.ManYiDuFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.AddDeviceActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuShenQingListFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuUpdateActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuWeiBaoListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian.YanLianDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian.YanLianListActivity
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
import java.io.File
import java.time.LocalDate
import java.util.concurrent.TimeUnit

/** The maintenance company's repairs, owner tasks, drills, payment collection and satisfaction (C12, C13, C18–C23). */
@RunWith(RobolectricTestRunner::class)
class RepairsTest {
    /**
     * JUnit builds a new instance for each test, so this login runs once per test; the `single {
     * it.cuserid == w.cuserid }` lookups below expect only the current test's records to match.
     */
    private val w = loginFreshUser("0")

    /**
     * The owner name is built from the company id, so it differs from test to test; the owner task
     * seeded in handleAnOwnerTask uses it for both of its user fields.
     */
    private val owner = "owner${w.cuserid}"
    /**
     * Every saved record is compared against this project id, and the forms are expected to
     * preselect this project and show it as 滨江花园小区.
     */
    private val xmid = WorkApi.contract(w.cuserid, owner = owner).id

    /** Runs the looper (and its clock) until [cond] holds. */
    private fun settle(cond: () -> Boolean = { true }) = idleUntil { ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); cond() }

    /**
     * setup() takes the activity through create, start and resume; settle then lets its first
     * loads run before the test reads any view.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { settle() }

    /**
     * nextStartedActivity pops the intent that was queued last, so the new screen gets the same
     * extras the app passed, and the next call moves on to the following start.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>) = start(cls, shadowOf(from).nextStartedActivity)

    /**
     * Settling before the click finishes any pending load or layout; settling after it lets the
     * click's dialogs, requests and toasts run before the caller asserts.
     */
    private fun tap(v: View) { settle(); v.performClick(); settle() }

    private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /**
     * MyMenu rows keep their value in endText; any other id is cast to TextView, so an id of some
     * other view type throws.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<View>(id).let { if (it is MyMenu) it.endText else (it as TextView).text.toString() }

    /**
     * Only the newest toast is returned, and it stays the newest until another one shows, so later
     * waits compare against a message that differs from the previous one.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Clicks the positive button of the newest dialog, which is the confirmation step after the
     * delete and received-payment taps.
     */
    private fun confirm() = tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))

    /**
     * performItemClick on the dialog's ListView runs the dialog's item listener, as if the user
     * picked entry index.
     */
    private fun pickItem(index: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, index, 0) }

    private fun list(root: View): RecyclerView = root.findViewById(R.id.recycler)

    /**
     * Counts the adapter's data, not the rows on screen, so it can show a list filled or emptied
     * before the layout catches up.
     */
    private fun shown(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data.size

    /** Row [pos] of the list once it shows [count] rows. */
    private fun row(list: RecyclerView, pos: Int = 0, count: Int = 1): View {
        // Both conditions are needed because the data can arrive before RecyclerView lays row pos
        // out, and findViewHolderForAdapterPosition returns null until then.
        settle { shown(list) == count && list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun rowText(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Several instances of one fragment class serve different tabs, so each is told apart by its
     * "position" argument; first throws if no instance matches.
     */
    private inline fun <reified F> fragment(a: FragmentActivity, pos: Int = 0) = a.supportFragmentManager.fragments
        .filterIsInstance<F>().first { (it as androidx.fragment.app.Fragment).requireArguments().getInt("position") == pos }

    /** Adds a photo through the screen's picture grid ([grid]'s add cell, then the picker's answer). */
    private fun addPhoto(a: Activity, grid: Int) {
        val cells = a.findViewById<RecyclerView>(grid)
        // The add cell is at grid position 0 and only exists after the grid's first layout.
        settle { cells.findViewHolderForAdapterPosition(0) != null }
        tap(cells.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.fiv))
        // Writes a small file into the cache dir so the upload has real bytes to send.
        val file = File(a.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Calls the picker's static result listener directly, as the picture selector would after
        // a pick; the tap above must come first, so that the screen has opened the picker before
        // the result arrives.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { compressPath = file.path; fileName = file.name }))
    }

    /**
     * Seeds one repair request for this company and project; the default JSON lists one device
     * priced 120 with quantity 2 under system id 1.
     */
    private fun repair(json: String = """{"data":[{"biaoTi":"烟感探测器","jiaGe":"120","shuLiang":"2","xiTongId":"1","xiTongName":"火灾自动报警系统","guiGe":"JTY","pinPai":"海湾"}]}""") =
        RepairsApi.Repair(Store.newId(), w.cuserid, xmid, "2024-05-01", "更换烟感", json).also { RepairsApi.repairs += it }

    @Test
    fun submitARepairRequest() {
        val home = start(WeiXiuWeiBaoListActivity::class.java)
        // rightTitle is the list's add action; the form it opens is built on the next line.
        tap(home, R.id.rightTitle)
        val form = next(home, WeiXiuUpdateActivity::class.java)
        // Waits for the form's loads to finish, with the total fee showing, before any submit.
        settle { text(form, R.id.zongFeiYong) == "20000元" }
        assertEquals("滨江花园小区", text(form, R.id.biaoTi))
        // With no device added, the form refuses the submit with a toast and stays open.
        tap(form, R.id.tv_submit)
        assertEquals("请添加设备!", toast())

        tap(form, R.id.tv_add)
        // The device screen is started for a result, and its intent is kept so the result can be
        // matched back to the form.
        val started = shadowOf(form).nextStartedActivityForResult
        val device = start(AddDeviceActivity::class.java, started.intent)
        assertEquals("火灾自动报警系统", text(device, R.id.xiTong))
        // An empty device name is refused before the fields are filled in.
        tap(device, R.id.tv_config)
        assertEquals("请输入设备名称", toast())
        listOf(R.id.biaoTi to "烟感探测器", R.id.jiaGe to "120", R.id.shuLiang to "2", R.id.guiGe to "JTY", R.id.pinPai to "海湾")
            .forEach { type(device, it.first, it.second) }
        tap(device, R.id.tv_config)
        // Delivers the device screen's result code and intent to the form, as the system would,
        // which adds the device to the form's list.
        shadowOf(form).receiveResult(started.intent, shadowOf(device).resultCode, shadowOf(device).resultIntent)
        type(form, R.id.suoMing, "更换两只烟感")
        tap(form, R.id.tv_submit)
        settle { form.isFinishing }

        val saved = RepairsApi.repairs.single { it.cuserid == w.cuserid }
        assertEquals("更换两只烟感" to xmid, saved.shuoMing to saved.xmid)
        val item = row(list(fragment<WeiXiuShenQingListFragment>(home).requireView()))
        // The price is 120 × 2 = 240, shown as a double with one decimal.
        assertEquals("维修金额：240.0", rowText(item, R.id.tv_price))
    }

    @Test
    fun reviewEditAndDeleteRepairRequests() {
        val rep = repair()
        val home = start(WeiXiuWeiBaoListActivity::class.java)
        val rows = list(fragment<WeiXiuShenQingListFragment>(home).requireView())
        tap(row(rows))
        val view = next(home, WeiXiuUpdateActivity::class.java)
        settle { text(view, R.id.biaoTi) == "滨江花园小区" }
        // Opened from a row tap, the form is read-only: it has no submit button and shows the one
        // device from the seeded JSON.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_submit).visibility)
        assertEquals(1, list(view.window.decorView).adapter!!.itemCount)

        tap(row(rows).findViewById<View>(R.id.tv_edit))
        val edit = next(home, WeiXiuUpdateActivity::class.java)
        settle { text(edit, R.id.suoMing) == "更换烟感" }
        type(edit, R.id.suoMing, "更换烟感并调试")
        tap(row(list(edit.window.decorView))) // its device saved again as it was, the system not picked again
        val started = shadowOf(edit).nextStartedActivityForResult
        val device = start(AddDeviceActivity::class.java, started.intent)
        tap(device, R.id.tv_config)
        shadowOf(edit).receiveResult(started.intent, shadowOf(device).resultCode, shadowOf(device).resultIntent)
        tap(edit, R.id.tv_submit)
        settle { edit.isFinishing }
        // The edit changes the seeded object itself, so rep shows the new remark.
        assertEquals("更换烟感并调试", rep.shuoMing)
        // The system name is kept on re-save even though the device screen's system picker was not
        // used.
        assertTrue(""""xiTongName":"火灾自动报警系统"""" in rep.json)

        // The owner passes it while it is open for editing: the server refuses the change
        tap(row(rows).findViewById<View>(R.id.tv_edit))
        val late = next(home, WeiXiuUpdateActivity::class.java)
        settle { text(late, R.id.suoMing) != "" }
        // The status is changed only after the form has loaded, so the refusal comes from the
        // submit; it is set back so that the delete below acts on an open request.
        rep.zhuangTai = 1
        tap(late, R.id.tv_submit)
        settle { toast() == "已审核通过，不能修改" }
        rep.zhuangTai = 0

        tap(row(rows).findViewById<View>(R.id.tv_delete))
        confirm()
        // Waits until both the list and the store are empty, since the delete updates them
        // asynchronously.
        settle { shown(rows) == 0 && RepairsApi.repairs.none { it.cuserid == w.cuserid } }
    }

    @Test
    fun handleAnOwnerTask() {
        // Seeds a GongZuoApi record of category 4 and type "401" on this project, with owner in
        // two user fields; the pending list labels it 设备故障.
        val task = GongZuoApi.Record(Store.newId(), 4, owner, owner, xmid, "401", "三楼烟感误报", "", "").also { GongZuoApi.records += it }
        val home = start(LianXiListActivity::class.java)
        // The owner-task list has no add action, so rightTitle is hidden.
        assertEquals("业主任务" to View.GONE, text(home, R.id.toolbarTitle) to home.findViewById<View>(R.id.rightTitle).visibility)
        val pending = list(fragment<LianXiFragment>(home).requireView())
        assertEquals("设备故障", rowText(row(pending), R.id.tv_type))
        tap(row(pending).findViewById<View>(R.id.tv_handle))
        val handle = next(home, ChuLiActivity::class.java)
        settle { text(handle, R.id.tiJIaoNeiRong) == "三楼烟感误报" }
        tap(handle, R.id.tv_submit)
        // With neither a photo nor a remark, the submit is refused before any request is sent.
        assertEquals("请选择图片或者输入备注说明！", toast())
        type(handle, R.id.etNeiRong, "已更换探测器")
        task.zhuangTai = 1 // handled meanwhile by a colleague: refused, the screen stays with the remark
        tap(handle, R.id.tv_submit)
        settle { toast() == "该任务已处理" }
        assertEquals(false to "已更换探测器", handle.isFinishing to text(handle, R.id.etNeiRong))
        task.zhuangTai = 0
        tap(handle, R.id.tv_submit)
        settle { handle.isFinishing }

        // The handled task leaves the pending tab (position 0) and shows up in the handled tab
        // (position 1).
        settle { shown(pending) == 0 }
        val done = list(fragment<LianXiFragment>(home, 1).requireView())
        tap(row(done))
        val details = next(home, ChuLiActivityDetails::class.java)
        settle { text(details, R.id.etNeiRong) == "已更换探测器" }
        assertEquals("已处理", text(details, R.id.zhuangTai))
        assertEquals(1, GongZuoApi.records.single { it.xmid == xmid }.zhuangTai)
    }

    @Test
    fun recordReviewEditAndDeleteADrill() {
        val home = start(YanLianListActivity::class.java)
        tap(home, R.id.rightTitle)
        val add = next(home, YanLianDetailsActivity::class.java)
        // Once the types have loaded, the class menu shows 消防培训; pickItem(1) below picks the
        // second type, which is saved as cata 3 and leiXing "302" and shown as 消防演练.
        settle { text(add, R.id.menu_class) == "消防培训" }
        tap(add, R.id.tv_submit)
        assertEquals("请选择图片或者输入备注说明！", toast())
        tap(add, R.id.menu_class)
        pickItem(1)
        type(add, R.id.etNeiRong, "灭火器实操演练")
        val project = WorkApi.projects.single { it.id == xmid }
        WorkApi.projects -= project // no longer the company's: refused, the form stays
        tap(add, R.id.tv_submit)
        settle { toast() == "请选择项目" }
        assertEquals(false, add.isFinishing)
        WorkApi.projects += project
        tap(add, R.id.tv_submit)
        settle { add.isFinishing }
        val drill = GongZuoApi.records.single { it.xmid == xmid }
        assertEquals(3 to "302", drill.cata to drill.leiXing)

        val rows = list(home.window.decorView)
        // The row joins the type name and the remark with two spaces.
        assertEquals("消防演练  灭火器实操演练", rowText(row(rows), R.id.tv_content))
        tap(row(rows))
        val view = next(home, YanLianDetailsActivity::class.java)
        settle { text(view, R.id.etNeiRong) == "灭火器实操演练" }
        // A row tap opens the read-only view, titled 培训演练 and with no submit button.
        assertEquals("培训演练" to View.GONE, text(view, R.id.toolbarTitle) to view.findViewById<View>(R.id.tv_submit).visibility)

        tap(row(rows).findViewById<View>(R.id.tv_edit))
        val edit = next(home, YanLianDetailsActivity::class.java)
        settle { text(edit, R.id.etNeiRong) != "" }
        type(edit, R.id.etNeiRong, "灭火器与消火栓演练")
        tap(edit, R.id.tv_submit)
        // The edit updates the same record object, so waiting on drill.shuoMing is enough.
        settle { drill.shuoMing == "灭火器与消火栓演练" }

        tap(row(rows).findViewById<View>(R.id.tv_delete))
        confirm()
        settle { GongZuoApi.records.none { it.xmid == xmid } && shown(rows) == 0 }
    }

    @Test
    fun raiseAPaymentNotice() {
        val home = start(CuiKuanListActivity::class.java)
        tap(home, R.id.rightTitle)
        val add = next(home, AddCuiKuanActivity::class.java)
        settle { text(add, R.id.biaoTi) == "滨江花园小区" }
        tap(add, R.id.tv_submit)
        // A payment notice needs a picture, so a submit without one is refused.
        assertEquals("请选择图片！", toast())
        addPhoto(add, R.id.pic_recycler)
        tap(add, R.id.tv_submit)
        settle { add.isFinishing }
        assertEquals(xmid, RepairsApi.cuiKuans.single { it.cuserid == w.cuserid }.xmid)
        // A newly raised notice is listed as 待收款.
        assertEquals("待收款", rowText(row(list(home.window.decorView)), R.id.tvAuditTxt))
    }

    /** A refused reply (the user no longer belongs to the company) ends the notices' pull-to-refresh. */
    @Test
    fun aRefusedNoticeListEndsItsRefresh() {
        val home = start(CuiKuanListActivity::class.java)
        val refresh = home.findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)
        // Waits for the first load's refresh to end, so that autoRefresh below starts a new one.
        settle { refresh.state == RefreshState.None }
        // Setting this user's membership tongYi to -1 makes the server refuse the company's
        // requests with 无权访问该单位.
        Store.members.single { it.userid == w.userid && it.zhuHao == w.cuserid }.tongYi = -1
        refresh.autoRefresh()
        settle { toast() == "无权访问该单位" }
        // The refusal must still end the refresh; otherwise the layout would stay in a refreshing
        // state.
        settle { refresh.state == RefreshState.None }
    }

    @Test
    fun followUpAndConfirmPaymentCollection() {
        // Seeds a notice with an uploaded letter path and no follow-up records.
        val notice = RepairsApi.CuiKuan(Store.newId(), w.cuserid, xmid, "upload/1/letter.jpg").also { RepairsApi.cuiKuans += it }
        val home = start(CuiKuanListActivity::class.java)
        val rows = list(home.window.decorView)
        tap(row(rows).findViewById<View>(R.id.tv_add_ji_lu))
        val add = next(home, CuiKuanDetailsActivity::class.java)
        settle { text(add, R.id.xmBiaoTi) == "滨江花园小区" }
        tap(add, R.id.tv_submit)
        assertEquals("请选择图片！", toast())
        addPhoto(add, R.id.recycler_pic)
        tap(add, R.id.tv_submit)
        settle { add.isFinishing }
        // The follow-up is added to this notice's jiLus list.
        assertEquals(1, notice.jiLus.size)

        tap(row(rows))
        val view = next(home, CuiKuanDetailsActivity::class.java)
        // In the details view, the follow-ups are listed in recycler_ji_lu, and each delete asks
        // for confirmation.
        tap(row(view.findViewById(R.id.recycler_ji_lu)).findViewById<View>(R.id.tv_del))
        confirm()
        settle { notice.jiLus.isEmpty() }

        tap(row(rows).findViewById<View>(R.id.tv_que_ren))
        confirm()
        settle { rowText(row(rows), R.id.tvAuditTxt) == "已收款" }
        // Once receipt is confirmed, zhuangTai becomes 1 and the row hides its action bar
        // llCaoZuo.
        assertEquals(1 to View.GONE, notice.zhuangTai to row(rows).findViewById<View>(R.id.llCaoZuo).visibility)
    }

    @Test
    fun viewCustomerSatisfaction() {
        val project = WorkApi.projects.single { it.id == xmid }
        // Creates three jobs on this project, each with left set: two scored 90 and 80, and one
        // with no score.
        listOf("90", "80", null).forEach { score ->
            val job = Work(Store.newId(), project, w.cuserid, w.userid, 0.0, 0.0, "", "", emptyMap()).also { it.left = true }
            WorkApi.works += job
            score?.let { RepairsApi.scores[job.id] = it }
        }
        val home = start(ManYiDuActivity::class.java)
        // All three jobs count, but the score is the mean of the rated ones only: (90 + 80) / 2 =
        // 85.0.
        settle { text(home, R.id.gongZuoShuLiang) == "3" }
        assertEquals("85.0", text(home, R.id.deFen))
        val rated = list(fragment<ManYiDuFragment>(home).requireView())
        // The rated tab lists the two scored jobs, and its first row shows 80.
        assertEquals("80", rowText(row(rated, count = 2), R.id.item_tv_evaluation))
        // The unrated tab (position 1) holds the one job without a score.
        row(list(fragment<ManYiDuFragment>(home, 1).requireView()), count = 1)

        // Up to yesterday: none of today's jobs
        tap(home, R.id.rl_end_time)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // The jobs were created today, so ending the range yesterday leaves none;
            // DatePickerDialog months are 0-based, hence monthValue - 1.
            val day = LocalDate.now().minusDays(1)
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            tap(getButton(DialogInterface.BUTTON_POSITIVE))
        }
        settle { text(home, R.id.gongZuoShuLiang) == "0" && shown(rated) == 0 }
        // With no jobs, the score shows "0" rather than a mean.
        assertEquals("0", text(home, R.id.deFen))
    }

    /** Recreated (a rotation, a restored process), the satisfaction tabs come back each with its status. */
    @Test
    fun satisfactionTabsKeepTheirStatusWhenRecreated() {
        // The controller is kept so that recreate() can take the activity through destroy and
        // restore.
        val home = Robolectric.buildActivity(ManYiDuActivity::class.java).setup()
        settle()
        home.recreate()
        settle()
        // After recreation, each tab is found again by its position argument: tab 0 has zhuangTai
        // 1 and tab 1 has zhuangTai 0.
        assertEquals(listOf(1, 0), listOf(0, 1).map { fragment<ManYiDuFragment>(home.get(), it).zhuangTai })
    }
}

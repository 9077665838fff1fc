/*
 * Drives the maintenance company's project-record screens under Robolectric: preliminary
 * inspections, handovers, rectification quotations, report letters and an attachment download.
 * Each test logs in a fresh company with one contracted project, opens a list, follows the intent
 * it started into a details form, fills and submits the form, and then checks the toast, the saved
 * record and the reloaded list. Records go into InspectApi, GongZuoApi and FileApi, and
 * attachments are checked by reading their stored bytes back through served. The helpers space
 * taps a second apart (press) and wait by moving the main looper's clock (await). They also tap a
 * row's buttons only after every refresh layout around the row has gone idle, because a refresh
 * asked for during another one is dropped. A few tests remove the project, a membership or a tick
 * between steps to check that the server's refusals leave the form open and save nothing.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import apistub.BaoKaoHan
import apistub.ChuCha
import apistub.FileApi
import apistub.GongZuoApi
import apistub.InspectApi
import apistub.Store
import apistub.WorkApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.hanjian.BaoGaoHanJianActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie.AddJiaoJieActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie.JiaoJieActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment.BaojiaFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuWeiBaoListActivity
import com.symevio.wowpay.merchant.zhizacp.useApiStub
import com.symevio.wowpay.merchant.zhizacp.utils.file_api29.FileDownloadUtils
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * A maintenance company's records on its projects: preliminary inspections (C8, C9), handovers (C10, C11),
 * rectification quotations (C14, C15), report letters (C16, C17), and downloading an attachment.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectRecordsTest {
    /**
     * JUnit builds a new instance for each test, so this session's cuserid separates this test's
     * records from any others.
     */
    private val session = loginFreshUser("0")
    /**
     * The forms preselect this contracted project and show its title 滨江花园小区; saved records carry
     * its id and, for letters, its htid.
     */
    private val project = WorkApi.contract(session.cuserid)

    /**
     * Does not wait after setup; each caller awaits whatever its next step needs.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The screen [from] opened last, started with the intent it gave. */
    private inline fun <reified T : Activity> next(from: Activity): T = start(T::class.java, shadowOf(from).nextStartedActivity)

    /** Waits, the clock moving, until [done]: refreshes start after an animation, lists lay out on a frame. */
    private fun await(timeoutMs: Long = 30_000, done: () -> Boolean) =
        idleUntil(timeoutMs) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); done() }

    /**
     * Generic over the view type, so the caller chooses the cast through the expected type.
     */
    private fun <V : View> Activity.v(id: Int): V = findViewById(id)

    /** Taps view [id] a moment after the last tap (closer taps count as one). */
    private fun Activity.press(id: Int) {
        // Moving the clock a full second first puts this tap outside the window in which the
        // screen would merge it with the previous tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        v<View>(id).performClick()
    }
    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()
    /** Taps [id] in a row once its list is done refreshing (a refresh asked for meanwhile is dropped). */
    private fun tap(view: View, id: Int) {
        // Every SmartRefreshLayout among the row's ancestors must be in RefreshState.None, not
        // only the nearest one.
        await { generateSequence(view.parent) { it.parent }.filterIsInstance<SmartRefreshLayout>().all { it.state == RefreshState.None } }
        view.findViewById<View>(id).performClick()
    }

    private fun row(list: RecyclerView, i: Int): View {
        // A one-second advance gives a pending layout time to place the row; this does not wait
        // for a count, and !! fails if row i is not laid out yet.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Returns the adapter's data list, so a wait can see it fill after a submit or empty after a
     * delete.
     */
    private fun rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Answers the dialog shown last: a row of a choice, else 确定. */
    private fun answer(item: Int = -1) {
        // Idles first, so that a dialog opened by the preceding tap exists before it is read.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // An item of 0 or more picks that list entry; the default -1 clicks the positive button
        // instead.
        if (item >= 0) shadowOf(dialog).clickOnItem(item) else dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Picks a photo in the gallery the add slot of [pictures] opens. */
    private fun photo(a: Activity, pictures: RecyclerView) {
        // Row 0 of the picture grid is the add slot that opens the gallery.
        tap(row(pictures, 0), R.id.fiv)
        // The text "jpg" written here is what served(saved.tuPians) later reads back.
        val file = File(a.cacheDir, "p.jpg").apply { writeText("jpg") }
        // Answers the gallery through its static listener, as a real pick would.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { compressPath = file.path; fileName = file.name }))
    }

    /** Picks a document in the picker the add slot of [files] opens. */
    private fun document(a: Activity, files: RecyclerView, name: String) {
        // Row 0 of the file list is the add slot, and tapping it starts a document picker for a
        // result.
        tap(row(files, 0), R.id.tv_add_file)
        val file = File(a.cacheDir, name).apply { writeText("pdf") }
        // Takes the picker's intent and answers it with RESULT_OK and a file Uri, which the form
        // then uploads under the file's name.
        val picker = shadowOf(a).nextStartedActivityForResult.intent
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Reads a stored upload back from FileApi by its saved path; !! fails if nothing was stored
     * under that path.
     */
    private fun served(path: String) = String(FileApi.files[path]!!)

    /** A work record of category [cata] the company sent earlier. */
    private fun record(cata: Int, leiXing: String, shuoMing: String, wenJians: String = "") =
        GongZuoApi.Record(Store.newId(), cata, session.cuserid, session.userid, project.id, leiXing, shuoMing, "", wenJians)
            .also { GongZuoApi.records += it }

    /**
     * Stores content under a unique upload/<id>/<name> path and returns that path, in the form
     * that records keep in tuPians or wenJians.
     */
    private fun upload(name: String, content: String) = "upload/${Store.newId()}/$name".also { FileApi.files[it] = content.toByteArray() }

    @Test
    fun recordAPreliminaryInspection() {
        val list = start(XiangMuChuChaActivity::class.java)
        list.press(R.id.rightTitle)
        val form = next<ChuChaDetailsActivity>(list)
        // Waits until the tree of systems, devices and items has loaded into the form's adapter.
        await { form.adapter.data.isNotEmpty() }
        assertEquals("滨江花园小区", form.v<MyMenu>(R.id.biaoTi).tvEnd.text.toString())

        // First system, its first device, its first item: ticked, with a note
        tap(row(form.v(R.id.recycler), 0), R.id.btn_xianying)
        // There are three nested lists, each one R.id.recycler inside a row of the list above:
        // system row 0, then its device row 0, then that device's item row 0.
        val item = row(row(row(form.v(R.id.recycler), 0).findViewById(R.id.recycler), 0).findViewById(R.id.recycler), 0)
        tap(item, R.id.check_box)
        // The item's note is a ClickableSpan inside its title; clicking it opens a dialog whose
        // view is the EditText filled in next.
        val note = item.findViewById<TextView>(R.id.tvBiaoTi)
        (note.text as Spanned).getSpans(0, note.length(), ClickableSpan::class.java)[0].onClick(note)
        (shadowOf(ShadowAlertDialog.getLatestAlertDialog()).view as EditText).setText("压力偏低")
        // Confirms the note, which then becomes the item's value in items.
        answer()
        form.v<EditText>(R.id.neiRong).setText("整体良好")
        photo(form, form.v(R.id.recycler_pic))
        form.press(R.id.tv_config)
        await { form.isFinishing }

        assertEquals("提交成功", toast())
        val saved = InspectApi.chuChas.single { it.cuserid == session.cuserid }
        // The date defaults to today.
        assertEquals(listOf(project.id, LocalDate.now().toString(), "整体良好"), listOf(saved.xmid, saved.riQi, saved.beiZhu))
        // Only the ticked item is saved, keyed "101", with its note as the value.
        assertEquals(mapOf("101" to "压力偏低"), saved.items)
        assertEquals("jpg", served(saved.tuPians))
        // The list reloads once the form has finished.
        await { rows(list.v(R.id.recycler)).size == 1 }
        assertEquals("滨江花园小区", row(list.v(R.id.recycler), 0).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun reviewEditAndDeleteAnInspection() {
        val photo = upload("现场.jpg", "jpg")
        // Seeds an inspection with one noted item, "103", and a stored photo.
        InspectApi.chuChas += ChuCha(Store.newId(), session.cuserid, project.id, "2024-03-05", "整体良好", photo, mapOf("103" to "一处失效"))
        val list = start(XiangMuChuChaActivity::class.java)
        await { rows(list.v(R.id.recycler)).size == 1 }
        val item = row(list.v(R.id.recycler), 0)

        item.performClick()
        val shown = next<ChuChaDetailsActivity>(list)
        await { shown.adapter.data.isNotEmpty() }
        assertEquals(listOf("初查内容", "2024-03-05", "整体良好"), listOf(shown.text(R.id.toolbarTitle), shown.v<MyMenu>(R.id.riQi).tvEnd.text.toString(), shown.text(R.id.neiRong)))
        // In view mode the config (submit) button is hidden.
        assertEquals(View.GONE, shown.v<View>(R.id.tv_config).visibility)
        // The seeded items show up as a ticked entry at data[0].xtData[1].sheBeiData[0].
        assertTrue(shown.adapter.data[0].xtData[1].sheBeiData[0].checked)

        tap(item, R.id.tv_edit)
        val edit = next<ChuChaDetailsActivity>(list)
        val loading = edit.v<View>(R.id.layout_loading_img)
        // Waits for both the data and the hidden loading image, so that the edit starts from a
        // fully loaded record.
        await { edit.adapter.data.isNotEmpty() && loading.visibility == View.GONE }
        edit.press(R.id.biaoTi) // the project picked again: the record loads again, its picture not added twice
        answer(0)
        await { loading.visibility == View.GONE }
        edit.v<EditText>(R.id.neiRong).setText("复查良好")
        edit.press(R.id.tv_config)
        await { edit.isFinishing }
        assertEquals("修改成功", toast())
        val saved = InspectApi.chuChas.single { it.cuserid == session.cuserid }
        // The noted item and the photo path come through the project re-pick unchanged; only the
        // remark changes.
        assertEquals(listOf("复查良好", mapOf("103" to "一处失效"), photo), listOf(saved.beiZhu, saved.items, saved.tuPians))

        tap(item, R.id.tv_delete)
        // A delete first asks with this message, and answer() confirms it.
        assertEquals("是否删除内容！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        answer()
        await { rows(list.v(R.id.recycler)).isEmpty() }
        assertTrue(InspectApi.chuChas.none { it.cuserid == session.cuserid })
    }

    @Test
    fun recordAHandover() {
        val list = start(JiaoJieActivity::class.java)
        list.press(R.id.rightTitle)
        val form = next<AddJiaoJieActivity>(list)
        await { form.v<MyMenu>(R.id.menu_project).tvEnd.text.toString() == "滨江花园小区" }
        form.press(R.id.menu_class)
        // Picks the second handover type, which shows as 设备清单 and is saved as leiXing "102".
        answer(1)
        assertEquals("设备清单", form.v<MyMenu>(R.id.menu_class).tvEnd.text.toString())
        form.v<EditText>(R.id.etNeiRong).setText("移交设备清单一份")
        photo(form, form.v(R.id.recycler_pic))
        document(form, form.v(R.id.recycler_file), "清单.pdf")
        form.press(R.id.tv_submit)
        await { form.isFinishing }

        // Along with the toast, the form sets result code 9964 before it finishes.
        assertEquals("提交成功" to 9964, toast() to shadowOf(form).resultCode)
        val saved = GongZuoApi.records.single { it.cuserid == session.cuserid }
        // Handover records are cata 1.
        assertEquals(listOf(1, "102", project.id, "移交设备清单一份"), listOf(saved.cata, saved.leiXing, saved.xmid, saved.shuoMing))
        assertEquals("jpg" to "pdf", served(saved.tuPians) to served(saved.wenJians))
        // wenJians ends with the picked file's name under its upload path.
        assertTrue(saved.wenJians.endsWith("/清单.pdf"))
    }

    @Test
    fun reviewEditAndDeleteAHandover() {
        val file = upload("图纸.pdf", "pdf")
        // Seeds a handover of type "101" with the uploaded file; the list labels this type 图纸资料.
        record(1, "101", "图纸三套", file)
        val list = start(JiaoJieActivity::class.java)
        await { rows(list.v(R.id.recycler)).size == 1 }
        val item = row(list.v(R.id.recycler), 0)
        assertEquals("图纸资料", item.findViewById<TextView>(R.id.tv_type).text.toString())

        item.performClick()
        val shown = next<AddJiaoJieActivity>(list)
        await { shown.text(R.id.etNeiRong) == "图纸三套" }
        assertEquals(listOf("交接内容", "滨江花园小区", "图纸资料"), listOf(shown.text(R.id.toolbarTitle),
            shown.v<MyMenu>(R.id.menu_project).tvEnd.text.toString(), shown.v<MyMenu>(R.id.menu_class).tvEnd.text.toString()))
        // View mode hides the submit button and the picture block llPic.
        assertEquals(View.GONE to View.GONE, shown.v<View>(R.id.tv_submit).visibility to shown.v<View>(R.id.llPic).visibility)
        // The file row shows the stored path as the file's name.
        assertEquals(file, row(shown.v(R.id.recycler_file), 0).findViewById<TextView>(R.id.tv_file_name).text.toString())

        tap(item, R.id.tv_edit)
        val edit = next<AddJiaoJieActivity>(list)
        await { edit.text(R.id.etNeiRong) == "图纸三套" }
        edit.v<EditText>(R.id.etNeiRong).setText("图纸四套")
        edit.press(R.id.tv_submit)
        await { edit.isFinishing }
        val saved = GongZuoApi.records.single { it.cuserid == session.cuserid }
        // The edit keeps the file and the type; only the remark changes.
        assertEquals(listOf("图纸四套", file, "101"), listOf(saved.shuoMing, saved.wenJians, saved.leiXing))

        tap(item, R.id.tv_delete)
        answer()
        await { rows(list.v(R.id.recycler)).isEmpty() }
        assertTrue(GongZuoApi.records.none { it.cuserid == session.cuserid })
    }

    /**
     * The 下载 of an attachment row asks for storage access first, then fetches the file from the host the code
     * names (unreachable here): "下载失败". The same download from the replacement server lands in Downloads.
     */
    @Test
    fun downloadAnAttachment() {
        // The download later writes these bytes into Downloads, where the test compares them.
        val file = upload("plan.pdf", "%PDF-1.4")
        val id = record(1, "101", "", file).id
        // Opened directly with the extras the list would pass, the screen shows this record
        // read-only.
        val shown = start(AddJiaoJieActivity::class.java, Intent().putExtra(AddJiaoJieActivity.JIAO_JIE_TYPE, "交接内容")
            .putExtra(AddJiaoJieActivity.JIAO_JIE_ID, id).putExtra(AddJiaoJieActivity.PROJECT_STR, project.site.biaoTi))
        await { (shown.v<RecyclerView>(R.id.recycler_file).adapter?.itemCount ?: 0) > 0 }
        val download = row(shown.v(R.id.recycler_file), 0).findViewById<TextView>(R.id.tv_acction)
        assertEquals("下载", download.text.toString())
        download.performClick()
        // Without storage permission, the first tap only requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(shown).lastRequestedPermission.requestedPermissions[0])

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The one-second advance keeps the second tap from merging with the first one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        download.performClick()
        await(30_000) { toast() == "下载失败" }

        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        // Together with the next lines, this makes the download's MediaStore insert resolve to the
        // registered URI, whose written bytes are captured in saved.
        resolver.setNextDatabaseIdForInserts(0)
        val saved = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), saved)
        var done = false
        // The URL is the base from useApiStub() followed by the stored path; the last argument is
        // the name that the saved file gets before its extension.
        FileDownloadUtils.download(shown, useApiStub() + file, object : FileDownloadUtils.DownloadListeners {
            override fun changeProgress(progress: Int) {}
            override fun downloadSuccess() { done = true }
            override fun onError(exception: Throwable) {}
        }, "图纸")
        await { done }
        assertEquals("下载成功,请到文件管理器中查看！", toast())
        assertEquals("%PDF-1.4", saved.toString())
        val values = resolver.insertStatements.last().contentValues
        // The saved name is 图纸 with .pdf added, stored under the Download relative path.
        assertEquals("图纸.pdf" to "Download", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) to values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
    }

    /** The 整改报价 tab of the repairs screen (设备维修), picked from its tabs. */
    private fun quotations(): Pair<WeiXiuWeiBaoListActivity, Fragment> {
        val host = start(WeiXiuWeiBaoListActivity::class.java)
        // Tab 1 is the quotation tab.
        host.v<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        // Waits until a BaojiaFragment exists and has a view, since selecting the tab is what
        // creates it.
        await { host.supportFragmentManager.fragments.any { it is BaojiaFragment && it.view != null } }
        return host to host.supportFragmentManager.fragments.first { it is BaojiaFragment }
    }

    @Test
    fun createAQuotation() {
        val (host, tab) = quotations()
        host.press(R.id.rightTitle)
        val form = next<BaoJiaDetailsActivity>(host)
        assertEquals("添加整改报价", form.text(R.id.toolbarTitle))
        // The class defaults to 设施整改 once the types have loaded.
        await { form.v<MyMenu>(R.id.menu_class).tvEnd.text.toString() == "设施整改" }
        form.v<EditText>(R.id.etNeiRong).setText("更换灭火器12具，报价2400元")
        document(form, form.v(R.id.recycler_file), "报价单.pdf")
        form.press(R.id.tv_submit)
        await { form.isFinishing }

        assertEquals("提交成功", toast())
        val saved = GongZuoApi.records.single { it.cuserid == session.cuserid }
        // Quotations are cata 2 and carry a document but no picture.
        assertEquals(listOf(2, project.id, "更换灭火器12具，报价2400元", ""), listOf(saved.cata, saved.xmid, saved.shuoMing, saved.tuPians))
        assertEquals("pdf", served(saved.wenJians))
        // The quotation tab's own list reloads to show the new record.
        await { rows(tab.requireView().findViewById(R.id.recycler)).size == 1 }
    }

    @Test
    fun reviewEditAndDeleteAQuotation() {
        record(2, "201", "报价2400元")
        // A handover of the same company is seeded as well, and the quotation tab must list only
        // the cata 2 record.
        record(1, "101", "交接")
        val (host, tab) = quotations()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recycler)
        await { rows(list).size == 1 }
        val item = row(list, 0)

        item.performClick()
        val shown = next<BaoJiaDetailsActivity>(host)
        await { shown.text(R.id.etNeiRong) == "报价2400元" }
        assertEquals(listOf("整改报价", "设施整改"), listOf(shown.text(R.id.toolbarTitle), shown.v<MyMenu>(R.id.menu_class).tvEnd.text.toString()))
        // View mode also hides the file-adding block llFile.
        assertEquals(View.GONE to View.GONE, shown.v<View>(R.id.tv_submit).visibility to shown.v<View>(R.id.llFile).visibility)

        tap(item, R.id.tv_edit)
        val edit = next<BaoJiaDetailsActivity>(host)
        await { edit.text(R.id.etNeiRong) == "报价2400元" }
        edit.press(R.id.menu_class)
        // Picks the second quotation class, which is saved as leiXing "202".
        answer(1)
        edit.press(R.id.tv_submit)
        await { edit.isFinishing }
        // first returns the quotation because it was added before the handover.
        assertEquals("202", GongZuoApi.records.first { it.cuserid == session.cuserid }.leiXing)

        tap(item, R.id.tv_delete)
        answer()
        // After the delete, only the seeded handover remains.
        await { GongZuoApi.records.count { it.cuserid == session.cuserid } == 1 }
        await { rows(list).isEmpty() }
    }

    @Test
    fun writeAReportLetter() {
        val list = start(BaoGaoHanJianActivity::class.java)
        list.press(R.id.rightTitle)
        val form = next<BaoGaoHanJianDetailsActivity>(list)
        // The letter form fills the first party's company, contact and issue date from the
        // project; the second party shows the session's cuserid.
        await { form.text(R.id.jiaFang) == "滨江花园物业服务有限公司" }
        assertEquals(listOf("添加报告函件", "王建国  027-85550101", session.cuserid, LocalDate.now().toString()),
            listOf(form.text(R.id.toolbarTitle), form.text(R.id.jiaLianXi), form.text(R.id.yiFang), form.text(R.id.faHanRiQi)))
        form.v<EditText>(R.id.tv_bianHao).setText("HJ-001")
        form.press(R.id.ll_chuChaRiQi)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are 0-based, so (2024, 2, 5) is saved as "2024-03-05".
        picker.updateDate(2024, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        form.v<EditText>(R.id.zhuTi).setText("消防整改通知")
        form.v<EditText>(R.id.xiangQing).setText("三层消火栓缺水带")
        form.v<EditText>(R.id.neiRong).setText("请于一周内整改")
        // Ticking row 0 of the reply options saves 请书面回复 as faHanDaFu.
        row(form.v(R.id.other_recycler), 0).performClick()
        form.press(R.id.tv_submit)
        await { form.isFinishing }

        assertEquals("提交成功", toast())
        val saved = InspectApi.hanJians.single { it.cuserid == session.cuserid }
        assertEquals(listOf("HJ-001", "2024-03-05", "消防整改通知", "三层消火栓缺水带", "请于一周内整改", "请书面回复", project.htid, project.id),
            listOf(saved.bianHao, saved.chuChaRiQi, saved.zhuTi, saved.xiangQing, saved.neiRong, saved.faHanDaFu, saved.htid, saved.xmid))
        await { rows(list.v(R.id.recycler)).size == 1 }
        // A new letter is listed as 待签批.
        assertEquals("待签批", row(list.v(R.id.recycler), 0).findViewById<TextView>(R.id.tv_status).text.toString())
    }

    @Test
    fun reviewEditAndDeleteAReportLetter() {
        InspectApi.hanJians += BaoKaoHan(Store.newId(), session.cuserid).apply {
            xmid = project.id; bianHao = "HJ-002"; zhuTi = "复查通知"; faHanRiQi = "2024-03-06"; chuChaRiQi = "2024-03-01"
            // The seeded file must survive the edit below unchanged.
            neiRong = "请配合复查"; faHanDaFu = "请电话回复"; wenJians = upload("通知.pdf", "pdf")
        }
        val list = start(BaoGaoHanJianActivity::class.java)
        await { rows(list.v(R.id.recycler)).size == 1 }
        val item = row(list.v(R.id.recycler), 0)
        assertEquals("发函日期：2024-03-06", item.findViewById<TextView>(R.id.tv_time).text.toString())

        item.performClick()
        val shown = next<BaoGaoHanJianDetailsActivity>(list)
        await { shown.text(R.id.zhuTi) == "复查通知" }
        assertEquals(listOf("报告函件详情", "2024-03-06", "2024-03-01"), listOf(shown.text(R.id.toolbarTitle), shown.text(R.id.faHanRiQi), shown.text(R.id.chuChaRiQi)))
        // View mode hides the submit button, the details field and the picture title.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(R.id.tv_submit, R.id.llXiangQing, R.id.titleTuPian).map { shown.v<View>(it).visibility })
        // Only the second reply option is ticked, which matches the seeded 请电话回复.
        assertEquals(listOf(false, true, false), (0..2).map { row(shown.v(R.id.other_recycler), it).findViewById<CheckBox>(R.id.check).isChecked })
        // The fields cannot take focus in view mode.
        assertFalse(shown.v<View>(R.id.zhuTi).isFocusable)

        tap(item, R.id.tv_edit)
        val edit = next<BaoGaoHanJianDetailsActivity>(list)
        await { edit.text(R.id.zhuTi) == "复查通知" }
        assertEquals("修改报告函件", edit.text(R.id.toolbarTitle))
        edit.v<EditText>(R.id.zhuTi).setText("二次复查通知")
        edit.v<EditText>(R.id.xiangQing).setText("复查消火栓")
        edit.press(R.id.tv_submit)
        await { edit.isFinishing }
        val saved = InspectApi.hanJians.single { it.cuserid == session.cuserid }
        // Fields that were not edited keep their seeded values, including the issue date and the
        // number.
        assertEquals(listOf("二次复查通知", "请电话回复", "2024-03-06", "HJ-002"), listOf(saved.zhuTi, saved.faHanDaFu, saved.faHanRiQi, saved.bianHao))
        assertEquals("pdf", served(saved.wenJians))

        tap(item, R.id.tv_delete)
        assertEquals("是否删除报告函件！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        answer()
        await { rows(list.v(R.id.recycler)).isEmpty() }
        assertTrue(InspectApi.hanJians.none { it.cuserid == session.cuserid })
    }

    /** The checks the forms make before sending, and the server's refusal of a record with no project. */
    @Test
    fun emptyFormsAreStoppedAndARecordWithoutAProjectIsRefused() {
        // Opened directly with only the 类型 extra, the letter form has no number yet, so that is
        // the first check to fail.
        val letter = start(BaoGaoHanJianDetailsActivity::class.java, Intent().putExtra("类型", "添加交接内容"))
        await { letter.text(R.id.jiaFang) == "滨江花园物业服务有限公司" }
        letter.press(R.id.tv_submit)
        assertEquals("请输入编号", toast())

        // Removing the project from WorkApi.projects makes the server refuse records that name it
        // with 请选择项目, while the forms still open.
        WorkApi.projects -= project
        val list = start(JiaoJieActivity::class.java)
        list.press(R.id.rightTitle)
        val handover = next<AddJiaoJieActivity>(list)
        await { handover.v<MyMenu>(R.id.menu_class).tvEnd.text.toString() == "图纸资料" } // its types loaded: the first is chosen
        handover.press(R.id.tv_submit)
        assertEquals("请选择图片或者输入备注说明！", toast())
        handover.v<EditText>(R.id.etNeiRong).setText("备注")
        handover.press(R.id.tv_submit)
        await { toast() == "请选择项目" }
        assertFalse(handover.isFinishing)

        val (host, _) = quotations()
        host.press(R.id.rightTitle)
        val quotation = next<BaoJiaDetailsActivity>(host)
        await { quotation.v<MyMenu>(R.id.menu_class).tvEnd.text.toString() == "设施整改" }
        quotation.v<EditText>(R.id.etNeiRong).setText("报价2400元")
        // Clears the handover's 请选择项目 toast so that the wait below sees the quotation's own
        // refusal.
        ShadowToast.reset()
        quotation.press(R.id.tv_submit)
        await { toast() == "请选择项目" }
        assertFalse(quotation.isFinishing)
        // Neither refused submit saved a record.
        assertTrue(GongZuoApi.records.none { it.cuserid == session.cuserid })
    }

    /** A refused reply (the user no longer belongs to the company) ends the letters' pull-to-refresh. */
    @Test
    fun aRefusedLetterListEndsItsRefresh() {
        val list = start(BaoGaoHanJianActivity::class.java)
        val refresh = list.v<SmartRefreshLayout>(R.id.smartrefreshlayout)
        // Waits for the first load's refresh to end, so that autoRefresh below starts a new one.
        await { refresh.state == RefreshState.None }
        // Setting this user's membership tongYi to -1 makes the server refuse the company's
        // requests.
        Store.members.single { it.userid == session.userid && it.zhuHao == session.cuserid }.tongYi = -1
        refresh.autoRefresh()
        await { toast() == "无权访问该单位" }
        // The refusal must still bring the refresh back to None.
        await { refresh.state == RefreshState.None }
    }

    /** A reply ticked before the project is picked again goes with that list: the reloaded list, none ticked, sends none. */
    @Test
    fun aLetterSendsOnlyTheRepliesItsListShows() {
        val form = start(BaoGaoHanJianDetailsActivity::class.java, Intent().putExtra("类型", "添加交接内容"))
        await { form.text(R.id.jiaFang) == "滨江花园物业服务有限公司" }
        val replies = form.v<RecyclerView>(R.id.other_recycler)
        // Ticks the first reply in the list as first loaded.
        row(replies, 0).performClick()
        // The adapter is kept so the wait can tell when re-picking the project installs a new one.
        val ticked = replies.adapter
        form.press(R.id.biaoTi)
        answer(0)
        await { replies.adapter !== ticked && form.v<View>(R.id.layout_loading_img).visibility == View.GONE }
        listOf(R.id.tv_bianHao to "HJ-003", R.id.zhuTi to "复查通知", R.id.xiangQing to "消火栓", R.id.neiRong to "请整改")
            .forEach { form.v<EditText>(it.first).setText(it.second) }
        // The inspection date is set directly rather than through the picker.
        form.v<TextView>(R.id.chuChaRiQi).text = "2024-03-05"
        form.press(R.id.tv_submit)
        await { form.isFinishing }
        // faHanDaFu is empty because the tick belonged to the replaced adapter.
        assertEquals("", InspectApi.hanJians.single { it.cuserid == session.cuserid }.faHanDaFu)
    }
}

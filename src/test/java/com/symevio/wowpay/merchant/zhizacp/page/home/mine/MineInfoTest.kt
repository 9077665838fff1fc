/*
 * Robolectric tests of the mine pages: editing the profile and its avatar, answering company
 * invitations, the more-company menu, and buying, renewing and viewing membership. Each test works
 * against the apistub Store and API objects and checks both what the views show and what those
 * objects hold afterwards. A test logs in through the field initialiser and opens screens with
 * start, which queues their controllers for closeScreens. It then polls with settle while the main
 * looper's clock runs. Rows are read through view holders, taps wait 600 ms and check visibility
 * first, and dialogs are confirmed through the latest AlertDialog.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import apistub.AccountApi
import apistub.ApiStub
import apistub.FileApi
import apistub.Member
import apistub.MineApi
import apistub.Store
import apistub.User
import apistub.VipOrder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivityTest.PlainActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.CommonSelectDialog
import com.symevio.wowpay.merchant.zhizacp.freshPhone
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.useApiStub
import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import com.symevio.wowpay.merchant.zhizacp.event.PayType
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.huiyuan.HuiYuanActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.CompanyInfoListFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.MineInfoFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.MoreCompanyActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.MyInfoActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDate
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class MineInfoTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own freshly
     * logged-in account; its userid, phone and cuserid are what the assertions compare with.
     */
    private val s = loginFreshUser()
    /**
     * Controllers of every activity opened through start, in opening order; closeScreens walks
     * this list after each test.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    /** Starts screen [cls] with [intent]; it is closed after the test, so it hears no later test's events. */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { screens += it }.setup().get()

    /**
     * Each controller goes through pause, stop and then destroy, the order in which a resumed
     * activity leaves.
     */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    /** A company named [name] that invited the session user as [zhiWei] (its administrator does this on the PC side). */
    private fun invitedBy(name: String, zhiWei: String, weibao: String = "1"): Member {
        // A fresh phone number serves as both the company's user id and its company id, so
        // companies made in different calls do not collide.
        val id = freshPhone()
        // The company is a User whose cname is [name]. [weibao] is passed through: with the
        // default "1" the invitation row's type reads 业主单位, as the invitation test asserts.
        Store.users[id] = User(id, "pw", weibao).apply { cname = name }
        // Adds the company's own account as a member, with [id] in both id places.
        Store.members += Member(id, id, "1")
        // The returned Member is the same object that sits in Store.members, so tests read its
        // tongYi after the screen acts: 0 at first, 1 after accepting, -1 after refusing or
        // quitting.
        return Member(s.userid, id, tongYi = 0, zhiWei = zhiWei).also { Store.members += it }
    }

    /** Runs the main looper, its clock going on (refresh animations), until [cond] holds. */
    private fun settle(cond: () -> Boolean) = idleUntil { ShadowLooper.idleMainLooper(100, MILLISECONDS); cond() }

    /**
     * Null while row [i] has no view holder, for example before layout; settle conditions use that
     * to wait for a row.
     */
    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)?.itemView
    /**
     * Null-safe at every step, so it can be polled inside settle before the view or the row
     * exists.
     */
    private fun text(v: View?, id: Int) = v?.findViewById<TextView>(id)?.text?.toString()
    /**
     * Asserts VISIBLE before clicking, because performClick would still run the listener of a
     * hidden view. [v] must be non-null.
     */
    private fun tap(v: View?, id: Int) = v!!.findViewById<View>(id).run {
        ShadowLooper.idleMainLooper(600, MILLISECONDS) // past the double-tap guard
        assertEquals(View.VISIBLE, visibility)
        performClick()
    }
    /**
     * Clicks the positive button of the newest AlertDialog, so it must follow the tap that opens
     * the dialog.
     */
    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    @Suppress("UNCHECKED_CAST")
    private fun next(from: Activity): AppCompatActivity = shadowOf(from).nextStartedActivity.let {
        start(Class.forName(it.component!!.className) as Class<AppCompatActivity>, it)
    }

    /** The 企业/单位 tab (CompanyInfoListFragment) in a screen of its own: its MyInfoActivity waits for the login screens. */
    private fun companyList(): RecyclerView {
        // The fragment is added with commitNow, so its view exists when requireView runs two lines
        // on.
        val f = CompanyInfoListFragment()
        start(PlainActivity::class.java)
            .supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f.requireView().findViewById(R.id.recycler)
    }

    /**
     * The profile is saved from the toolbar, and the new avatar is then uploaded without
     * disturbing the saved name.
     */
    @Test
    fun editMyInfoAndChangeTheAvatar() { // H2, H3
        val info = start(MyInfoActivity::class.java)
        // The form is the single MineInfoFragment inside the activity; a second instance would
        // make single fail.
        val form = info.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().single().requireView()
        // The profile loads asynchronously. The test waits until the name field shows the session
        // phone, the value a fresh user starts with, before it types.
        settle { text(form, R.id.et_user_name) == s.phone }
        form.findViewById<EditText>(R.id.et_user_name).setText("滨江物业")
        form.findViewById<EditText>(R.id.et_name).setText("王工")
        // The save button belongs to the activity's toolbar, not to the fragment, so it is looked
        // up from the window's decor view.
        tap(info.window.decorView, R.id.rightTitle)
        settle { ShadowToast.showedToast("保存成功") }
        // Reads the stub's record directly: the save must have reached Store.users, not only the
        // form.
        val me = Store.users[s.userid]!!
        assertEquals("滨江物业" to "王工", me.cname to me.lianXiRen)

        // After the avatar tap, the test plays the picture picker's answer itself through
        // PictureSelectionConfig.listener, handing over one LocalMedia that points at a small file
        // in the cache dir.
        tap(form, R.id.img_head_portrait)
        val photo = File(info.cacheDir, "me.jpg").apply { writeText("jpg") }
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { realPath = photo.path; fileName = photo.name }))
        // logo changes once the stub has recorded the upload; FileApi.files maps that logo to the
        // bytes it received.
        settle { me.logo != "" }
        // The stored bytes equal the file's text "jpg", and cname keeps the saved name, so the
        // avatar update left the profile intact.
        assertEquals("jpg" to "滨江物业", String(FileApi.files[me.logo]!!) to me.cname)
    }

    /**
     * With every request failing, the loading spinner must still end hidden. The same form then
     * uploads the avatar once requests reach the stub.
     */
    @Test
    fun anOfflineProfileHidesItsSpinnerAndTakesTheAvatarOnceOnline() { // H2, H3
        System.setProperty("api.host", "http://127.0.0.1:1/") // nothing listens there: every request fails
        // init runs after setProperty so that the client it sets up sees the unreachable host.
        APIServer.init()
        val info = start(MyInfoActivity::class.java)
        val form = info.supportFragmentManager.fragments.filterIsInstance<MineInfoFragment>().single().requireView()
        val spinner = form.findViewById<View>(R.id.layout_loading_img)
        // The profile load fails, and the spinner must hide anyway.
        settle { spinner.visibility == View.GONE }
        val photo = File(info.cacheDir, "me.jpg").apply { writeText("jpg") }
        val pick = { PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { realPath = photo.path; fileName = photo.name })) }
        tap(form, R.id.img_head_portrait)
        pick()
        // Right after the pick the spinner shows; the next settle waits for it to hide again once
        // the failed upload ends.
        assertEquals(View.VISIBLE, spinner.visibility)
        settle { spinner.visibility == View.GONE }

        // From here requests go to the stub. The same form retries the avatar without being
        // reopened.
        useApiStub()
        tap(form, R.id.img_head_portrait)
        pick()
        val me = Store.users[s.userid]!!
        settle { me.logo != "" }
        // cname is still the phone number, because this test never saves the profile.
        assertEquals("jpg" to s.phone, String(FileApi.files[me.logo]!!) to me.cname)
    }

    /**
     * Two invitations go through accept, refuse, delete and quit, each checked on screen and in
     * the stub.
     */
    @Test
    fun invitationsAreAcceptedRefusedDeletedAndQuit() {
        val a = invitedBy("甲物业", "安全员")
        val b = invitedBy("乙维保", "技术员", "0")
        val list = companyList()
        // Waits for both rows and for row 1's view holder, because the next assertions read
        // row(list, 1).
        settle { list.adapter!!.itemCount == 2 && row(list, 1) != null }
        // Row 0 is invitation a. Its name, type and zhiWei columns are checked in that order.
        assertEquals(listOf("甲物业", "业主单位", "安全员"), listOf(R.id.tv_company_name, R.id.tv_company_type, R.id.zhiWei).map { text(row(list, 0), it) })
        assertEquals("乙维保", text(row(list, 1), R.id.tv_company_name))

        tap(row(list, 0), R.id.tongYi)
        settle { text(row(list, 0), R.id.cur_state) == "已同意加入" }
        assertEquals("已同意加入", ShadowToast.getTextOfLatestToast())
        assertEquals(1, a.tongYi)
        // After accepting, AccountApi.coms for the user includes an entry whose cuserid is the
        // company's zhuHao.
        assertTrue(AccountApi.coms(Store.users[s.userid]!!).any { it["cuserid"] == a.zhuHao })

        // Refusing keeps the row, now in the refused state, and sets tongYi to -1. Only the delete
        // that follows, confirmed in a dialog, removes the Member and shrinks the list to one row.
        tap(row(list, 1), R.id.juJue)
        settle { text(row(list, 1), R.id.cur_state) == "已拒绝加入" }
        assertEquals(-1, b.tongYi)
        tap(row(list, 1), R.id.sanChu)
        confirm()
        settle { list.adapter!!.itemCount == 1 }
        assertTrue(b !in Store.members)

        // Quitting the accepted company asks for confirmation. It leaves the row in the same
        // refused state as a refusal, sets tongYi to -1 and drops the company from
        // AccountApi.coms.
        tap(row(list, 0), R.id.tuiChu)
        confirm()
        settle { text(row(list, 0), R.id.cur_state) == "已拒绝加入" }
        assertEquals(-1, a.tongYi)
        assertTrue(AccountApi.coms(Store.users[s.userid]!!).none { it["cuserid"] == a.zhuHao })
    }

    @Test
    fun aWithdrawnInvitationIsRefusedAndAnEmptyListSaysSo() {
        val a = invitedBy("丙物业", "安全员")
        val list = companyList()
        settle { row(list, 0) != null }
        // The invitation is removed from the stub after its row is shown, so the accept request
        // finds no invitation and the screen answers with a toast.
        Store.members.remove(a)
        tap(row(list, 0), R.id.tongYi)
        settle { ShadowToast.getTextOfLatestToast() == "没有该企业/单位的邀请" }

        // Posting the plain string refresh_page on the default EventBus makes the list reload.
        // With no invitations left it holds one placeholder row with the empty-list text, so
        // itemCount is 1, not 0.
        EventBus.getDefault().post("refresh_page")
        settle { list.adapter!!.itemCount == 1 && text(list.getChildAt(0), R.id.tv_content) == "暂无企业信息！" }
    }

    @Test
    fun moreOpensTheSwitchAndCreateScreensAndSavesNothing() {
        val more = start(MoreCompanyActivity::class.java)
        // Length of the stub's request log before any tap. The last assertion proves that the
        // switch screen, both create steps and the industry picker sent no request.
        val requests = ApiStub.log.size
        more.findViewById<View>(R.id.menu_qie_huan).performClick()
        // next starts the screen the menu asked for, and its list must not be empty.
        assertTrue(next(more).findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount > 0)

        more.findViewById<View>(R.id.menu_create).performClick()
        val create1 = next(more)
        create1.findViewById<View>(R.id.next1).performClick()
        val create2 = next(create1)
        create2.findViewById<View>(R.id.tv_hang_ye).performClick()
        // The industry picker is a dialog fragment whose transaction commits later, so the looper
        // runs once before the fragment list is read.
        ShadowLooper.idleMainLooper()
        val industry = create2.supportFragmentManager.fragments.single() as CommonSelectDialog
        assertEquals("选择行业", text(industry.requireView(), R.id.tv_title))
        assertEquals(requests, ApiStub.log.size)
    }

    /** 会员开通 as 我的 opens it, once its plans are shown. */
    private fun huiYuan(): AppCompatActivity = start(HuiYuanActivity::class.java).also {
        // Waits for the four plans and for row 1's view holder, since tests click plan rows right
        // after.
        settle { it.findViewById<RecyclerView>(R.id.jiage_recycler).let { l -> l.adapter?.itemCount == 4 && row(l, 1) != null } }
    }

    /** The payment app comes back (it answers unpaid here) and the last order is left unpaid; then billing reports it paid. */
    private fun payLastOrder(a: Activity, leiXing: Int, xuFei: Int): VipOrder {
        // Order count and expiry date before paying. The new order is found as the last one, and
        // the expiry must not move until billing reports the payment.
        val n = MineApi.orders.size
        val until = MineApi.vip(s.cuserid).daoQi
        tap(a.window.decorView, R.id.kaiTong)
        // For leiXing 1 the test waits only for the new order; for any other type it also waits
        // for the 支付取消！ toast that the unpaid answer brings.
        settle { MineApi.orders.size > n && (leiXing == 1 || ShadowToast.getTextOfLatestToast() == "支付取消！") }
        val o = MineApi.orders.last()
        // The order belongs to the company, carries the requested leiXing and xuFei, and is not
        // yet paid.
        assertEquals(listOf(s.cuserid, leiXing, xuFei, false), listOf(o.cuserid, o.leiXing, o.xuFei, o.paid))
        assertEquals(until, MineApi.vip(s.cuserid).daoQi)
        // MineApi.paid plays the billing side and the PayEvent in state WAN_CHEN plays the pay
        // report; the screen is expected to refresh after this pair.
        MineApi.paid(o)
        EventBus.getDefault().post(PayEvent(PayType.ZHI_FU_BAO, PayState.WAN_CHEN))
        return o
    }

    /**
     * A plan is chosen and ordered unpaid, and the level only changes once billing marks the order
     * paid.
     */
    @Test
    fun membershipIsBoughtUnpaidUntilBillingReportsThePayment() {
        val a = huiYuan()
        val plans = a.findViewById<RecyclerView>(R.id.jiage_recycler)
        val screen = a.window.decorView
        // A fresh user is shown with its userid as the user name and its phone as the account,
        // together with the starting level text and the open-button text.
        assertEquals(listOf(s.userid, s.phone, "体验会员", "立即开通"),
            listOf(R.id.tv_user_name, R.id.tv_zhang_hao, R.id.dengJiTxt, R.id.kaiTong).map { text(screen, it) })
        row(plans, 0)!!.performClick()
        // Selecting plan 0 hides the buy button. Selecting plan 2 shows it again, so the order
        // made next is for plan 2.
        settle { a.findViewById<View>(R.id.kaiTong).visibility == View.INVISIBLE } // the free plan is not bought
        row(plans, 2)!!.performClick()
        settle { a.findViewById<View>(R.id.kaiTong).visibility == View.VISIBLE }

        // Plan 2 yields an order of dengJi 2 with leiXing 0 and xuFei 0.
        assertEquals(2, payLastOrder(a, 0, 0).dengJi)
        settle { text(screen, R.id.dengJiTxt) == "企业会员" }
        // After payment the expiry is one year from today, printed as LocalDate's yyyy-MM-dd after
        // the label, and the button switches to the renewal text.
        assertEquals("到期时间：" + LocalDate.now().plusYears(1), text(screen, R.id.tv_dao_qi_time))
        assertEquals("立即续费", text(screen, R.id.kaiTong))
    }

    @Test
    fun automaticRenewalGoesThroughAlipayAndIsCancelled() {
        val a = huiYuan()
        val screen = a.window.decorView
        // Choosing ll_weixin makes the next order leiXing 1, for which payLastOrder waits for no
        // toast.
        tap(screen, R.id.ll_weixin)
        payLastOrder(a, 1, 0)
        // Turning on ll_koufei hides ll_weixin and selects img_zfb, and the order that follows
        // carries xuFei 1.
        tap(screen, R.id.ll_koufei)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_weixin).visibility)
        assertTrue(a.findViewById<View>(R.id.img_zfb).isSelected)
        payLastOrder(a, 0, 1)
        // ziDong only shows once the renewal order is paid.
        settle { a.findViewById<View>(R.id.ziDong).visibility == View.VISIBLE }

        // The first confirmed ziDong tap turns ziDong to 0 on the stub. The second, with it
        // already off, is answered by a toast.
        tap(screen, R.id.ziDong)
        confirm()
        settle { MineApi.vip(s.cuserid).ziDong == 0 }
        tap(screen, R.id.ziDong)
        confirm()
        settle { ShadowToast.getTextOfLatestToast() == "未开通自动续费" }
    }

    @Test
    fun benefitsShowTheLevelsTheTableAndTheCompanysLevel() {
        // A paid order is recorded through MineApi.paid before the screen opens, so the benefits
        // screen starts with the company at that level.
        MineApi.paid(VipOrder("t", s.cuserid, 2, "599", 0, 0))
        val huiYuan = huiYuan()
        tap(huiYuan.window.decorView, R.id.ll_shuo_ming)
        val shuoMing = next(huiYuan)
        val table = shuoMing.findViewById<RecyclerView>(R.id.recycler)
        // The benefits table needs two groups and row 0's view holder before the nested rows are
        // read.
        settle { table.adapter!!.itemCount == 2 && row(table, 0) != null }
        assertEquals("企业会员", text(shuoMing.window.decorView, R.id.tv_membership_lv))
        assertEquals(MineApi.levels, listOf(R.id.dengji1, R.id.dengji2, R.id.dengji3, R.id.dengji4).map { text(shuoMing.window.decorView, it) })
        assertEquals("基础功能", text(row(table, 0), R.id.vipCata))
        val rows = row(table, 0)!!.findViewById<RecyclerView>(R.id.item_recycler)
        // In the nested item list each row shows either the image or the text in the tvPuTong
        // column: row 0 shows the image, and row 1 shows the text "10个".
        assertEquals(View.VISIBLE, row(rows, 0)!!.findViewById<View>(R.id.imgPuTong).visibility)
        assertEquals(View.GONE, row(rows, 0)!!.findViewById<View>(R.id.tvPuTong).visibility)
        assertEquals("10个", text(row(rows, 1), R.id.tvPuTong))
    }
}

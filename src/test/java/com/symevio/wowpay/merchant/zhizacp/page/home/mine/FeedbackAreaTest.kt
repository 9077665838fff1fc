/*
 * Walks the account-area screens under Robolectric: feedback, the help centre, invitations and
 * account cancellation. Each test logs in a fresh user, seeds FeedbackApi or Store records
 * directly, and opens activities through open. It then drives them by taps and typing, polling
 * with settle until views, toasts or stub records reach the expected state. Intents a screen
 * starts are taken with next and often passed to the next open, which chains multi-step flows such
 * as cancellation. One test points APIServer at a host where nothing listens and switches back
 * with useApiStub at its end.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import apistub.FeedbackApi
import apistub.HelpArticle
import apistub.HuiFu
import apistub.Invite
import apistub.LiuYan
import apistub.Store
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.dialog.DialogZhuxiaoXieyi
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback.AddFeedbackActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback.MyFeedbackActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper.HelperActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper.HelperDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper.HelperFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.yaoqing.MyYaoQingActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.yaoqing.YaoQingActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao.Cancellation02Aty
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao.Cancellation03Aty
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao.Cancellation04Aty
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao.CancellationOneAty
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.useApiStub
import com.symevio.wowpay.merchant.zhizacp.view.MyLimitInputEditTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Feedback, the help centre, invitations and cancelling the account (jobs H18–H23, H25), against the API stub. */
@RunWith(RobolectricTestRunner::class)
class FeedbackAreaTest {

    /**
     * Controllers of every screen opened, in opening order.
     */
    private val screens = mutableListOf<ActivityController<*>>()

    /** Closes the screens, so that they leave no listeners behind for the next tests. */
    @After
    fun closeScreens() = screens.forEach { runCatching { it.destroy() } }

    /**
     * The controller is recorded before setup runs, so a screen whose setup throws is still
     * destroyed after the test.
     */
    private fun <T : Activity> open(c: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(c, intent).also { screens += it }.setup().get()

    /** Lets time pass (animations, clicks' throttle) until [cond] holds. */
    private fun settle(cond: () -> Boolean) = idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); cond() }

    private fun tap(v: View) {
        // A full second before each tap gives a click throttle left by the previous tap time to
        // lapse.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        v.performClick()
    }

    private fun Activity.tap(id: Int) = tap(findViewById<View>(id))
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * Only rows with a bound holder exist, and the !! throws for any other row. That is why tests
     * first settle until findViewHolderForAdapterPosition returns one.
     */
    private fun RecyclerView.row(i: Int): View = findViewHolderForAdapterPosition(i)!!.itemView
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Each call takes the next intent the activity started, so two calls read two different
     * starts.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun sendFeedbackWithTopicTextAndPhoto() {
        val s = loginFreshUser()
        val a = open(AddFeedbackActivity::class.java)
        val topics = a.findViewById<RecyclerView>(R.id.recycler)
        // The topics load asynchronously, and the stub offers four.
        settle { topics.adapter!!.itemCount == 4 }
        assertEquals("400-800-1190", a.text(R.id.dianHua))
        // Row 1 is the topic later found as the stored feedback's biaoTi.
        tap(topics.row(1))
        a.tap(R.id.tv_submit)
        // Submitting with a topic but no text is refused with a toast before anything is sent.
        assertEquals("请输入反馈内容！", toast())

        a.findViewById<MyLimitInputEditTextView>(R.id.limit_input).etInput.setText("扫码后无反应")
        // Tapping the add cell opens the picture selector. Its result is then injected through
        // PictureSelectionConfig.listener, the callback the selector itself calls, with a
        // three-byte file in the cache directory.
        tap(a.findViewById<RecyclerView>(R.id.pic_recycler).row(0).findViewById(R.id.fiv))
        val photo = File(a.cacheDir, "p.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { compressPath = photo.path; fileName = "p.jpg" }))
        a.tap(R.id.tv_submit)
        // Submitting finishes the screen and starts MyFeedbackActivity, read below.
        settle { a.isFinishing }
        assertEquals("反馈已提交", toast())
        assertEquals(MyFeedbackActivity::class.java.name, a.next().component!!.className)
        val sent = FeedbackApi.liuYans.last { it.userid == s.userid }
        assertEquals(listOf("产品建议", "扫码后无反应"), listOf(sent.biaoTi, sent.neiRong))
        // The stub keeps the upload under an upload path with a numeric folder and the file name.
        // The actual value is passed as the assertion message, so a mismatch shows it.
        assertTrue(sent.tuPians, sent.tuPians.matches(Regex("upload/\\d+/p.jpg")))
    }

    @Test
    fun readAndReplyToMyFeedback() {
        val s = loginFreshUser()
        // The feedback and its reply of leiXing 2 are put into the stub before the screen opens,
        // so its first load shows them.
        val mine = LiuYan(Store.newId().toInt(), s.userid, "功能异常", "无法登录", "", "2024-05-01 09:00")
        mine.huiFus += HuiFu(Store.newId().toInt(), 2, "平台回复", "请更新到最新版本", "2024-05-01 10:00")
        FeedbackApi.liuYans += mine
        val a = open(MyFeedbackActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recycler)
        settle { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals("无法登录", list.row(0).findViewById<TextView>(R.id.content).text.toString())

        // Tapping the existing reply opens the reply bar at the bottom of the screen.
        tap(list.row(0).findViewById<RecyclerView>(R.id.recycler_comment).row(0))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ll_hui_fu).visibility)
        // An empty reply is refused with a toast.
        a.tap(R.id.huiFu)
        assertEquals("请输入回复内容！", toast())
        a.type(R.id.et_input, "已更新，可以登录了")
        a.tap(R.id.huiFu)
        settle { a.findViewById<View>(R.id.ll_hui_fu).visibility == View.GONE }
        // The new reply is appended after the existing one with leiXing 1, so the types read 2
        // then 1.
        assertEquals(listOf(2, 1), mine.huiFus.map { it.leiXing })
        assertEquals("已更新，可以登录了", mine.huiFus[1].neiRong)
        // The row's nested list must also be rebound to show both replies.
        settle { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.recycler_comment)?.adapter?.itemCount == 2 }
    }

    @Test
    fun browseTheHelpCentreByCategoryAndKeyword() {
        loginFreshUser()
        // as the work-management tab's help entry opens it
        val a = open(HelperActivity::class.java, Intent(App.getInstance(), HelperActivity::class.java).putExtra("position", 1))
        // The position extra of 1 is expected to select the second of two fragments.
        settle { a.fragments.size == 2 }
        assertEquals("帮助中心", a.text(R.id.toolbarTitle))
        val tab = a.fragments[1] as HelperFragment
        // Waits for both articles and for the refresh layout to go idle, so the search below does
        // not overlap the first load.
        settle { tab.datas.size == 2 && tab.requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).state == RefreshState.None }
        assertEquals(listOf("如何添加项目设备", "如何开始维保工作"), tab.datas.map { it.biaoTi })

        a.type(R.id.search_et, "设备")
        // onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's search key
        // would.
        a.findViewById<EditText>(R.id.search_et).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle { tab.datas.size == 1 }
        val rows = tab.requireView().findViewById<RecyclerView>(R.id.recycler)
        settle { rows.findViewHolderForAdapterPosition(0) != null }
        tap(rows.row(0))
        // A row opens its article by a URL built from the article id.
        assertEquals("http://www.helpcenter.example/bangZhuShow?id=3", a.next().getStringExtra("url"))
    }

    @Test
    fun shareMyInvitation() {
        val s = loginFreshUser()
        val a = open(YaoQingActivity::class.java)
        settle { a.text(R.id.tvFenXiangMa).isNotEmpty() }
        // The code shown must be the one the stub holds for this user.
        assertEquals(FeedbackApi.codes[s.userid], a.text(R.id.tvFenXiangMa))
        assertEquals(s.phone, a.text(R.id.userName))

        // Each of the four share choices fails here. The first two end in the same toast, and the
        // last two in a different one.
        for ((choice, said) in listOf(0 to "分享异常", 1 to "分享异常", 2 to "用户未安装微信", 3 to "用户未安装微信")) {
            a.tap(R.id.share_line)
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            shadowOf(dialog).clickOnItem(choice)
            assertEquals(said, toast())
        }
        a.tap(R.id.save_code)
        settle { toast() == "保存失败！" } // the image host can't be reached here
    }

    @Test
    fun aHelpArticleShowsItsStyledBodyWhole() {
        loginFreshUser()
        // The body holds a '#' and a '%', which change meaning in URL-encoded data. The assertion
        // checks that the page gets the body unchanged.
        val body = "<p style=\"color:#d33\">满 100% 可用</p>"
        val article = HelpArticle(Store.newId().toInt(), 1, "优惠说明", "", "", body, "")
        FeedbackApi.help.articles += article
        val a = open(HelperDetailsActivity::class.java, Intent().putExtra(HelperDetailsActivity.HELPER_ID, article.id))
        settle { a.text(R.id.toolbarTitle) == "优惠说明" }
        val page = shadowOf(a.findViewById<WebView>(R.id.web_view)).lastLoadData
        // as the WebView reads the data: base64, or else URL-encoded text that a '#' ends
        val shown = if (page.encoding == "base64") String(Base64.decode(page.data, Base64.DEFAULT)) else Uri.decode(page.data.substringBefore('#'))
        assertEquals(body, shown)
    }

    @Test
    fun theCodeCannotBeEnteredWhileTheScreenFailedToLoad() {
        loginFreshUser()
        System.setProperty("api.host", "http://127.0.0.1:1/") // nothing listens there: every request fails
        // init builds the client again with the new host, and useApiStub at the end restores the
        // stub for later tests.
        APIServer.init()
        val a = open(YaoQingActivity::class.java)
        settle { toast() == "网络连接失败，请检查网络" }
        a.tap(R.id.ll_tianxie)
        ShadowLooper.idleMainLooper()
        // While the screen's data failed to load, the tap adds no dialog fragment.
        assertEquals(null, a.supportFragmentManager.findFragmentByTag("YaoQingDialog"))
        useApiStub()
    }

    @Test
    fun enterAnInvitersCode() {
        val inviter = loginFreshUser()
        // The inviter's code is read before the second login replaces the session.
        val code = FeedbackApi.codeOf(Store.users[inviter.userid]!!)
        val s = loginFreshUser()
        val a = open(YaoQingActivity::class.java)
        settle { a.text(R.id.tvFenXiangMa).isNotEmpty() && runCatching { a.dialog }.isSuccess } // both replies are in
        a.tap(R.id.ll_tianxie)
        settle { a.supportFragmentManager.findFragmentByTag("YaoQingDialog")?.view != null }
        val dialog = a.supportFragmentManager.findFragmentByTag("YaoQingDialog") as DialogFragment
        val v = dialog.requireView()
        assertEquals("请输入邀请您的好友的邀请码，每个账号只能填写一次。", v.findViewById<TextView>(R.id.tv_message).text.toString())
        // The cases run in order on the same dialog: empty input, the user's own code, an unknown
        // code, then the inviter's code. Only that last one succeeds, and it closes the dialog.
        for ((entered, said) in listOf("" to "请输入邀请码", a.text(R.id.tvFenXiangMa) to "不能填写自己的邀请码",
            "999999" to "邀请码不存在", code to "邀请码填写成功")) {
            v.findViewById<EditText>(R.id.et_qr_code).setText(entered)
            tap(v.findViewById(R.id.tv_confirm))
            settle { toast() == said }
        }
        settle { !dialog.isAdded }
        // Exactly one invite row for this user, and it points at the inviter.
        assertEquals(listOf(inviter.userid to s.userid), FeedbackApi.invites.filter { it.userid == s.userid }.map { it.inviter to it.userid })
    }

    @Test
    fun seeWhoIInvited() {
        val invited = loginFreshUser()
        val s = loginFreshUser()
        // s is the inviter here, so s's list should show the invited user's phone and the given
        // time.
        FeedbackApi.invites += Invite(Store.newId().toInt(), s.userid, invited.userid, 100999, "2024-05-02 08:30")
        val a = open(YaoQingActivity::class.java)
        a.tap(R.id.tv_my_yao_qing)
        // Opening the list from the intent YaoQingActivity started carries whatever extras it set.
        val list = open(MyYaoQingActivity::class.java, a.next())
        settle { list.text(R.id.renShu) == "1" }
        val rows = list.findViewById<RecyclerView>(R.id.recycler)
        settle { rows.findViewHolderForAdapterPosition(0) != null }
        assertEquals(invited.phone, rows.row(0).findViewById<TextView>(R.id.nicheng).text.toString())
        assertEquals("2024-05-02 08:30", rows.row(0).findViewById<TextView>(R.id.riqi).text.toString())
    }

    @Test
    fun cancelTheAccountThenItsLoginIsRefused() {
        val s = loginFreshUser()
        PreferenceUtil.saveUserPhone(s.phone) // as MineFragment does once the profile has loaded
        val one = open(CancellationOneAty::class.java)
        one.tap(R.id.zhuxiao01)
        val two = open(Cancellation02Aty::class.java, one.next())
        two.tap(R.id.zhuxiao02ok)
        // Going on without ticking the agreement is refused with a toast.
        assertEquals("请先阅读并同意《示例账号注销协议》", toast())
        two.findViewById<CheckBox>(R.id.check_box).isChecked = true
        two.tap(R.id.zhuxiao02ok)
        val three = open(Cancellation03Aty::class.java, two.next())
        three.tap(R.id.zhuxiao_02)
        three.tap(R.id.zhuxiaoview)
        val four = open(Cancellation04Aty::class.java, three.next())
        // The last step fills the phone field from the phone saved in preferences above.
        assertEquals(s.phone, four.text(R.id.phoneEt))

        four.tap(R.id.zhuxiao04_tijiao) // no code sent yet: the server refuses
        settle { toast() == "验证码错误" }
        four.type(R.id.phoneEt, "")
        // With the phone field emptied, asking for a code is refused before any request.
        four.tap(R.id.smsCodeBtn)
        assertEquals("请输入手机号", toast())
        four.type(R.id.phoneEt, s.phone)
        four.tap(R.id.smsCodeBtn)
        // The button is disabled once the request for a code has gone out.
        settle { !four.findViewById<View>(R.id.smsCodeBtn).isEnabled }
        // Store.lastCode gives the code the stub issued for this phone.
        four.type(R.id.phoneCode, Store.lastCode(s.phone)!!)
        four.tap(R.id.zhuxiao04_tijiao)
        settle { four.supportFragmentManager.fragments.any { it is DialogZhuxiaoXieyi && it.view != null } }
        // A correct code only opens the DialogZhuxiaoXieyi dialog. The screen closes after its
        // confirm button is pressed.
        assertTrue(!four.isFinishing) // the user reads the dialog first
        val dialog = four.supportFragmentManager.fragments.single { it is DialogZhuxiaoXieyi }
        tap(dialog.requireView().findViewById(R.id.mtv_confirm))
        settle { four.isFinishing }
        // Cancelling removes the user from Store.users.
        assertTrue(s.userid !in Store.users)
        // A login with the old phone and password is then answered like wrong credentials.
        val login = APIServer.api().appComLogin(s.phone, s.password, App.getInstance().sjBianMa).blockingFirst()
        assertEquals(false to "账号或密码错误", login.success to login.message)
    }
}

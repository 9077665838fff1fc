/*
 * Drives the app's start screens under Robolectric with useApiStub in effect: the launch screen's
 * consent dialog and permission request, password and SMS-code login, registration and password
 * change. Activities are built through start, which records each controller so closeScreens can
 * pause, stop and destroy any still alive after the test. Input is set straight on views, and
 * buttons are pressed through tap, which first advances the main looper 600 ms. Results are read
 * back as the latest toast, the next started activity, PreferenceUtil flags, App session fields
 * and the server's Store.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import apistub.Store
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.TestSession
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.freshPhone
import com.symevio.wowpay.merchant.zhizacp.idleUntil
import com.symevio.wowpay.merchant.zhizacp.loginFreshUser
import com.symevio.wowpay.merchant.zhizacp.page.login.ForgetPwdActivity
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginMsgActivity
import com.symevio.wowpay.merchant.zhizacp.page.login.RegisterActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.useApiStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit.MILLISECONDS

/** The start: first launch (A1), password and SMS login (A2, A3), registration (A4), password reset (A5). */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Every activity built by start, in creation order; closeScreens walks it after each test.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()
    /**
     * The permissions the launch screen is expected to request; the declining test compares the
     * requested array with this list element by element, so the order matters.
     */
    private val perms = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA)

    /**
     * Runs when each test instance is constructed, so it takes effect before any activity is
     * built.
     */
    init { useApiStub() }

    /**
     * The controller is recorded before setup() takes the activity through create, start and
     * resume, so a screen is closed after the test even when a later step fails.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: android.content.Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { screens += it }.setup().get()

    /**
     * Only destroyed activities are skipped; ones that merely finished themselves are still
     * paused, stopped and destroyed.
     */
    @After
    fun closeScreens() = screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /**
     * Sets the text directly, with no keyboard or IME involved; any TextView, EditText included,
     * works.
     */
    private fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
    private fun Activity.tap(id: Int) {
        // Because every tap advances the clock first, two taps in a row within one test are not
        // taken as a double tap.
        ShadowLooper.idleMainLooper(600, MILLISECONDS) // past the double-tap guard
        findViewById<View>(id).performClick()
    }
    /**
     * Only the checked state changes, with no click; login and register refuse to go on until it
     * is set.
     */
    private fun Activity.agree() { findViewById<CheckBox>(R.id.check_box).isChecked = true }
    /**
     * Reads the most recent toast of the whole test, not of one screen, so an older toast still
     * answers until a newer one replaces it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The screen [a] opens next (waiting for it: the launch screen routes on from a timer thread). */
    private fun next(a: Activity): String? {
        // The peek leaves the intent queued; nextStartedActivity then consumes it, so a second
        // call on the same activity waits for a newer start.
        idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        return shadowOf(a).nextStartedActivity.component?.className
    }

    /** A registered maintenance-company account, logged out. */
    private fun account(): TestSession = loginFreshUser().also { PreferenceUtil.deleteClearData() }

    /** Asks screen [this] for an SMS code to [phone] and answers the code the server printed. */
    private fun Activity.code(phone: String): String {
        type(R.id.phoneEt, phone)
        tap(R.id.smsCodeBtn)
        idleUntil { !findViewById<View>(R.id.smsCodeBtn).isEnabled } // the countdown runs once it was sent
        // The !! fails the test when Store holds no code for this phone.
        return Store.lastCode(phone)!!
    }

    private fun FragmentActivity.protocolButton(id: Int) =
        supportFragmentManager.fragments.single().requireView().findViewById<View>(id).performClick()

    @Test
    fun firstLaunchAsksConsentAndPermissionsThenRoutesOn() {
        // All five permissions are held before launch, unlike the declining test, where confirming
        // the terms leads to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        val flash = start(FlashActivity::class.java)
        // The consent dialog is the launch screen's only fragment; its text must name both the
        // user agreement and the privacy policy in book-title marks.
        val dialogText = flash.supportFragmentManager.fragments.single().requireView().findViewById<TextView>(R.id.tvProtocol).text
        assertTrue(dialogText.contains("《用户协议》") && dialogText.contains("《隐私政策》"))
        flash.protocolButton(R.id.mtv_confirm)
        assertEquals(LoginActivity::class.java.name, next(flash))
        assertTrue(PreferenceUtil.getProtoolsAgreeData())
        idleUntil { PreferenceUtil.getPermissionData() } // saved by the timer thread once it has routed on

        PreferenceUtil.saveUserType("1") // logged in: the next launch asks nothing and opens the main screen
        val again = start(FlashActivity::class.java)
        // No fragment means no consent dialog was shown on this launch.
        assertTrue(again.supportFragmentManager.fragments.isEmpty())
        assertEquals(MainActivity::class.java.name, next(again))
    }

    @Test
    fun decliningTheTermsOrThePermissionsRoutesOnWithoutSaving() {
        val flash = start(FlashActivity::class.java)
        // Cancelling still routes to login but leaves the agreement flag false.
        flash.protocolButton(R.id.mtv_cancel)
        assertEquals(LoginActivity::class.java.name, next(flash))
        assertFalse(PreferenceUtil.getProtoolsAgreeData())

        // The earlier decline saved nothing, so this launch shows the consent dialog again.
        val again = start(FlashActivity::class.java)
        again.protocolButton(R.id.mtv_confirm)
        // With no permissions granted, confirming triggers a request; the shadow keeps its request
        // code and names so the answer can be replayed.
        val asked = shadowOf(again).lastRequestedPermission
        assertEquals(perms.toList(), asked.requestedPermissions.toList())
        // Answers each requested permission as denied by calling the callback directly, as the
        // system dialog would.
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(perms.size) { PERMISSION_DENIED })
        assertEquals(LoginActivity::class.java.name, next(again))
        assertTrue(PreferenceUtil.getProtoolsAgreeData())
        // The terms agreement is saved though the permissions were denied; only the permission
        // flag stays false.
        assertFalse(PreferenceUtil.getPermissionData())
    }

    @Test
    fun passwordLoginSavesTheSessionAndOpensTheMainScreen() {
        val s = account()
        val login = start(LoginActivity::class.java)
        login.type(R.id.phoneEt, s.phone)
        login.type(R.id.pwdEt, s.password)
        login.agree()
        login.tap(R.id.btn_login1)
        assertEquals(MainActivity::class.java.name, next(login))
        // The stored session: user type "0", the phone as login user id, the token Store issued
        // for that phone and the account's cuserid.
        assertEquals(listOf("0", s.phone, Store.users[s.phone]!!.token, s.cuserid),
            App.getInstance().run { listOf(USER_TYPE, loginUserId, token, cuserId) })
        assertTrue(login.isFinishing)
    }

    @Test
    fun loginsCheckTheirFieldsTheAgreementAndTheServersAnswer() {
        val s = account()
        val login = start(LoginActivity::class.java)
        // With every field empty, the phone check fires before any other check.
        login.tap(R.id.btn_login1)
        assertEquals("请输入手机号", toast())
        login.type(R.id.phoneEt, s.phone)
        login.type(R.id.pwdEt, "wrong")
        login.tap(R.id.btn_login1)
        // Phone and password are filled but the box is unchecked, so the agreement check refuses
        // before any request is sent.
        assertEquals("请先同意用户协议和隐私协议", toast())
        login.agree()
        login.tap(R.id.btn_login1)
        // Only now does a request go out; the rejection arrives asynchronously, hence the wait.
        idleUntil { toast() == "账号或密码错误" }

        val sms = start(LoginMsgActivity::class.java)
        sms.tap(R.id.smsCodeBtn)
        assertEquals("请输入手机号", toast())
        sms.type(R.id.phoneEt, s.phone)
        sms.type(R.id.codeEt, "123456") // no code was sent
        sms.agree()
        sms.tap(R.id.tv_deng_lu)
        idleUntil { toast() == "验证码错误" }
        // Neither failed login stored a session, so the token is still empty.
        assertEquals("", App.getInstance().token)
    }

    @Test
    fun smsCodeLoginSavesTheSessionAndOpensTheMainScreen() {
        val s = account()
        val sms = start(LoginMsgActivity::class.java)
        // code() has already typed the phone and requested the code, so only the code field is
        // filled here.
        sms.type(R.id.codeEt, sms.code(s.phone))
        sms.agree()
        sms.tap(R.id.tv_deng_lu)
        assertEquals(MainActivity::class.java.name, next(sms))
        assertEquals(listOf("0", Store.users[s.phone]!!.token), App.getInstance().run { listOf(USER_TYPE, token) })
    }

    @Test
    fun registeringAnOwnerAccount() {
        // A phone with no account yet, so the first registration can succeed.
        val phone = freshPhone()
        val reg = start(RegisterActivity::class.java)
        reg.type(R.id.codeEt, reg.code(phone))
        reg.type(R.id.pwdEt, "pw654321")
        reg.agree()
        reg.tap(R.id.tv_register)
        // With no company chosen, registering is refused before any request.
        assertEquals("请选择公司", toast())

        reg.tap(R.id.ll_company)
        // Lets the picker dialog commit and lay out its list, so position 1 has a view holder.
        ShadowLooper.idleMainLooper()
        val list = reg.supportFragmentManager.fragments.single().requireView().findViewById<RecyclerView>(R.id.recycler)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // 社会单位
        assertEquals("社会单位", reg.findViewById<TextView>(R.id.company).text.toString())
        reg.tap(R.id.tv_register)
        idleUntil { toast() == "注册成功" }
        assertEquals(MainActivity::class.java.name, next(reg))
        // Choosing that company stores weibao "1" with the typed password.
        assertEquals(listOf("1", "pw654321"), Store.users[phone]!!.run { listOf(weibao, password) })

        val again = start(RegisterActivity::class.java) // the same phone again
        again.type(R.id.codeEt, again.code(phone))
        again.type(R.id.pwdEt, "pw")
        // Sets the company field's text directly, skipping the picker.
        again.findViewById<TextView>(R.id.company).text = "维保单位"
        again.agree()
        again.tap(R.id.tv_register)
        // Store already holds this phone, so the second registration is refused.
        idleUntil { toast() == "该手机号已注册" }
    }

    @Test
    fun changingThePasswordWithAnSmsCode() {
        val s = account()
        // The TITLE extra sets the toolbar title, as the next assert checks.
        val a = start(ForgetPwdActivity::class.java, android.content.Intent().putExtra(ForgetPwdActivity.TITLE, "修改密码"))
        assertEquals("修改密码", a.findViewById<TextView>(R.id.tv_title).text.toString())
        a.type(R.id.pwdEt, "newpw888")
        // The password is typed before the code is requested, and the code field is still empty at
        // the first confirm.
        val code = a.code(s.phone)
        a.tap(R.id.tv_config)
        // An empty code field is refused locally, with no request sent.
        assertEquals("请输入验证码", toast())
        a.type(R.id.codeEt, code)
        a.tap(R.id.tv_config)
        idleUntil { toast() == "密码修改成功" }
        assertTrue(a.isFinishing)
        // The new password reaches Store only after the screen reports success and finishes.
        assertEquals("newpw888", Store.users[s.phone]!!.password)
    }
}

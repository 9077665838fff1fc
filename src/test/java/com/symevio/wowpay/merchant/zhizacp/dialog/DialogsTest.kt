/*
 * Shows dialogs on a BaseActivity host and checks them in three ways. After recreate, as a
 * rotation does it, three dialogs built with constructor arguments are expected to be gone, while
 * ClockResultDialog comes back with its time. Each of two buttons on the alarm dialog is reported
 * once, and QuanXianDialog shows its first child tab.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.entity.PushBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    class Host : BaseActivity() {
        override fun getContentView() = android.R.layout.simple_list_item_1
        override fun initView() {}
    }

    /**
     * The controller is kept, not the activity, so that recreate can be called and get() then
     * returns the new instance.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup()

    private fun show(dialog: DialogFragment) {
        dialog.show(host.get().supportFragmentManager, "dialog")
        ShadowLooper.idleMainLooper()
    }

    /** Shows [dialog], then recreates the screen as a rotation does: the fragments the new screen holds. */
    private fun recreated(dialog: DialogFragment): List<Fragment> {
        show(dialog)
        host.recreate()
        ShadowLooper.idleMainLooper()
        return host.get().supportFragmentManager.fragments
    }

    /**
     * pushData is set after construction and before show, so the view is built from it.
     */
    private fun alarm(onClick: (String) -> Unit) =
        HomeHuoZaiBaoJingDialog(onClick).apply { pushData = PushBean(biaoTi = "火灾报警", btn1 = "确认") }

    @Test
    fun aDialogOnARecreatedScreenClosesOrShowsTheSameAgain() {
        // After recreation the new screen holds none of these three dialogs: an empty list, not a
        // restored copy.
        assertEquals(emptyList<Fragment>(), recreated(CommonSelectDialog("选择公司", arrayListOf("维保单位")) { _, _ -> }))
        assertEquals(emptyList<Fragment>(), recreated(SaiXuanDialog(arrayListOf(), arrayListOf())))
        assertEquals(emptyList<Fragment>(), recreated(alarm { }))
        // single() fails if the new screen holds no fragment or holds more than one; the restored
        // dialog must show the same "08:31".
        val clock = recreated(ClockResultDialog("08:31")).single()
        assertEquals("08:31", clock.requireView().findViewById<TextView>(R.id.tv_time).text.toString())
    }

    @Test
    fun anAlarmsButtonIsReportedOnce() {
        val pressed = ArrayList<String>()
        // Each button is clicked on a fresh dialog, so the expected list of one entry per button
        // shows that each click was reported exactly once.
        for (button in listOf(R.id.btn1, R.id.btn_delete)) {
            val dialog = alarm { pressed += it }
            show(dialog)
            dialog.requireView().findViewById<View>(button).performClick()
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("btn1", "btn_del"), pressed)
    }

    @Test
    fun theRightsDialogShowsItsFirstTab() {
        val dialog = QuanXianDialog()
        show(dialog)
        // isShown is only true when the tab's view and all its ancestors are visible and attached.
        assertEquals(true, dialog.childFragmentManager.fragments.first().view?.isShown)
    }
}

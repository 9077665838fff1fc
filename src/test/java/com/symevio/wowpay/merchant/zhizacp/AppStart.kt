package com.symevio.wowpay.merchant.zhizacp

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.symevio.wowpay.merchant.zhizacp.page.FlashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app the way its host does (README, "Start the app"; not a test, so `mvn test` leaves it out): the API
 * replacement server, `api.host` pointed at it, then FlashActivity launched under Robolectric. The user agrees to the
 * terms and grants the permissions; each screen the app opens is started in turn until it opens no more. Prints
 * where it lands and what that screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        println("API replacement server: " + useApiStub())
        // Granting every permission up front keeps the permission dialogs from stopping the walk.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA)
        var screen: Activity = Robolectric.buildActivity(FlashActivity::class.java).setup().get()
        println("Launched FlashActivity")
        (screen as FragmentActivity).supportFragmentManager.fragments.singleOrNull()?.requireView()?.let {
            println("  consent dialog: " + texts(it).joinToString(" | ") + "\n  -> 同意")
            it.findViewById<View>(R.id.mtv_confirm).performClick()
        }
        while (true) {
            // idleUntil throws after 3 s with no new screen started, and runCatching turns that
            // into the end of the walk.
            if (runCatching { idleUntil(3_000) { shadowOf(screen).peekNextStartedActivity() != null } }.isFailure) break
            // Taking the intent removes it, so the next peek sees only later starts.
            val intent = shadowOf(screen).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            println("  -> opens ${cls.simpleName}")
            // Built with the intent, so its extras reach the new screen.
            screen = Robolectric.buildActivity(cls, intent).setup().get()
        }
        println("Landed on ${screen.javaClass.simpleName}, title \"${screen.title}\"; it shows:\n  " +
            texts(screen.window.decorView).joinToString("\n  "))
    }

    /** The visible texts under [v], in order: an empty field by its hint. */
    private fun texts(v: View): List<String> = when {
        // A hidden view contributes nothing, nor do its children.
        !v.isShown -> emptyList()
        // Tested before TextView because EditText is a TextView.
        v is EditText -> listOf("[${v.text.ifEmpty { v.hint }}]")
        v is TextView -> listOfNotNull(v.text.toString().takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

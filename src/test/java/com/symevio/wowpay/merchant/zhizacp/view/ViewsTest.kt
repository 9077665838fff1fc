/*
 * Builds custom views in a Robolectric activity: DashBoard must lay out and draw onto a 600×600
 * bitmap without throwing. A new MyLimitInputEditTextView reads empty. A single-choice
 * MyCheckSelectView reports id 1.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.app.AppCompatActivity
import com.symevio.wowpay.merchant.zhizacp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun viewsMadeInCodeWork() {
        DashBoard(activity).apply { layout(0, 0, 600, 600) }.draw(Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)))
        assertEquals("", MyLimitInputEditTextView(activity).getInputText())
    }

    @Test
    fun aSingleChoiceFilledWithIdsReportsThePreselectedOne() {
        // isDanXuan is set through an attribute set. After the list is added and the looper idles,
        // the ids reported are only "1"; comparing as a set ignores repeats.
        val view = MyCheckSelectView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.isDanXuan, "true").build())
        activity.setContentView(view)
        val ids = ArrayList<String>()
        view.addListCallIds(listOf(MyCheckSelectView.CheckBean("每日", "1"), MyCheckSelectView.CheckBean("每周", "2"))) { ids += it }
        ShadowLooper.idleMainLooper()
        assertEquals(setOf("1"), ids.toSet())
    }
}

/*
 * Hosts the current-work tabs: a ViewPager filled by CurrentWorkAdapter and linked to the
 * TabLayout. It opens at the page given by the "position" intent extra, or 0 if that extra is
 * absent.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.event.CurrentWorkHomePageChange
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CurrentWorkHomeActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_current_work_home
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = "当前工作"

        findViewById<ViewPager>(R.id.view_pager).adapter = CurrentWorkAdapter(this, supportFragmentManager)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.view_pager))
        position = intent.getIntExtra("position", 0)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a page set by pageChangeEvent while the screen was away is
        // shown when it comes back.
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(position, true)
    }

    var position = 0
    /**
     * Only stores the page; the switch happens in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pageChangeEvent(event: CurrentWorkHomePageChange) {
        this.position = event.position
    }

}

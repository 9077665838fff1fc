package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.manyidu

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.TimeUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

class ManYiDuActivity : BaseActivity() {
    lateinit var weiPingFragment: ManYiDuFragment
    lateinit var yiPingFragment: ManYiDuFragment
    override fun initView() {
        // 1. 初始化 Tab 下的标题的集合
        val titles = arrayListOf("已评价", "未评价")
        // 2. 初始化 Tab 下的 fragment 的集合
        val fragments = ArrayList<Fragment>()
        // Tab order follows titles: index 0 is the first title (status 1), index 1 the second
        // (status 0); the "position" extra picks between these two.
        yiPingFragment = ManYiDuFragment(1)
        weiPingFragment = ManYiDuFragment(0)
        fragments.add(yiPingFragment)
        fragments.add(weiPingFragment)

        // 3. 初始化适配器
        val adapter = CommonFragmentAdapter(titles, fragments, supportFragmentManager)

        // 5. viewpager 加载适配器
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        // Defaults to the first tab when the caller gives no "position".
        val position = intent.getIntExtra("position", 0)
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(position, true)

        // 6. tabs 加载 viewpager
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.view_pager))
        diaoChaDu()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        findViewById<RelativeLayout>(R.id.rl_start_time).click {
            TimeUtils.showTimeDialog(this@ManYiDuActivity) { date ->
                findViewById<TextView>(R.id.tv_start_time).text = simpleDateFormat.format(date)
                // Only the start date is passed; the empty default end date leaves each fragment's
                // stored end date unchanged.
                yiPingFragment.setOnTimeChange(startTime = findViewById<TextView>(R.id.tv_start_time).text.toString())
                weiPingFragment.setOnTimeChange(startTime = findViewById<TextView>(R.id.tv_start_time).text.toString())
                // Summary totals are fetched again with the same date range the tabs now use, so
                // header and lists stay in step.
                diaoChaDu()
            }
        }

        findViewById<RelativeLayout>(R.id.rl_end_time).click {
            TimeUtils.showTimeDialog(this@ManYiDuActivity) { date ->
                findViewById<TextView>(R.id.tv_end_time).text = simpleDateFormat.format(date)
                // Only the end date is passed; the empty default start date leaves each fragment's
                // stored start date unchanged.
                yiPingFragment.setOnTimeChange(endTime = findViewById<TextView>(R.id.tv_end_time).text.toString())
                weiPingFragment.setOnTimeChange(endTime = findViewById<TextView>(R.id.tv_end_time).text.toString())
                diaoChaDu()
            }
        }

    }


    override fun getContentView(): Int = R.layout.activity_man_yi_du

    /**
     * Loads the summary figures for the current user, filtered by whatever the two date labels
     * show; before any date is picked their layout text is sent as is.
     */
    fun diaoChaDu() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().diaoChaDu(
                App.getInstance().cuserId,
                "",
                findViewById<TextView>(R.id.tv_start_time).text.toString(),
                findViewById<TextView>(R.id.tv_end_time).text.toString()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // Labels change only when the response passes the check; on failure the
                    // previous figures stay on screen.
                    if (checkResponseWithToast(it)) {
                        findViewById<TextView>(R.id.deFen).text = it.deFen.toString()
                        findViewById<TextView>(R.id.deFenLanMu).text = it.deFenLanMu
                        findViewById<TextView>(R.id.gongZuoShuLiangLanMu).text =
                            (it.gongZuoShuLiangLanMu)
                        findViewById<TextView>(R.id.gongZuoShuLiang).text = it.gongZuoShuLiang.toString()
                    }
                }, {
                    // Network errors go through the shared handler, which shows a toast and closes
                    // the loading indicator opened above.
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }
}

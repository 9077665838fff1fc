/*
 * Loads the plan categories under a full-screen loading block and turns them into a tabbed pager
 * with one WorkPlanFragment per category. Each category's id goes to its fragment as the list
 * filter, and its biaoTi becomes the tab title. The pager is built only once, from initView, and
 * only after the response passes checkResponseWithToast. It then opens on the page given by the
 * "position" intent extra.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WorkPlanHomeActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_work_plan_home
    }

    var position = 0

    override fun initView() {
        jiHuaLeiBies()
    }


    private fun jiHuaLeiBies() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer
           .api()
           .jiHuaLeiBies()
           .observeOn(AndroidSchedulers.mainThread())
           .subscribeOn(Schedulers.io())
           .subscribe ({
               if (checkResponseWithToast(it)) {
                   val titles = ArrayList<String>()
                   val fragments = ArrayList<Fragment>()
                   if (checkResponseWithToast(it)) {
                       for (leiBie in it.leiBies) {
                           // Fragments follow the response order, so the "position" extra picks
                           // the n-th category returned; for example, 1 opens the second tab.
                           fragments.add(WorkPlanFragment(leiBie.id))
                           titles.add(leiBie.biaoTi)
                       }
                   }
                   val mAdapter = CommonFragmentAdapter(titles, fragments, supportFragmentManager)
                   findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
                   val startPosition = intent.getIntExtra("position",0)
                   findViewById<ViewPager>(R.id.view_pager).setCurrentItem(startPosition,true)
                   findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById(R.id.view_pager))
               }
           },{
                ComErrorProcess.errorWithToastCloseLoading(this,it)
           },{
               // Runs only when the stream completes without error; the error path goes through
               // ComErrorProcess instead.
               hideLoading()
           }))
    }

}

/*
 * Hosts two pager tabs, the profile form in MineInfoFragment and CompanyInfoListFragment, under
 * one title bar. The bar's right button changes role with the tab. curPos, kept up to date by
 * setRightTv(), decides whether a tap saves the form or opens MoreCompanyActivity. The starting
 * tab comes from the "position" intent extra.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import kotlinx.android.synthetic.main.activity_my_info.*

import org.jetbrains.anko.startActivity

class MyInfoActivity : BaseActivity() {
    /**
     * Kept as a field so the title button calls update() on the same instance the pager shows.
     */
    private lateinit var mineInfoFragment: MineInfoFragment
    private var curPos = 0
    override fun initView() {
        mineInfoFragment = MineInfoFragment()
        rightTitle.click {

            if (curPos == 0) {
                // On the profile tab the button is labelled Save and submits the form; on the
                // company tab it opens the screen that switches or creates a company.
                mineInfoFragment.update()
            } else {
                startActivity<MoreCompanyActivity>()
            }


        }

        val titles = arrayListOf("个人信息", "企业/单位")
        val fragments = arrayListOf<Fragment>(mineInfoFragment, CompanyInfoListFragment())
        val adapter = CommonFragmentAdapter(titles, fragments, supportFragmentManager)

        view_pager.adapter = adapter
        // A missing extra gives 0, the profile tab. setRightTv() treats any other value as the
        // company tab.
        val position = intent.getIntExtra("position",0)
        // Called directly because the page listener is added only after setCurrentItem, so the
        // listener never sees the first selection.
        setRightTv(position)
        view_pager.setCurrentItem(position,true)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                setRightTv(position)
            }

        })
        tabs.setupWithViewPager(view_pager)
    }

    private fun setRightTv(position: Int) {
        curPos = position
        // Text and compound drawables are cleared first, so nothing from the previous tab's label
        // remains.
        rightTitle.text = ""
        rightTitle.setCompoundDrawables(null, null, null, null)
        if (position == 0) {
            rightTitle.text = "保存"
            rightTitle.visibility = View.VISIBLE
        } else {
            rightTitle.text = "更多"
            rightTitle.visibility = View.VISIBLE
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_my_info
    }
}

/*
 * Feeds a ViewPager with one CurrentWorkFragment per tab, each created with its own position
 * index. Tab count and titles both come from TAB_TITLES, so there are two pages and adding a
 * string resource there adds a page.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.content.Context

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.symevio.wowpay.merchant.zhizacp.R

class CurrentWorkAdapter(private val mContext: Context, fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    override fun getItem(position: Int): Fragment {



        // Every branch builds the fragment the same way; the position alone tells each fragment
        // which tab it serves.
        return when(position){
            0-> CurrentWorkFragment.newInstance(position)
            1-> CurrentWorkFragment.newInstance(position)
            else-> CurrentWorkFragment.newInstance(position)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Position stays inside TAB_TITLES because getCount returns that array's size.
        return mContext.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // Show 2 total pages.
        return TAB_TITLES.size
    }

    companion object {
        @StringRes
        private val TAB_TITLES = intArrayOf(
            R.string.curremt_work_text_1,
            R.string.curremt_work_text_2
        )
    }
}

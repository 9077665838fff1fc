package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.symevio.wowpay.merchant.zhizacp.R

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
class SectionsAdapter(private val mContext: Context, private val fragments: ArrayList<Fragment>, fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {

    /**
     * Position indexes the list directly, so fragments must hold at least getCount() entries.
     */
    override fun getItem(position: Int): Fragment {
        // getItem is called to instantiate the fragment for the given page.

        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mContext.resources.getString(TAB_TITLES[position])
    }

    override fun getCount(): Int {
        // Fixed at 6, the length of TAB_TITLES, which getPageTitle indexes by the same position.
        return 6
    }

    companion object {
        @StringRes
        private val TAB_TITLES = intArrayOf(
            R.string.tab_text_1,
            R.string.tab_text_2,
            R.string.tab_text_3,
            R.string.tab_text_4,
            R.string.tab_text_5,
            R.string.tab_text_6
        )

    }

}

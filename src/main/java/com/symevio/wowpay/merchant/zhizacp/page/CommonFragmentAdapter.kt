/*
 * Backs a FragmentPagerAdapter: tabs supplies the page count and titles, and each page is the
 * matching prebuilt fragment, which gets its index stored under a "position" argument before it is
 * returned.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonFragmentAdapter constructor(
    val tabs: ArrayList<String>,
    private val fragments: ArrayList<Fragment>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = newInstance(fragments[position], position)

    override fun getPageTitle(position: Int): CharSequence = tabs[position]

    /**
     * The count comes from tabs, so fragments must have at least as many entries or getItem throws
     * IndexOutOfBoundsException.
     */
    override fun getCount(): Int = tabs.size

    companion object {

        fun newInstance(fragment: Fragment, index: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("position", index)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Supplies the pages and tab labels for JianChaDingWeiActivity's ViewPager. The tabs list decides
 * the page count and the labels. getItem maps position 0 to XunJianFragment and position 1 to
 * DingWeiFragment. Each new fragment is given its index as a "position" argument through
 * newInstance.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork.CurrentWorkFragment
import unnamed.BaseFragment

/**
 * The fragment manager is unwrapped with !!, so passing null throws a NullPointerException when
 * the adapter is built.
 */
class LocationWorkAdapter(
    private val mContext: Context,
    fm: FragmentManager?
) : FragmentPagerAdapter(fm!!) {
    //标签
    private val tabs = arrayListOf("我的巡查", "点位管理")

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }

    /**
     * Page order has to match the order of labels in tabs: 0 is "我的巡查" and 1 is "点位管理".
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                newInstance(XunJianFragment(), position)
            }
            1 -> {
                newInstance(DingWeiFragment(), position)
            }
            else -> CurrentWorkFragment.newInstance(position)
        }
    }

    override fun getCount(): Int {
        return tabs.size
    }

    companion object {
        private const val TAG = "CurrentWorkFragment"
        /**
         * Puts the index into a new arguments Bundle under "position" and returns the same
         * fragment instance it was given.
         */
        @JvmStatic
        fun newInstance(fragment: BaseFragment, index: Int): BaseFragment {
            val bundle = Bundle()
            bundle.putInt("position", index)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Supplies three tab pages for a ViewPager-style host. getCount and getPageTitle both read the
 * three-entry title list, and getItem builds a fresh fragment for each index, tagging it with its
 * position through newInstance. Positions outside 0..2 fall back to the first fragment type in
 * getItem, but getPageTitle would throw for them.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment.BaoGaoHanJianFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment.BaojiaFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.fragment.ChuChaNieRongFragment

import unnamed.BaseFragment

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state; a null
 * fm throws at construction because of the !!.
 */
class ObservationSectionsAdapter(private val mContext: Context, fm: FragmentManager?) : FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val tab_titles = arrayListOf("初查内容","报告函件","整改报价")

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return newInstance(ChuChaNieRongFragment(), position)
            1 -> return newInstance(BaoGaoHanJianFragment(), position)
            2 -> return newInstance(BaojiaFragment(), position)
            else -> return newInstance(ChuChaNieRongFragment(), position)
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tab_titles[position]
    }

    override fun getCount(): Int {
        return tab_titles.size
    }

    companion object {
        @JvmStatic
        fun newInstance(fragment: BaseFragment, index: Int): BaseFragment {
            return fragment.apply {
                arguments = Bundle().apply {
                    putInt("position", index)
                }
            }
        }
    }
}

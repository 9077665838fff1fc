/*
 * Pager adapter that supplies one LianXiFragment per entry in tabs, each made by newInstance with
 * its position.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import kotlin.jvm.JvmStatic

import unnamed.BaseFragment

class LianXiWorkAdapter(private val mContext: Context, fm: FragmentManager?) :
    FragmentPagerAdapter(fm!!) {
    /**
     * Its size sets the page count, and its entries are the tab titles: page 0 is 待处理 and page 1
     * is 已处理.
     */
    private val tabs = arrayListOf(
        "待处理", "已处理"
    )

    override fun getItem(position: Int): Fragment {
        // Every branch builds the same fragment; only the position in its bundle tells the pages
        // apart.
        return when (position) {
            0 -> {
                newInstance(position)
            }
            1 -> {
                newInstance(position)
            }
            else -> newInstance(position)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position]
    }

    override fun getCount(): Int {
        return tabs.size
    }

    companion object {
        private const val TAG = "CurrentWorkFragment"
        @JvmStatic
        fun newInstance(index: Int): BaseFragment {
            val fragment = LianXiFragment()
            val bundle = Bundle()
            // LianXiFragment.initView reads this "position" key into zhuangTai and the adapter
            // index, so the two key names must match.
            bundle.putInt("position", index)  // 传一个参数进来
            fragment.arguments = bundle
            return fragment
        }
    }
}

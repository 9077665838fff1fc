/*
 * Supplies the two pages of the study/exam pager: a study fragment and an exam fragment, each
 * given its own index in its arguments under "position". The title list also sets the page count,
 * so adding a page needs both a title and a getItem branch.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import kotlin.jvm.JvmStatic

import unnamed.BaseFragment

class StudyExamAdapter(private val mContext: Context, fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

    /**
     * These are the tab titles, online study and online exam; their order must match the positions
     * handled in getItem.
     */
    private val tab_titles = arrayListOf("在线学习", "在线考试")

    companion object {
        @JvmStatic
        fun newInstance(fragment: BaseFragment, index: Int): BaseFragment {
            val bundle = Bundle()
            bundle.putInt("position", index)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    override fun getItem(position: Int): Fragment {//选择fragment的界面
        return when (position) {
            0 -> newInstance(StudyFragment(), position)
            1 -> newInstance(ExamFragment(), position)
            else -> newInstance(StudyFragment(), position)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {//选择头部标题
        return tab_titles[position]
    }

    override fun getCount(): Int {//选择fragment界面的个数
        return tab_titles.size
    }
}

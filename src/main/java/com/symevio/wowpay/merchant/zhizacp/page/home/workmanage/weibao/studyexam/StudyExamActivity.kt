/*
 * Hosts a pager of study and exam pages under a tab strip, opening on the page named by the
 * "position" extra; open() writes that key and initView reads it back, so the two must stay in
 * step.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.content.Context

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import kotlinx.android.synthetic.main.activity_study_exam.*

import org.jetbrains.anko.startActivity

class StudyExamActivity : BaseActivity() {

    companion object {
        fun open(context: Context, position: Int = 0) {
            context.startActivity<StudyExamActivity>("position" to position)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_study_exam
    }

    override fun initView() {
        val adapter = StudyExamAdapter(this, supportFragmentManager)
        view_pager.adapter = adapter
        val currIndex = intent.getIntExtra("position", 0)
        // The adapter must be attached first, or there is no page to select; for example, position
        // 1 opens the exam page.
        view_pager.setCurrentItem(currIndex, true)
        tabs.setupWithViewPager(view_pager)
    }

    override fun initEvent() {
        super.initEvent()
        img_back.click { finish() }
    }
}

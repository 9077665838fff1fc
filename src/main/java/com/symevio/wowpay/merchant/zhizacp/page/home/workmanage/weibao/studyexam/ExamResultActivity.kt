/*
 * Shows an exam score passed in through the intent and closes when jiXu is tapped. open is the
 * entry point that puts the score under DE_FEN.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.content.Context
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_exam_result.*
import org.jetbrains.anko.startActivity

/**
 * 考试结果
 */
class ExamResultActivity : BaseActivity() {

    companion object {

        const val DE_FEN = "de_fen"

        fun open(context: Context, deFen: String)  = context.startActivity<ExamResultActivity>(DE_FEN to deFen)
    }

    override fun getContentView() = R.layout.activity_exam_result

    override fun initView() {
        // If the extra is missing, toString on the null result yields the text null rather than
        // throwing.
        deFen.text = intent.getStringExtra(DE_FEN).toString()
        jiXu.click { finish() }
    }
}

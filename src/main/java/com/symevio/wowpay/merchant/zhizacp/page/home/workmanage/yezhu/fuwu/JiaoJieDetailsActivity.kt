/*
 * Shows a screen whose only runtime content is the toolbar title, taken from the "title" extra
 * that open attaches when starting it; nothing else on the layout is filled in here.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.content.Context
import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

import org.jetbrains.anko.startActivity

class JiaoJieDetailsActivity : BaseActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = intent.getStringExtra("title")
    }

    override fun getContentView(): Int = R.layout.activity_jiao_jie2

    companion object {
        fun open(context: Context, title: String) {
            context.startActivity<JiaoJieDetailsActivity>("title" to title)
        }
    }
}

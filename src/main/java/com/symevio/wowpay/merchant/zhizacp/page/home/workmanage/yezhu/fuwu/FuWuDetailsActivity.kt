/*
 * Shows a details screen whose toolbar title comes from the "title" extra: open() puts that extra
 * into the launch intent from any Context, and initView() reads it back into the toolbar when the
 * screen is built.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.content.Context
import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

import org.jetbrains.anko.startActivity

class FuWuDetailsActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_fu_wu_details

    //设值接收
    override fun initView() {
        //1.设值显示title
        findViewById<TextView>(R.id.toolbarTitle).text = intent.getStringExtra("title")

    }

    companion object {
        fun open(context: Context, title: String) {
            context.startActivity<FuWuDetailsActivity>(
                "title" to title
            )
        }
    }
}

/*
 * First screen of a sequence: the confirm control opens the next step, Cancellation02Aty, and the
 * cancel control closes this screen without going on.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao

import androidx.fragment.app.Fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import kotlinx.android.synthetic.main.activity_zhuxiao_01.*

import org.jetbrains.anko.startActivity

class CancellationOneAty:BaseActivity() {

    var position: Int = 0
    override fun getContentView(): Int {
        return R.layout.activity_zhuxiao_01
    }


    lateinit var fragments: ArrayList<Fragment>

    override fun initView() {
        setStatusBarColor(true)
        toolbarTitle.text = "注销协议(1)"
    }

    override fun initEvent() {
        super.initEvent()
        zhuxiao01.click {
            // No extras are passed, so the next screen starts with no data from this one.
            startActivity<Cancellation02Aty>()
        }

        zhuxiao01_cancel.click {
           finish()
        }
    }
}

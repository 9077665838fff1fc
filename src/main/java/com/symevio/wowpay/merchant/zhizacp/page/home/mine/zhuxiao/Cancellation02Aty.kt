/*
 * Second step of account cancellation: a link opens the cancellation agreement in a web page, and
 * the confirm button goes on to the third step only once the agreement check box is ticked.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao

import androidx.fragment.app.Fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_zhuxiao_02.*
import org.jetbrains.anko.startActivity

/**
 *
 * Cancel Account  the Second Page
 *
 */
class Cancellation02Aty : BaseActivity() {
    var position: Int = 0
    lateinit var fragments: ArrayList<Fragment>
    override fun getContentView(): Int {
        return R.layout.activity_zhuxiao_02
    }

    override fun initView() {

        setStatusBarColor(true)
        toolbarTitle.text = "注销协议(2)"
    }

    override fun initEvent() {
        super.initEvent()
        // Opens the agreement in CommonWebViewActivity with a title, an empty second argument and
        // the agreement address.
        tv_zhuxiao.click {
            CommonWebViewActivity.open(this, "示例注销协议", "", "http://www.agreement-site.example/bangZhuShow?id=182")

        }
        zhuxiao02ok.click {
            // The check box is the only gate here; while it is unchecked the user stays on this
            // page and a toast asks them to agree first.
            if (check_box.isChecked()) {
                startActivity<Cancellation03Aty>()
            } else {
                ToastUtil.showToast(this, "请先阅读并同意《示例账号注销协议》")
            }
        }
    }
}

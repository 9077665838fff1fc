/*
 * Lets the user pick between two request types. Both cards open TuiKuanActivity with this screen's
 * own ORDER_ID extra, or an empty string if it is missing.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_select_tuihuo.*

class SelectTuiHuoActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_select_tuihuo
    }

    override fun initView() {
        toolbarTitle.text = "选择退货类型"

        cv_tui_kuan.click {
            TuiKuanActivity.open(this, intent.getStringExtra("ORDER_ID") ?: "")
        }

        cv_tui_huo.click {
            TuiKuanActivity.open(this, intent.getStringExtra("ORDER_ID") ?: "")
        }
    }
}

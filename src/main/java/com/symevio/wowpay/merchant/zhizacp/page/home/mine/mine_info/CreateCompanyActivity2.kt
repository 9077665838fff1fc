/*
 * Shows activity_creat_company2, which is reached from CreateCompanyActivity1's next1 view.
 * Tapping tv_hang_ye opens a titled CommonSelectDialog through supportFragmentManager with an
 * empty tag.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.CommonSelectDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class CreateCompanyActivity2 : BaseActivity() {
    override fun initView() {
        findViewById<TextView>(R.id.tv_hang_ye).click {
            CommonSelectDialog("选择行业", arrayListOf()) { _, _ -> }.show(supportFragmentManager,"")
        }
    }

    override fun getContentView(): Int=R.layout.activity_creat_company2


}

/*
 * A menu screen with two entries, one opening QieHuanActivity and one opening
 * CreateCompanyActivity1. It only starts those activities and keeps no state.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import kotlinx.android.synthetic.main.activity_more_company.*

import org.jetbrains.anko.startActivity

class MoreCompanyActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_more_company
    }

    override fun initView() {

        menu_qie_huan.click {
            startActivity<QieHuanActivity>()
        }
        menu_create.click {
            startActivity<CreateCompanyActivity1>()
        }
    }
}

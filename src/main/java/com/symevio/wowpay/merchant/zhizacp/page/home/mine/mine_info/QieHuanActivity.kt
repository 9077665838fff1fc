/*
 * Inflates activity_qie_huan and hands recycler the item_company_qie_huan row layout with an empty
 * block, so this screen binds no row data.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_qie_huan.*

class QieHuanActivity : BaseActivity() {
	override fun getContentView(): Int =
		R.layout.activity_qie_huan

	override fun initView() {
		recycler.setRecycler(R.layout.item_company_qie_huan) {

		}
	}
}

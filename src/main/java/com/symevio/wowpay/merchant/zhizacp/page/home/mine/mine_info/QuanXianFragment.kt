/*
 * Supplies fragment_quan_xian as the layout of a fragment that adds no setup of its own.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import com.symevio.wowpay.merchant.zhizacp.R

import unnamed.BaseFragment

class QuanXianFragment : BaseFragment() {
	override fun getContentView(): Int {
		return R.layout.fragment_quan_xian
	}

}

/*
 * Fills the fragment's recycler with an XunChaAdapter built from a nine-entry string list and the
 * "position" argument.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.xuncha

import com.symevio.wowpay.merchant.zhizacp.R

import kotlinx.android.synthetic.main.fragment_xun_cha.view.*

import unnamed.BaseFragment

class XunChaFragment : BaseFragment() {

    override fun getContentView()= R.layout.fragment_xun_cha

    override fun initView() {
        super.initView()
        // Safe call yields a null position when the fragment has no arguments bundle.
        val position = arguments?.getInt("position", 0)
        val datas = arrayListOf<String>("","","","","","","","","")
        view!!.recycler.adapter =  XunChaAdapter(position,datas,R.layout.item_xun_cha,datas)
    }


}

/*
 * Flat row model holding a Data row's four fields plus xmBiaoTi, xmid and zhuangTaiTxt.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class CaiWuCuiKuanListBean(
        val caoZuo: Int,
        val id: String,
        val riQi: String,
        val tuPian: String,
        val xmBiaoTi: String,
        val xmid: Int,
        val zhuangTaiTxt: String
)

/*
 * Immutable data class of eleven non-null fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class WeiXiuListBean(
    val caoZuo: Int,
    val id: String,
    val jiage: Double,
    val jiageLanMu: String,
    val riQi: String,
    val xmBiaoTi: String,
    val xmid: Int,
    val zhuangTai: Int,
    val biaoTi: String="",
    val zhuangTaiLanMu: String,
    val zhuangTaiTxt: String
)

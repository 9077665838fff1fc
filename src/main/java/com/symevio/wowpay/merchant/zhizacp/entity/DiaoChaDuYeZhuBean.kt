/*
 * Standalone flat model with no base class; xmid and zhuangTai are Int, and every other field is a
 * String.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class DiaoChaDuYeZhuBean(
    val id: String,
    val lanMuMingCheng: String,
    val lanMuRiQi: String,
    val riQi: String,
    val lanMuTxt: String,
    val xmBiaoTi: String,
    val deFen: String,
    val xmid: Int,
    val zhuangTai: Int,
    val zhuangTaiTxt: String
)

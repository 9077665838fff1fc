/*
 * Immutable data class of nine non-null fields, with equals, hashCode and copy generated from all
 * of them.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class WeiBaoJiLuBean(
    val dianWeiBiaoTi: String,
    val id: Int,
    val leiXing: String,
    val leiXingLanMu: String,
    val dianWeiLanMu: String,
    val riQi: String,
    val weiZhi: String,
    val xmBiaoTi: String,
    val xmid: Int
)

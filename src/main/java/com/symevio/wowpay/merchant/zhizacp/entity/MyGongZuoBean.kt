/*
 * A plain record of string fields plus an Int xmid, where only dianWeiBiaoTi has a default.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class MyGongZuoBean(
    val id: String,
    val leiXing: String,
    val riQi: String,
    val xmBiaoTi: String,
    val dianWeiBiaoTi: String = "",
    val weiZhi: String,
    val xmid: Int
)

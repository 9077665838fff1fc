/*
 * Carries KaoShiJiLuBean's four fields plus leiXing and neiRong, all non-null and immutable.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class KaoShiListBean(
    val biaoTi: String,
    val deFen: Int,
    val id: String,
    val leiXing: Int,
    val neiRong: String,
    val riQi: String
)

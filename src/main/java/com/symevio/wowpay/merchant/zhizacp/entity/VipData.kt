/*
 * Four-string holder; VipInfoBean keeps a mutable list of these as vipData.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class VipData(
    val oldJinETxt: String,
    val vipDengJi: String,
    val vipJinE: String,
    val vipTxt: String
)

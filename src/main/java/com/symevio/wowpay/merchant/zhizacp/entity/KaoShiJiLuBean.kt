/*
 * Immutable holder of three Strings and an Int, compared by value.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class KaoShiJiLuBean(
    val biaoTi: String,
    val deFen: Int,
    val id: String,
    val riQi: String
)

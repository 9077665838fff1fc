/*
 * Immutable record of four fields, with data-class equality and copy over all of them.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class PeiXunBean(
    val biaoTi: String,
    val id: Int,
    val leiBie: String,
    val riQi: String
)

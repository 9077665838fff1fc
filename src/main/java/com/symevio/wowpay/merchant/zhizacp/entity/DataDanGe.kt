/*
 * Pairs a riQi value with one Double zhi, and only riQi has a default.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class DataDanGe(
    val riQi: String = "",
    val zhi: Double
)

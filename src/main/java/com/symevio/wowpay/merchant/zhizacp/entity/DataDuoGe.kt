/*
 * Same shape as DataDanGe, except zhi is a List<Int>, so one riQi carries several values.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class DataDuoGe(
    val riQi: String = "",
    val zhi: List<Int>
)

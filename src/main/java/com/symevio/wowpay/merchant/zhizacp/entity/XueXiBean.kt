/*
 * Data class with no base type, carrying only biaoTi, id, leiBie and riQi.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class XueXiBean ( val biaoTi: String, val id: Int,
                       val leiBie: String, val riQi: String
)

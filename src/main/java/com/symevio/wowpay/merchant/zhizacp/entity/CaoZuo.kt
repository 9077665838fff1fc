/*
 * Single-field data class wrapping biaoTi; equality and copy derive from it.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class CaoZuo (
        val biaoTi: String
)

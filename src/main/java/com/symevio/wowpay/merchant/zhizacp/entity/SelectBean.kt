/*
 * Pairs a biaoTi with an id, both defaulting to empty strings.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class SelectBean @JvmOverloads constructor(
    val biaoTi: String = "",
    val id: String = ""
)

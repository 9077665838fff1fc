/*
 * Wraps a list of Data entries, each an id plus a nullable beiZhu.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class WorkUpdateJson(
    val data: ArrayList<Data>
) {
    data class Data(
        val id: String,
        val beiZhu: String? = ""
    )
}

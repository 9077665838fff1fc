/*
 * Holds a response payload whose data list carries one Data record per entry.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class WoQiYeBean(
    val data: List<Data>,
) : BaseResponse() {
    /**
     * Only tongYi may be null; all six String fields are non-null.
     */
    data class Data(
        val jianCheng: String,
        val leiXing: String,
        val logo: String,
        val mingCheng: String,
        val tongYi: Int?,
        val zhiWei: String,
        val zhuHao: String
    )
}

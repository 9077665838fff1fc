/*
 * Response holding a header title and its list of entries, each with a title and an id.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class BangZhuFenLeiBean(
    val daBiaoTi: String,
    val data: List<Data>
) : BaseResponse() {
    data class Data(
        val biaoTi: String,
        val id: Int
    )
}

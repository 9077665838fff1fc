/*
 * Extends BaseResponse with xmid, xmBiaoTi, gongZuoId and a list of nested Data rows.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class LiChangBean(
    val data: List<Data>,
    val gongZuoId: Int,
    val xmBiaoTi: String,
    val xmid: String
) : BaseResponse() {
    /**
     * Each row keeps shenHe as an Int, and all its fields are non-null.
     */
    data class Data(
        val biaoTi: String,
        val id: String,
        val shenHe: Int,
        val userid: String
    )
}

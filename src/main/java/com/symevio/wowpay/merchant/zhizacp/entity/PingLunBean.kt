/*
 * Pairs a count and pageNow with a list of nested Data rows, on top of BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * Generated equals and copy cover only count, data and pageNow, not anything inherited from
 * BaseResponse.
 */
data class PingLunBean(
    val count: Int,
    val data: List<Data>,
    val pageNow: Int
):BaseResponse() {
    /**
     * tuPians is the only nullable property of a row, so readers must handle null there.
     */
    data class Data(
        val dingDanId: Int,
        val id: Int,
        val jieShi: String,
        val jieShiRiQi: String,
        val neiRong: String,
        val niCheng: String,
        val pingJia: Int,
        val riQi: String,
        val touXiang: String,
        val userid: String,
        val tuPians : String?
    )
}

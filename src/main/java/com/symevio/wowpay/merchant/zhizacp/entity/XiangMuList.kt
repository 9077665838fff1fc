/*
 * Describes one page of results: the total count, the current page number and the records on that
 * page, plus the members inherited from BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import java.io.Serializable

data class XiangMuList(
    val count: Int,
    val data: List<Data>,
    val pageNow: Int
) : BaseResponse() {

    /**
     * Each record is Serializable on its own, so it can travel without the outer response; x, y
     * and z stay strings.
     */
    data class Data(
        val biaoTi: String,
        val diZhi: String,
        val id: String,
        val riQi: String,
        val sheBeiNum: Int,
        val x: String,
        val y: String,
        val z: String
    ):Serializable
}

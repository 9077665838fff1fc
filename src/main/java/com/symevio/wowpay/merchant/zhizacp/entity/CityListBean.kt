/*
 * Response model holding a list of Data entries and a type string, built on BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 *  城市列表
 */
data class CityListBean(
    val data: List<Data>,
    val type: String
) : BaseResponse() {

    /**
     * Both fields default to empty strings, so an entry can be created without arguments.
     */
    data class Data(
        val biaoTi: String = "",
        val id: String = ""
    )
}

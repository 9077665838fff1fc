/*
 * Response model extending BaseResponse that holds a mutable list of weiZhi and zhi string pairs.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class WeiZhiDataBean(val weiZhiData: MutableList<WeiZhiData>) : BaseResponse() {

    data class WeiZhiData(
        val weiZhi: String,
        val zhi: String
    )
}

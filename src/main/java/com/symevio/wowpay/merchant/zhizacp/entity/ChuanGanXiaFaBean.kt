package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 *   传感器列表下发数据实体类
 */
data class ChuanGanXiaFaBean(
    val lanMuZhi: String = "",
    val tuBiao: String = "",
    val lanMu: String = "",
    val maxZhi: String = "",
    val danWei: String = ""
) : BaseResponse()

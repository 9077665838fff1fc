/*
 * Data response extending BaseResponse with an Int id plus four non-null, non-defaulted String
 * fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class HelperDetailsBean(
    val biaoTi: String,
    val id: Int,
    val neiRong: String,
    val shiPinDiZhi: String,
    val tuPian: String
) : BaseResponse()

/*
 * Models a BaseResponse extended with one required integer, num.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class CartNumBean(
    val num: Int
) : BaseResponse()

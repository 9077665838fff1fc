/*
 * Adds a token string, defaulting to empty, to BaseResponse's fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class TokenBean(
    val token: String = ""
) : BaseResponse()

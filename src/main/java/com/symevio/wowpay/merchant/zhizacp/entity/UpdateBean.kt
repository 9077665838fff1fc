/*
 * Response carrying isMust, isNew and uploadUrl strings on top of BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class UpdateBean (
        val isMust: String,
        val isNew: String,
        val uploadUrl: String
): BaseResponse()

/*
 * Carries a single fileAddr string as a BaseResponse subtype.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class UploadAPPBean (
    val fileAddr: String
):BaseResponse()

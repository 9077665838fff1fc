/*
 * Carries six non-nullable String fields, including url, as one BaseResponse object rather than a
 * paged list.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class FenXiangBean(
    val erWeiMa: String,
    val fenXiangMa: String,
    val tuPian: String,
    val url: String,
    val niCheng: String,
    val touXiang: String
): BaseResponse()

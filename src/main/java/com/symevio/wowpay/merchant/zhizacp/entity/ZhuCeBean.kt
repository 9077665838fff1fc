/*
 * Response record extending BaseResponse that adds only one required type string.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class ZhuCeBean(val type: String) : BaseResponse()

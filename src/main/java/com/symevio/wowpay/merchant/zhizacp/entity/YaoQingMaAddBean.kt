/*
 * Response adding a single string, shuoMing, defaulting to empty, to BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class YaoQingMaAddBean(val shuoMing :String = "") : BaseResponse() {
}

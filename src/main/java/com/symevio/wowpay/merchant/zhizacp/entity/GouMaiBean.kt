/*
 * Data response extending BaseResponse with one ids string, empty by default.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class GouMaiBean(val ids: String = "") : BaseResponse()

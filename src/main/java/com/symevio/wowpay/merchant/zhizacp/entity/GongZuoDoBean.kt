/*
 * Plain, non-data response class adding a single id string to BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

class GongZuoDoBean(val id: String="") : BaseResponse()

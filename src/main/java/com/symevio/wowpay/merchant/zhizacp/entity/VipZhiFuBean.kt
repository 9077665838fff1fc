/*
 * Extends BaseResponse with a single zhiFuMa field typed Any, so it takes any non-null value.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class VipZhiFuBean(
    val zhiFuMa: Any
) : BaseResponse()

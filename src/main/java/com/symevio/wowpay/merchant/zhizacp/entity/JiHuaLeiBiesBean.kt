/*
 * Response model extending BaseResponse that carries only a list of CheckByIdBean entries.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class JiHuaLeiBiesBean(
    val leiBies: List<CheckByIdBean>
) : BaseResponse()

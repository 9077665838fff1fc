/*
 * Holds two string fields on top of BaseResponse, each defaulting to empty.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

class DaTiDoBean(
    val deFen: String = "",
    val zongFen: String = ""
) : BaseResponse()

/*
 * Extends BaseResponse with three Strings, each defaulting to empty, so no-argument construction
 * works.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class LiChangDoResultBean(
    val erWeiMa: String = "",
    val workId: String = "",
    val erWeiMaTxt: String = ""
) : BaseResponse()

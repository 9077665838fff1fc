/*
 * Response record extending BaseResponse: its string fields default to empty, but zhiFuMa has no
 * default and is typed Any, so every caller must supply it.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class ZhiFuBaoBean(val dingDanHao: String="",val dingDanId: String="", val sumJiaGe: String="", val zffs: String="",val zhiFuMa: Any):BaseResponse()

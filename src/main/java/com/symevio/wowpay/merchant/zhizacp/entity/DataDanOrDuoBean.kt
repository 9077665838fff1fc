/*
 * Extends BaseResponse with nullable DataDanGe, DataDuoGe and dataTxt lists plus duoXian, and
 * every property has a default, so it can be built with no arguments.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class DataDanOrDuoBean(
    val dataDanGe: List<DataDanGe>? = null,
    val dataDuoGe: List<DataDuoGe>? = null,
    val duoXian: String = "",
    val dataTxt: List<String>? = null
) : BaseResponse()

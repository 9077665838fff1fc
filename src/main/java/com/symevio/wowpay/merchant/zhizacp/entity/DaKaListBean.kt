/*
 * Models one response as a data class extending BaseResponse, with a count, a page number, a
 * string list and text fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * Generated equals, hashCode and copy use only these constructor fields, not anything inherited
 * from BaseResponse.
 */
data class DaKaListBean(
    val count: Int,
    val data: List<String>,
    val diZhi1: String,
    val diZhi2: String,
    val pageNow: Int,
    val shangBanDakaShiJian: String,
    val shangBanShiJian: String,
    val xiaBanDakaShiJian: String,
    val xiaBanShiJian: String
):BaseResponse()

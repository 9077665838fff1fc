/*
 * Response model extending BaseResponse that pairs a list of XiaLaListData items with eleven
 * string fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * No field is nullable or has a default, so every value must be supplied on construction.
 */
data class GongZuoBean(
    val data: List<XiaLaListData>,
    val fuWuPinCi: String,
    val fuWu: String,
    val lanMu: String,
    val shouJi: String,
    val shuoMing: String,
    val weiBaoLeiXing: String,
    val xmBiaoTi: String,
    val ydianhua: String,
    val yname: String,
        val sumCiShu: String,
        val ciShu: String


    ) : BaseResponse()

/*
 * Response model holding five Int counters, plus whatever common fields BaseResponse defines.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class DingDanCountsBean(
    val faHuoNum: Int,
    val fuKuanNum: Int,
    val pingJiaNum: Int,
    val shouHuoNum: Int,
    val tuiHuanNum: Int
): BaseResponse()

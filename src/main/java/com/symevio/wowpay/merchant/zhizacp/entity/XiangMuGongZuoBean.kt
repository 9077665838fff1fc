/*
 * Declares a data class extending BaseResponse, with two required lists of biaoTi/id entries and
 * string fields that all default to empty.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * A Kotlin constructor call must pass both lists but may omit any string field.
 */
data class XiangMuGongZuoBean(
    val leiXings: List<LeiXing>,
    val xmData: List<XmData>,
    val leiXingTxt: String="",
    val leiXing: String="",
    val shuoMing: String="",
    val xmid: String="",
    val tuPians: String="",
    val chuLiTuPians: String="",
    val chuLiShuoMing: String="",
    val chuLiRenYuan: String="",
    val chuLiRiQi: String="",
    val riQi: String="",
    val zhuangTaiTxt: String="",
    val wenJians: String="",
    ) :BaseResponse(){
    data class LeiXing(
        val biaoTi: String,
        val id: String
    )

    /**
     * XmData has the same fields as LeiXing but is a separate type, so the two lists cannot be
     * swapped.
     */
    data class XmData(
        val biaoTi: String,
        val id: String
    )
}

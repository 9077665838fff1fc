/*
 * Holds a response payload pairing one header record with a list of nested rows, and extends
 * BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * Only data and diZhi lack defaults, so callers must supply both; nullable strings still default
 * to empty, not null.
 */
data class JieSuanBean(
    val biaoTi: String ="",
    val data: List<Data>,
    val diZhi: Boolean,
    val diZhiXiangQing: String? ="",
    val id: String? ="",
    val jinBiSum: String? ="",
    val lianXiRen: String ="",
    val sheng: String ="",
    val shengTxt: String? ="",
    val shi: String? ="",
    val shiTxt: String? ="",
    val shouJi: String? ="",
    val sumJiaGe: String? ="",
    val xian: String? ="",
    val xianTxt: String? =""
) : BaseResponse() {
    /**
     * Every row field is a non-null String defaulting to empty, so any numbers arrive as text.
     */
    data class Data(
        val biaoJi: String ="",
        val chanPinBiaoTi: String ="",
        val chanPinGuiGe: String ="",
        val chanPinId: String ="",
        val chanPinJiaGe: String ="",
        val chanPinPinPaiBiaoTi: String ="",
        val chanPinPinPaiId: String ="",
        val chanPinTuPian: String ="",
        val id: String ="",
        val jiaGe: String ="",
        val num: String ="",
        val xiaoJiJiaGe: String ="",
        val youHuiJiaGe: String =""
    )
}

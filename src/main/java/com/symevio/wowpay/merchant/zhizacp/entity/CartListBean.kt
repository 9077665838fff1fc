/*
 * Models a paged response whose item type is the nested Data row, adding two string fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

/**
 * Only sumJiaGe has a default (an empty string), so every construction must pass youHuiShuoMing.
 */
data class CartListBean(
    val sumJiaGe: String = "",
    val youHuiShuoMing: String,
) : BasePageResponse<CartListBean.Data>() {
    /**
     * Each Data row's fields are all non-null and have no defaults.
     */
    data class Data(
        val biaoJi: Int,
        val chanPinBiaoTi: String,
        val chanPinGuiGe: String,
        val chanPinId: String,
        val chanPinJiaGe: String,
        val chanPinPinPaiBiaoTi: String,
        val chanPinPinPaiId: Int,
        val chanPinTuPian: String,
        val id: Int,
        val jiaGe: String,
        val num: Int,
        val xiaoJiJiaGe: String,
        val youHuiJiaGe: String
    )
}

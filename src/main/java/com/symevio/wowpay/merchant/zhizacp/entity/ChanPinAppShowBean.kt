/*
 * Declares a single-item response built on BaseResponse, carrying the same twelve String fields as
 * ChanPinAppListBean.Data, each defaulting to an empty string.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class ChanPinAppShowBean(
    val biaoTi: String = "",
    val cataBiaoTi: String = "",
    val cataId: String = "",
    val guiGe: String = "",
    val id: String = "",
    val jiaGe: String = "",
    val pinPaiBiaoTi: String = "",
    val pinPaiId: String = "",
    val riQi: String = "",
    val shuoMing: String = "",
    val tuPian: String = "",
    val tuiJian: String = ""
) : BaseResponse()

/*
 * Holds one record made only of string fields and extends BaseResponse; the generated equals,
 * hashCode and copy compare and copy only these constructor fields, not anything inherited from
 * BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class ChuanGanShowBean(
    val biaoTi: String = "",
    val cata: String = "",
    val danWei: String = "",
    val daoQiRiQi: String = "",
    val diZhi: String = "",//地址
    val gaoDi: String = "",
    val id: String = "",//id
    val jiaGe: String = "",
    val kaHao: String = "",
    val lanMu: String = "",
    val lanMuZhi: String = "",
    val shouJi: String?,//电话
    val maxNum: String = "",
    val num: String = "",
    val pinPaiId: String = "",
    val pinPaiTxt: String = "",
    val qiDongRiQi: String = "",
    val weiZhi: String = "",
    val weiZhiZuHe: String = "",
    val x: String = "",
    val xmTxt: String = "",
    val xmid: String = "",
    val y: String = "",
    val z: String = "",
    val zhuangTai: String = "",
    val zhuangTaiTxt: String = "",
    val zuiDi: String = "",
    val zuiGao: String = ""
):BaseResponse()

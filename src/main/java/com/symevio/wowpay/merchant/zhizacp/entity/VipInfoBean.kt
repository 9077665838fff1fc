/*
 * Response adding six strings, the Ints dengJi and ziDong, and a MutableList of VipData that
 * holders may change in place.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class VipInfoBean (
    val daoQiRiQi: String,
    val dengJi: Int,
    val dengJiTxt: String,
    val mingCheng: String,
    val btnTxt: String,
    val touXiang: String,
    val vipData: MutableList<VipData>,
    val zhangHao: String,
    val ziDong: Int
): BaseResponse()

/*
 * Holds one profile record as string fields, each defaulting to an empty string, so Kotlin also
 * generates a no-argument constructor; it extends BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class MyInfoBean(
    val cname:String="",
    val email:String="",
    val jianCheng:String="",
    val jieShouXiaoXi:String="",
    val lianXiRen:String="",
    val logo:String="",
    val sex:String="",
    val shengYinZhenDong:String="",
    val shouJi:String="",
    val type:String="",
    val dengJiTxt:String="",
    val vipBtnTxt:String = "",
    val dianHua:String="",
):BaseResponse()

package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**登录 返回
 */
data class LoginBean(
    val listCom: List<Com>,
    val qiTaShouJi: String,
    val token: String,
    val type: String,//登录类型，1登录,2注册
    val userid: String,//前台用户ID
    val weiBao: String,//紧急联系电话
) :BaseResponse()

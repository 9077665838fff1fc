/*
 * Extends BaseResponse with sjyzm, type and sessionId, all non-null read-only strings.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class LoginCodeBean(
    val sjyzm: String,//验证码
    val type: String,//是否要登录，空登录，1注册
    val sessionId: String,
) : BaseResponse()

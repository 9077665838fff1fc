package com.symevio.wowpay.merchant.zhizacp.wxapi

/**
 * The WeChat Pay parameters of an order, as the server sends them in zhiFuMa; PayUtils.wxPayUtil copies
 * them into the SDK's PayReq.
 */
data class WechatPayParams(
    val appid: String = "",
    val partnerid: String = "",
    val prepayid: String = "",
    val noncestr: String = "",
    val timestamp: String = "",
    val sign: String = ""
)

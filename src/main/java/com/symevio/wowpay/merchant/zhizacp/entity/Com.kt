package com.symevio.wowpay.merchant.zhizacp.entity

/**
 *  企业实体类
 */
data class Com(
    val cname: String,
    val cuserid: String,
    val jiancheng: String,
    val logo: String,
    val moRen: String,
    val renzheng: String,
    val tongyi: String,
    val weibao: String
)

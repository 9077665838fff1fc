/*
 * Holds one record as twelve read-only, non-null values: one integer and eleven strings, with
 * value equality and copy from the data class.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class XiangMuGongZuoListBean(
    val caoZuo: Int,
    val dianHua: String,
    val xmLanMu: String,
    val id: String,
    val leiXing: String,
    val leiXingTxt: String,
    val lianXiRen: String,
    val riQi: String,
    val xmBiaoTi: String,
    val biaoTi: String,
    val xmid: String,
    val shuoMing: String
)

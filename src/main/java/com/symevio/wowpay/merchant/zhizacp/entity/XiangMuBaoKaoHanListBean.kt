package com.symevio.wowpay.merchant.zhizacp.entity

/**
 * Every field is non-null, so each key must be present and non-null when this is built; the status
 * comes both as a numeric code and as ready display text.
 */
data class XiangMuBaoKaoHanListBean(
    val bianHao: String, /*信件编号*/
    val chuChaRiQi: String, /*出差日期*/
    val riQi: String, /*日期*/
    val riQiLanMu: String, /*日期栏目*/
    val faHanRiQi: String, /*发函日期*/
    val id: String,
    val zhuTi: String, /*信件主题*/
    val zhuangTai: Int, /*审核状态*/
    val zhuangTaiTxt: String, /*审核状态文字*/
)

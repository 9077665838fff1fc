/*
 * Each CaiDanData entry keeps its id as a String, while the outer record's id is an Int, so the
 * two ids can't be compared directly.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

/**
 * 业主项目的信息
 * */
data class YeZhuXiangMuBean(val biaoTi: String, val caiDanData: List<CaiDanData>, val diZhi: String, val diZhiLanMu: String, val id: Int) {
    data class CaiDanData(val biaoTi: String, val id: String)
}

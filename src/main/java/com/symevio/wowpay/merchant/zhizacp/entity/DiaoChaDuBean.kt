/*
 * Response model that puts summary fields next to a list of Data rows, with the list typed through
 * the BaseDataListResponse parent.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseDataListResponse

data class DiaoChaDuBean(
    val count: Int,
    val deFen: String,
    val deFenLanMu: String,
    val gongZuoShuLiang: String,
    val gongZuoShuLiangLanMu: String,
    val lanMu: String
) : BaseDataListResponse<DiaoChaDuBean.Data>() {
    /**
     * One row of that list: id and xmid are Int, and every other field is a String.
     */
    data class Data(
        val deFen: String,
        val fzBiaoTi: String,
        val id: Int,
        val riQi: String,
        val xmBiaoTi: String,
        val xmid: Int
    )
}

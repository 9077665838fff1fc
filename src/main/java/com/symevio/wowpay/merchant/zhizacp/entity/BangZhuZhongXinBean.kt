/*
 * Paged response of nested Data entries, each with a note, a title, an id and an image string; it
 * also carries a title and a category id.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

data class BangZhuZhongXinBean(
    val biaoTi: String,
    val cataid: Int
) : BasePageResponse<BangZhuZhongXinBean.Data>() {
    data class Data(
        val beiZhu: String,
        val biaoTi: String,
        val id: Int,
        val tuPian: String
    )
}

/*
 * Models a paged response: count and pageNow describe paging, data carries nested Data rows of
 * caoZuo, id, riQi and tuPian, and the remaining fields describe one item.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class CaiWuCuiKuanBean (
        val count: Int,
        val data: List<Data>,
        val pageNow: Int,
        val tuPian: String,
        val riQi: String,
        val zhuangTaiTxt: String,
        val tuPianLanMu: String,
        val xmBiaoTi: String,
        val xmid: Int
): BaseResponse() {

        data class Data(
                val caoZuo: Int,
                val id: String,
                val riQi: String,
                val tuPian: String
        )

}

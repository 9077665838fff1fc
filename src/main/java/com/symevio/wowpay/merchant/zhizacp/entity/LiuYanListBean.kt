/*
 * A paged response whose page items are Data records, each holding its HuiFu entries as a nested
 * list.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

/**我的 留言 列表
 */
class LiuYanListBean : BasePageResponse<LiuYanListBean.Data>() {
    data class Data(
        val biaoTi: String,
        val huiFus: List<HuiFu>,
        val id: Int,
        val ip: String,
        val neiRong: String,
        val riQi: String,
        val tuPians: String
    ) {
        /**
         * Declared inside Data, so outside code refers to it as LiuYanListBean.Data.HuiFu.
         */
        data class HuiFu(
            val id: Int,
            val ip: String,
            val leiXing: Int,
            val leiXingTxt: String,
            val neiRong: String,
            val riQi: String
        )
    }
}

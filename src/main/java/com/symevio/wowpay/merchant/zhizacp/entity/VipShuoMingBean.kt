/*
 * Two-level response: data lists Data groups, each labelled by vipCata and holding DataItem rows,
 * beside dengJiTxts, dengJiTxt and shuoMing.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class VipShuoMingBean(
        val data: List<Data>,
        val dengJiTxts: List<String>,
        val dengJiTxt: String,
        val shuoMing: String
):BaseResponse() {
        data class Data(
                val data: List<DataItem>,
                val vipCata: String
        )

        /**
         * One row: biaoTi plus the four strings guiBin, puTong, tiYan and qiYe.
         */
        data class DataItem(
                val biaoTi: String,
                val guiBin: String,
                val puTong: String,
                val tiYan: String,
                val qiYe:String
        )
}

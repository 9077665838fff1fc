/*
 * Models a response whose list entries are typed as the nested Data class, while the outer fields
 * carry required values.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseDataListResponse
import org.json.JSONArray

/**
 * The outer id is an Int, whereas the id in Data is a String.
 */
data class DaTiBean(
    val biaoTi: String,
    val id: Int,
    val idQuJian: String,
    val leiXing: Int,
    val neiRong: String,
    val riQi: String,
    val shenHe: Int,
    val tiMuFens: String,
    val tiMus: String,
    val userid: String,
    val xiTongs: String
) : BaseDataListResponse<DaTiBean.Data>() {

    data class Data @JvmOverloads constructor(
        val biaoTi: String = "",
        val daAn: String = "",
        val id: String = "",
        val leiXing: Int = 0,
        val tuPians: String = "",
        val userid: String = "",
        val xiTong: String = "",
        val xuanXiang1: String = "",
        val xuanXiang2: String = "",
        val xuanXiang3: String = "",
        val xuanXiang4: String = "",
        val xuanXiang5: String = "",
        var tiJiaoDuoXuanJson: JSONArray = JSONArray(),
        var tiJiaoJson: String = "",
    )
}

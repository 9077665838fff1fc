/*
 * Response model extending BaseResponse that carries a list of nested Data entries, each with an
 * Int leiXing and five xuanXiang strings.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import org.json.JSONArray

data class ManYidiaoChaBean(
    val biaoTi: String,
    val data: List<Data>,
    val id: String,
    val shuoMing: String,
    val wid: String,
    val xmid: String
):BaseResponse() {
    /**
     * Only tiJiaoJson is a var, so it can be replaced after construction.
     */
    data class Data(
        val biaoTi: String,
        val id: String,
        val leiXing: Int,
        val xuanXiang1: String,
        val xuanXiang2: String,
        val xuanXiang3: String,
        val xuanXiang4: String,
        val xuanXiang5: String,
        var tiJiaoJson:JSONArray
    )
}

/*
 * Holds one response payload as an immutable data class built on BaseResponse, with a nested list
 * of XiTongData entries, each keyed by id and biaoTi.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import java.io.Serializable

data class WeiXiuShowBean(
    val btnTxt: String,
    val caoZuo: Int,
    val jingFei: String,
    val jingFeiLanMu: String,
    val xiTongDatas: List<XiTongData>,
    val xmBiaoTi: String,
    val danJian: String,
    val wdbcTxt: String,
    val wdbc: Int = 0,
    val xmid: String,
    val yeZhuChuLis: ArrayList<String>,
    val wanChengRiQi: String = "",
    val shuoMing: String = "",
    val zhuangTaiTxt: String = "",
    val yeZhuQian: String = "",
    val yeZhuQianLanMu: String = "",
    val datas: String = ""
) : BaseResponse() {

    /**
     * Implements Serializable, so entries can go through Java serialization; both fields are
     * Strings.
     */
    data class XiTongData(
        val biaoTi: String,
        val id: String
    ) : Serializable
}

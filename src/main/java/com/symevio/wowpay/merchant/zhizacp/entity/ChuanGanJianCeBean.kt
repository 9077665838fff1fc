/*
 * Holds one response record extending BaseResponse, with a list of nested Data entries. Most
 * string fields default to empty, but data, x and y have no defaults and must always be supplied.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView

/**
 * xiaFaData is the only nullable field and defaults to null, so callers must check for it.
 */
data class ChuanGanJianCeBean(
    val biaoTi: String = "",
    val cata: String = "",
    val data: List<Data>,
    val diZhi: String = "",
    val dianLiang: String = "",
    val id: String = "",
    val jianCe: String = "",
    val num: String = "",
    val pinPaiId: String = "",
    val pinPaiTxt: String = "",
    val quXianTu: String = "",
    val wangLuo: String = "",
    val weiZhi: String = "",
    val x: Double,
    val xiaFaData: MutableList<MyCheckSelectView.CheckBean>? = null,
    val xmid: String = "",
    val y: Double,
    val z: String = "",
    val zhuangTai: String = "",
    val zhuangTaiTxt: String = "",
    val zuiDi: String = "",
    val zuiGao: String = "",
) : BaseResponse() {
    /**
     * isCheck is the only mutable field and starts false. lanMuZhi and maxZhi default to "0"
     * rather than to an empty string.
     */
    data class Data(
        var isCheck: Boolean = false,
        val baoJinTxt: String = "",
        val danWei: String = "",
        val id: String = "",
        val lanMu: String = "",
        val lanMuZhi: String = "0",
        val maxZhi: String = "0",
        val tuBiao: String = ""
    )
}

/*
 * A data record extending BaseResponse, with nested classes typing its chuLiQian, chuLiHou and
 * yiJiao properties. Of all its properties, only leiXing and zhuangTais are var, so those lists of
 * MyCheckSelectView.CheckBean can be replaced after construction.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView

/**
 * equals, hashCode, toString and copy cover only these constructor properties, not anything
 * inherited from BaseResponse.
 */
data class BaoJinChuliBean(
    val baoJinTxt: String,
    val biaoTi: String,
    val btnTxt: String? = null,
    val chuLi: String,
    val chuLiId: String,
    val chuLiTxt: String,
    val chuanGanBaoJinId: String,
    val chuanGanId: String,
    val diZhi: String,
    val lanMu: String,
    val neiRongLanMu: String = "",
    var leiXing: MutableList<MyCheckSelectView.CheckBean>? = null,
    val neiRong: String? = "",
    val jieShouRen: String = "",
    val riQi: String,
    val tuBiao: Int,
    val tuPians: String? = null,
    val weiZhi: String,
    val xbiaoti: String,
    val zhuangTai: String,
    val zhuangTaiTxt: String,
    val chuLiQian: ChuLiQian? = null,
    val chuLiHou: MutableList<ChuLiHou>? = mutableListOf(),
    val yiJiao: MutableList<YiJiao>? =null,
    var zhuangTais: MutableList<MyCheckSelectView.CheckBean>? = null


) : BaseResponse() {



    data class YiJiao (
        val yongHu: String,
        val zhi: String
    )
    /**
     * Every property has a default, so Kotlin also emits a no-argument constructor.
     */
    data class ChuLiHou (
        val chuLiQingKuang: String = "",
        val chuLiRiQi: String = "",
        val shenHeRiQi: String = "",
        val fenFaRiQi: String = "",
        val jieShouRen: String = "",
        val qianMing: String = "",
        val shenHeShuoMing: String = "",
        val tuPians: String = "",
        val zhuangTai: String = "",
        val zhuangTaiTxt: String = ""
    )
    /**
     * All three default to empty strings rather than null.
     */
    data class ChuLiQian (
        val guZhangQingKuang: String = "",
        val riQi: String = "",
        val tuPians: String = ""
    )


    /**
     * ZhuangTai and LeiXing share a shape but are separate types, so neither can be passed where
     * the other is expected.
     */
    data class ZhuangTai (
        val biaoTi: String,
        val zhi: Int
    )
    data class LeiXing (
        val biaoTi: String,
        val zhi: Int
    )


}

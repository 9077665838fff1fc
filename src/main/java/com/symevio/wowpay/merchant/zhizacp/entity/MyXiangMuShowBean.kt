/*
 * Immutable response model that holds one record's text fields and nested lists on top of
 * BaseResponse.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * Every property is declared non-null. The generated equals, hashCode and copy cover only these
 * constructor properties, not any state inherited from BaseResponse.
 */
data class MyXiangMuShowBean(
    val biaoTi: String,
    val daAnHao: String,
    val diZhi: String,
    val fuKanQingKuang: List<FuKanQingKuang>,
    val fuWuPinCi: String,
    val fwqx: String,
    val heTongHao: String,
    val heTongJinE: String,
    val qiTaFuWu: List<CheckByIdBean>,
    val quYu: String,
    val weiXiuDanJian: String,
    val lianXiRen: String,
    val dianHua: String,
    val weiXiuFeiYong: String,
    val xiTongs: List<CheckByIdBean>,
    val xiangYingShiJian: String,
    val jiaoJieShiXiang: String,
    val yiJiaoShuoMing: String,
    val yiFang: String,
    val yiJiao: String,
    val yiJiaoId: String
    ) : BaseResponse() {
    /**
     * Element type of fuKanQingKuang, holding two non-null strings.
     */
    data class FuKanQingKuang(
        val zhiFuShuoMing: String,
        val zhuangTai: String
    )
    data class XiTong(
        val biaoTi: String,
        val id: String
    )
}

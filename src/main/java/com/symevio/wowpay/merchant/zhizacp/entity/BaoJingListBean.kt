/*
 * Models a paged response whose items are Data records made of string fields, with a lanMu value
 * kept on the page object itself.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

/**
 * lanMu is set by whoever builds the page and is separate from each item's own lanMu field.
 */
class BaoJingListBean(val lanMu: String) : BasePageResponse<BaoJingListBean.Data>() {
    /**
     * Each field except zuiGao defaults to an empty string, so zuiGao must always be passed.
     */
    data class Data(
        val baoJinTxt: String = "",
        val biaoTi: String = "",
        val cata: String = "",
        val cataTxt: String = "",
        val chuLi: String = "",
        val chuLiTxt: String = "",
        val chuanGanId: String = "",
        val diZhi: String = "",
        val gid: String = "",
        val id: String = "",
        val lanMu: String = "",
        val lanMuZhi: String = "",
        val tuPian: String = "",
        val num: String = "",
        val pinPaiId: String = "",
        val riQi: String = "",
        val shuoMing: String = "",
        val tuBiao: String = "",
        val weiZhi: String = "",
        val xmBiaoTi: String = "",
        val zhuangTai: String = "",
        val zhuangTaiTxt: String = "",
        val zuiDi: String = "",
        val zuiGao: String
    )
}

/*
 * Response model extending BaseResponse with three levels of nesting: each Data holds XtData
 * groups, and each group lists SheBeiData rows. Category id and title pairs sit beside them in
 * leiBies.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class JiHuaBean(
    val data: List<Data>,
    val fuWuPinCi: String,
    val fuWuPinCiTxt: String,
    val leiBies: List<LeiBy>,
    val shuoMing: String,
    val xmBiaoTi: String
) : BaseResponse() {
    /**
     * isCheck is the only mutable field and defaults to false, so it can be toggled after parsing.
     */
    data class Data(
        val xtBiaoTi: String,
        val xtData: List<XtData>,
        var isCheck: Boolean = false
    )

    data class LeiBy(
        val biaoTi: String,
        val id: String
    )

    data class XtData(
        val sheBeiBiaoTi: String,
        val sheBeiData: List<SheBeiData>
    )

    data class SheBeiData(
        val biaoTi: String,
        val biaoZhun: String,
        val id: Int,
        val wanCheng: Int,
        val wanChengTxt: String,
        val zhouQi: String
    )
}

/*
 * Nests XtData groups of SheBeiData entries under a title; only isCheck, beiZhu and checked are
 * mutable.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

class XiaLaListData(
    val xtBiaoTi: String,
    val xtData: List<XtData>,
    var isCheck: Boolean = false
) {
    data class XtData(
        val sheBeiBiaoTi: String,
        val sheBeiData: List<SheBeiData>,
    )

    class SheBeiData @JvmOverloads constructor(
        val biaoTi: String = "",
        val biaoZhun: String = "",
        var beiZhu: String = "",
        var checked: Boolean = true,
        val id: String = "",
        val zhouQi: String = "",
    )
}

/*
 * Defines a paged response whose items are Data records; every field is a non-null String with an
 * empty-string default.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

class ChanPinAppListBean : BasePageResponse<ChanPinAppListBean.Data>() {

    /**
     * Data has the same twelve fields as ChanPinAppShowBean, so keep the two in step whenever
     * either changes.
     */
    data class Data(
        val biaoTi: String = "",
        val cataBiaoTi: String = "",
        val cataId: String = "",
        val guiGe: String = "",
        val id: String = "",
        val jiaGe: String = "",
        val pinPaiBiaoTi: String = "",
        val pinPaiId: String = "",
        val riQi: String = "",
        val shuoMing: String = "",
        val tuPian: String = "",
        val tuiJian: String = ""
    )
}

/*
 * Pairs a lanMu value, empty unless given, with a BasePageResponse whose paged items are the
 * nested Data rows.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

/**
 * @func  消息列表
 */
data class XiaoXiToUserBean(
        val lanMu: String = ""
) : BasePageResponse<XiaoXiToUserBean.Data>(){

    /**
     * Only tuPians is nullable and has a default; chuanGanListId is typed Any, so any value shape
     * is accepted.
     */
    data class Data(
        val biaoTi: String,
        val cata: Int,
        val chuanGanListId: Any,
        val gongXiang: Int,
        val id: String,
        val laiZi: String,
        val leiXing: String,
        val neiRong: String,
        val num: Int,
        val riQi: String,
        val shiPin: String,
        val tuPians: String?="",
        val tiaoZhuan: Int,
        val zhuangTai: String
    )
}

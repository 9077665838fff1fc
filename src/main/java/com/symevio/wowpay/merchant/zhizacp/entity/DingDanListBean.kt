/*
 * Defines a paged response whose elements are Data records, each holding a mutable list of nested
 * ChanPin items.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

/**
 * Passes its own nested Data class as the type argument to BasePageResponse.
 */
class DingDanListBean : BasePageResponse<DingDanListBean.Data>() {
    /**
     * Only faPiaoId has a default (0), so only it can be left out when constructing; chanPins is a
     * MutableList, so its items can change after construction.
     */
    data class Data
    (val beiZhu: String, val chanPins: MutableList<ChanPin>, val cksj: String,
     val diZhiId: Int, val diZhiXaingQiang: String, val dingDanHao: String, val faHuosm: String,
     val faPiaoId: Int = 0, val faPiaoXaingQiang: String, val fksj: String, val id: String,
     val jiaoYiHao: String, val pjsj: String, val riQi: String, val shsj: String,
     val sumJiaGe: Double, val wuLiuDiZhi: String, val wuLiuDianHua: String,
     val wuLiuGongSi: String, val wuLiuHao: String, val yunFei: Int, val zffs: String,
     val zhuangTai: Int, val zhuangTaiTxt: String)

    /**
     * dingDanId is an Int here, while Data.id is a String.
     */
    data class ChanPin
    (val chanPinBiaoTi: String, val chanPinGuiGe: String, val chanPinId: Int,
     val chanPinPinPaiId: Int, val chanPinTupian: String, val dingDanId: Int,
     val id: Int, val jiaGe: Double, val num: Int, val pinPaiBiaoTi: String)
}

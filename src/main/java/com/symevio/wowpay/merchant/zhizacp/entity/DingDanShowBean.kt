/*
 * Holds one record's details as a data class that also extends BaseResponse, so it can be used
 * wherever that base type is expected.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * Every String property has a default, but chanPins, diZhiId, id, sumJiaGe, tuiHuan, yunFei and
 * zhuangTai don't, so each constructor call must supply those seven. chanPins is a val, yet its
 * list stays mutable.
 */
data class DingDanShowBean(
    val beiZhu: String = "",
    val chanPins: MutableList<DingDanListBean.ChanPin>,
    val cksj: String = "",
    val diZhi: String = "",
    val diZhiId: Int,
    val diZhiXaingQiang: String = "",
    val dingDanHao: String = "",
    val faHuosm: String = "",
    val faPiaoXaingQiang: String = "",
    val fksj: String = "",
    val id: Int,
    val jiaoYiHao: String = "",
    val lianXiRen: String = "",
    val pjsj: String = "",
    val riQi: String = "",
    val shouJi: String = "",
    val shsj: String = "",
    val sumJiaGe: Double,
    val tuiHuan: Boolean,
    val wuLiuDiZhi: String = "",
    val wuLiuDianHua: String = "",
    val wuLiuGongSi: String = "",
    val wuLiuHao: String = "",
    val yunFei: Int,
    val zhuangTaiTxtSM: String = "",
    val zffs: String = "",
    val zhuangTai: Int,
    val zhuangTaiTxt: String = "",
    val tuiHuoShuoMing:String = "",
    val tuiHuoTuPians:String = ""
): BaseResponse()

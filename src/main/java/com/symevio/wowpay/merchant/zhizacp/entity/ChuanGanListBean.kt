/*
 * Declares a paged response type by binding the generic page parent to the nested Data record as
 * its item type.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

class ChuanGanListBean: BasePageResponse<ChuanGanListBean.Data>() {

    /**
     * Constructor callers may omit any String field, which then becomes empty, but x, y and
     * xiaFaData have no default and must always be passed; x and y are the only numeric fields.
     */
    data class Data(val biaoTi: String = "", val cata: String = "", val daoQiRiQi: String = "",
                    val diZhi: String = "", val id: String = "", val jiaGe: String = "",
                    val jianCe: String = "", val kaHao: String = "", val lanMu: String = "",
                    val lanMuZhi: String = "", val num: String = "", val pinPaiId: String = "",
                    val qiDongRiQi: String = "", val weiZhi: String = "", val tuPian: String = "",
                    val x: Double, val xiaFaData: XiaFaData, val xmid: String = "",
                    val y: Double, val z: String = "",
                    val zhuangTai: String = "", val zhuangTaiTxt: String = "",
                    val wangLuo: String = "", val dianLiang: String = "",
                    val zuiDi: String = "", val zuiGao: String = "")

}

/*
 * Holds one response payload: a required mutable list of XiaLaListData plus many string fields
 * that all default to an empty string, on top of whatever BaseResponse itself carries.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * Only data has no default, so every caller must pass it; as a data class, equals, hashCode, copy
 * and toString cover these constructor properties but not those of BaseResponse.
 */
data class XunJianShowBean(val data: MutableList<XiaLaListData>,
                      val weiZhi :String = "",
                      val shuoMing :String = "",
                      val tuPians :String = "",
                      val weiBaoLeiXing :String =  "",
                      val dianWeiMingCheng :String =  "",
                      val dianWeiBiaoTi :String =  "",
                      val ziDong :String =  "",
                      val x :String =  "",
                      val xmid :String = "",
                      val y: String ="",
                      val biaoTi :String =  "",
                      val fuWuPinChi :String =  "",
                      val xmBiaoTi :String =  "",
                      val riQi :String =  "",
                      val fuWuPinCi :String =  "",
                      val pinglv :String =  "",
                      val lanMu :String =  "",
                      val xjid :String =  "",
                      val NFC :String = ""
) : BaseResponse() {
}

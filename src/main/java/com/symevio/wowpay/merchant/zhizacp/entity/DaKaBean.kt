/*
 * Models a response built on BaseResponse that holds one top-level record with a single nested
 * DaKaData object and a list of XmData entries; the nested classes are plain value holders with no
 * behavior.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class DaKaBean(
        val cata: Int,
        val cname: String,
        val daKaData: DaKaData,
        val daKaFanWei: String,
        val daKaLeiXing: String,
        val lianXiRen: String,
        val paiZhao: Int,
        val shangBanShiJian: String,
        val touXiang: String,
        val xmDatas: List<XmData>,
        val xiaBanShiJian: String
) : BaseResponse() {
    /**
     * All eight fields are Strings, so any numeric or time use needs parsing by the caller.
     */
    data class DaKaData(
            val diZhi1: String,
            val diZhi2: String,
            val shangBanDakaShiJian: String,
            val x1: String,
            val x2: String,
            val xiaBanDakaShiJian: String,
            val y1: String,
            val y2: String
    )

    data class XmData(
            val biaoTi: String,
            val id: String
    )
}

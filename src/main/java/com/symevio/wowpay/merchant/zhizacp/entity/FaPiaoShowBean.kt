/*
 * Holds one record as a single BaseResponse, with the fields of FaPiaoListBean.Data but cata and
 * id typed as Int.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class FaPiaoShowBean(
    val cata: Int,
    val danWei: String,
    val diZhi: String,
    val dianHua: String,
    val id: Int,
    val shiBieMa: String,
    val userid: String,
    val yinHang: String,
    val zhuangHao: String
): BaseResponse()

/*
 * Models a paged response whose items are Data records, passed to BasePageResponse as its type
 * argument.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

class FaPiaoListBean: BasePageResponse<FaPiaoListBean.Data>() {
    /**
     * All nine fields are non-nullable Strings, id and cata included.
     */
    data class Data(
        val cata: String,
        val danWei: String,
        val diZhi: String,
        val dianHua: String,
        val id: String,
        val shiBieMa: String,
        val userid: String,
        val yinHang: String,
        val zhuangHao: String
    )
}

/*
 * Holds one page of rows through BasePageResponse, typed with the nested Data class, where each
 * row carries fenXiangMa, ids, riQi and text fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

class MyYaoQingBean : BasePageResponse<MyYaoQingBean.Data>() {
    data class Data(
        val fenXiangMa: Int,
        val id: Int,
        val riQi: String,
        val userid: String,
        val touXiang:String,
        val niCheng:String
    )
}

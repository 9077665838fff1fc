/*
 * Defines a paged response by parameterizing BasePageResponse with the nested Data row type, so
 * each page item is one Data record.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

class MyXiangMuBean:BasePageResponse<MyXiangMuBean.Data>() {

    /**
     * Every field is non-null with no default; zhuangTai is the only Int and all others are
     * Strings.
     */
    data class Data(
        val biaoTi: String,
        val diZhi: String,
        val lianXiRen: String,
        val dianHua: String,
        val fuWuPinCi: String,
        val htid: String,
        val id: String,
        val jieShuShiJian: String,
        val kaiShiShiJian: String,
        val zhuangTai: Int,
        val zhuangTaiTxt: String
    )

}

/*
 * Holds string fields and one Int countNew, each defaulting to an empty string or zero, and types
 * its BasePageResponse parent with the nested Data record.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

data class MessageBean(
        val baoJinShu: String = "",
        val countNew: Int = 0,
        val guZhangShu: String = "",
        val weiBaoTxt: String = "",
        val lanMu: String = "",
        val zongLanMu: String = "",
        val cname: String = "",
        val weiBao: String = "",
        val touXiang: String = "",
        val yinHuanShu: String = ""
) : BasePageResponse<MessageBean.Data>() {
    /**
     * Here countNew is a String, unlike the outer Int countNew, so the two need conversion before
     * being compared; every field defaults to an empty string.
     */
    data class Data(
        val biaoTi: String = "",
        val countNew: String = "",
        val fromUser: String = "",
        val id: String = "",
        val neiRong: String = "",
        val niCheng: String = "",
        val riQi: String = "",
        val touXiang: String = "",
        val zhuangTai: String = ""
    )
}

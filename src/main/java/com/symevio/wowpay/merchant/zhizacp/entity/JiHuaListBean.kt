/*
 * Paged response whose item type is the nested Data, each item holding an id and two strings.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

class JiHuaListBean : BasePageResponse<JiHuaListBean.Data>() {
    data class Data(
        val id: String,
        val shuoMing: String,
        val xmBiaoTi: String
    )
}

/*
 * Models a paged response whose items are Data records, each Serializable so a whole record can be
 * passed as one object.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse
import java.io.Serializable

class DiZhiListBean : BasePageResponse<DiZhiListBean.Data?>() {
    /**
     * sheng, shi and xian are Int here but String in DiZhiShowBean.
     */
    data class Data(
        val biaoTi: String,
        val diZhiXiangQing: String,
        val id: String,
        val lianXiRen: String,
        val moRen: Int,
        val riQi: String,
        val sheng: Int,
        val shengTxt: String,
        val shi: Int,
        val shiTxt: String,
        val shouJi: String,
        val xian: Int,
        val xianTxt: String
    ) : Serializable
}

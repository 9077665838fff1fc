/*
 * Declares a response type that extends BasePageResponse and passes in its own nested Data class
 * as the generic payload type.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BasePageResponse

class DangQianGongZuoBean :  BasePageResponse<DangQianGongZuoBean.Data>(){
    /**
     * Every property is non-null and has no default, so each must be supplied at construction;
     * liChang and zhuangTai are the only Int fields.
     */
    data class Data(
        val btnTxt: String,
        val dianHua: String,
        val fuWuPinCi: String,
        val fwKJSJ: String,
        val fwKSSJ: String,
        val gongZuoId: String,
        val id: String,
        val liChang: Int,
        val yname : String,
        val ydianhua : String,
        val lianXiRen: String,
        val xmBiaoTi: String,
        val zhuangTai: Int,
        val zhuangTaiTxt: String
    )
}

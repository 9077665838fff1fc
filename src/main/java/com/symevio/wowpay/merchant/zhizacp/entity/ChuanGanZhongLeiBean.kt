package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 *  种类
 */
data class ChuanGanZhongLeiBean(
    val leiXing: List<LeiXing>,
    val pinPai: List<PinPai>
) : BaseResponse() {

    /**
     *  品牌
     */
    data class PinPai(
        val biaoTi: String = "",
        val id: String = "",
        var isCheck: Boolean = false,
    )

    /**
     *  类型
     */
    data class LeiXing(
        val biaoTi: String = "",
        val id: String = "",
        var isCheck: Boolean = false,
    )
}

/*
 * Response type built on BaseResponse whose payload is a list of nested Com records.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class ComListBean(
        val listCom: List<Com>
) : BaseResponse() {

    data class Com(
            val cname: String,
            val cuserid: String,
            val jiancheng: String,
            val logo: String,
            val moRen: String,
            val renzheng: Int,
            val tongyi: Int,
            val weibao: String = ""
    )
}

/*
 * Extends BaseResponse with a required Data list, while dianHua defaults to empty.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class LiuYanCataBean(
    val data: List<Data>,
    val dianHua: String = ""
) : BaseResponse() {
    /**
     * Each row holds a single non-null String.
     */
    data class Data(
        val biaoTi: String
    )
}

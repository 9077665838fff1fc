package com.symevio.wowpay.merchant.zhizacp.base.bean

/**
 * A page of a list; count is the total number of rows.
 */
open class BasePageResponse<T> : BaseResponse() {
    /**
     * Starts as an empty list, and count starts at zero.
     */
    var data: ArrayList<T> = arrayListOf()
    var count: Int = 0
}

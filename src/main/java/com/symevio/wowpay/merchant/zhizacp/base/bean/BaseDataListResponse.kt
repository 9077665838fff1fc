/*
 * Response whose payload is a list, starting as an empty ArrayList.
 */
package com.symevio.wowpay.merchant.zhizacp.base.bean

open class BaseDataListResponse<T> : BaseResponse() {
    var data: ArrayList<T> = arrayListOf()
}

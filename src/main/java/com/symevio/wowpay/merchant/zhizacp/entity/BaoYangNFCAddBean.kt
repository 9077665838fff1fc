/*
 * Response model adding one Int, addNew, to BaseResponse's fields.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class BaoYangNFCAddBean(
    val addNew: Int
) : BaseResponse() {

}

/*
 * Mutable holder of a state string and isPay flag, defaulting to empty and true.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

class PaySuccessBean {
    var state: String = ""
    var isPay: Boolean = true
}

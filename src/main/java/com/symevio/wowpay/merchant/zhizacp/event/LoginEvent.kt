/*
 * Event with a free-form state string; APIServer posts it with TOKEN_FAILURE.
 */
package com.symevio.wowpay.merchant.zhizacp.event

class LoginEvent(val state: String) {
    companion object {
        const val TOKEN_FAILURE = "token_failure"
    }
}

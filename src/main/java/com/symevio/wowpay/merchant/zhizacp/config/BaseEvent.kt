/*
 * Event carrying a message string, plus a tag for address updates.
 */
package com.symevio.wowpay.merchant.zhizacp.config

class BaseEvent(val message: String? = "") {

    companion object {
        const val UPDATE_ADDRESS = "update_address"

    }
}

/*
 * Event carrying a message string, plus a tag for personal info updates.
 */
package com.symevio.wowpay.merchant.zhizacp.config

class PersonalEvent(val message: String? = "") {

    companion object {
        const val UPDATE_PERSONAL_INFO = "update_personal_info"
    }
}

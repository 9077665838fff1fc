/*
 * Three fixed states, in this declared order, that PayEvent carries.
 */
package com.symevio.wowpay.merchant.zhizacp.event

enum class PayState {
    WAN_CHEN, QU_XIAO, SHI_BAI
}

/*
 * Pairs a PayType, which defaults to WEI_XIN, with a required PayState.
 */
package com.symevio.wowpay.merchant.zhizacp.event

data class PayEvent(val type: PayType = PayType.WEI_XIN, val state: PayState) {

}

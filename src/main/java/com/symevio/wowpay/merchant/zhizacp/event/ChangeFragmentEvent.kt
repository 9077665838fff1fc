/*
 * Immutable event carrying one position; as a data class, equality compares only that value.
 */
package com.symevio.wowpay.merchant.zhizacp.event

data class ChangeFragmentEvent(val position: Int)

/*
 * Immutable event holding a single position, compared by value as a data class.
 */
package com.symevio.wowpay.merchant.zhizacp.event

data class CurrentWorkHomePageChange(val position: Int)

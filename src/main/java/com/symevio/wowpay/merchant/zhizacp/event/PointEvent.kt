/*
 * Event pairing a fixed position with a count that can be reassigned.
 */
package com.symevio.wowpay.merchant.zhizacp.event

data class PointEvent(val position: Int, var num: Int)

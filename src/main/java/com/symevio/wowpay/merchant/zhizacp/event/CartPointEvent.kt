/*
 * Event object carrying a number that can be reassigned after creation.
 */
package com.symevio.wowpay.merchant.zhizacp.event

data class CartPointEvent(var num: Int)

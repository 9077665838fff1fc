package com.symevio.wowpay.merchant.zhizacp.event

/**
 * Carries the new avatar URL.
 */
data class TouXiangEvent(val url: String)

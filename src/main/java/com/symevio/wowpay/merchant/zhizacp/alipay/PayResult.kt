package com.symevio.wowpay.merchant.zhizacp.alipay

/**
 * An Alipay pay result as the SDK returns it (a map of fields); resultStatus "9000" is a completed
 * payment and "6001" one the user cancelled.
 */
class PayResult(rawResult: Map<String?, String?>) {
    /**
     * Null when the SDK's map has no resultStatus entry.
     */
    val resultStatus: String? = rawResult["resultStatus"]
}

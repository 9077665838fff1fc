/*
 * Two payment kinds; PayEvent uses WEI_XIN when no type is given.
 */
package com.symevio.wowpay.merchant.zhizacp.event

enum class PayType {
    WEI_XIN, ZHI_FU_BAO
}

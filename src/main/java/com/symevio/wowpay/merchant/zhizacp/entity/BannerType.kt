/*
 * Enumerates two banner kinds, a dashboard banner and a video banner.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

enum class BannerType {
    DASH_BOARD,//仪表盘banner
    VIDEO//视频banner
}

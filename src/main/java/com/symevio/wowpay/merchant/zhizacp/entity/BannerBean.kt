/*
 * Wraps a single BannerType to tag which kind of banner an item is.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class BannerBean(val bannerType: BannerType)

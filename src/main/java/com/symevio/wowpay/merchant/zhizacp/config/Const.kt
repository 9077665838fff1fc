/*
 * Collects app-wide constants in one object: bundle and preference keys, activity request and
 * result codes, event tag strings, the API host, and shared Glide request options for loading
 * images with rounded, circular or no cropping. Each Glide option skips the memory cache, lets
 * Glide choose disk caching, and draws a fixed resource when a load fails.
 */
package com.symevio.wowpay.merchant.zhizacp.config

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.symevio.wowpay.merchant.zhizacp.R

object Const {

    const val TOKEN = "token"

    const val REQUEST_CODE = 9963
    const val RESULT_CODE = 9964
    const val REQUEST_ADDRESS_CODE = 9965
    const val REQUEST_CHOOSE_CITY_CODE = 9966
    const val REQUEST_INVOICE = 9967
    const val REQUEST_FILE = 9968
    const val RESULT_ADDRESS_CODE = 9969
    const val RESULT_SIGNATURE_CODE = 9969

    /**
     * 200 matches the HTTP OK status code.
     */
    const val REQUEST_SUCCEED = 200

    const val CHA_KAN_DETAILS = "交接内容"
    const val ADD_DETAILS = "添加交接内容"
    const val UPDATE_DETAILS = "修改交接内容"
    const val WEI_BAO = "0"
    const val YE_ZHU = "1"
    const val UPDATE = "update"
    const val DEL_DETAILS = "del_details"

    const val POSITION = "position"

    const val MY_TITLE = "title"
    const val DETAILS_TYPE = "类型"

    const val PASSWORD = "password"
    const val USER_ID = "user_id"
    const val USER_NAME = "user_name"
    const val TYPE = "type"

    const val REFRESH_CART_NUM = "refresh_cart_num"

    const val NOTIFICATION_TYPE = "notification_type"
    const val REFRESH_MESSAGE = "refresh_message"
    const val REFRESH_MINI_INFO = "refresh_mini_info"

    const val REFRESH_USER_TYPE = "refresh_user_type"
    const val REFRESH_PAGE = "refresh_page"
    const val REFRESH_DEVICE = "refresh_device"
    const val REFRESH_DEVICE_FRAGMENT = "refresh_device_fragment"
    const val REFRESH_DING_DAN_COUNTS = "refresh_ding_dan_counts"

    const val API_HOST = "http://www.api-host.example/"

    /**
     * RoundedCorners takes its radius in pixels, so this rounds by 20 pixels whatever the screen
     * density. On error the gray color resource is drawn instead of the image. skipMemoryCache
     * makes each load come from disk or network.
     */
    val ROUND_20: RequestOptions = RequestOptions.bitmapTransform(
        RoundedCorners(20))
        .error(R.color.gray_88)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    /**
     * Same as ROUND_20 but with a 10-pixel radius.
     */
    val ROUND_10: RequestOptions = RequestOptions.bitmapTransform(RoundedCorners(10))
        .error(R.color.gray_88)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    /**
     * Crops to a circle and shows the default avatar if the load fails.
     */
    val CIRCLE: RequestOptions = RequestOptions.bitmapTransform(CircleCrop())
        .error(R.drawable.avatar_def)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)

    /**
     * No transformation, so the image keeps its shape; the default avatar is shown on error.
     */
    val requestOptions: RequestOptions = RequestOptions().error(R.drawable.avatar_def)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
}

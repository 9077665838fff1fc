/*
 * Models a single record returned as a BaseResponse subclass rather than inside a page.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

/**
 * Fields match DiZhiListBean.Data except that sheng, shi and xian are String.
 */
data class DiZhiShowBean(
    val biaoTi: String,
    val diZhiXiangQing: String,
    val id: String,
    val lianXiRen: String,
    val moRen: Int,
    val riQi: String,
    val sheng: String,
    val shengTxt: String,
    val shi: String,
    val shiTxt: String,
    val shouJi: String,
    val xian: String,
    val xianTxt: String
) : BaseResponse()

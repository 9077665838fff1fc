package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView

/**
 * 处理的操作内容
 * */
data class BaoJinChuliDoBean(val caoZuo: List<MyCheckSelectView.CheckBean>? = null, val id: String) : BaseResponse()

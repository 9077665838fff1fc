/*
 * Holds one biaoTi, id, neiRong, shiPinDiZhi and tuPian record as a BaseResponse subclass, with no
 * defaults.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse

data class XieYiBean(val biaoTi: String, val id: Int,
                     val neiRong: String,
                     val shiPinDiZhi: String,
                     val tuPian: String): BaseResponse()

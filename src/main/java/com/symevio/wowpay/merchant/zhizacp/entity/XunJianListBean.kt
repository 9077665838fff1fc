/*
 * Data class with no base type, where id is a String while xmid is an Int.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class XunJianListBean (  val biaoTi: String, val caoZuo: Int, val id: String,
                        val shuoMing: String, val weiZhi: String,
                        val xmBiaoTi: String, val xmid: Int
)

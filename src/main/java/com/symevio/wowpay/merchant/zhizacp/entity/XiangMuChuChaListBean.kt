/*
 * Holds one list row; its xmid is an Int, whereas XiangMuChuChaBean keeps xmid as a String.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class XiangMuChuChaListBean(
    val beiZhu: String,
    val caoZuo: Int, /*操作状态*/
    val id: String,
    val riQi: String,
    val xmBiaoTi: String, /*项目标题*/
    val xmid: Int,
)

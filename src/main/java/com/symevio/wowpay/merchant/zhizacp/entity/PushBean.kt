/*
 * Holds an immutable string payload for a push record, with every field defaulting to empty, plus
 * one mutable click flag.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class PushBean @JvmOverloads constructor(
    val pushId: String = "",
    val sheBeiMingCheng: String = "",
    val bianMa: String = "",
    val biaoTi: String = "",
    val btn1: String = "",
    val btn2: String = "",
    val id: String = "",
    val tanChuang: String = "",
    val juLiLanMu: String = "",
    val leiXing: String = "",
    val neiRong: String = "",
    val neiRongLanMu: String = "",
    val weiZhi: String = "",
    val weiZhiLanMu: String = "",
    val x: String = "",
    val y: String = "",

    var isClick: Boolean = false
)

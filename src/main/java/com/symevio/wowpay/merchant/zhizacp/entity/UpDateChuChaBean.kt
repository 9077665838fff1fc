/*
 * Wraps a required list of Data entries, each pairing an id with a beiZhu.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import java.util.ArrayList

class UpDateChuChaBean(
    val data: ArrayList<Data>,
) {
    data class Data(
        val id: String = "",
        val beiZhu: String = ""
    )
}

/*
 * Holds two ArrayLists: ids can be reassigned, while sheBeiData changes only in place.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

import java.util.ArrayList

class LiChangDoBean(
    var ids: ArrayList<String>,
    val sheBeiData: ArrayList<Data>
) {
    data class Data(val biaoTi:String = "", val shuLiang:String = "")
}

package com.symevio.wowpay.merchant.zhizacp.base.bean

import com.google.gson.Gson

class BaseData(val data: Any?) : BaseResponse() {
    override fun toString(): String {
        // Serializes the wrapped data as JSON, so the string form reads as a JSON value rather
        // than an object reference.
        return try {
            Gson().toJson(data)
        } catch (e: Exception) {
            // Fall back to the plain string form when Gson cannot serialize the data
            data.toString()
        }
    }
}

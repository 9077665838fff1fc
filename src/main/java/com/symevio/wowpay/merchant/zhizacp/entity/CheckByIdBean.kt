/*
 * Pairs biaoTi with id; unlike the other beans, both must be supplied because neither has a
 * default.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

data class CheckByIdBean (

        val biaoTi: String,
        val id: String
)

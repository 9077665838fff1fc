/*
 * Declares a class with no properties or members of its own.
 */
package com.symevio.wowpay.merchant.zhizacp.entity

class XiaFaData

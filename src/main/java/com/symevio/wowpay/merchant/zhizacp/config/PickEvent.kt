/*
 * Event carrying an integer message, which defaults to 0 when none is given.
 */
package com.symevio.wowpay.merchant.zhizacp.config

class PickEvent(val message: Int? = 0) {

}

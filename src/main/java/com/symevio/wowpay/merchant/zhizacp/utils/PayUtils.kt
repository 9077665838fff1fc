/*
 * Turns payment outcomes into events. Alipay results arrive as messages on mHandler and are posted
 * on EventBus as PayEvent values. wxPayUtil builds a WeChat Pay request from the given parameters
 * and sends it. Subscribers learn the Alipay outcome only through these events.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.symevio.wowpay.merchant.zhizacp.alipay.PayResult
import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import com.symevio.wowpay.merchant.zhizacp.event.PayType
import com.symevio.wowpay.merchant.zhizacp.wxapi.WechatPayParams
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import org.greenrobot.eventbus.EventBus

object PayUtils {
    val sdk_pay_flag = 101
    @SuppressLint("HandlerLeak")
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                sdk_pay_flag -> {
                    // obj must be the Alipay result map, or the cast throws here; any other what
                    // value is reported as a failure.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultStatus = payResult.resultStatus
                    // Status 9000 posts completion, 6001 cancellation and any other status failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(PayEvent(PayType.ZHI_FU_BAO, PayState.WAN_CHEN))
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        EventBus.getDefault().post(PayEvent(PayType.ZHI_FU_BAO, PayState.QU_XIAO))
                    } else {
                        EventBus.getDefault().post(PayEvent(PayType.ZHI_FU_BAO, PayState.SHI_BAI))
                    }
                }
                else -> EventBus.getDefault().post(PayEvent(PayType.ZHI_FU_BAO, PayState.SHI_BAI))
            }
        }
    }

    public fun wxPayUtil(msgApi: IWXAPI, mWxPayParams: WechatPayParams) {
        //重新注册id
        msgApi.registerApp(mWxPayParams.appid)
        val request = PayReq()
        request.appId = mWxPayParams.appid
        request.partnerId = mWxPayParams.partnerid
        request.prepayId = mWxPayParams.prepayid
        request.nonceStr = mWxPayParams.noncestr
        request.timeStamp = mWxPayParams.timestamp
        request.packageValue = "Sign=WXPay"
        request.sign = mWxPayParams.sign
        msgApi.sendReq(request)
    }
}

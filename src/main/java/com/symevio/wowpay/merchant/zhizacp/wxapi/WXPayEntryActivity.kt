package com.symevio.wowpay.merchant.zhizacp.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import com.symevio.wowpay.merchant.zhizacp.event.PayType
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * The screen the WeChat app opens (the SDK finds it by this name) to hand back the result of a payment
 * that PayUtils.wxPayUtil started. The result goes out as a PayEvent to the screen that is paying, and
 * this screen closes at once.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, null)
        // An intent the SDK cannot read closes the screen at once, with no event sent.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this result, not the one the screen first
        // opened with.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    /**
     * errCode 0 is a completed payment, -2 one the user cancelled; any other code is a failure.
     */
    override fun onResp(resp: BaseResp) {
        // Responses of any other type send no PayEvent but still close the screen.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val state = when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> PayState.WAN_CHEN
                BaseResp.ErrCode.ERR_USER_CANCEL -> PayState.QU_XIAO
                else -> PayState.SHI_BAI
            }
            EventBus.getDefault().post(PayEvent(PayType.WEI_XIN, state))
        }
        // Closes after every response, so the paying screen is shown again.
        finish()
    }
}

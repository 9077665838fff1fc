// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android is not served): billing is not
// rebuilt. It reads the signed order string as the SDK would and answers unpaid: there is no Alipay app or
// cashier page here to confirm a payment, so a well-formed order comes back cancelled (6001) and a malformed
// one failed (4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays [orderInfo] ("app_id=...&biz_content=...&sign=..."): answers resultStatus, memo and result. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                order.put(pair.substring(0, eq), "");
            }
        }
        boolean wellFormed = !order.getOrDefault("app_id", "").isEmpty()
                && order.getOrDefault("biz_content", "").contains("out_trade_no")
                && !order.getOrDefault("sign", "").isEmpty();
        Map<String, String> result = new HashMap<>();
        // resultStatus here is only 6001 or 4000, never the SDK's 9000 for a completed payment.
        result.put("resultStatus", wellFormed ? "6001" : "4000");
        result.put("memo", wellFormed ? "用户中途取消" : "订单支付失败");
        result.put("result", "");
        return result;
    }
}

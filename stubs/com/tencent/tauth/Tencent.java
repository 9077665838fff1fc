// Stand-in for the QQ open SDK (not served): a plain share service. Without the SDK it hands the
// title, summary and link to the QQ (or Qzone) app as shared text; when that app is not installed
// the listener's onError says so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    static final String QQ = "com.tencent.mobileqq";
    static final String QZONE = "com.qzone";
    /** No sign-in happens here, so the app id and context are not needed. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, QQ);
    }

    /** Shares to Qzone, or to QQ when only QQ is installed. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, QZONE, QQ);
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String... packages) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String value = params.getString(key);
            if (value == null || value.isEmpty()) continue;
            if (text.length() > 0) text.append('\n');
            text.append(value);
        }
        for (String pkg : packages) {
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text.toString())
                    .setPackage(pkg);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                if (listener != null) listener.onComplete(null);
                return;
            }
        }
        if (listener != null) listener.onError(new UiError(-1, "QQ not installed", null));
    }
}

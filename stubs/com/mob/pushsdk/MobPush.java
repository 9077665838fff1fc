// Stand-in for MobPush (not served): a plain push service with no push channel; it logs the
// alias the app registers under.
package com.mob.pushsdk;

import android.util.Log;

public class MobPush {
    public static void setAlias(String alias) {
        Log.i("MobPush", "alias set to " + alias);
    }
}

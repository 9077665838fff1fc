/*
 * Tracks open activities in one stack held by the companion, so every instance, including the
 * shared screenManager, sees the same stack; callers push an activity, then pop, clear or finish
 * activities by class to end them.
 */
package unnamed

import android.app.Activity
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import java.util.Stack

class ActivityStack private  constructor() {

    companion object {
        private val mActivityStack = Stack<Activity>()
        val screenManager = ActivityStack()
    }

    /**
     * 弹出
     */
    fun popActivity(activity: Activity?) {
        if (activity != null) {
            activity.finish()
            mActivityStack.remove(activity)
        }
    }

    /**
     * 压入
     */
    fun pushActivity(activity: Activity) {
        mActivityStack.add(activity)
    }


    fun clearAllActivity() {
        while (!mActivityStack.isEmpty()) {
            // Finishes from the top down, so the newest activity finishes first.
            mActivityStack.pop()?.finish()
        }
    }

    /**
     * 结束指定的Activity
     */
    fun finishActivity(acts: List<Class<out BaseActivity>>): Int {
        // Counts each match it finishes, so two open instances of one listed class add 2.
        var count = 0
        mActivityStack.forEach { activity ->
            acts.forEach {
                if (activity.javaClass == it) {
                    activity.finish()
                    count++
                }
            }
        }
        return count
    }

}

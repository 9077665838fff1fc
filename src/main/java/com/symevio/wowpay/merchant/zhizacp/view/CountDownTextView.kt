/*
 * A text view that, on start(), disables itself and counts down whole seconds on a CountDownTimer,
 * then restores the text it had before. A cancelled or restarted timer is replaced by a new one.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "get code" button: start() disables it and shows the seconds left, then gives back its own
 * text and enables it again.
 */
class CountDownTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /**
     * The countdown length; it is read at each start(), so setCountDownMillis only affects later
     * starts.
     */
    private var countDownMillis = 60_000L
    private var timer: CountDownTimer? = null
    private var normalText: CharSequence? = null

    fun setCountDownMillis(millis: Long) {
        countDownMillis = millis
    }

    fun start() {
        // The text is captured only when no countdown is running. A restart therefore keeps the
        // original label, not "…秒后重发".
        if (timer == null) {
            normalText = text
        }
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(countDownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounding up keeps the first tick at the full count: 59980 ms remaining shows 60.
                text = "${(millisUntilFinished + 999) / 1000}秒后重发"
            }

            override fun onFinish() {
                timer = null
                text = normalText
                isEnabled = true
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks from touching a view that has left the window.
        timer?.cancel()
    }
}

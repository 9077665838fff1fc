/*
 * Wraps a SignatureView drawing pad with a hint and a clear button, and tracks in isSignature
 * whether a signature is present. A signature saved earlier as signature.png in the app's files
 * directory is loaded back when the view is built from XML, and touching the pad or pressing clear
 * updates the hint and the flag.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import java.io.File

class MySignatureView : LinearLayout {
    private var path = ""
    private var isSignature = false

    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.my_signature_view, null)
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        path = context.filesDir.path + "/signature.png"
        if (File(path).exists()){
            val tvHint = view.findViewById<TextView>(R.id.tv_hint)
            tvHint.visibility = View.GONE
            isSignature = true
            view.findViewById<SignatureView>(R.id.signature).setOldBitmap(BitmapFactory.decodeFile(path))
        }

        view.findViewById<SignatureView>(R.id.signature).setOnTouchListener(object : View.OnTouchListener {
            // Returning false leaves the touch unconsumed, so the pad still receives it and draws;
            // the hint is hidden on the first touch.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val tvHint = view.findViewById<TextView>(R.id.tv_hint)
                tvHint.visibility = View.GONE
                isSignature = true
                return false
            }

        })
        view.findViewById<TextView>(R.id.tv_clear).click { 
            view.findViewById<SignatureView>(R.id.signature).clear()
            // Clearing resets the flag but leaves the hint hidden.
            isSignature = false
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
}

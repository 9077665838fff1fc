/*
 * Captures a handwritten signature, saves it as a PNG in the app's private files directory and
 * returns that path to the caller as the activity result. A signature saved on an earlier visit is
 * reloaded, and isSignature tracks whether there is anything to save.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_signature.*
import org.jetbrains.anko.startActivityForResult
import java.io.File

class SignatureActivity : BaseUpLoadActivity() {

    /**
     * Set when an old file loads or the pad is touched, and cleared by tv_clear; confirming saves
     * only while it is true.
     */
    private var isSignature = false

    private var path = ""

    override fun initView() {
        path = "${filesDir.path}/signature.png"

        //是否存在已签名好的图
        if (File(path).exists()) {
            tv_hint.visibility = View.GONE
            isSignature = true
            signature.setOldBitmap(BitmapFactory.decodeFile(path))
        }

        // Returning false leaves the touch unconsumed, so the signature view still receives it and
        // draws.
        signature.setOnTouchListener { _, _ ->
            tv_hint.visibility = View.GONE
            isSignature = true
            false
        }

        tv_clear.click {
            signature.clear()
            isSignature = false
        }

        tv_config.click {
            guZhangShenHeDo()
        }

    }

    private fun guZhangShenHeDo() {
        if (isSignature) {
            // Always writes the same file, so the next visit reloads this signature.
            signature.save(path, false, 10)
            intent.putExtra(SIGNATURE_PATH, path)
            // The path goes back in this activity's own intent under SIGNATURE_PATH, with
            // Const.RESULT_SIGNATURE_CODE as the result code.
            setResult(Const.RESULT_SIGNATURE_CODE, intent)
            finish()
        } else {
            ToastUtil.showToast(this, "请手写签名")
        }

    }

    override fun getContentView(): Int = R.layout.activity_signature

    companion object {
        const val SIGNATURE_PATH = "signature_path"

        fun open(activity: Activity, id: String = "") {
            activity.startActivityForResult<SignatureActivity>(Const.REQUEST_CODE ,Build.ID to id)
        }
    }
}

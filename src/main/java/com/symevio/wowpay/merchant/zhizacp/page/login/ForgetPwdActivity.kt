/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then submits a new
 * password together with that code. The code button chains getDuanXinToken into sendCode and keeps
 * the returned session id in sessionId, which updatePassword sends along with the three field
 * values. A successful reset closes the screen and shows the server's message.
 */
package com.symevio.wowpay.merchant.zhizacp.page.login

import android.content.Context
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_forget_pwd.*
import org.jetbrains.anko.startActivity

class ForgetPwdActivity : BaseLoginActivity() {
    companion object {
        const val TITLE = "title"
        /**
         * When the title extra is present, initView puts it in the header in place of the default
         * text.
         */
        fun open(context: Context, title: String) {
            context.startActivity<ForgetPwdActivity>(TITLE to title)
        }
    }

    /**
     * Stays empty until a code has been sent, and each later send replaces it with the newest
     * session id.
     */
    var sessionId = ""
    override fun getContentView() = R.layout.activity_forget_pwd

    override fun initView() {
        if (intent.hasExtra(TITLE)) {
            tv_title.text = intent.getStringExtra(TITLE)
        }

        setInputChangedListener(phoneEt, phoneDelete)
        setInputChangedListener(pwdEt, pwdDelete)
        setEye(iv_eye, pwdEt)

        smsCodeBtn.click {
            // Nothing is requested unless PublicUtils.checkInput accepts the phone field.
            if (PublicUtils.checkInput(phoneEt)) {
                getDuanXinToken { token ->
                    sendCode(phoneEt.text.toString(), token) {
                        // 120000 ms gives a two-minute countdown, which starts only after the
                        // server has accepted the send.
                        smsCodeBtn.setCountDownMillis(120000)
                        smsCodeBtn.start()
                        sessionId = it
                    }
                }
            }
        }

        tv_config.click {
            if (PublicUtils.checkInput(phoneEt, pwdEt, codeEt)) {
                updatePassword()
            }
        }
    }

    /**
     * On a rejected response checkResponseWithToast gives the feedback and the screen stays open
     * for another try.
     */
    private fun updatePassword() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().updatePassword(phoneEt.text.toString(), pwdEt.text.toString(), codeEt.text.toString(), sessionId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(Consumer<BaseResponse> {
            hideLoading()
            if (checkResponseWithToast(it)) {
                // The toast still shows after finish(), because a toast is not tied to the
                // activity's window.
                finish()
                ToastUtil.showToast(this, it.message)
            }
        }, Consumer<Throwable> {
            hideLoading()
        }))
    }
}

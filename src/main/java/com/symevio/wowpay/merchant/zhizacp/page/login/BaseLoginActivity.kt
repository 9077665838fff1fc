/*
 * Shared helpers for the login screens: text fields get a clear button and a password visibility
 * toggle, and SMS verification runs as two chained network calls. getDuanXinToken fetches a token,
 * stores it with PreferenceUtil and hands it to a callback, which is expected to pass it to
 * sendCode; sendCode then returns a session id through its own callback. Both requests block the
 * whole screen with a loading overlay, run on the io scheduler, deliver their results on the main
 * thread and are tracked in compositeDisposable from BaseActivity.
 */
package com.symevio.wowpay.merchant.zhizacp.page.login

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.LoginCodeBean
import com.symevio.wowpay.merchant.zhizacp.entity.TokenBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

abstract class BaseLoginActivity : BaseActivity() {

    /**
     * Visibility is only updated from afterTextChanged, so delView reflects the text from the
     * first edit on, including the clear done by its own click, which hides it again.
     */
    protected fun setInputChangedListener(editText: EditText, delView: View) {
        delView.click(0) {
            editText.setText("")
        }

        editText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                if (editText.text.toString().isNotEmpty()) {
                    delView.visibility = View.VISIBLE
                } else {
                    delView.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * A selected iv_eye means the password is shown as plain text; each click flips that state and
     * rewrites inputType to match.
     */
    protected fun setEye(iv_eye: View, pwdEt: EditText) {
        iv_eye.click {
            if (iv_eye.isSelected) {
                iv_eye.isSelected = false
                pwdEt.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                // Setting inputType can reset the cursor, so it is put back at the end of the
                // current text.
                pwdEt.setSelection(pwdEt.text.toString().length)
            } else {
                iv_eye.isSelected = true
                // Without the text class the field is no longer treated as a password and shows plain text
                pwdEt.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
                pwdEt.setSelection(pwdEt.text.toString().length)
            }
        }
    }

    /**
     * Opens the help page for the given id in CommonWebViewActivity under the given title, with
     * the third argument left empty.
     */
    protected fun getXieYi(title: String, id: Int){
        CommonWebViewActivity.open(this, title, "", "https://www.merchant-help.example/bangZhuShow?id=$id")
    }

    /**
     * The token comes from getDuanXinToken. When checkResponseWithToast accepts the response,
     * onSendCode gets the sessionId and the server message is shown. On a network error the
     * overlay is only hidden and onSendCode is never called.
     */
    protected fun sendCode(phone: String, token: String, onSendCode: (String) -> Unit) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().duanXin(phone, token)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(Consumer<LoginCodeBean> {
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        onSendCode(it.sessionId)
                        ToastUtil.showToast(this, it.message)
                    }
                }, Consumer<Throwable> {
                    hideLoading()
                }))
    }

    /**
     * The token is saved before onLoadToken runs, so the stored value is already current when the
     * callback starts the next request.
     */
    protected fun getDuanXinToken(onLoadToken: (String) -> Unit) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().duanXinToken()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(Consumer<TokenBean> {

                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        PreferenceUtil.saveToken(it.token)
                        onLoadToken(it.token)
                    }
                }, Consumer<Throwable> {
                    hideLoading()
                }))
    }

}

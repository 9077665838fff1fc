/*
 * Runs one step of a flow that pre-fills the stored phone number and checks it by SMS before
 * submitting. The code-request button chains two calls: it fetches an SMS token, then uses it to
 * send a code. The session id that comes back is kept in a field and sent again on submit. It goes
 * along with the phone, the entered code and the app token. A successful submit shows a dialog,
 * and agreeing in that dialog finishes the activity.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.DialogZhuxiaoXieyi
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_zhuxiao_04.*

class Cancellation04Aty:BaseActivity() {

    var position: Int = 0

    // Set only after a successful submit response; as a lateinit property, reading it before then
    // throws UninitializedPropertyAccessException.
    lateinit var mProtoolsDialog: DialogZhuxiaoXieyi

    override fun getContentView(): Int {
        return R.layout.activity_zhuxiao_04
    }

    // The delete view is shown only while the field has text; for example, typing "1" makes it
    // VISIBLE and clearing it makes it GONE. Clearing through the delete view fires the watcher,
    // so the view hides itself.
    protected fun setInputChangedListener(editText: EditText, delView: View) {
        delView.click(0) {
            editText.setText("")
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (editText.text.toString().length > 0) {
                    delView.visibility = View.VISIBLE
                } else {
                    delView.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initView() {

        setStatusBarColor(true)
        toolbarTitle.text = "注销协议(4)"
        phoneEt.setText(PreferenceUtil.getUserPhone()!!)

        // The listener is attached after the prefill, so that setText does not trigger the
        // watcher.
        setInputChangedListener(phoneEt,phoneDelete01)
    }

    // Empty until a code has been sent successfully; the smsCodeBtn callback fills it and the
    // submit request reads it.
    var sessionId:String=""
    /**
     * 获取短信token
     */

    protected fun getDuanXinToken(onLoadToken: (String) -> Unit) {
        // The blocking loader is hidden in both the success and the error branch.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().duanXinToken()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    // The token is saved and passed on only when the response passes the check;
                    // otherwise the callback never runs, so no code is sent.
                    if (checkResponseWithToast(it)) {
                        PreferenceUtil.saveToken(it.token)
                        onLoadToken.invoke(it.token)
                    }
                }, {
                    hideLoading()
                }))
    }

    protected fun sendCode(phone: String, token: String, onSendCode: (String) -> Unit) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().duanXin(phone, token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // The session id reaches the caller before the server message is toasted.
                        onSendCode.invoke(it.sessionId)
                        ToastUtil.showToast(this, it.message)
                    }


                }, {
                    hideLoading()
                }))
    }

    override fun initEvent() {
        super.initEvent()
        smsCodeBtn.click {

            // The token request starts only when the phone field passes PublicUtils.checkInput.
            if (PublicUtils.checkInput(phoneEt)) {
                getDuanXinToken { token ->
                    sendCode(phoneEt.text.toString(), token) {
                        // 1000 * 120 = 120000 ms, a two-minute countdown before another code can
                        // be requested.
                        smsCodeBtn.setCountDownMillis(1000 * 120)
                        smsCodeBtn.start()
                        this.sessionId=it
                    }
                }
            }

        }

        zhuxiao04_tijiao.click {

            // The only check here is that the phone text is exactly 11 characters; any other
            // length makes the click do nothing.
            if (phoneEt.text.toString().length == 11) {

                compositeDisposable.add(
                    APIServer.api().ZhuxiaoShouji(phoneEt.text.toString(), "app",App.instance.token,phoneCode.text.toString(),sessionId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            hideLoading()
                            if (checkResponseWithToast(it)) {

                                mProtoolsDialog = DialogZhuxiaoXieyi().apply {
                                    mOnAgreeListener =
                                        object : DialogZhuxiaoXieyi.OnAgreeListener {
                                            override fun onCallBack() {
                                                // The screen closes once the user has confirmed
                                                // the dialog.
                                                finish()
                                            }
                                        }
                                }
                                // Adding the current time makes each fragment tag distinct across
                                // repeated submits.
                                mProtoolsDialog.show(mBaseActivity!!.supportFragmentManager, "xvxvx" + System.currentTimeMillis())
                            }

                        }, {
                            // Network or parse failures go to the shared error handler, which
                            // shows a toast and closes the loader.
                            ComErrorProcess.errorWithToastCloseLoading(this, it)
                        })

                )

            }

        }

    }
}

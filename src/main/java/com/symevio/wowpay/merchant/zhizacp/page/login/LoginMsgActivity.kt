/*
 * Runs the SMS-code login screen. The code button checks the phone field, gets a token through
 * getDuanXinToken and passes it to sendCode. On success it starts a two-minute countdown and keeps
 * the returned session id. The login button needs checked input and the agreement box ticked, then
 * sends the phone, the code and that session id to appComYanZhenLogin on an IO thread, with
 * results on the main thread. A reply accepted by checkResponseWithToast is saved and followed by
 * MainActivity, as in LoginActivity.
 */
package com.symevio.wowpay.merchant.zhizacp.page.login

import android.view.View
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.MainActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login_msg.*
import org.jetbrains.anko.startActivity

class LoginMsgActivity : BaseLoginActivity() {

    /**
     * Holds the id handed back by sendCode's callback. It stays empty until a code has been sent
     * and is overwritten by each resend.
     */
    var sessionId = ""

    override fun getContentView(): Int {
        return R.layout.activity_login_msg
    }

    override fun initView() {
        initClick()
        setInputChangedListener(phoneEt, phoneDelete)
    }

    private fun initClick() {
        btn_register.click { startActivity<RegisterActivity>() }
        smsCodeBtn.click {
            if (PublicUtils.checkInput(phoneEt)) {
                getDuanXinToken {
                    sendCode(phoneEt.text.toString(), it) {
                        // (60 * 2) * 1000 = 120000 ms, a two-minute countdown that starts only
                        // after sendCode reports success.
                        smsCodeBtn.setCountDownMillis((60 * 2) * 1000L)
                        smsCodeBtn.start()
                        sessionId = it
                    }
                }

            }
        }
        tv_deng_lu.click(0L) {
            if (PublicUtils.checkInput(phoneEt,codeEt)) {
                if (check_box.isChecked) {
                    login()
                } else {
                    ToastUtil.showToast(this@LoginMsgActivity, "请先同意用户协议和隐私协议")
                }
            }
        }
        tv_yinshi.click { getXieYi("隐私协议", 20) }
        tv_yonghu.click { getXieYi("用户协议", 19) }
    }

    /**
     * 登录
     */
    private fun login() {
        App.getInstance().yinSi
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
                APIServer.api().appComYanZhenLogin(phoneEt.text.toString(), codeEt.text.toString(), sessionId, App.getInstance().sjBianMa)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // Unlike LoginActivity, loading is hidden before the response check,
                            // so it is cleared whether or not the reply passes.
                            hideLoading()
                            if (checkResponseWithToast(it)) {
                                PreferenceUtil.saveUserType(it.weiBao)
                                PreferenceUtil.saveUserId(it.userid)//用户Id
                                PreferenceUtil.saveToken(it.token)

                                // 默认取第一个，有 moRen == "1" 的则取它
                                var cuserid = it.userid
                                if (it.listCom.isNotEmpty()) {
                                    cuserid = it.listCom[0].cuserid
                                    it.listCom.forEach {
                                        if (it.moRen == "1") {
                                            cuserid = it.cuserid
                                        }
                                    }
                                }
                                PreferenceUtil.saveCuserId(cuserid)
                                App.getInstance().refreshPreference()

                                startActivity<MainActivity>()
                                finish()
                            }
                        }, {
                            hideLoading()
                        }))
    }

    /**
     * Its View parameter matches the signature Android uses for onClick handlers named in a
     * layout. The view itself is not read.
     */
    fun clearThis(view: View) {
        finish()
    }

}

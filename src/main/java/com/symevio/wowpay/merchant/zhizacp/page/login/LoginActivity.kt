/*
 * Runs the password login screen. initView wires the close button, the input-clearing and
 * password-visibility helpers from BaseLoginActivity, then initClick, which routes taps to
 * registration, SMS login, password reset, the agreement pages or login. A login goes ahead only
 * when PublicUtils.checkInput passes and the agreement box is ticked. It then calls appComLogin on
 * an IO thread, handles the reply on the main thread and keeps the subscription in
 * compositeDisposable. When checkResponseWithToast accepts the reply, it saves the session to
 * PreferenceUtil, refreshes App, opens MainActivity and finishes.
 */
package com.symevio.wowpay.merchant.zhizacp.page.login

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
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

class LoginActivity : BaseLoginActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_login
    }


    override fun initView() {
        img_close.click {
            finish()
        }
        setInputChangedListener(phoneEt,phoneDelete)
        setInputChangedListener(pwdEt,pwdDelete)
        setEye(iv_eye, pwdEt)
        initClick()
    }

    private fun initClick() {
        // Prefills the phone field with the user id saved by the last successful login. An empty
        // or null value leaves the field blank.
        if (PreferenceUtil.loadUserId() != "" && PreferenceUtil.loadUserId() != null) {
            phoneEt.setText(PreferenceUtil.loadUserId())
        }
        btn_register.click { startActivity<RegisterActivity>() }
        msgLogion.click {
            startActivity<LoginMsgActivity>()
        }
        //忘记密码点击事件
        btn_forgetPwd.click {
            startActivity<ForgetPwdActivity>()
        }
        //登录点击事件
        btn_login1.click(0L) {
            if (PublicUtils.checkInput(phoneEt, pwdEt)) {
                if (check_box.isChecked) {
                    login()
                } else {
                    ToastUtil.showToast(this@LoginActivity, "请先同意用户协议和隐私协议")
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
        showLoading(LOADING_BLOCK_ALL)
        App.getInstance().yinSi

        compositeDisposable.add(
                APIServer.api().appComLogin(phoneEt.text.toString(), pwdEt.text.toString(), App.getInstance().sjBianMa)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // When this check fails, nothing is saved and the screen stays open,
                            // but hideLoading below still runs.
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
                                // Comes after every save above, so a refresh from preferences sees
                                // this login's values before MainActivity starts.
                                App.getInstance().refreshPreference()

                                startActivity<MainActivity>()
                                finish()

                            }
                            hideLoading()
                        }, {
                            // On a stream error only the loading indicator is cleared. No message
                            // is shown here and the screen stays open.
                            hideLoading()
                        }))
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }
}

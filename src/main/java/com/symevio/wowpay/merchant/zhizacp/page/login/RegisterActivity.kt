/*
 * Registration screen: it wires the phone and password fields to their clear icons and a password
 * visibility toggle, a company-type picker, an SMS code button with a countdown, two agreement
 * links, and a register button. The picker callback stores the chosen index in weibao, and a
 * successful code request stores sessionId. register() sends both values with the typed fields, so
 * a code should be requested first or sessionId goes out empty. On success the screen closes and
 * MainActivity opens.
 */
package com.symevio.wowpay.merchant.zhizacp.page.login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.CommonSelectDialog
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.page.MainActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.CountDownTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class RegisterActivity : BaseLoginActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
    }

    override fun initEvent() {
        super.initEvent()

        val phoneEt = findViewById<EditText>(R.id.phoneEt)
        val phoneDelete = findViewById<ImageView>(R.id.phoneDelete)
        setInputChangedListener(phoneEt, phoneDelete)

        val pwdEt = findViewById<EditText>(R.id.pwdEt)
        val pwdDelete = findViewById<ImageView>(R.id.pwdDelete)
        setInputChangedListener(pwdEt, pwdDelete)

        val ivEye = findViewById<ImageView>(R.id.iv_eye)
        setEye(ivEye, pwdEt)

        findViewById<LinearLayout>(R.id.ll_company).click {

            // The dialog is built once on the first click and then reused, so it keeps the list
            // and callback it got at that time.
            if (commonSelectDialog == null) {
                commonSelectDialog =
                    CommonSelectDialog("选择公司", data) { position: Int, content: String ->
                        findViewById<TextView>(R.id.company).setText("$content")
                        // For example, picking the second entry shows its text and sets weibao to
                        // "1".
                        weibao = "$position"
                    }
            }
            commonSelectDialog?.show(supportFragmentManager, "")


        }


        findViewById<TextView>(R.id.tv_register).click {
            // Registration runs only when checkInput accepts all four fields and the agreement box
            // is checked, otherwise a toast asks the user to accept the agreements.
            if (
                PublicUtils.checkInput(
                    findViewById<EditText>(R.id.phoneEt),
                    findViewById<EditText>(R.id.codeEt),
                    findViewById<TextView>(R.id.company),
                    findViewById<EditText>(R.id.pwdEt)
                )
            ) {
                if (findViewById<CheckBox>(R.id.check_box).isChecked) {
                    register()
                } else {
                    ToastUtil.showToast(this, "请先同意用户协议和隐私协议")
                }

            }
        }


        findViewById<CountDownTextView>(R.id.smsCodeBtn).click {
            if (PublicUtils.checkInput(
                    findViewById<EditText>(
                        R.id.phoneEt
                    )
                )
            ) {
                // The value from getDuanXinToken goes to sendCode, and the inner it is whatever
                // sendCode passes back on success, not the token.
                getDuanXinToken {
                    sendCode(
                        findViewById<EditText>(R.id.phoneEt).text.toString(),
                        it
                    ) {
                        // The countdown is 120000 ms, so the button restarts after 120 seconds,
                        // and the length is set before start().
                        findViewById<CountDownTextView>(R.id.smsCodeBtn).setCountDownMillis(
                            120000
                        )
                        findViewById<CountDownTextView>(R.id.smsCodeBtn).start()
                        // register() reads this value, so it stays "" until a code request
                        // succeeds.
                        sessionId = it
                    }
                }
            }
        }


        findViewById<TextView>(R.id.tv_yinshi).click {
            getXieYi("隐私协议", 20);
        }
        findViewById<TextView>(R.id.tv_yonghu).click {
            getXieYi("用户协议", 19);
        }


    }

    var commonSelectDialog: CommonSelectDialog? = null

    // Index of the company type chosen in the select dialog
    var weibao = "0"

    val data: ArrayList<String> = arrayListOf<String>()


    /**
     * Filled by the sendCode callback, and sent with every zhuCe call.
     */
    var sessionId: String = ""

    private fun register() {

        showLoading(LOADING_BLOCK_ALL)
        // The request runs on the io scheduler, and results arrive on the main thread so the
        // toasts and navigation touch views safely.
        compositeDisposable.add(
            APIServer.api().zhuCe(
                findViewById<EditText>(R.id.phoneEt).text.toString(),
                findViewById<EditText>(R.id.pwdEt).text.toString(),
                findViewById<EditText>(R.id.codeEt).text.toString(),
                sessionId, weibao, App.instance.sjBianMa
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ it ->
                    hideLoading()
                    // finish() runs before startActivity, so Back from MainActivity does not
                    // return here.
                    if (checkResponseWithToast(it)) {
                        finish()
                        startActivity<MainActivity>()
                        ToastUtil.showToast(this, it.message)
                    }
                }, {
                    // The loading overlay is hidden on both paths before any toast.
                    hideLoading()
                    ToastUtil.showToast(this, it.message)
                })
        )
    }


    /**
     * This runs when the object is constructed, before initEvent, so the picker always has these
     * two entries.
     */
    init {
        data.add("维保单位")
        data.add("社会单位")

    }


}

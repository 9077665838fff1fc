/*
 * Collects a review for one order and submits it to the server. The review has a rating from three
 * options, required text, and up to six optional pictures. open starts the screen for a result and
 * passes the order id, which initView reads. initView also wires the rating selector and the
 * picture grid. The submit button checks the text, uploads any selected pictures first, then calls
 * dingDanPingJiaDo, which reads the shared orderId and pingJia fields. On success it notifies
 * listeners and returns a result to the caller.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.app.Activity
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ping_lun.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

//评论
class PingLunActivity : BaseUpLoadActivity() {

    /**
     * Rating string sent with the review; it starts as "1", matching the first option, so a review
     * submitted without touching the selector carries that value.
     */
    private var pingJia = "1"
    private var orderId = ""

    override fun getContentView(): Int {
        return R.layout.activity_ping_lun
    }


    override fun initView() {
        setStatusBarColor(true)
        // If the extra is absent, getStringExtra yields null and toString turns it into the text
        // "null" rather than throwing.
        orderId = intent.getStringExtra("ORDER_ID").toString()
        val list = arrayListOf(
            MyCheckSelectView.CheckBean("好评", "1"),
            MyCheckSelectView.CheckBean("中评", "0"),
            MyCheckSelectView.CheckBean("差评", "-1")
        )
        // Each selection hands the selector's string to this callback, and the next submission
        // sends it.
        checks.addList(list) {
            pingJia = it
        }

        initImageAdapter(pic_recycler, maxCount = 6)

        submit.click {
            // Text is required and pictures are optional: with pictures, the string that
            // uploadMulImg hands back becomes tuPians; without them an empty string is sent.
            if (limit_input.getInputText().isNotEmpty()) {
                if (selectList.isNotEmpty()) {
                    uploadMulImg {
                        dingDanPingJiaDo(it)
                    }
                } else {
                    dingDanPingJiaDo("")
                }

            } else {
                ToastUtil.showToast(this, "请输入评价内容！")
            }
        }

    }

    /**
     * Sends order id, rating, the current input text and the picture string, showing a loading
     * state that blocks the whole screen until completion or error.
     */
    fun dingDanPingJiaDo(tuPians: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().dingDanPingJiaDo(
                orderId,
                pingJia,
                limit_input.getInputText(),
                tuPians
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Only a response accepted by checkResponseWithToast counts as success; then
                    // the server message is shown, "refresh_page" is posted on EventBus,
                    // Const.RESULT_CODE is returned to the caller, and the screen closes.
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        EventBus.getDefault().post("refresh_page")
                        setResult(Const.RESULT_CODE)
                        finish()
                    }
                }, { error ->
                    ComErrorProcess.errorWithToastCloseLoading(this, error)
                }, {
                    // The completion callback hides the loading state; the error path closes it
                    // through errorWithToastCloseLoading instead.
                    hideLoading()

                })
        )

    }

    companion object {
        fun open(activity: Activity, orderId: String) {
            // Starts for a result with Const.REQUEST_CODE, putting the id under "ORDER_ID", the
            // key initView reads.
            activity.startActivityForResult<PingLunActivity>(Const.REQUEST_CODE, "ORDER_ID" to orderId)
        }
    }

}

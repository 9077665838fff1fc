/*
 * Collects an exchange or return request for one order and submits it. The request has a type
 * chosen from a dialog, a required description, and up to nine optional pictures. open starts the
 * screen for a result with the order id. initView wires the type dialog, the picture grid and the
 * submit button. Submit checks the type and the text, uploads any pictures first, then calls
 * dingDanTuiHuan, which reads the shared orderId and zhuangTai fields.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.app.Activity
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_tui_kuan.*
import org.jetbrains.anko.startActivityForResult

//退款
class TuiKuanActivity : BaseUpLoadActivity() {

    private var orderId = ""
    /**
     * Request code sent to the server: dialog index 0 maps to -1 and index 1 maps to -2.
     */
    var zhuangTai = -1

    override fun getContentView(): Int {
        return R.layout.activity_tui_kuan
    }

    override fun initView() {

        // Without an ORDER_ID extra, initView returns before the picture grid or any click
        // listener is set up, so the screen's buttons do nothing.
        if (!intent.hasExtra("ORDER_ID")) {
            return
        }
        orderId = intent.getStringExtra("ORDER_ID")!!

        initImageAdapter(pic_recycler, maxCount = 9)

        val list = arrayListOf("申请换货 ", "申请退货")

        ll_select_type.click {

            // The dialog reports the chosen index, which sets both the label shown in tv_type and
            // zhuangTai.
            PublicDialog.dialogRating(this, "退换货类型", list) { position ->
                tv_type.text = list[position]

                if (position == 0) {
                    zhuangTai = -1
                } else if (position == 1) {
                    zhuangTai = -2
                }
            }.show()
        }

        tv_submit.click {
            // tv_type stays empty until a dialog choice is made, so the default zhuangTai of -1 is
            // only sent once the user has picked the first entry.
            if (tv_type.text.isEmpty()) {
                ToastUtil.showToast(this, "请选择退换货类型！")
                return@click
            }

            // The description is required; with pictures, the uploaded string is passed on,
            // otherwise an empty string.
            if (suoMing.text.toString().isNotEmpty()) {
                if (selectList.isNotEmpty()) {
                    uploadMulImg {
                        dingDanTuiHuan(it)
                    }
                } else {
                    dingDanTuiHuan("")
                }

            } else {
                ToastUtil.showToast(this, "请填写退换货说明！")
            }


        }

    }


    /**
     * Sends order id, type code, description and pictures; unlike the review screen, success only
     * returns Const.RESULT_CODE and closes, with no toast or event.
     */
    fun dingDanTuiHuan(tuPians: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().dingDanTuiHuan(
                orderId,
                zhuangTai,
                suoMing.text.toString(),
                tuPians
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        setResult(Const.RESULT_CODE)
                        finish()
                    }
                }, { error ->
                    ComErrorProcess.errorWithToastCloseLoading(this, error)
                }, {
                    // Completion hides the loading state; errors close it through ComErrorProcess.
                    hideLoading()

                })
        )

    }


    companion object {
        const val HUAN_HUO = "我要换货"
        const val TUI_HUO = "我要退货"
        const val TYPE = "type"

        fun open(activity: Activity, orderId: String) {
            // Uses the same "ORDER_ID" key that initView requires.
            activity.startActivityForResult<TuiKuanActivity>(Const.REQUEST_CODE, "ORDER_ID" to orderId)
        }
    }

}

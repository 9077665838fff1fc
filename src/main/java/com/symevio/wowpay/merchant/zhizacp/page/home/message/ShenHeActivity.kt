/*
 * Reviews a fault record: the user draws a handwritten signature, may type a note, and submits one
 * of two status values. initView restores a signature image saved on an earlier visit, keeps
 * isSignature in step with drawing and clearing, and wires both submit buttons to guZhangShenHeDo.
 * That method saves the drawing, uploads it, then sends the upload result with the user, record
 * id, status and note to the API. On an accepted response it returns Const.RESULT_CODE to the
 * launching activity and closes.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Build.ID
import android.view.View
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_shen_he.*
import org.jetbrains.anko.startActivityForResult

class ShenHeActivity : BaseUpLoadActivity() {
    companion object {
        fun open(context: Activity, id: String) {
            // Launched for a result so the caller gets Const.RESULT_CODE back after a successful
            // submit; the id travels under the ID key that initView reads.
            context.startActivityForResult<ShenHeActivity>(Const.REQUEST_CODE, ID to id)
        }
    }

    /**
     * Gates submission: true once a saved file exists or the pad is touched, false again after
     * tv_clear.
     */
    private var isSignature = false

    var chuLiId = ""

    private var path = ""

    override fun initView() {
        path = filesDir.path + "/signature.png"
        if (File(path).exists()) {
            tv_hint.visibility = View.GONE
            isSignature = true
            signature.setOldBitmap(BitmapFactory.decodeFile(path))
        }
        // Returning false leaves the touch unconsumed, so the signature view still receives it and
        // draws the stroke.
        signature.setOnTouchListener { _, _ ->
            tv_hint.visibility = View.GONE
            isSignature = true
            false
        }
        tv_clear.click {
            signature.clear()
            isSignature = false
        }
        chuLiId = intent.getStringExtra(ID).toString()
        // tv_config sends status "1" and rightTitle sends "-2"; both pass through the same
        // signature check.
        tv_config.click {
            guZhangShenHeDo("1")
        }
        rightTitle.click {
            guZhangShenHeDo("-2")
        }
    }

    override fun getContentView() = R.layout.activity_shen_he


    //故障审核：上传手写签名后提交审核结果
    private fun guZhangShenHeDo(zhuangTai: String) {
        if (isSignature) {
            // save gets the same path that uploadMulImg uploads next and initView reloads later,
            // so it has to run before the upload.
            signature.save(path, false, 10)
            // The callback value `it` is passed to the API as the uploaded image argument.
            uploadMulImg(path) {
                showLoading(LOADING_BLOCK_ALL)
                compositeDisposable.add(
                        APIServer.api().guZhangShenHeDo(App.instance.cuserId, chuLiId, zhuangTai, it, shenHeShuoMing.text.toString())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({
                                    if (checkResponseWithToast(it)) {
                                        setResult(Const.RESULT_CODE)
                                        finish()
                                        ToastUtil.showToast(this, it.message)
                                    }
                                }, {
                                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                                }, {
                                    // hideLoading runs only on completion after a success; the
                                    // error branch leaves closing the loading to ComErrorProcess.
                                    hideLoading()
                                })
                )
            }
        } else {
            ToastUtil.showToast(this, "请手写签名")
        }

    }
}

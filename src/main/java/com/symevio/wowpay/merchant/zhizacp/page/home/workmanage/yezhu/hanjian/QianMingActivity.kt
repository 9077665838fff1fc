/*
 * Collects a handwritten signature and submits it with a review status for the record whose id
 * arrives in the start intent. initView restores any signature saved earlier and records in
 * isSignature whether something has been drawn. It also binds the two submit buttons to
 * guZhangShenHeDo with different status strings. A submit saves the drawing to path, uploads that
 * file, and sends the review request with the upload result only from the upload callback. On
 * success the activity returns Const.RESULT_CODE to the caller that started it through open with
 * startActivityForResult.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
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

class QianMingActivity : BaseUpLoadActivity() {
    private var id = ""
    override fun getContentView(): Int {
        return R.layout.activity_shen_he
    }

    override fun initView() {
        shenHeShuoMing.visibility = View.GONE
        toolbarTitle.text = "${intent.getStringExtra(TITLE)}"
        path = filesDir.path + "/signature.png"
        // A signature file from an earlier visit is shown again and counts as signed, so the user
        // can submit without redrawing.
        if (File(path).exists()) {
            tv_hint.visibility = View.GONE
            isSignature = true
            signature.setOldBitmap(BitmapFactory.decodeFile(path))
        }

        // Returning false leaves the touch to the signature view itself, so drawing still works
        // after the flag is set.
        signature.setOnTouchListener { view, motionEvent ->
            tv_hint.visibility = View.GONE
            isSignature = true
            false
        }
        tv_clear.click {
            signature.clear()
            isSignature = false
        }
        // The id extra is stored under the Build.ID key, the same key that open uses.
        id = "${intent.getStringExtra(Build.ID)}"
        tv_config.click {
            guZhangShenHeDo("2")
        }
        rightTitle.click {
            guZhangShenHeDo("-2")
        }
    }

    private fun guZhangShenHeDo(zhuangTai:String) {
        if(isSignature) {
            signature.save(path, false, 10)
            uploadMulImg(path){
                showLoading(LOADING_BLOCK_ALL)
                compositeDisposable.add(APIServer.api().xiangMuBaoKaoHanYeZhuShenHe(App.instance.cuserId,id, zhuangTai,it)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                            if (checkResponseWithToast(it)) {
                                setResult(Const.RESULT_CODE)
                                finish()
                                ToastUtil.showToast(this,it.message)
                            }
                        }, {
                            ComErrorProcess.errorWithToastCloseLoading(this, it)
                        },{
                            // Runs only when the request completes without error; failures end in
                            // the error callback instead.
                            hideLoading()
                        }))
            }
        }else{
            ToastUtil.showToast(this,"请手写签名")
        }
    }

    private var path = ""
    private var isSignature = false

    companion object {
        private const val TITLE = "title"
        fun open(context: Activity, id: String,title: String = "审核签名") {
            context.startActivityForResult<QianMingActivity>(Const.REQUEST_CODE, Build.ID to id ,TITLE to title)
        }
    }
}

/*
 * Runs the invite page: it loads the user's share data and the invite-code entry text together,
 * fills the page from them, and offers QQ, Qzone and WeChat sharing, saving the QR image and
 * submitting an invite code. initView sets up the QQ and WeChat clients and the click handlers,
 * and calls fetch. fetch sends each response to handleResponse, which picks by subtype: share data
 * fills the views and the share fields, and entry data builds the dialog. The dialog's callback
 * calls submit. The share fields and imgUrl start as empty strings and are filled only by a
 * share-data response that passes its check; the share branches, wechatShare and savePic all read
 * them. Each request shows the blocking loader first and hides it in its error or completion
 * callback.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.yaoqing

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.dialog.YaoQingDialog
import com.symevio.wowpay.merchant.zhizacp.entity.FenXiangBean
import com.symevio.wowpay.merchant.zhizacp.entity.YaoQingMaAddBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ImgCodeUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_yao_qing.*
import org.jetbrains.anko.startActivity

class YaoQingActivity : BaseActivity() {
    /**
     * Values matched against the choice that PublicDialog.shareDialog hands to its callback in the
     * share button's handler; WECHAT passes 0 and WECHAT_CIRCLE passes 1 to wechatShare.
     */
    companion object {
        const val SHARE_QQ = 1
        const val SHARE_QQ_ZONE = 2
        const val WECHAT = 3
        const val WECHAT_CIRCLE = 4
    }

    override fun getContentView(): Int = R.layout.activity_yao_qing

    /**
     * The Tencent and WeChat clients are created here, before any share tap can reach mTencent or
     * api.
     */
    override fun initView() {
        setStatusBarColor(true)
        toolbar_title.text = "邀请体验"
        toolbarBack.click {
            finish()
        }
        // fetch() runs before the click handlers are set, but dialog and the share fields are
        // filled only when its responses arrive; a tap on ll_tianxie before then does nothing.
        fetch()

        // QQ分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
        // 微信分享
        regToWx()

        // 填写邀请码
        ll_tianxie.click {
            // dialog is a lateinit set in handleResponse from YaoQingMaAddBean; it is shown only
            // once that response has come.
            if (::dialog.isInitialized) dialog.show(supportFragmentManager, "YaoQingDialog")
        }
        suoMIng.click {
            CommonWebViewActivity.open(this, "邀请说明", "", "http://www.app-host.example/bangZhuShow?id=143")
        }
        tv_my_yao_qing.click {
            startActivity<MyYaoQingActivity>()
        }

        // Every branch reads the share fields, so a share made before the share data arrives sends
        // empty strings.
        share_line.click {
            PublicDialog.shareDialog(this) {
                when(it) {
                    SHARE_QQ -> { // QQ好友
                        // The summary joins the message and the code with padding and a newline,
                        // e.g. "Join" and "AB12" give "Join            \nAB12".
                        val params = Bundle().apply {
                            putInt("req_type", 1)
                            putString("title", "示例平台")
                            putString("summary", "$shareMsg            \n$fenXiangMa")
                            putString("targetUrl", shareUrl)//打开的链接
                            putString("imageUrl", shareTuPian)//缩略图
                            putString("cflag", "其它附加功能")
                        }
                        // mTencent is nullable, so if it is null the call is skipped and no toast
                        // appears.
                        mTencent?.shareToQQ(this@YaoQingActivity, params, object : IUiListener {
                            override fun onComplete(response: Any?) {
                                ToastUtil.showToast(this@YaoQingActivity, "分享成功")
                            }

                            override fun onCancel() {
                                ToastUtil.showToast(this@YaoQingActivity, "分享返回")
                            }

                            override fun onError(error: UiError?) {
                                ToastUtil.showToast(this@YaoQingActivity, "分享异常")
                            }
                        })
                    }
                    SHARE_QQ_ZONE -> { // QQ空间
                        // Unlike a QQ friend share, the summary here holds only shareMsg, and the
                        // image goes in as a one-item string list.
                        val params = Bundle().apply {
                            putInt("req_type", 1)
                            putString("title", "示例平台")
                            putString("summary", shareMsg)
                            putString("targetUrl", shareUrl)
                            val arr = ArrayList<String>() // 图片地址
                            arr.add(shareTuPian)
                            putStringArrayList("imageUrl", arr)
                        }
                        mTencent?.shareToQzone(this@YaoQingActivity, params, object : IUiListener {
                            override fun onComplete(response: Any?) {
                                ToastUtil.showToast(this@YaoQingActivity, "分享成功")
                            }

                            override fun onCancel() {
                                ToastUtil.showToast(this@YaoQingActivity, "分享返回")
                            }

                            override fun onError(error: UiError?) {
                                ToastUtil.showToast(this@YaoQingActivity, "分享异常")
                            }
                        })
                    }
                    WECHAT -> {// 微信好友
                        // Sharing to a WeChat chat goes ahead only if the client exists and
                        // reports WeChat installed; otherwise a short toast is shown.
                        if (api != null && api!!.isWXAppInstalled) {
                            wechatShare(0) //1 朋友圈 0 好友微信
                        } else {
                            Toast.makeText(this,"用户未安装微信",Toast.LENGTH_SHORT).show()
                        }
                    }
                    WECHAT_CIRCLE -> { // 微信朋友圈
                        // Same check as the chat share, with flag 1 for the timeline scene.
                        if (api != null && api!!.isWXAppInstalled) {
                            wechatShare(1) //1 朋友圈 0 好友微信
                        } else {
                            Toast.makeText(this,"用户未安装微信",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }.show()
        }
    }

    /**
     * Assigned only when the entry-data response arrives, which is why the tap handler checks
     * isInitialized first.
     */
    lateinit var dialog: YaoQingDialog

    /**
     * merge subscribes to both requests and passes each response to handleResponse in whatever
     * order it arrives. The completion callback, which hides the loader, runs only after both
     * finish. An error from either one ends the merged stream, so a response that has not yet
     * arrived is dropped.
     */
    fun fetch() {
        showLoading(LOADING_BLOCK_ALL)
        // Added to compositeDisposable together with the other subscriptions of the activity.
        compositeDisposable.add(Observable.merge(APIServer.api().yaoQingMa()
                , APIServer.api().yaoQingMaAdd())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    handleResponse(it)
                }, {
                    hideLoading()
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                }))
    }

    /**
     * The dialog is dismissed and the server message is toasted only when checkResponseWithToast
     * accepts the response. The loader is hidden in the error or completion callback, not in the
     * success one.
     */
    private fun submit(code: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().yaoQingMaAddDo(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        if (dialog != null)
                        dialog.dismiss()
                        ToastUtil.showToast(this, it.message)
                    }
                }, {
                    hideLoading()
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    /**
     * Address of the QR image, stored from the share data and loaded again by savePic.
     */
    private var imgUrl = ""

    /**
     * Set together in handleResponse and read by both the QQ and the WeChat share paths.
     */
    internal var shareMsg = ""
    internal var fenXiangMa = ""
    internal var shareTuPian = ""
    internal var shareUrl = ""

    /**
     * Dispatches on the response subtype; any other BaseResponse is ignored.
     */
    private fun handleResponse(it: BaseResponse) {
        when (it) {
            is FenXiangBean -> {
                if (checkResponseWithToast(it)) {
                    tvFenXiangMa.text = it.fenXiangMa
                    userName.text = it.niCheng
                    Glide.with(this).load(it.erWeiMa).into(img_qr)
                    // The avatar path is appended to a fixed host prefix, and Const.CIRCLE options
                    // are applied before it goes into head_img.
                    Glide.with(this).load("http://www.app-host.example/" + it.touXiang).apply(Const.CIRCLE).into(head_img)
                    imgUrl = it.erWeiMa
                    shareMsg = it.message!!
                    fenXiangMa = it.fenXiangMa
                    shareTuPian = it.tuPian
                    shareUrl = it.url

                    // The save handler is attached in this code only here, after the check passes,
                    // so imgUrl is already filled when savePic reads it.
                    save_code.click {
                        savePic()
                    }
                }
            }
            is YaoQingMaAddBean -> {
                // The inner it is the code entered in the dialog, passed straight on to submit;
                // the outer it supplies only the explanation text.
                dialog = YaoQingDialog(it.shuoMing) {
                    submit(it)
                }
            }
        }
    }

    /**
     * Glide downloads imgUrl again as a bitmap. Either callback hides the loader, and success
     * writes the bitmap to the shared image store.
     */
    private fun savePic() {
        showLoading(LOADING_BLOCK_ALL)

        Glide.with(this)
                .asBitmap()
                .load(imgUrl).apply(Const.requestOptions)
                .into(object : SimpleTarget<Bitmap>() {

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                        ToastUtil.showToast(this@YaoQingActivity, "保存失败！")
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()
                        // insertImage answers null when the gallery refuses the picture.
                        val uri = MediaStore.Images.Media.insertImage(contentResolver, resource, null, null)?.let { Uri.parse(it) }
                        ToastUtil.showToast(this@YaoQingActivity, if (uri != null) "保存成功！" else "保存失败！")
                    }
                })
    }

    /**
     * Set by regToWx; the share branches check it for null before wechatShare uses it.
     */
    var api: IWXAPI? = null
    private var mTencent: Tencent? = null  //qq 分享
    //微信分享
    internal fun wechatShare(flag: Int) {
        //初始化一个WXWebpageObject，填写url
        val webpage = WXWebpageObject()
        // The WeChat card opens shareUrl, with the same title as the QQ shares.
        webpage.webpageUrl = shareUrl
        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
        val msg = WXMediaMessage(webpage)
        msg.title = "示例平台"
        // trimIndent drops the shared indent and the blank first and last lines, e.g. "Join" and
        // "AB12" give "Join\nAB12".
        msg.description = """
            $shareMsg
            $fenXiangMa
            """.trimIndent()
        // The thumbnail bitmap comes from ImgCodeUtils.returnBitMap, given the share image
        // address.
        msg.setThumbImage(ImgCodeUtils.returnBitMap(shareTuPian))
        //构造一个Req
        val req = SendMessageToWX.Req()
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // A flag of 0 picks the chat scene; any other value picks the timeline.
        req.scene = if (flag == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
        //调用api接口发送数据到微信
        api?.sendReq(req)
    }

    /**
     * Creates the WeChat client and registers the same app id with it, so api is set before any
     * share.
     */
    private fun regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        //将应用的appId注册到微信
        api?.registerApp("YOUR_WECHAT_APP_ID")
    }
}

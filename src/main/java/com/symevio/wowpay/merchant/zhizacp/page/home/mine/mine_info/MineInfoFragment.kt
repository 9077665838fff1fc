/*
 * Shows and edits the merchant's own profile. It loads the profile from the server into three text
 * fields and a round avatar, and it sends edits back. Form edits reach update() from the host
 * activity's button. Picking an avatar runs picker → uploadAPP() → update(fileAddr). Each
 * successful update re-runs fetch(), so the fields and myInfo match the server again, and it posts
 * a refresh event. Every request is added to compositeDisposable and delivers its result on the
 * main thread.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import android.content.Intent

import com.bumptech.glide.Glide
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.MyInfoBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.login.ForgetPwdActivity
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.GlideEngine
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_mine_info.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import unnamed.BaseFragment

class MineInfoFragment : BaseFragment() {

    /**
     * Null until the first fetch succeeds; until then update() sends no cname.
     */
    private var myInfo: MyInfoBean? = null

    override fun getContentView(): Int {
        return R.layout.fragment_mine_info
    }

    override fun initView() {
        super.initView()
        // The profile is fetched right after the views are set up, because its success callback
        // writes straight into them.
        fetch()


        xiuGaiMiMa.click {
            ForgetPwdActivity.open(context!!, "修改密码")
        }

        ll_back.click {
            // Clearing the stored user type and starting the login screen with NEW_TASK and
            // CLEAR_TASK drops the existing back stack. The application context is used here,
            // which needs NEW_TASK to start an activity.
            PreferenceUtil.saveUserType("")
            val intent = Intent(activity!!.application, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity!!.application.startActivity(intent)
        }


        // Opens a gallery picker limited to exactly one image. Compression is off, so uploadAPP()
        // reads the original file from its real path.
        img_head_portrait.click {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .minSelectNum(1)
                .synOrAsy(true)
                .isCompress(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        // selectList is cleared before each add, so when uploadAPP() runs it holds
                        // only the latest picked item.
                        for (media in result!!) {
                            selectList.clear()
                            selectList.add(media)
                            uploadAPP()
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    /**
     * An empty logo means a form save. A non-empty logo sends only the logo, plus cname if it is
     * known, and skips the field checks.
     */
    fun update(logo: String = "") {

        val params = HashMap<String, String>()

        // Set first so a logo-only update still carries cname once the profile has loaded; the form
        // branch overwrites it with the edited value.
        myInfo?.let { params["cname"] = it.cname }

        if (logo != "") {
            params["logo"] = logo
        } else {
            // If PublicUtils.checkInput rejects the two name fields, nothing is sent and no
            // loading indicator appears.
            if (!PublicUtils.checkInput(et_user_name, et_name)) {
                return
            }
            params["cname"] = et_user_name.text.toString()
            params["lianXiRen"] = et_name.text.toString()
            params["shouJi"] = et_phone.text.toString()

        }

        showLoading()
        compositeDisposable.add(
            APIServer.api().sheZhiUpdate(
                params
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // Re-fetching after success reloads the fields and myInfo from the server
                        // instead of keeping the local edit.
                        fetch()
                        ToastUtil.showToast(context, it.message)
                        EventBus.getDefault().post("refresh_mini_info")//通知mine页面刷新
                    }
                }, {
                    hideLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }

    private fun fetch() {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().sheZhi(App.getInstance().cuserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideFragmentLoading()
                    // myInfo and the fields change only when checkResponseWithToast accepts the
                    // response. On failure the previous values stay.
                    if (checkResponseWithToast(it)) {
                        myInfo = it
                        // The logo arrives as a relative path. It is joined to a fixed host prefix
                        // and drawn with the Const.CIRCLE options.
                        Glide.with(context!!).load("http://www.media-host.example/" + it.logo).apply(Const.CIRCLE).into(img_head_portrait)
                        et_user_name.setText(it.cname)
                        et_name.setText(it.lianXiRen)
                        et_phone.setText(it.shouJi)
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }

    /**
     * Filled by the picker callback. uploadAPP() sends every item in it.
     */
    val selectList = ArrayList<LocalMedia>()
    fun uploadAPP() {
        // Guards calls made with an empty list. The picker path always adds one item before
        // calling.
        if (selectList.size == 0) {
            ToastUtil.showToast(context, "请选择图片")
            return
        }
        val params = HashMap<String, RequestBody>()
        var i = 0
        selectList.forEach {
            // The map key puts a filename parameter after the part name. For example, index 0 with
            // fileName "a b.jpg" gives file[0]"; filename="a+b.jpg, because URLEncoder turns
            // spaces into +. The i++ numbers the parts from 0.
            params["file[" + i++ + "]\"; filename=\"" + URLEncoder.encode(it.fileName, "UTF-8")] =
                RequestBody.create(MediaType.parse("multipart/form-data"), File(it.realPath))
        }
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().uploadAPP(
                params
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        // The returned fileAddr is passed to update() as the logo. update() saves
                        // it to the profile and then reloads.
                        update(it.fileAddr)
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, {
                    hideLoading()
                }
                )
        )
    }
}

/*
 * Lets the user handle a contact inquiry work item. The screen loads the item by the id passed
 * through open and shows its project, type, description and pictures read-only. The user can then
 * submit a remark with optional pictures or files. On submit, tv_submit either uploads through the
 * BaseUpLoadActivity helpers and hands the returned picture string to submit, or sends the text
 * alone. A successful submit posts "refresh_page" on EventBus and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.app.Activity

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_chu_li_details.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

class ChuLiActivity : BaseUpLoadActivity() {
    /**
     * xmid and leiXing are filled from the loaded item. lianXiId keys both the load request and
     * the submit request.
     */
    private var xmid = "";
    private var leiXing = "";
    private var lianXiId = "";

    companion object {
        const val ID = "id"
        const val PROJECT_STR = "projectStr"
        /**
         * Starts the screen for a result with Const.REQUEST_CODE. Both extras default to empty
         * strings when the caller omits them.
         */
        fun open(activity: Activity, id: String = "", projectStr: String = "") {
            activity.startActivityForResult<ChuLiActivity>(
                Const.REQUEST_CODE, ID to id, PROJECT_STR to projectStr
            )
        }
    }

    override fun getContentView() = R.layout.activity_chu_li_details


    override fun initView() {
        lianXiId = intent.getStringExtra("id").toString()
        xiangMuGongZuo()
        initImageAdapter(recycler_pic2, 3, true, true, 9
        )
        tv_submit.click {
            // Attachments take priority. If any pictures or documents are selected, the upload
            // runs first and submit gets only the picture string, since the second upload result
            // is ignored. In this branch the remark may be empty.
            if (selectList.isNotEmpty() || docFiles.isNotEmpty()) {//上传文件或者图片
                uploadImagesOrFiles { tupians, _ ->
                    submit(tupians)
                }
            } else {//无图片
                // Without attachments a non-empty remark is required; otherwise a toast asks for a
                // picture or a remark and nothing is sent.
                if (PublicUtils.isNotEmpty(etNeiRong.text.toString())) {
                    submit()
                } else {
                    ToastUtil.showToast(this, "请选择图片或者输入备注说明！")
                }
            }
        }


    }

    //联系询问
    private fun xiangMuGongZuo() {
        compositeDisposable.add(
            APIServer.api()
                .xiangMuGongZuo(App.instance.cuserId, 4, lianXiId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        // The project label comes from the projectStr extra, not from the
                        // response.
                        menu_project.setEndText(intent.getStringExtra("projectStr").toString())
                        menu_class.setEndText(it.leiXingTxt)
                        tiJIaoNeiRong.text = it.shuoMing
                        xmid = it.xmid
                        leiXing = it.leiXing
                        // 只读展示图片，不响应添加
                        val adapter = GridUrlImageAdapter(this, false, false, 9,object : GridUrlImageAdapter.OnAddPicClickListener{
                            override fun onAddPicClick() {

                            }


                        })
                        // Each successful load builds a new adapter and fills it from the server's
                        // tuPians.
                        recycler_pic1.adapter = adapter
                        adapter.addList(it.tuPians)
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    // The loader is hidden only on completion; on error it is closed through
                    // errorWithToastCloseLoading.
                    hideLoading()
                })
        )
    }

    /**
     * tuPians defaults to "" for submissions that have only a remark. The remark is read from
     * etNeiRong when the request is built.
     */
    fun submit(tuPians: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .xiangMuGongZuoChuLi(App.instance.cuserId, lianXiId, etNeiRong.text.toString(), tuPians)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Only a reply the server marks as success closes the screen; a refusal shows
                    // its message and leaves the remark and pictures for another try.
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        // The plain string event is posted before finish, so any subscriber
                        // listening for "refresh_page" can reload its data.
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }

                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    // This completion handler hides the blocking loader shown at the start of
                    // submit.
                    hideLoading()
                })
        )
    }
}

/*
 * Shows a form for one handover record: it loads project and type choices (and, outside add mode,
 * the stored record) from the server, lets the user pick a project and type and add text, images
 * and files, then posts it. initView reads the intent extras, sets the attachment lists up as
 * editable or read-only and calls xiangMuGongZuo, which fills xmid and leiXing. submit later sends
 * those ids with the text and the uploaded attachment strings. A successful submit sets
 * Const.RESULT_CODE and finishes, so the screen that called open can refresh.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie

import android.app.Activity
import android.view.View

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_jiao_jie.*

import org.jetbrains.anko.startActivityForResult

/**
 * The screen runs in one of three modes keyed by the title string passed in: "交接内容" shows a record
 * read-only, "添加交接内容" creates a new record, and any other value edits the record identified by
 * jiaoJieId.
 */
class AddJiaoJieActivity : BaseUpLoadActivity() {
    /**
     * Holds the title string that picks the mode; it is compared against literal titles in
     * initView and xiangMuGongZuo.
     */
    private var jiaoJieType = ""
    /**
     * Id of the chosen project, set from the load response or the project dialog and read by
     * submit; stays "" if add mode gets no projects.
     */
    private var xmid = ""
    /**
     * Id of the chosen type, filled the same way as xmid from leiXings.
     */
    private var leiXing = ""
    private var jiaoJieId = ""

    companion object {
        const val JIAO_JIE_TYPE = "jiao_jie_type"
        const val JIAO_JIE_ID = "jiao_jie_id"
        const val PROJECT_STR = "projectStr"
        /**
         * jiaoJieId and projectStr default to "", so add mode can be opened with only the title;
         * projectStr is only shown as the project label outside add mode.
         */
        fun open(activity: Activity, jiaoJieType: String, jiaoJieId: String = "", projectStr: String = "") {
            activity.startActivityForResult<AddJiaoJieActivity>(Const.REQUEST_CODE, JIAO_JIE_TYPE to jiaoJieType,JIAO_JIE_ID to jiaoJieId,PROJECT_STR to projectStr)
        }
    }

    override fun getContentView(): Int =  R.layout.activity_add_jiao_jie

    override fun initView() {
        // Calling toString() on a missing extra gives the text "null", not a Kotlin null, so these
        // fields are never null.
        jiaoJieType = intent.getStringExtra(JIAO_JIE_TYPE).toString()
        jiaoJieId = intent.getStringExtra(JIAO_JIE_ID).toString()
        toolbarTitle.text = jiaoJieType
        xiangMuGongZuo()
        // In view mode the submit button is hidden and the text field cannot take focus, so
        // nothing can be changed.
        if (jiaoJieType == "交接内容") {
            initImageAdapter(recycler_pic, 3, false, false)
            initFileAdapter(recycler_file, false, false)
            tv_submit.visibility = View.GONE
            etNeiRong.isFocusable = false
        } else {
            initImageAdapter(recycler_pic, 3)
            initFileAdapter(recycler_file)
        }

        tv_submit.click {
            // With no picked images or files, a non-empty text is required and submit runs
            // directly. With attachments, they are uploaded first and the returned strings go to
            // submit, so the text may then be empty.
            if (selectList.isEmpty() && docFiles.isEmpty()) {
                if (PublicUtils.isNotEmpty(etNeiRong.text.toString())) {
                    submit()
                } else {
                    ToastUtil.showToast(this@AddJiaoJieActivity, "请选择图片或者输入备注说明！")
                }
            } else {
                uploadImagesOrFiles { tupians, wenjians ->
                    submit(tupians, wenjians)
                }
            }
        }
    }

    /**
     * 项目工作
     */
    private fun xiangMuGongZuo() {
        showLoading(LOADING_BLOCK_ALL)
        var observable: Observable<XiangMuGongZuoBean> = APIServer.api().xiangMuGongZuo(App.instance.cuserId, 1, jiaoJieId)
        // A USER_TYPE of "1" swaps in the yeZhuXiangMuGongZuo request; both take the same
        // arguments.
        if (App.instance.USER_TYPE == "1") {
            observable = APIServer.api().yeZhuXiangMuGongZuo(App.instance.cuserId, 1, jiaoJieId)
        }
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // Add mode preselects the first entry: with two projects in xmData, the
                        // first one's biaoTi is shown and its id goes into xmid. An empty list
                        // leaves the id "".
                        if (jiaoJieType == "添加交接内容") {
                            if (PublicUtils.isNotEmpty(it.xmData)) {
                                menu_project.setEndText(it.xmData[0].biaoTi)
                                xmid = it.xmData[0].id
                            }
                            if (PublicUtils.isNotEmpty(it.leiXings)) {
                                menu_class.setEndText(it.leiXings[0].biaoTi)
                                leiXing = it.leiXings[0].id
                            }
                        } else {
                            // Edit and view modes take the project label from the PROJECT_STR
                            // extra, but the ids from the response, so an unchanged edit resends
                            // the stored xmid and leiXing.
                            menu_project.setEndText(intent.getStringExtra(PROJECT_STR).toString())
                            menu_class.setEndText(it.leiXingTxt)
                            if (PublicUtils.isNotEmpty(it.shuoMing)) {
                                etNeiRong.setText(it.shuoMing)
                            }
                            if (PublicUtils.isNotEmpty(it.tuPians)) {
                                gridUrlImageAdapter.addList(it.tuPians)
                            }
                            if (PublicUtils.isNotEmpty(it.wenJians)) {
                                lineUrlFileAdapter.addList(it.wenJians)
                            }
                            xmid = it.xmid
                            leiXing = it.leiXing
                        }
                        // The pickers are attached only after the response arrives, because they
                        // read its xmData and leiXings. The dialog index follows the list order,
                        // so index 1 selects xmData[1].
                        if (jiaoJieType != "交接内容") {
                            menu_project.click { _ ->
                                val projetList = arrayListOf<String>()
                                it.xmData.forEach {
                                    projetList.add(it.biaoTi)
                                }
                                PublicDialog.dialogRating(this@AddJiaoJieActivity, "请选择项目", projetList) { index ->
                                    menu_project.setEndText(it.xmData[index].biaoTi)
                                    xmid = it.xmData[index].id
                                }.show()
                            }
                            menu_class.click { _ ->
                                val classList = arrayListOf<String>()
                                it.leiXings.forEach {
                                    classList.add(it.biaoTi)
                                }
                                PublicDialog.dialogRating(this@AddJiaoJieActivity, "请选择类型", classList) { index ->
                                    menu_class.setEndText(it.leiXings[index].biaoTi)
                                    leiXing = it.leiXings[index].id
                                }.show()
                            }
                        } else {
                            // In view mode each section with no content is hidden instead of shown
                            // empty.
                            if (PublicUtils.isEmpty(it.shuoMing))
                                llNeiRong.visibility = View.GONE
                            if (PublicUtils.isEmpty(it.tuPians))
                                llPic.visibility = View.GONE
                            if (PublicUtils.isEmpty(it.wenJians))
                                llFile.visibility = View.GONE
                        }
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                }))
    }

    /**
     * Both strings default to "" for the path where nothing was uploaded.
     */
    fun submit(tuPians: String = "", wenjians: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuoDo(App.instance.cuserId, jiaoJieId, xmid, leiXing, etNeiRong.text.toString(), tuPians, wenjians)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this@AddJiaoJieActivity, it.message)
                        // The result code is set before finish so the caller's onActivityResult
                        // receives it; a response rejected by checkResponseWithToast leaves the
                        // form open for another try.
                        setResult(Const.RESULT_CODE)
                        finish()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                }))
    }
}

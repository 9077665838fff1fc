/*
 * Shows, adds or edits one record tied to a project and a type, picked by the mode string passed
 * in the intent. On start, xiangMuGongZuo loads the record by id and fills the project, type,
 * description, images and files. The values xmid and leiXing are set from that response or from
 * the picker dialogs, and submit then sends them. Submitting uploads any chosen images or files
 * first, then calls xiangMuGongZuoDo, posts "refresh_page" on EventBus and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.content.Context
import android.view.View

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_bao_jia.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class BaoJiaDetailsActivity : BaseUpLoadActivity() {

    /**
     * Mode string from the intent. It is compared with three literals to choose the title and
     * whether the screen is read-only; any other value becomes the title as it stands.
     */
    var type = ""
    /**
     * Sent by submit; it stays empty if the load gives no project and the user picks none.
     */
    private var xmid = ""
    private var leiXing = ""

    /**
     * Record id from BAO_JIA_ID, used both to load and to submit; open passes an empty string when
     * no id is given.
     */
    private var id = ""

    companion object {

        const val BAO_JIA_ID = "bao_jia_id"
        const val PROJECT_STR = "projectStr"

        /**
         * The mode goes under the literal key "类型", which initView reads back, so both places must
         * use the same key.
         */
        fun open(context: Context, baoJiaType: String, baoJiaId: String = "", projectStr: String = "") {
            context.startActivity<BaoJiaDetailsActivity>(
                "类型" to baoJiaType, BAO_JIA_ID to baoJiaId, PROJECT_STR to projectStr
            )
        }
    }

    override fun getContentView() = R.layout.activity_bao_jia

    override fun initView() {
        type = intent.getStringExtra("类型").toString()
        id = intent.getStringExtra(BAO_JIA_ID).toString()
        toolbarTitle.text = type
        // The load is asynchronous and its callback is delivered on the main thread, so it runs
        // after the adapters below are set up.
        xiangMuGongZuo()

        // Read-only mode: the adapters are built with false flags, the submit button is hidden and
        // the description cannot take focus.
        if (type == "交接内容") {
            recycler_pic.initImageAdapter(3, false, false)
            recycler_file.initFileAdapter(false, false)
            tv_submit.visibility = View.GONE
            etNeiRong.isFocusable = false
        } else {
            recycler_pic.initImageAdapter(3)
            recycler_file.initFileAdapter()
        }

        when (type) {
            "添加交接内容" -> {
                toolbarTitle.text = "添加整改报价"
            }

            "交接内容" -> {
                toolbarTitle.text = "整改报价"
            }

            "修改交接内容" -> {
                toolbarTitle.text = "修改整改报价"
            }
        }
        tv_submit.click {
            // With no images or files chosen, a description is required. For example, text "abc"
            // with no attachments calls submit() with empty tuPians and wenjians.
            if (selectList.isEmpty() && docFiles.isEmpty()) {
                if (!PublicUtils.isNotEmpty(etNeiRong.text.toString())) {
                    ToastUtil.showToast(this, "请选择图片或者输入备注说明！")
                    return@click
                }
                submit()
            } else {
                // Attachments are uploaded first so submit receives the strings returned for the
                // uploaded images and files.
                uploadImagesOrFiles { tupians, wenjians ->
                    submit(tupians, wenjians)
                }
            }
        }
    }

    private fun xiangMuGongZuo() {
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuo(App.getInstance().cuserId, 2, id)
                .observeOn(AndroidSchedulers.mainThread())  //回调在主线程
                .subscribeOn(Schedulers.io())  //事件产生在io线程
                .subscribe({ response ->
                    if (checkResponseWithToast(response)) {
                        // Add mode preselects the first project and the first type, taking both
                        // title and id. The other modes copy the stored values from the response.
                        if (type == "添加交接内容") {
                            //项目信息
                            if (PublicUtils.isNotEmpty(response.xmData)) {
                                menu_project.setEndText(response.xmData[0].biaoTi)
                                xmid = response.xmData[0].id
                            }
                            //类型
                            if (PublicUtils.isNotEmpty(response.leiXings)) {
                                menu_class.setEndText(response.leiXings[0].biaoTi)
                                leiXing = response.leiXings[0].id
                            }
                        } else {
                            // The project label comes from the PROJECT_STR extra, not from the
                            // response.
                            menu_project.setEndText(intent.getStringExtra(PROJECT_STR).toString())
                            menu_class.setEndText(response.leiXingTxt)
                            etNeiRong.setText(response.shuoMing)
                            xmid = response.xmid
                            leiXing = response.leiXing
                            gridUrlImageAdapter.addList(response.tuPians)
                            lineUrlFileAdapter.addList(response.wenJians)
                        }
                        // Pickers are wired only in editable modes. The index a dialog returns
                        // points into the same list that built its labels, so the shown title and
                        // the stored id stay matched.
                        if(type != "交接内容"){
                            menu_project.click {
                                val arrayList = arrayListOf<String>()
                                for (data in response.xmData) {
                                    arrayList.add(data.biaoTi)
                                }
                                PublicDialog.dialogRating(this, "请选择项目", arrayList) {
                                    menu_project.setEndText(response.xmData[it].biaoTi)
                                    xmid = response.xmData[it].id
                                }.show()
                            }

                            menu_class.click {
                                val arrayList = arrayListOf<String>()
                                for (xing in response.leiXings) {
                                    arrayList.add(xing.biaoTi)
                                }
                                PublicDialog.dialogRating(this, "请选择类型", arrayList) {
                                    menu_class.setEndText(response.leiXings[it].biaoTi)
                                    leiXing = response.leiXings[it].id
                                }.show()
                            }
                        } else {
                            // In read-only mode, sections with nothing to show are hidden.
                            if (PublicUtils.isEmpty(response.shuoMing)) {
                                llNeiRong.visibility = View.GONE
                            }
                            if (PublicUtils.isEmpty(response.tuPians)) {
                                llPic.visibility = View.GONE
                            }
                            if (PublicUtils.isEmpty(response.wenJians)) {
                                llFile.visibility = View.GONE
                            }
                        }

                    }
                }, { e ->
                    ComErrorProcess.errorWithToastCloseLoading(this, e)
                }, {
                    hideLoading()
                })
        )
    }


    /**
     * Sends id, the current xmid and leiXing, the description and the attachment strings. On
     * success it shows the server message, tells EventBus subscribers to refresh and finishes the
     * activity.
     */
    fun submit(tuPians: String = "", wenjians: String = "") {
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuoDo(App.getInstance().cuserId, id, xmid, leiXing, etNeiRong.text.toString(), tuPians, wenjians)
                .observeOn(AndroidSchedulers.mainThread())  //回调在主线程
                .subscribeOn(Schedulers.io())  //事件产生在io线程
                .subscribe({ response ->
                    if (checkResponseWithToast(response)) {
                        ToastUtil.showToast(this, response.message)
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }
                }, { e ->
                    ComErrorProcess.errorWithToastCloseLoading(this, e)
                }, {
                    // Loading is hidden on completion. On errors it is closed through
                    // ComErrorProcess instead.
                    hideLoading()
                })
        )
    }
}

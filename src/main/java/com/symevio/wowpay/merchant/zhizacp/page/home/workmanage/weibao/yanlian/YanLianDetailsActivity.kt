/*
 * Shows one record from a screen whose mode comes from the "类型" extra: view-only ("交接内容"), add
 * ("添加交接内容") or modify ("修改交接内容"). initView reads the extras and sets up the image grid and submit
 * button, then calls xiangMuGongZuo. That call loads the project and type lists and, outside add
 * mode, the stored record, which fills xmid and leiXing. Submitting either sends the text directly
 * or first runs uploadImagesOrFiles and passes its results to submit. submit posts the form,
 * broadcasts "refresh_page" on EventBus and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian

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

import kotlinx.android.synthetic.main.activity_yan_lian_details.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class YanLianDetailsActivity : BaseUpLoadActivity() {

    override fun getContentView(): Int = R.layout.activity_yan_lian_details

    /**
     * Raw mode string from the intent; every mode check in this class compares against it.
     */
    var type = ""
    /**
     * xmid and leiXing start empty and are filled by the load response or the pickers; submit
     * sends whatever they hold at that moment.
     */
    private var xmid = ""
    private var leiXing = ""
    private var id = ""


    override fun initView() {
        // toString on a missing extra yields "null", which matches no mode, so the screen then
        // behaves as editable.
        type = intent.getStringExtra("类型").toString()
        id = intent.getStringExtra(ID).toString()

        // Set to the raw mode first; the when below overwrites it only for the three known modes.
        toolbarTitle.text = type
        xiangMuGongZuo()

        // In view-only mode the grid is built with both extra flags false, the submit button is
        // hidden and the text field cannot take focus.
        if (type == "交接内容") {
            initImageAdapter(recycler_pic, 3, false, false)
            tv_submit.visibility = View.GONE
            etNeiRong.isFocusable=false
        } else {
            initImageAdapter(recycler_pic, 3)
        }

        when (type) {
            "交接内容" -> toolbarTitle.text = "培训演练"
            "添加交接内容" -> toolbarTitle.text = "添加培训演练"
            "修改交接内容" -> toolbarTitle.text = "修改培训演练"
        }

        tv_submit.click {
            // With no picked images or documents, text alone is enough to submit; otherwise the
            // files are uploaded first and their returned strings go into submit.
            if (selectList.isEmpty() && docFiles.isEmpty()) {
                if (PublicUtils.isNotEmpty(etNeiRong.text.toString())) {
                    submit()
                } else {
                    ToastUtil.showToast(this@YanLianDetailsActivity, "请选择图片或者输入备注说明！")
                }
            } else {
                uploadImagesOrFiles { tupians, wenjians ->
                    submit(tupians, wenjians)
                }
            }
        }


    }

    private fun xiangMuGongZuo() {
        // The disposable is held in compositeDisposable; results arrive on the main thread.
        compositeDisposable.add(

            APIServer.api().xiangMuGongZuo(App.instance.cuserId, 3, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { bean ->
                        if (checkResponseWithToast(bean)) {
                            // In add mode each field defaults to the first list entry when the
                            // list is non-empty, otherwise the id stays empty.
                            if (type == "添加交接内容") {
                                if (PublicUtils.isNotEmpty(bean.xmData)) {
                                    menu_project.setEndText(bean.xmData[0].biaoTi)
                                    xmid = bean.xmData[0].id
                                }
                                if (PublicUtils.isNotEmpty(bean.leiXings)) {
                                    menu_class.setEndText(bean.leiXings[0].biaoTi)
                                    leiXing = bean.leiXings[0].id
                                }

                            } else {
                                // In the other modes the project label comes from the PROJECT_STR
                                // extra, while the type label, text, ids and images come from the
                                // response.
                                menu_project.setEndText(intent.getStringExtra(PROJECT_STR).toString())
                                menu_class.setEndText(bean.leiXingTxt)
                                etNeiRong.setText(bean.shuoMing)
                                xmid = bean.xmid
                                leiXing = bean.leiXing

                                gridUrlImageAdapter.addList(bean.tuPians)

                            }

                            // Picker handlers are attached only after a successful load, so the
                            // rows do nothing until then. The chosen index maps back into the same
                            // list: picking index 1 shows xmData[1].biaoTi and stores
                            // xmData[1].id.
                            if (type != "交接内容") {
                                menu_project.click {
                                    PublicDialog.dialogRating(
                                        this@YanLianDetailsActivity,
                                        "请选择项目",
                                        ArrayList<String>().apply {
                                            for (xiangMuBean in bean.xmData) {
                                                add(xiangMuBean.biaoTi)
                                            }
                                        }) { index ->
                                        menu_project.setEndText(bean.xmData[index].biaoTi)
                                        xmid = bean.xmData[index].id
                                    }.show()
                                }

                                menu_class.click {
                                    PublicDialog.dialogRating(
                                        this@YanLianDetailsActivity,
                                        "请选择类型",
                                        ArrayList<String>().apply {
                                            for (leiXingBean in bean.leiXings) {
                                                add(leiXingBean.biaoTi)
                                            }
                                        }) { index ->
                                        menu_class.setEndText(bean.leiXings[index].biaoTi)
                                        leiXing = bean.leiXings[index].id
                                    }.show()
                                }

                            } else {

                                // In view-only mode, image and text sections with no content are
                                // hidden.
                                if (PublicUtils.isEmpty(bean.tuPians)) {
                                    llTuPians.visibility = View.GONE
                                } else {
                                    llTuPians.visibility = View.VISIBLE
                                }
                                if (PublicUtils.isEmpty(bean.shuoMing)) {
                                    llNeiRong.visibility = View.GONE
                                } else {
                                    llNeiRong.visibility = View.VISIBLE
                                }


                            }
                        }

                    },
                    {
                        // The error path goes through ComErrorProcess; the completion path calls
                        // hideLoading.
                        ComErrorProcess.errorWithToastCloseLoading(this, it)
                    },
                    {
                        hideLoading()
                    })
        )
    }


    /**
     * Both arguments default to empty strings, so the text-only path calls submit() with no upload
     * results.
     */
    fun submit(tuPians: String = "", wenjians: String = "") {
        compositeDisposable.add(

            APIServer.api().xiangMuGongZuoDo(App.instance.cuserId, id, xmid, leiXing, etNeiRong.text.toString(), tuPians, wenjians)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (checkResponseWithToast(it)) {
                            ToastUtil.showToast(this, it.message)

                            // Listeners on the default bus must match this exact string to
                            // refresh; the screen finishes only after a successful response.
                            EventBus.getDefault().post("refresh_page")
                            finish()
                        }
                    },
                    {
                        ComErrorProcess.errorWithToastCloseLoading(this, it)
                    },
                    {
                        hideLoading()
                    })
        )

    }

    companion object {
        const val ID = "id"
        const val PROJECT_STR = "projectStr"
        /**
         * id and projectStr default to empty strings for callers that pass only a mode, such as
         * add mode.
         */
        fun open(context: Context, type: String, id: String = "", projectStr: String = "") {
            context.startActivity<YanLianDetailsActivity>(
                "类型" to type,
                ID to id,
                PROJECT_STR to projectStr
            )
        }
    }


}

/*
 * Screen for adding, editing or viewing one work contact entry, with the mode chosen by the type
 * string passed to open. initView reads the extras, sets the title and read-only state, then
 * xiangMuGongZuo fetches the project and type lists plus any saved entry, fills xmid and leiXing
 * and binds the pickers. On submit, text alone is sent directly; otherwise the base class first
 * uploads the chosen pictures and files and passes the strings it returns to submit. A successful
 * save posts "refresh_page" on EventBus and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu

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

import kotlinx.android.synthetic.main.activity_add_lian_xi.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 *  类的介绍：添加联系内容
 */
class AddLianXiActivity : BaseUpLoadActivity() {
    /**
     * Extra keys are shared by open and initView, so each value is written and read under the same
     * constant.
     */
    companion object {
        const val ID = "id"
        const val PROJECT_STR = "projectStr"

        /**
         * "类型" has no constant: the key here must match the literal read in initView.
         */
        fun open(context: Context, type: String, id: String = "", projectStr: String = "") {
            context.startActivity<AddLianXiActivity>(
                "类型" to type,
                ID to id,
                PROJECT_STR to projectStr
            )
        }
    }

    /**
     * Holds the raw type extra, which selects add, edit or view behaviour both in initView and
     * inside the load callback, so it must be set before xiangMuGongZuo runs.
     */
    var type = ""
    /**
     * xmid and leiXing start empty and are filled only by the load result or a picker choice;
     * submit sends whatever they hold at that moment.
     */
    private var xmid = ""
    private var leiXing = ""
    private var id = ""

    override fun initView() {
        // Kotlin's toString on a null extra gives the text "null", so a missing key becomes that
        // string rather than throwing.
        type = intent.getStringExtra("类型").toString()
        id = intent.getStringExtra(ID).toString()
        toolbarTitle.text = type
        xiangMuGongZuo()

        // "交接内容" is view-only: the image grid is built with both flags false, the submit button is
        // hidden and the text field cannot take focus.
        if (type == "交接内容") {
            initImageAdapter(recycler_pic, 3, false, false)
            tv_submit.visibility = View.GONE
            etNeiRong.isFocusable = false
        } else {
            initImageAdapter(recycler_pic, 3)
        }

        // This replaces the title set above for the three known types; any other type keeps the
        // raw extra as its title.
        when (type) {
            "修改交接内容" -> toolbarTitle.text = "修改工作联系"
            "交接内容" -> toolbarTitle.text = "工作联系"
            "添加交接内容" -> toolbarTitle.text = "添加工作联系"
        }

        tv_submit.click {
            // With no pictures and no files, the text must be non-empty and is sent alone; with,
            // say, one picture and empty text, the text check is skipped and the upload runs
            // first.
            if (selectList.isEmpty() && docFiles.isEmpty()) {
                //图片为空 判断
                if (PublicUtils.isNotEmpty(etNeiRong.text.toString()))
                    submit()
                else
                    ToastUtil.showToast(this, "请选择图片或者输入备注说明！")
            } else
                uploadImagesOrFiles { pic, doc -> submit(pic, doc) }
        }
    }

    /**
     *项目 类型数据获取
     **/
    private fun xiangMuGongZuo() {
        //判断是否业主
        var apiXiangMuGongZuo =
            APIServer.api().xiangMuGongZuo(App.instance.cuserId, 4, id)
        // USER_TYPE "1" switches to the yeZhu variant, which takes the same arguments and returns
        // the same bean type.
        if (App.instance.USER_TYPE == "1") { //业主
            apiXiangMuGongZuo =
                APIServer.api().yeZhuXiangMuGongZuo(App.instance.cuserId, 4, id)
        }


        // Results are handled on the main thread; errors close the loading through
        // ComErrorProcess, and completion calls hideLoading.
        compositeDisposable.add(
            apiXiangMuGongZuo.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { bean ->
                        if (checkResponseWithToast(bean)) {
                            // Adding preselects the first project and first type when those lists
                            // are non-empty; editing or viewing instead shows the saved entry,
                            // taking the project title from the intent and the type text,
                            // description, ids and pictures from the bean.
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
                                menu_project.setEndText(intent.getStringExtra(PROJECT_STR).toString())
                                menu_class.setEndText(bean.leiXingTxt)
                                etNeiRong.setText(bean.shuoMing)
                                xmid = bean.xmid
                                leiXing = bean.leiXing
                                gridUrlImageAdapter.addList(bean.tuPians)
                            }
                            // Picker handlers are attached only after a successful load, and never
                            // in view mode.
                            if (type != "交接内容") {
                                menu_project.click {
                                    val titles = arrayListOf<String>()
                                    bean.xmData.forEach { titles.add(it.biaoTi) }
                                    // The dialog returns the tapped index into the list the titles
                                    // were built from, so index 1 takes both title and id from
                                    // xmData[1].
                                    PublicDialog.dialogRating(this, "请选择项目", titles) { index ->
                                        if (bean.xmData.isNotEmpty()) {
                                            menu_project.setEndText(bean.xmData[index].biaoTi)
                                            xmid = bean.xmData[index].id
                                        }
                                    }.show()
                                }
                                menu_class.click {
                                    val arr = arrayListOf<String>()
                                    bean.leiXings.forEach { arr.add(it.biaoTi) }
                                    PublicDialog.dialogRating(this, "请选择类型", arr) { index ->
                                        menu_class.setEndText(bean.leiXings[index].biaoTi)
                                        leiXing = bean.leiXings[index].id
                                    }.show()
                                }
                            }
                        }
                    },
                    { ComErrorProcess.errorWithToastCloseLoading(this, it) },
                    { hideLoading() })
        )
    }


    /**
     * 提交工作联系内容
     */
    fun submit(tuPians: String = "", wenjians: String = "") {
        // One call serves both add and edit; if the caller left id at its default in open, it is
        // sent empty.
        compositeDisposable.add(
            APIServer.api()
                .xiangMuGongZuoDo(
                    App.instance.cuserId,
                    id,
                    xmid,
                    leiXing,
                    etNeiRong.text.toString(),
                    tuPians,
                    wenjians
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // A refused save keeps the screen open with what was entered.
                        if (checkResponseWithToast(it)) {
                            ToastUtil.showToast(this, it.message)
                            // Posted before finish so that any EventBus subscriber for this string
                            // hears of the change.
                            EventBus.getDefault().post("refresh_page")
                            finish()
                        }
                    },
                    { ComErrorProcess.errorWithToastCloseLoading(this, it) },
                    { hideLoading() })
        )
    }

    override fun getContentView() = R.layout.activity_add_lian_xi
}

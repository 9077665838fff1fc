/*
 * Lets the user pick a project, attach images and send a request for that project. On start,
 * initView sets up the image grid and then loads the project list. Loading fills xmid with the
 * first project and sets up the project picker. The submit button uploads the chosen images and
 * passes the returned paths to submit, which posts them with xmid. On success it broadcasts
 * "refresh_page" through EventBus and closes the screen. Both requests are held in
 * compositeDisposable and show a blocking loading state while they run.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class AddCuiKuanActivity : BaseUpLoadActivity() {
    override fun getContentView() = R.layout.activity_add_cui_kuan
    /**
     * Id of the chosen project. It stays empty until the project list loads with at least one
     * entry.
     */
    var xmid = ""
    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.pic_recycler)
        initImageAdapter(recyclerView, 3, true, true, 1)
        xiangMuXuanZe()
        findViewById<TextView>(R.id.tv_submit).click {
            // Images are required; upload them first, then submit with the returned paths
            if (selectList.isNotEmpty()) {
                uploadMulImg {
                    submit(it)
                }
            } else {
                ToastUtil.showToast(this, "请选择图片！")
            }

        }
    }

    /**
     * tuPians carries the paths from uploadMulImg. The screen closes only when
     * checkResponseWithToast accepts the response; otherwise it stays open. Loading is hidden in
     * the completion callback, and the error callback closes it on failure.
     */
    fun submit(tuPians: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .caiWuCuiKuanDo(App.instance.cuserId,"",xmid,tuPians)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)){
                        ToastUtil.showToast(this, it.message)
                        // Other screens that listen for this exact string on EventBus can reload
                        // their data.
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                },{
                    hideLoading()
                })
        )
    }
    private fun xiangMuXuanZe(){
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .xiangMuXuanZe(App.instance.cuserId,App.instance.USER_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    hideLoading()
                    // The picker below is set up only after a successful response, so tapping the
                    // menu earlier does nothing.
                    if (checkResponseWithToast(response)) {
                        val list = ArrayList<String>()
                        // Preselect the first project
                        if (PublicUtils.isNotEmpty(response.data)) {
                            findViewById<MyMenu>(R.id.biaoTi).setEndText(response.data[0].biaoTi)
                            xmid= response.data[0].id
                        }
                        // Titles are added in the same order as response.data, so the index the
                        // dialog returns points back to the matching project; picking index 1 sets
                        // xmid to response.data[1].id.
                        for (bean in response.data) {
                            list.add(bean.biaoTi)
                        }

                        findViewById<MyMenu>(R.id.biaoTi).click {
                            PublicDialog.dialogRating(this, "请选择项目", list) {
                                findViewById<MyMenu>(R.id.biaoTi).setEndText(response.data[it].biaoTi)
                                xmid= response.data[it].id
                            }.show()
                        }
                    }
                }, { e ->
                    ComErrorProcess.errorWithToastCloseLoading(this, e)
                })
        )
    }

    companion object {
        const val ID = "id"
        /**
         * type is sent under the "类型" key and id under ID as intent extras.
         */
        fun open(context: Context, type: String,id: String = "") {
            context.startActivity<AddCuiKuanActivity>("类型" to type, ID to id)
        }
    }
}

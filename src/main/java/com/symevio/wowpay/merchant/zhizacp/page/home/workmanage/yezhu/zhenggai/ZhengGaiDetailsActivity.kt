/*
 * Details screen started through open, which puts an id and a project string into the intent.
 * initData runs a single yeZhuXiangMuGongZuo request for the current user and that id, and a
 * blocking loader covers the screen until the request completes.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai

import android.app.Activity

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class ZhengGaiDetailsActivity : BaseActivity() {

    companion object {
        const val ID = "id"
        const val PROJECT_STR = "projectStr"
        /**
         * Both extras default to empty strings when the caller omits them.
         */
        fun open(activity: Activity, id: String = "", projectStr: String = "") {
            activity.startActivity<ZhengGaiDetailsActivity>(
                ID to id,
                PROJECT_STR to projectStr
            )
        }
    }


    override fun getContentView() = R.layout.activity_zheng_gai_details

    override fun initView() {
    }

    override fun initData() {
        super.initData()
        yeZhuXiangMuGongZuo()
    }


    private fun yeZhuXiangMuGongZuo() {
        // The blocking loader is shown before subscribing and is hidden by hideLoading only in the
        // completion callback.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .yeZhuXiangMuGongZuo(
                    App.instance.cuserId,
                    4,
                    intent.getStringExtra(ID).toString()
                )

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(

                    {
                        // The response is only passed to checkResponseWithToast, and its data is
                        // not read here.
                        checkResponseWithToast(it)
                    },
                    {
                        // On failure the completion callback does not run, so closing the loader
                        // is left to ComErrorProcess.
                        ComErrorProcess.errorWithToastCloseLoading(this, it)
                    },
                    {
                        hideLoading()
                    })
        )
    }
}

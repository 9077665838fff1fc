/*
 * Shows one work item loaded from the server by id: its dates, status, handler, texts and
 * pictures. open starts the screen for a result, passing a type, an id and a project text as
 * extras. initView reads the id and calls xiangMuGongZuo, which fetches the item behind a loading
 * indicator and hands an accepted response to setData. submit sends the text in etNeiRong and a
 * picture string for the same id, then broadcasts "refresh_page" and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuGongZuoBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_yi_chu_li.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

class ChuLiActivityDetails : BaseUpLoadActivity() {

    companion object {

        /**
         * The keys must match the reads: "id" equals ID for initView, and setData reads the type
         * back from "类型". The defaults are empty strings.
         */
        fun open(activity: Activity, type: String, id: String = "", projectStr: String = "") {
            activity.startActivityForResult<ChuLiActivityDetails>(
                Const.REQUEST_CODE, "类型" to type, "id" to id, PROJECT_STR to projectStr
            )
        }

        const val DAI_CHU_LI = "dai_chu_li"
        const val YI_CHU_LI = "yi_chu_li"

        const val ID = "id"
        const val PROJECT_STR = "projectStr"

    }

    private var xmid: String = ""
    private var leiXing: String = ""
    private var lianXiId: String = ""

    override fun getContentView(): Int = R.layout.activity_yi_chu_li

    override fun initView() {
        // A missing extra makes getStringExtra return null, and toString turns that into the text
        // "null", which is then sent as the id.
        lianXiId = intent.getStringExtra(ID).toString()
        xiangMuGongZuo()
    }

    @SuppressLint("CheckResult")
    private fun submit(tuPians: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuoChuLi(
                App.getInstance().cuserId,
                lianXiId,
                findViewById<TextView>(R.id.etNeiRong).text.toString(),
                tuPians
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // On success the server's message is shown, "refresh_page" is posted so any
                    // EventBus subscriber can reload, and finish closes this screen.
                    ToastUtil.showToast(this, it.message)
                    EventBus.getDefault().post("refresh_page")
                    finish()
                }, {
                    // The error path closes the loading indicator itself, because the completion
                    // callback that calls hideLoading does not run after an error.
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    @SuppressLint("CheckResult")
    private fun xiangMuGongZuo() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuGongZuo(
                App.getInstance().cuserId,
                4,
                lianXiId
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Only a response that passes the check updates the fields and views; a
                    // failing one leaves the screen unfilled.
                    if (checkResponseWithToast(it)) {
                        xmid = it.xmid
                        leiXing = it.leiXing
                        setData(it)
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    private fun setData(it: XiangMuGongZuoBean) {
        // The project text comes from the intent extra, not from the response.
        menu_project.setEndText(intent.getStringExtra(PROJECT_STR).toString())
        menu_class.setEndText(it.leiXingTxt)
        riQi.setEndText(it.riQi)
        chuLiRiQi.setEndText(it.chuLiRiQi)
        zhuangTai.text = it.zhuangTaiTxt
        chuLiRen.setEndText(it.chuLiRenYuan)
        tiJIaoNeiRong.text = it.shuoMing
        etNeiRong.text = it.chuLiShuoMing

        // The grid is read-only: deleting is off, the add-picture callback does nothing and at
        // most 9 pictures are shown.
        val gridImageAdapter1 =
            GridUrlImageAdapter(this, false, onAddPicClickListener = object :
                GridUrlImageAdapter.OnAddPicClickListener {
                override fun onAddPicClick() {
                    // Pictures are only shown here, not added
                }
            }, maxCount = 9, isDel = false)
        recycler_pic1.adapter = gridImageAdapter1
        gridImageAdapter1.addList(it.tuPians)

        // For DAI_CHU_LI the processing section stays hidden. Any other type, including a missing
        // extra, shows it with its own grid of chuLiTuPians.
        if (intent.getStringExtra("类型") == DAI_CHU_LI) {
            chuliInfo.visibility = View.GONE
        } else {
            chuliInfo.visibility = View.VISIBLE

            val gridImageAdapter2 =
                GridUrlImageAdapter(this, false, onAddPicClickListener = object :
                    GridUrlImageAdapter.OnAddPicClickListener {
                    override fun onAddPicClick() {
                        // Pictures are only shown here, not added
                    }
                }, maxCount = 9, isDel = false)
            recycler_pic2.adapter = gridImageAdapter2
            gridImageAdapter2.addList(it.chuLiTuPians)
        }

    }


}

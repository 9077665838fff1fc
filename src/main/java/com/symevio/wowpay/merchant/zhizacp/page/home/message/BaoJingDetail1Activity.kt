/*
 * Shows one alarm record fetched by id and lets the user act on it. open starts the screen for a
 * result with the id as an extra. initView reads the id, wires the clicks and calls fetch, whose
 * reply fills the header texts and is handed to setCaoZuo (the action form) and then setJieGuo
 * (the history lists). The form's choices are written into leiXing and yiJiao, which submit sends
 * together with ids taken from the fetched bean; a reply carrying caoZuo leads to a second call,
 * baoJinChuliCaoZuoDo. Both success paths set Const.RESULT_CODE and finish, and a matching result
 * from a child screen reloads the data.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.BaoJinChuliBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.TimeUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.dialog.WorkGuidelinesDialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_bao_jing_detail1.*
import kotlinx.android.synthetic.main.item_chu_li_hou.view.*

import org.jetbrains.anko.startActivityForResult

class BaoJingDetail1Activity : BaseUpLoadActivity() {

    companion object {
        /**
         * Takes an Activity rather than a Context because the screen is started for a result under
         * Const.REQUEST_CODE, the same code onActivityResult checks for.
         */
        fun open(context: Activity, id: String) {
            context.startActivityForResult<BaoJingDetail1Activity>(
                Const.REQUEST_CODE,
                BaoJingId to id
            )
        }

        const val BaoJingId = "BaoJingId"
    }


    /**
     * Holds "0" only until initView overwrites it from the intent extra.
     */
    private var baoJingId = "0"
    /**
     * Stays null until a fetch reply passes checkResponseWithToast; the status-3 click and submit
     * both dereference it with !!, so they rely on fetch having succeeded first.
     */
    var baoJinChuli: BaoJinChuliBean? = null
    override fun getContentView(): Int {
        return R.layout.activity_bao_jing_detail1
    }

    override fun initView() {
        // Calling toString on the nullable extra turns a missing value into the text "null"
        // instead of null.
        baoJingId = intent.getStringExtra(BaoJingId).toString()
        // This fixed title is shown only while loading; a successful fetch replaces it with lanMu.
        this.toolbarTitle.text = "报警信息"
        initClick()
        fetch()
        recycler_pic.initImageAdapter()
    }


    private fun initClick() {
        // One pattern is shared by both date pickers, so either field shows only year, month and
        // day, with no time part.
        val format = SimpleDateFormat("yyyy-MM-dd")
        tiJiaoTime.click {
            TimeUtils.showTimeDialog(this) {
                tiJiaoTime.text = format.format(it)
            }
        }
        chuLiTime.click {
            TimeUtils.showTimeDialog(this) {
                chuLiTime.text = format.format(it)
            }
        }

        // The button has three paths: status "3" opens ShenHeActivity with chuLiId, selected
        // images are uploaded before submitting, and otherwise submit runs with an empty tuPians.
        tv_submit.click {
            // status "3" opens the review page instead of submitting
            if (baoJinChuli?.zhuangTai == "3") {

                ShenHeActivity.open(this, baoJinChuli!!.chuLiId!!)
            } else {
                if (selectList.isNotEmpty()) {
                    // The value passed to the uploadMulImg callback becomes submit's tuPians
                    // argument.
                    uploadMulImg {
                        submit(it)
                    }
                } else {
                    submit()
                }
            }
        }
    }

    private fun fetch() {
        // The loader is closed by hideLoading when the call completes, or by
        // errorWithToastCloseLoading when it fails.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .baoJinChuli(App.instance.cuserId, baoJingId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // If the check fails, baoJinChuli and every view keep their previous values.
                    if (checkResponseWithToast(it)) {
                        baoJinChuli = it
                        xbiaoti.text = it.xbiaoti
                        biaoTi.text = it.biaoTi
                        weiZhi.text = it.weiZhi
                        diZhi.text = it.diZhi
                        riQi.text = it.riQi
                        neiRongLanMu.text = it.neiRongLanMu
                        neiRong.text = it.neiRong
                        baoJinTxt.text = it.baoJinTxt
                        zhuangTaiTxt.text = it.zhuangTaiTxt
                        toolbarTitle.text = it.lanMu
                        chuLiTxt.text = it.chuLiTxt

                        setCaoZuo(it)
                        setJieGuo(it)


                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }


    /**
     * Fills the two history sections. llChuLiJieGuo becomes visible when either chuLiQian is
     * non-null or chuLiHou has entries.
     */
    private fun setJieGuo(it: BaoJinChuliBean) {
        if (it.chuLiQian != null) {
            llChuLiJieGuo.visibility = View.VISIBLE
            llGuZhangQingKuang.visibility = View.VISIBLE
            chuLiQianRiQi.text = "提交日期：${it.chuLiQian!!.riQi}"
            chuLiQianGuZhangQingKuang.text = it.chuLiQian!!.guZhangQingKuang.toString()
            // Only an empty tuPians hides the grid; any other value is passed to the adapter.
            if (it.chuLiQian!!.tuPians == "") {
                chuLiQianGuZhangRecycler.visibility = View.GONE
            } else {
                chuLiQianGuZhangRecycler.apply {
                    visibility = View.VISIBLE
                    // A new adapter and a three-column grid are built on each call, so a refetch
                    // replaces the old images rather than adding to them.
                    val mAdapter = GridUrlImageAdapter(this@BaoJingDetail1Activity)
                    mAdapter.addList(it.chuLiQian!!.tuPians)
                    adapter = mAdapter
                    layoutManager = GridLayoutManager(this@BaoJingDetail1Activity, 3)
                }
            }
        }
        // chuLiHou is copied into a new mutable list, so the adapter does not hold the bean's own
        // list.
        if (!it.chuLiHou.isNullOrEmpty()) {
            llChuLiJieGuo.visibility = View.VISIBLE
            llChuLiQingKuang.visibility = View.VISIBLE
            val items = mutableListOf<BaoJinChuliBean.ChuLiHou>()
            items.addAll(it.chuLiHou!!)
            val mAdapter =
                object : BaseQuickAdapter<BaoJinChuliBean.ChuLiHou, BaseViewHolder>(
                    R.layout.item_chu_li_hou,
                    items
                ) {
                    // Runs for each row as it is bound; the nested image grids are rebuilt on
                    // every bind, so a recycled row never keeps another row's adapter.
                    override fun convert(holder: BaseViewHolder, item: BaoJinChuliBean.ChuLiHou) {
                        holder.itemView.apply {
                            chuLiRiQi.text = "处理日期：${item.chuLiRiQi}"
                            guZhangQingKuang.text = item.chuLiQingKuang
                            if (item.tuPians == "") {
                                chuli_recycler_pic.visibility = View.GONE
                            } else {
                                chuli_recycler_pic.apply {
                                    visibility = View.VISIBLE
                                    val mAdapter =
                                        GridUrlImageAdapter(this@BaoJingDetail1Activity)
                                    mAdapter.addList(item.tuPians)
                                    adapter = mAdapter
                                    layoutManager =
                                        GridLayoutManager(this@BaoJingDetail1Activity, 3)
                                }
                            }
                            RiQI.text = "审核日期：${item.shenHeRiQi}"
                            zhuangTai.text = item.zhuangTaiTxt
                            shenHeShuoMing.text = item.shenHeShuoMing

                            // An empty qianMing hides this grid, following the same rule as
                            // tuPians above.
                            if (item.qianMing == "") {
                                recycler_pic.visibility = View.GONE
                            } else {
                                recycler_pic.apply {
                                    visibility = View.VISIBLE
                                    val mAdapter =
                                        GridUrlImageAdapter(this@BaoJingDetail1Activity)
                                    mAdapter.addList(item.qianMing)
                                    adapter = mAdapter
                                    layoutManager =
                                        GridLayoutManager(this@BaoJingDetail1Activity, 3)
                                }
                            }

                        }

                    }

                }
            // In the else branch only guZhangRecycler is hidden; llChuLiJieGuo keeps whatever
            // visibility chuLiQian gave it.
            guZhangRecycler.adapter = mAdapter
        } else {
            guZhangRecycler.visibility = View.GONE
        }
    }

    /**
     * A null field in the bean hides its part of the action form, and a non-null field fills it. A
     * null btnTxt hides the submit button entirely.
     */
    private fun setCaoZuo(it: BaoJinChuliBean) {
        if (it.btnTxt == null) {
            tv_submit.visibility = View.GONE
        } else {
            tv_submit.visibility = View.VISIBLE
            tv_submit.text = it.btnTxt
        }
        // llBaoJingCaoZuo is only ever made visible here, never hidden.
        if (it.leiXing != null || it.neiRong != null || it.tuPians != null || it.yiJiao != null) {
            llBaoJingCaoZuo.visibility = View.VISIBLE
        }

        if (it.leiXing == null) {
            ll_baoJingChecks.visibility = View.GONE
        } else {
            // Each selection stores its key in leiXing. For example, key "4" with a non-null
            // zhuangTais shows the second group, while any other key hides it, and submit then
            // sends "" in place of that group's choice.
            baoJingChecks.addList(it.leiXing!!) { key ->
                leiXing = key
                if (leiXing == "4" && it.zhuangTais != null) {
                    ll_chuLiChecks.visibility = View.VISIBLE
                    chuLiChecks.addList(it.zhuangTais!!) {}
                } else {
                    ll_chuLiChecks.visibility = View.GONE

                }
            }
        }

        if (it.neiRong == null) {
            ll_neiRong.visibility = View.GONE
        } else {
            neiRongLanMu.text = it.neiRongLanMu + "："
            // An empty neiRong leaves whatever is already in the edit box.
            if (it.neiRong != "") {
                et_neiRong.setText(it.neiRong)
            }
        }

        if (it.tuPians == null) {
            ll_tuPians.visibility = View.GONE
        }

        if (it.yiJiao == null) {
            ll_yiJiao.visibility = View.GONE
        } else {
            // name is filled in the same order as yiJiao, so dialog index i maps back to
            // yiJiao[i].zhi.
            val name = mutableListOf<String?>()
            it.yiJiao!!.forEach { jiao ->
                name.add(jiao.yongHu)
                // Preselects the entry whose zhi equals jieShouRen, unless jieShouRen is empty.
                if (it.jieShouRen != "" && jiao.zhi == it.jieShouRen) {
                    tv_yiJiao.text = jiao.yongHu
                    yiJiao = it.jieShouRen
                }
            }
            rl_yiJiao.click { _ ->

                PublicDialog.dialogRating(this, "任务分发", name) { i ->
                    tv_yiJiao.text = name[i]
                    yiJiao = it.yiJiao!![i].zhi
                }.show()
            }
        }
    }

    /**
     * Holds the zhi of the chosen yiJiao entry, or "" if none was chosen; leiXing holds the last
     * key picked in baoJingChecks.
     */
    var yiJiao: String = ""
    var leiXing: String = ""
    internal fun submit(tuPians: String = "") {
        // With leiXing "4", a second choice is required before any request is sent.
        if (leiXing == "4" && chuLiChecks.danXuanZhiStr == "") {

            ToastUtil.showToast(this, "请选择处理状态")
            return
        }


        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .baoJinChuliDo(
                    App.instance.cuserId,
                    baoJinChuli!!.chuanGanId!!,
                    baoJinChuli!!.chuanGanBaoJinId!!,
                    baoJinChuli!!.chuLiId!!,
                    baoJinChuli!!.chuLi,
                    leiXing,
                    if (leiXing == "4") {
                        chuLiChecks.danXuanZhiStr
                    } else {
                        ""
                    },
                    tuPians,
                    et_neiRong.text.toString(),
                    yiJiao

                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        // When caoZuo is present the screen stays open and the dialog's choice is
                        // sent together with the reply's id; otherwise the flow ends here with a
                        // result.
                        if (it.caoZuo != null) {
                            WorkGuidelinesDialog(it.caoZuo!!) { caoZuoStr ->

                                baoJinChuliCaoZuoDo(caoZuoStr, it.id!!)
                            }.show(supportFragmentManager, "")
                        } else {
                            ToastUtil.showToast(this, it.message)
                            setResult(Const.RESULT_CODE)
                            finish()
                        }


                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    internal fun baoJinChuliCaoZuoDo(caoZuo: String, id: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .baoJinChuliCaoZuoDo(
                    App.instance.cuserId,
                    id,
                    caoZuo
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {

                        // setResult is called before finish so that the caller receives
                        // RESULT_CODE.
                        this.setResult(Const.RESULT_CODE)
                        finish()
                        ToastUtil.showToast(this, it.message)

                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads this record and passes RESULT_CODE on to this screen's own caller whenever a
        // child screen returns it for REQUEST_CODE.
        if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_CODE) {
            fetch()
            setResult(Const.RESULT_CODE)
        }

    }
}

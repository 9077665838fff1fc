/*
 * Shows a paged list of system messages for the sender and title passed in through the launch
 * intent, and lets the user clear them all or open related screens from a message. The base page
 * activity calls fetchPage with a page number and size. Results go to onLoadFinish, which feeds
 * the shared datas list behind the adapter built in initView. Deleting goes through a confirm
 * dialog, then delData, which reloads page one when the server accepts it. Tapping a row whose
 * tiaoZhuan flag is 1 sends its leiXing code to tiaoZhuan, which picks the screen to open.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.app.Dialog
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiaoXiToUserBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.SimplePlayerActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback.MyFeedbackActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.MyInfoActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan.CuiKuanListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie.JiaoJieActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.LianXiListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject.MyProjectActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.XiangMuChuChaActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.StudyExamActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuWeiBaoListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian.YanLianListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu.FuWuItemListActivity1
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.YZManYiDuActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu.WeiXiuYeZhuListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai.ZhengGaiBaoJiaListActivity
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_system_message.*
import kotlinx.android.synthetic.main.item_sys_message.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 系统消息详情
 */
class SysMessageActivity : BasePageActivity<XiaoXiToUserBean.Data>() {

    //删除消息弹框
    var commonDialog: Dialog? = null

    override fun getContentView(): Int {
        return R.layout.activity_system_message
    }

    /**
     * Wires the header delete action and builds the row adapter over datas; this must run before
     * any page arrives so that onLoadFinish has an adapter to update.
     */
    override fun initView() {
        rightTitle.click {
            // The confirm dialog is built once, on the first tap, and then reused; its confirm
            // callback is the only path into delData.
            if (commonDialog == null)
                commonDialog = PublicDialog.commonDialog(this, "是否删除所有消息") {
                    delData()
                }
            commonDialog!!.show()
        }
        adapter = object : BaseQuickAdapter<XiaoXiToUserBean.Data, BaseViewHolder>(
            R.layout.item_sys_message, datas
        ) {

            // Every field is set on every bind, with both branches of each condition, because the
            // holder may have shown a different message just before.
            override fun convert(holder: BaseViewHolder, item: XiaoXiToUserBean.Data) {
                holder.itemView.biaoTi.text = item.biaoTi

                if (item.shiPin == "") {
                    holder.itemView.shiPin.visibility = View.GONE
                } else {
                    // The video button passes the item's own shiPin URL and biaoTi as the player
                    // title.
                    holder.itemView.shiPin.click {
                        SimplePlayerActivity.open(this@SysMessageActivity, item.shiPin, item.biaoTi)
                    }
                    holder.itemView.shiPin.visibility = View.VISIBLE
                }
                // Only zhuangTai "0" shows the status marker; any other value uses INVISIBLE
                // rather than GONE, so the marker's space stays reserved.
                if (item.zhuangTai == "0") {
                    holder.itemView.zhuangTai.visibility = View.VISIBLE
                } else {
                    holder.itemView.zhuangTai.visibility = View.INVISIBLE
                }
                //是否跳转
                if (item.tiaoZhuan == 1) {
                    // The click listener is set only when tiaoZhuan is 1.
                    holder.itemView.click {
                        // leiXing is passed as the route type, with the item id and title as
                        // arguments; weiBaoShenPiLeadFlag keeps its default.
                        tiaoZhuan(item.leiXing, item.id, item.biaoTi)
                    }
                    holder.itemView.rl_details.visibility = View.VISIBLE
                } else {
                    // Rows are recycled: drop the listener an earlier item of this row set.
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.rl_details.visibility = View.GONE
                }
                holder.itemView.riQi.text = item.riQi
                holder.itemView.neiRong.text = item.neiRong
                //图片
                if (item.tuPians == null || item.tuPians == "") {
                    holder.itemView.recycler_pic.visibility = View.GONE
                } else {
                    holder.itemView.recycler_pic.visibility = View.VISIBLE
                    // A new three-column grid adapter is built on each bind and given the raw
                    // tuPians value through addList.
                    var gridAdapter = GridUrlImageAdapter(this@SysMessageActivity)
                    gridAdapter.addList(item.tuPians)
                    holder.itemView.recycler_pic.adapter = gridAdapter
                    holder.itemView.recycler_pic.layoutManager = GridLayoutManager(this@SysMessageActivity, 3)

                }

            }
        }
        recycler.adapter = adapter

    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // Both intent extras go through Kotlin's nullable toString, so a missing extra is sent as
        // the text "null". Network work runs on the io scheduler, because subscribeOn acts
        // upstream wherever it is placed, and the callbacks run on the main thread.
        compositeDisposable.add(
            APIServer.api().xiaoXiToUser(
                intent.getStringExtra(Companion.FROM_USER).toString(),
                intent.getStringExtra(Companion.BIAO_TI).toString(),
                pageNow, pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response ->
                        if (checkResponseWithToast(response)) {
                            // The toolbar title is replaced by the server's lanMu on every
                            // successful page, not fixed at launch.
                            toolbarTitle.text = response.lanMu
                            onLoadFinish(response.data, R.drawable.no_data6, "暂无消息数据")
                            // After each successful load, every EventBus subscriber listening for
                            // the string "refresh_message" is notified.
                            EventBus.getDefault().post("refresh_message")
                        }
                    }, { error ->
                        smartrefreshlayout.finishRefresh()
                        // Both refresh and load-more are finished, because the failed request may
                        // have come from either gesture.
                        smartrefreshlayout.finishLoadMore()
                        ComErrorProcess.errorWithToastCloseLoading(this@SysMessageActivity, error)
                    }, {
                        // hideLoading runs on completion whether or not checkResponseWithToast
                        // accepted the response.
                        hideLoading()
                    }
                )
        )
    }


    //清空消息
    fun delData() {
        // showLoading(LOADING_BLOCK_ALL) covers the delete call. hideLoading in onComplete closes it, and the
        // error handler closes it on failure.
        showLoading(LOADING_BLOCK_ALL)
        // The delete uses the same two intent extras as fetchPage, so it clears exactly the list
        // this screen shows.
        compositeDisposable.add(
            APIServer.api().xiaoXiDelToUser(
                intent.getStringExtra(Companion.FROM_USER).toString(),
                intent.getStringExtra(Companion.BIAO_TI).toString()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response ->
                        if (checkResponseWithToast(response)) {
                            // A successful delete reloads page 1 with 10 items; that request's own
                            // onComplete calls hideLoading again.
                            fetchPage(1, 10)
                        }
                    }, { error ->
                        ComErrorProcess.errorWithToastCloseLoading(this@SysMessageActivity, error)
                    }, {
                        // This runs after the success callback, so the reload started at page 1 is
                        // already in flight when the blocking loader is hidden.
                        hideLoading()
                    }
                )
        )

    }

    /**
     * 页面跳转
     */
    private fun tiaoZhuan(
        type: String,
        id: String = "",
        biaoTi: String = "",
        weiBaoShenPiLeadFlag: String = ""
    ) {

        // Each code opens at most one screen, and some branches first check
        // App.instance.USER_TYPE. For example, type "6" with USER_TYPE "0" opens JiaoJieActivity.
        // Any other user type opens FuWuItemListActivity1 with the message id, title and "1".
        // Codes not listed here fall to else and open nothing.
        when (type) {
            "1" -> {

            }
            //运营-紧急报警、//维保人员-到点报警通知
            "2", "3" -> {
                BaoJingDetail1Activity.open(this, id)

            }
            //运营-意见反馈
            "4" -> {
                AnkoInternals.internalStartActivity(this, MyFeedbackActivity::class.java)
            }
            //运营-新项目
            "5" -> {
                AnkoInternals.internalStartActivity(this, MyProjectActivity::class.java)
            }
            //运营-维保交接单-待处理项  //维保-交接消息通知
            "6" -> {
                // Types 6, 7, 61 and 62 each lead to one of two screens, depending on whether
                // USER_TYPE is "0".
                if (App.instance.USER_TYPE == "0") {
                    AnkoInternals.internalStartActivity(this, JiaoJieActivity::class.java)
                } else {
                    // The fourth argument tells the two service-list routes apart: "1" here and
                    // "3" under type 62.
                    FuWuItemListActivity1.open(this, id, biaoTi, "1")
                }
            }
            "7" -> {
                if (App.instance.USER_TYPE == "0") {
                    AnkoInternals.internalStartActivity(this, WeiXiuWeiBaoListActivity::class.java)
                } else {
                    AnkoInternals.internalStartActivity(this, WeiXiuYeZhuListActivity::class.java)
                }
            }
            "8" -> {
                // The report detail screen is opened with a fixed title and the message id.
                BaoGaoHanJianDetailsActivity.open(this, "交接内容",id)
            }
            //运营--业主满意度
            "9" -> {
                AnkoInternals.internalStartActivity(this, YZManYiDuActivity::class.java)
            }
            //维保-学习考试
            "10" -> {
                AnkoInternals.internalStartActivity(this, StudyExamActivity::class.java)
            }
            "11" -> {
               // MyInfoActivity gets the extra "position" = 1; type 61 passes position 2 to
               // XiangMuChuChaActivity the same way.
               AnkoInternals.internalStartActivity(
                    this,
                   MyInfoActivity::class.java,
                   "position" to 1
                )
            }
            //维保-催款审核
            "12" -> {
                // Type 12 only navigates when USER_TYPE is "0"; for any other user a tap does
                // nothing.
                if (App.instance.USER_TYPE == "0") {
                    AnkoInternals.internalStartActivity(
                        this,
                        CuiKuanListActivity::class.java
                    )
                }
            }
            //运营-出差申请单审批状态
            "61" -> {
                if (App.instance.USER_TYPE == "0") {
                    AnkoInternals.internalStartActivity(this, XiangMuChuChaActivity::class.java,"position" to 2)
                }
                else{
                    AnkoInternals.internalStartActivity(this, ZhengGaiBaoJiaListActivity::class.java)
                }
            }
            "62" -> {
                if (App.instance.USER_TYPE == "0") {
                    AnkoInternals.internalStartActivity(this, YanLianListActivity::class.java)
                } else {
                    FuWuItemListActivity1.open(
                        this, id,
                        biaoTi, "3"
                    )
                }
            }
            "63" -> {
                AnkoInternals.internalStartActivity(this, LianXiListActivity::class.java)
            }



            else -> {
            }
        }
    }

    /**
     * The two keys are used both by open, which writes the extras, and by fetchPage and delData,
     * which read them, so a rename must change both sides together.
     */
    companion object {
        const val FROM_USER = "fromUser"
        const val BIAO_TI = "biaoTi"

        /**
         * Launches the screen with both extras set; callers should use this rather than a bare
         * intent, since every request reads these two values.
         */
        fun open(
            context: Context, fromUser: String,
            biaoTi: String
        ) {

            AnkoInternals.internalStartActivity(
                context, SysMessageActivity::class.java, SysMessageActivity.FROM_USER to fromUser,
                SysMessageActivity.BIAO_TI to biaoTi
            )


        }

    }

}

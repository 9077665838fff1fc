/*
 * Shows a message screen with a list of message groups, three counters, a title and an avatar, all
 * filled from one server call made by fetch(). fetch() runs when the view is built, on
 * onTypeChange, when the String "refresh_message" arrives over EventBus, and on the first resume
 * after a counter tile was tapped. Each successful fetch posts a PointEvent and a TouXiangEvent,
 * and the fragment receives the TouXiangEvent itself to load the avatar. A scan button opens a
 * capture screen, and onActivityResult routes the scanned URI by its lanMu query parameter.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.LoginBean
import com.symevio.wowpay.merchant.zhizacp.entity.MessageBean
import com.symevio.wowpay.merchant.zhizacp.event.PointEvent
import com.symevio.wowpay.merchant.zhizacp.event.TouXiangEvent
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.ProjectListSelActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.XunChaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan.WorkPlanHomeActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.PingFenActivity
import com.symevio.wowpay.merchant.zhizacp.utils.NotDataView
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.xys.libzxing.zxing.activity.CaptureActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_message.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.startActivity

import unnamed.BaseFragment

class MessageFragment : BaseFragment() {
    /**
     * Created in initView over the messages list, so rows show whatever fetch() last copied into
     * that list.
     */
    lateinit var adapter: BaseQuickAdapter<MessageBean.Data, BaseViewHolder>
    /**
     * Backing list of the adapter. fetch() clears and refills this same instance rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    var messages = ArrayList<MessageBean.Data>()
    /**
     * Set when a counter tile opens BaoJingActivity, so that returning here reloads the counts
     * once.
     */
    private var isRefresh = false

    override fun onResume() {
        super.onResume()

        // The flag is cleared after the fetch, so later resumes without another tile tap do not
        // reload.
        if (isRefresh) {
            fetch()
            isRefresh = false
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_message
    }

    override fun initView() {
        super.initView()

        // The check prevents a second register call if initView runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        showFragmentLoading()

        // fetch() is called before adapter is assigned. Its success handler uses adapter, so this
        // order depends on the response being delivered later on the main thread, after initView
        // has finished.
        fetch()

        adapter = object : BaseQuickAdapter<MessageBean.Data, BaseViewHolder>(R.layout.item_message, messages) {
            override fun convert(holder: BaseViewHolder, item: MessageBean.Data) {
                holder.setText(R.id.biaoTi, item.biaoTi).setText(R.id.neiRong, item.neiRong)
                    .setText(R.id.riQi, item.riQi).setText(R.id.countNew, item.countNew)
                // Opens the messages of the item's sender
                holder.itemView.click {
                    SysMessageActivity.open(context, item.fromUser, item.biaoTi)
                }
            }
        }
        view!!.recycler.adapter = adapter
    }

    override fun initEvent() {
        super.initEvent()

        // The scan result comes back in onActivityResult under Const.REQUEST_CODE.
        view!!.img_scan.click {
            val intent = Intent(context, CaptureActivity::class.java)
            intent.putExtra(CaptureActivity.MY_TITLE, "扫一扫")
            startActivityForResult(intent, Const.REQUEST_CODE)
        }

        // The three tiles differ only in the BaoJingActivity type constant. Each one sets
        // isRefresh so that onResume refetches when the user returns.
        view!!.ll_baoJinShu.click {
            BaoJingActivity.open(context!!, BaoJingActivity.BaoJing)
            isRefresh = true
        }

        view!!.ll_yinHuanShu.click {
            BaoJingActivity.open(context!!, BaoJingActivity.YingHuan)
            isRefresh = true
        }

        view!!.ll_guZhangShu.click {
            BaoJingActivity.open(context!!, BaoJingActivity.GuZhang)
            isRefresh = true
        }
    }

    /**
     * Loads the messages for App.instance.cuserId on an IO thread and applies them on the main
     * thread. The subscription is kept in compositeDisposable.
     */
    private fun fetch() {
        compositeDisposable.add(
            APIServer.api()
                .xiaoXiToUserList(App.instance.cuserId, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<MessageBean> {
                    // A response that fails checkResponseWithToast leaves the list, counters and
                    // titles as they were.
                    if (checkResponseWithToast(it)) {
                        messages.clear()
                        messages.addAll(it.data)
                        adapter.notifyDataSetChanged()

                        view!!.baoJinShu.text = it.baoJinShu
                        view!!.yinHuanShu.text = it.yinHuanShu
                        view!!.guZhangShu.text = it.guZhangShu

                        view!!.tv_title.text = it.zongLanMu
                        view!!.lanMu.text = it.lanMu

                        EventBus.getDefault().post(PointEvent(0, it.countNew))

                        // The empty view is only set when the list comes back empty.
                        if (it.data.isEmpty()) {
                            adapter.setEmptyView(
                                NotDataView.getNotDataView(
                                    context!!, R.drawable.no_data6, "暂无消息"
                                )
                            )
                        }

                        EventBus.getDefault().post(TouXiangEvent(it.touXiang))

                        // USER_TYPE "0" shows the plan button, which opens WorkPlanHomeActivity.
                        // Any other value hides the button but keeps its space, because it is set
                        // to INVISIBLE rather than GONE.
                        if (App.instance.USER_TYPE == "0") {
                            view!!.img_plan.visibility = View.VISIBLE

                            view!!.img_plan.click {
                                context!!.startActivity<WorkPlanHomeActivity>()
                            }
                        } else {
                            view!!.img_plan.visibility = View.INVISIBLE
                        }
                    }
                }, Consumer {
                    // Loading is hidden on error and on completion, not when each result arrives.
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, Action {
                    hideFragmentLoading()
                })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onTypeChange() {
        super.onTypeChange()
        fetch()
    }

    /**
     * Receives plain String events. Only the exact value "refresh_message" triggers a reload; any
     * other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pointEvent(event: String) {
        if (event == "refresh_message")
            fetch()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun touXiangEvent(event: TouXiangEvent) {
        // The event's url is appended to a fixed base address and drawn with the Const.CIRCLE
        // options.
        Glide.with(context!!).load("http://www.app-host.example/" + event.url)
            .apply(Const.CIRCLE)
            .into(view!!.image_touxiang)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with other request codes, and cancelled scans, are ignored.
        if (requestCode == Const.REQUEST_CODE && resultCode == RESULT_OK) {
            // Any exception in the routing, such as missing extras or a missing required query
            // parameter hitting !!, is caught and shows a single parse-failure toast.
            try {
                val bundle = data!!.extras
                val result = bundle!!.getString("result")
                val uri = Uri.parse(result)
                if (uri != null) {
                    // A missing lanMu throws and is caught below, and an unknown value matches no
                    // branch and does nothing. Example: "...?lanMu=work&xjid=12" reaches the work
                    // branch and opens details in DETAILS_SCAN mode with "12".
                    when (uri.getQueryParameter("lanMu")!!) {
                        "work" -> {
                            val xjid = uri.getQueryParameter("xjid")
                            val nfcid = uri.getQueryParameter("NFC")
                            // xjid wins when both xjid and NFC are present. If neither is
                            // non-empty, nothing opens.
                            if (PublicUtils.isNotEmpty(xjid)) {
                                // 二维码
                                XunChaDetailsActivity.open(
                                    context!!,
                                    "DETAILS_SCAN",
                                    "",
                                    xjid!!
                                )
                            } else if (PublicUtils.isNotEmpty(nfcid)) {
                                // NFC
                                XunChaDetailsActivity.open(
                                    context!!,
                                    "DETAILS_NFC",
                                    "",
                                    nfcid!!
                                )
                            }
                        }

                        "login" -> {
                            // Both parameters are required; if either is missing, the exception is
                            // caught before the dialog is shown.
                            val timestamp = uri.getQueryParameter("timestamp")!!
                            val loginId = uri.getQueryParameter("loginId")!!
                            // The login request is sent only when the dialog callback reports
                            // confirmation (true).
                            PublicDialog.commonDialog(context!!, "是否在电脑端登录!") {
                                if (it)
                                    erWeiMaLogin(timestamp, loginId)
                            }.show()
                        }

                        "sheBeiAdd" -> {
                            // Passes the whole scanned string, not parts parsed from it.
                            ProjectListSelActivity.open(context!!, result!!)
                        }

                        "manYiDu" -> {
                            // Only USER_TYPE "1" may rate. Other users get a toast and no screen
                            // opens.
                            if (App.instance.USER_TYPE == "1") {
                                val wid = uri.getQueryParameter("wid")!!
                                PingFenActivity.open(context!!, wid)
                            } else {
                                ToastUtil.showToast(context, "只能由业主扫码！")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                ToastUtil.showToast(context, "数据解析失败！")
            }
        }
    }

    /**
     * Sends the scanned timestamp and loginId together with the current loginUserId and token. On
     * success it toasts the server's message.
     */
    private fun erWeiMaLogin(timestamp: String, loginId: String) {
        showFragmentLoading()

        compositeDisposable.add(
            APIServer.api().erWeiMaLogin(
                App.instance.loginUserId,
                timestamp, loginId, App.instance.token
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<LoginBean> {
                    // Loading is hidden in both the success and the error callbacks because this
                    // subscription has no completion action.
                    hideFragmentLoading()
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(context, it.message)
                    }
                }, Consumer {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }
}

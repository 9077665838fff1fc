/*
 * Shows the inspection details of one location: it reads a type, a project label and an id from
 * the launch intent, requests the record for that id and fills the header rows and a three-level
 * list from the response. The list has expandable groups, each holding devices, each holding check
 * items. Outside the "交接内容" type, each check item can be ticked and given a note through an input
 * dialog. The edits stay in the item objects held by the inner adapters.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiaLaListData
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ding_wei_details.*
import kotlinx.android.synthetic.main.item_work_plan_details.view.*
import kotlinx.android.synthetic.main.item_work_plan_details4.view.*
import org.jetbrains.anko.startActivity

class DingWeiDetailsActivity : BaseActivity() {

    companion object {
        const val PROJECT_STR = "project_str"
        const val ID = "id"

        /**
         * Only type is required; projectStr and id default to empty strings, so a caller that
         * omits id makes the request with an empty id.
         */
        fun open(context: Context, type: String, projectStr: String = "", id: String = "") {
            // The "类型" key must match the one read back in initView.
            context.startActivity<DingWeiDetailsActivity>("类型" to type, PROJECT_STR to projectStr, ID to id)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_ding_wei_details
    }

    /**
     * Record id from the intent; xunJianShow sends it with the current user id.
     */
    private var id = ""
    /**
     * Coordinates copied from the last successful response.
     */
    private var x = ""
    private var y = ""

    var type = ""
    lateinit var adapter: BaseQuickAdapter<XiaLaListData, BaseViewHolder>

    override fun initView() {
        // getStringExtra returns null for a missing key, and calling toString on that null yields
        // the text "null" rather than an empty string.
        id = intent.getStringExtra(ID).toString()
        type = intent.getStringExtra("类型").toString()
        menuBiaoTi.setEndText(intent.getStringExtra(PROJECT_STR).toString())
        // The request starts before initRecycler assigns the lateinit adapter. Its result is
        // delivered through the main-thread scheduler, which queues it until initView has
        // returned, so adapter is set by the time setList runs.
        xunJianShow()
        initRecycler()
    }

    private fun initRecycler() {
        // Each group row binds a new device adapter, and each device row binds a new check-item
        // adapter. Every rebind therefore rebuilds the nested lists from the current model.
        adapter = object : BaseQuickAdapter<XiaLaListData, BaseViewHolder>(R.layout.item_work_plan_details) {
            override fun convert(holder: BaseViewHolder, item: XiaLaListData) {
                holder.itemView.biaoTi.text = item.xtBiaoTi
                holder.itemView.selector_img.isSelected = item.isCheck
                // The row's look follows isCheck: false shows "显示" and hides the sub-list, while
                // true shows "隐藏" and reveals it.
                if (item.isCheck) {
                    holder.itemView.tv_show.text = "隐藏"
                    holder.itemView.recycler.visibility = View.VISIBLE
                } else {
                    holder.itemView.tv_show.text = "显示"
                    holder.itemView.recycler.visibility = View.GONE
                }
                // Toggle whether this group's sub-list is expanded
                holder.itemView.btn_xianying.click(0L) {
                    // The tap flips the model flag and then rebinds the row, which lets convert
                    // redraw the label and visibility. For example, isCheck false becomes true and
                    // the device list appears.
                    data[holder.layoutPosition].apply {
                        isCheck=!isCheck
                    }
                    notifyItemChanged(holder.layoutPosition)
                }
                // The copy holds the same XtData objects, so only the list is new and the elements
                // are shared.
                val list = arrayListOf<XiaLaListData.XtData>()
                list.addAll(item.xtData)
                holder.itemView.recycler.adapter = object :
                    BaseQuickAdapter<XiaLaListData.XtData, BaseViewHolder>(
                        R.layout.item_work_plan_details2,
                        list
                    ) {
                    override fun convert(holder: BaseViewHolder, item: XiaLaListData.XtData) {
                        holder.setText(R.id.biaoTi, item.sheBeiBiaoTi)
                        val list = arrayListOf<XiaLaListData.SheBeiData>()
                        list.addAll(item.sheBeiData)
                        holder.itemView.recycler.adapter = object :
                            BaseQuickAdapter<XiaLaListData.SheBeiData, BaseViewHolder>(
                                R.layout.item_work_plan_details4,
                                list
                            ) {
                            override fun convert(
                                holder: BaseViewHolder,
                                item: XiaLaListData.SheBeiData
                            ) {
                                // The "交接内容" type is read-only: no note dialog and no checkbox.
                                // All other types allow editing.
                                if (type != "交接内容") {
                                    if (PublicUtils.isNotEmpty(item.beiZhu)) {
                                        // The title marks whether a note exists. For example,
                                        // biaoTi "A" and zhouQi "月" give "A【月】修改记录" when beiZhu is
                                        // non-empty and "A【月】记录" otherwise.
                                        holder.setText(
                                            R.id.tvBiaoTi,
                                            item.biaoTi + "【" + item.zhouQi + "】" + "修改记录"
                                        )
                                    } else {
                                        holder.setText(R.id.tvBiaoTi, item.biaoTi + "【" + item.zhouQi + "】" + "记录")
                                    }
                                    PublicUtils.initJiLuTXT(holder.itemView.tvBiaoTi) {
                                        PublicDialog.inputDialog(
                                            this@DingWeiDetailsActivity,
                                            "记录",
                                            item.beiZhu
                                        ) {
                                            // Here data is the copied check-item list, whose
                                            // elements are the original SheBeiData objects, so the
                                            // note reaches the group model too. The rebind
                                            // switches the title suffix.
                                            data[holder.layoutPosition].beiZhu = it
                                            notifyItemChanged(holder.layoutPosition)
                                        }
                                    }
                                    // The box follows the model on every bind, so a redrawn or
                                    // recycled view shows this item's stored tick.
                                    holder.itemView.check_box.isChecked =
                                        data[holder.layoutPosition].checked

                                    // The click stores the box's state into the item, and the next
                                    // bind restores the box from that item.
                                    holder.itemView.check_box.click {
                                        data[holder.layoutPosition].checked =
                                            holder.itemView.check_box.isChecked
                                    }
                                } else {
                                    holder.setText(R.id.tvBiaoTi, item.biaoTi + "【" + item.zhouQi + "】")
                                    holder.itemView.check_box.visibility = View.GONE
                                }
                                // The standard text is shown in both modes.
                                holder.setText(R.id.tvContent, item.biaoZhun)
                            }
                        }
                    }
                }
            }
        }
        recycler.adapter = adapter
    }


    fun xunJianShow() {
        // Blocks the whole screen until the response arrives; the success path hides the loader
        // itself.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xunJianShow(App.getInstance().cuserId, id = id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideLoading()
                    // The list and header rows are filled only when the response passes
                    // checkResponseWithToast; otherwise the previous contents stay.
                    if (checkResponseWithToast(it)) {
                        // Replaces all groups at once, so any expand states and ticks set earlier
                        // are lost.
                        adapter.setList(it.data)
                        menuDingWei.setEndText(it.biaoTi)
                        menuNfc.setEndText(it.NFC)
                        location.setEndText(it.weiZhi)
                        x = it.x
                        y = it.y
                    }
                }, Consumer { ComErrorProcess.errorWithToastCloseLoading(this, it) })
        )
    }

}

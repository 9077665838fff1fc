/*
 * Shows one maintenance record: the screen is opened with a record id, fetches that record once,
 * and fills a title row, a group row, a remark box, a picture grid and a three-level nested list.
 * initView reads the id, prepares the picture grid, starts the request and then builds the list
 * adapter. The response is delivered on the main thread after initView returns, so the lateinit
 * adapter is already assigned when setList runs. Expand and check state live on the data objects
 * themselves, so they survive rebinding. chuChaType decides whether the innermost rows bind
 * read-only or editable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiaLaListData
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.internals.AnkoInternals

class WeiBaoJiLuDetailsActivity : BaseUpLoadActivity() {

    companion object {
        /**
         * Starts the screen with the id in the ID extra. With the default empty id the extra is
         * still present, so the request is sent with an empty string.
         */
        fun open(context: Context, id: String = "") = AnkoInternals.internalStartActivity(context,
                WeiBaoJiLuDetailsActivity::class.java, arrayOf(ID to id))

        const val ID = "id"
        /**
         * Marker value for chuChaType. When it matches, empty remark and picture sections are
         * hidden and innermost checkboxes cannot be clicked.
         */
        const val WEI_BAO_DETAILS = "维保记录内容"
    }

    var id: String = ""

    lateinit var adapter: BaseQuickAdapter<XiaLaListData, BaseViewHolder>
    /**
     * Compared against WEI_BAO_DETAILS in the response handler and in innermost row binding;
     * initView sets it before either of them runs.
     */
    var chuChaType = ""
    override fun initView() {
        chuChaType = WEI_BAO_DETAILS
        findViewById<TextView>(R.id.toolbarTitle).text = "维保记录详情"

        // getStringExtra returns a nullable String, and toString turns a null into the text "null"
        // instead of failing.
        if (intent.hasExtra(ID)) id = intent.getStringExtra(ID).toString()

        initImageAdapter(findViewById<RecyclerView>(R.id.recycler_pic), 3, false, false)
        // The action button is hidden here; the response later only changes its label, not its
        // visibility.
        findViewById<TextView>(R.id.tv_config).visibility = View.GONE

        weiBaoJiLuShow()
        initRecycler()

    }


    private fun weiBaoJiLuShow() {
        showLoading(LOADING_BLOCK_ALL)
        // The request runs on the io scheduler and the result is handled on the main thread; the
        // subscription is added to compositeDisposable, which comes from the base class.
        compositeDisposable.add(APIServer.api().weiBaoJiLuShow(App.instance.cuserId, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    // When checkResponseWithToast rejects the response, nothing is filled, but
                    // loading was already hidden above.
                    if (checkResponseWithToast(it)) {
                        adapter.setList(it.data)
                        findViewById<MyMenu>(R.id.biaoTi).setEndText(it.xmBiaoTi)
                        findViewById<MyMenu>(R.id.fenZuTxt).setStartText(it.fenZuTxt)
                        findViewById<MyMenu>(R.id.fenZuTxt).setEndText(it.fenZuMingCheng)
                        findViewById<TextView>(R.id.tv_config).text = it.btnTxt
                        findViewById<EditText>(R.id.neiRong).setText(it.beiZhu)
                        if (chuChaType == WEI_BAO_DETAILS) {
                            // In this mode an empty beiZhu hides the remark block. The picture
                            // block is decided again by the tuPians check below, and that later
                            // check is the one that finally applies.
                            if (!PublicUtils.isNotEmpty(it.beiZhu)) findViewById<LinearLayout>(R.id.llNeiRong).visibility = View.GONE
                            if (!PublicUtils.isNotEmpty(it.tuPians)) findViewById<LinearLayout>(R.id.ll_pic).visibility = View.GONE
                        }
                        if (PublicUtils.isNotEmpty(it.tuPians)) {
                            findViewById<LinearLayout>(R.id.ll_pic).visibility = View.VISIBLE
                            gridUrlImageAdapter.addList(it.tuPians)
                        } else {
                            findViewById<LinearLayout>(R.id.ll_pic).visibility = View.GONE
                        }
                    }
                }, {
                    // Errors go to ComErrorProcess with this activity, which is expected to close
                    // the loading view.
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }))
    }

    private fun initRecycler() {
        // Outer level of the nested list: each XiaLaListData row has a header with a show/hide
        // toggle and a child list of XtData, and each XtData holds SheBeiData rows.
        adapter = object : BaseQuickAdapter<XiaLaListData, BaseViewHolder>(R.layout.item_work_plan_details) {
            override fun convert(holder: BaseViewHolder, item: XiaLaListData) {
                holder.itemView.findViewById<TextView>(R.id.biaoTi).text = item.xtBiaoTi
                holder.itemView.findViewById<ImageView>(R.id.selector_img).isSelected = item.isCheck
                // isCheck serves as the expanded flag. When true, the child list is shown and
                // tv_show gets the hide label; when false, the list collapses.
                if (item.isCheck) {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "隐藏"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "显示"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                }
                holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying).click(0L) {
                    // Flips the flag on the adapter's data at the holder's current position rather
                    // than on the captured item, then rebinds that row. For example, tapping a
                    // collapsed row sets isCheck to true, and convert then shows its recycler.
                    data[holder.layoutPosition].isCheck = !data[holder.layoutPosition].isCheck
                    notifyItemChanged(holder.layoutPosition)
                }
                // Each bind builds a new child adapter over a fresh list of the same XtData
                // objects. Edits made through the children therefore land on shared objects and
                // outlast the rebuild.
                val list = arrayListOf<XiaLaListData.XtData>()
                list.addAll(item.xtData)
                holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object : BaseQuickAdapter<XiaLaListData.XtData, BaseViewHolder>(R.layout.item_work_plan_details2, list) {
                    override fun convert(holder: BaseViewHolder, item: XiaLaListData.XtData) {
                        holder.setText(R.id.biaoTi, item.sheBeiBiaoTi)
                        val list1 = arrayListOf<XiaLaListData.SheBeiData>()
                        list1.addAll(item.sheBeiData)
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object : BaseQuickAdapter<XiaLaListData.SheBeiData, BaseViewHolder>(R.layout.item_work_plan_details4, list1) {
                            override fun convert(holder: BaseViewHolder, item: XiaLaListData.SheBeiData) {
                                // Read-only branch: the checkbox ignores taps and the title shows
                                // biaoTi as is.
                                if (chuChaType == WEI_BAO_DETAILS) {
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).isClickable = false
                                    holder.setText(R.id.tvBiaoTi, item.biaoTi.toString())
                                } else {
                                    // Editable branch: the title suffix depends on whether a
                                    // remark exists. Tapping the title opens an input dialog that
                                    // writes beiZhu and rebinds the row. Checkbox taps copy
                                    // isChecked into checked.
                                    val s = if (PublicUtils.isNotEmpty(item.beiZhu)) "修改记录" else "记录"
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).isClickable = true
                                    holder.setText(R.id.tvBiaoTi, "${item.biaoTi}$s")
                                    PublicUtils.initJiLuTXT(holder.itemView.findViewById(R.id.tvBiaoTi)) {
                                        PublicDialog.inputDialog(this@WeiBaoJiLuDetailsActivity, "记录", item.beiZhu) {
                                            data[holder.layoutPosition].beiZhu = it
                                            notifyItemChanged(holder.layoutPosition)
                                        }
                                    }
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).click {
                                        data[holder.layoutPosition].checked = holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked
                                    }
                                }
                                holder.setText(R.id.tvContent, item.biaoZhun)
                                // The checked state is taken from the data on every bind, so a
                                // recycled view shows its own row's value.
                                holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked = data[holder.layoutPosition].checked
                            }
                        }
                    }

                }
            }
        }
        // Attached to the activity-level recycler; setList in the response handler fills it.
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun getContentView(): Int {
        return R.layout.activity_chu_cha_xiang_qing
    }
}

/*
 * Adds, edits or shows one patrol point: the project it belongs to, a title, a location with
 * coordinates, an NFC tag, a service frequency, notes, and a three-level checklist of items.
 * open() carries the mode string and ids in the Intent. initView reads them and starts the loads
 * that mode needs. xiangMuXuanZe fills the project picker, and xunJianShow fetches the point's
 * details and checklist into the nested RecyclerView adapters. Ticks and notes are written
 * straight into the shared SheBeiData objects, so xunJianDo can read them back from adapter.data,
 * send them with the form fields, and finish.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.WorkUpdateJson
import com.symevio.wowpay.merchant.zhizacp.entity.XiaLaListData
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.LocationActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MarqueTextView
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu
import com.symevio.wowpay.merchant.zhizacp.view.MyTitleBar
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

@SuppressLint("CheckResult")
@Suppress("UNCHECKED_CAST")
class AddLocationActivity : BaseActivity() {

    /**
     * Id of the point being edited or shown; it is sent with both the detail request and the save
     * request.
     */
    private var id = ""
    private var type = ""
    /**
     * Id of the selected project; set from the project list, from the picker, or from the loaded
     * point's own xmid.
     */
    var xmid = ""
    /**
     * Longitude, paired with y as latitude; filled from the loaded point or from the location
     * result and sent unchanged on save.
     */
    private var x = ""
    private var y = ""
    /**
     * NFC tag passed in by the caller; when not empty it pre-fills and locks the NFC field, and it
     * switches the post-save navigation.
     */
    private var nfcId = ""
    /**
     * Outer adapter whose data list holds every item ticked or noted in the nested lists; assigned
     * in initRecycler before any load can call setList.
     */
    lateinit var adapter: BaseQuickAdapter<XiaLaListData, BaseViewHolder>
    companion object {
        const val PROJECT_STR = "project_str"
        const val ID = "id"
        const val NFC_ID = "nfc_id"
        // The mode string goes under the key "类型". The other three extras always get a value
        // because of the defaults, so initView reads the empty string, not null, for anything the
        // caller leaves out.
        fun open(context: Context, type: String, projectStr: String = "", id: String = "", nfcId: String = ""){
            AnkoInternals.internalStartActivity(context, AddLocationActivity::class.java, arrayOf(
                    Pair("类型", type), Pair(PROJECT_STR, projectStr), Pair(ID, id),
                    Pair(NFC_ID, nfcId) ))
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_add_location
    }

    override fun initView() {
        // The string template turns a missing extra into the text "null" rather than failing, so
        // an unknown mode simply matches no branch below.
        type = "${intent.getStringExtra("类型")}"
        id = "${intent.getStringExtra(ID)}"
        nfcId = "${intent.getStringExtra(NFC_ID)}"
        val projectStr = "${intent.getStringExtra(PROJECT_STR)}"
        // Three modes: "添加交接内容" creates a point, "修改交接内容" edits the point with this id, and "交接内容"
        // is a read-only detail view with submit hidden.
        when (type) {
            "添加交接内容" -> {
                xiangMuXuanZe()
                findViewById<TextView>(R.id.toolbarTitle).text = "新增巡查点位"
                // Opens the location picker; a result with Const.REQUEST_ADDRESS_CODE is handled
                // in onActivityResult, which fills x, y and the address text.
                findViewById<LinearLayout>(R.id.ll_location).click {
                    LocationActivity.open(this@AddLocationActivity, "设备定位", "添加")
                }
                // A point created from a scanned tag keeps that tag: the field shows it and cannot
                // take focus, so the user cannot change it.
                if (nfcId != "") {
                    findViewById<EditText>(R.id.et_nfc).setText(nfcId.toString())
                    findViewById<EditText>(R.id.et_nfc).isFocusable = false
                }
            }
            "修改交接内容" -> {
                // Loads the existing point by id with no project id, so its own project, location
                // and coordinates are copied in. The project list then only fills the picker,
                // because the first-project preselect is limited to add mode.
                xunJianShow()
                xiangMuXuanZe()
                findViewById<MyMenu>(R.id.biaoTi).setEndText(projectStr)
                findViewById<TextView>(R.id.toolbarTitle).text = "修改巡查点位"
                findViewById<LinearLayout>(R.id.ll_location).click {
                    LocationActivity.open(this@AddLocationActivity, "设备定位", "添加")
                }

            }
            "交接内容" -> {
                // Focus is removed from every editable field so the detail view cannot be typed
                // into; the title text itself is filled later by xunJianShow.
                findViewById<EditText>(R.id.et_shuoMing).isFocusable = false
                findViewById<EditText>(R.id.et_nfc).isFocusable = false
                findViewById<EditText>(R.id.et_fuWuPinCi).isFocusable = false
                findViewById<EditText>(R.id.et_biaoTi).isFocusable = false
                xunJianShow()
                findViewById<MyMenu>(R.id.biaoTi).setEndText(projectStr)
                findViewById<TextView>(R.id.toolbarTitle).text = "详情"
                findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
            }
        }
        // Runs after the loads above have started. Their results arrive on the main thread only
        // after initView returns, so adapter is always set before setList is called.
        initRecycler()
        findViewById<TextView>(R.id.tv_submit).click {
            // The location view is passed twice, so the check covers title, location and
            // frequency; only when it passes is the save sent.
            if (PublicUtils.checkInput(findViewById<TextView>(R.id.et_biaoTi),
                            findViewById<TextView>(R.id.tv_weiZhi), findViewById<TextView>(R.id.tv_weiZhi),
                            findViewById<TextView>(R.id.et_fuWuPinCi))) {
                xunJianDo()
            }

        }
    }

    private fun initRecycler() {
        // Binds a group row with an expand toggle. Each bind builds fresh inner adapters over
        // shallow copies of the child lists, so the children are the same objects the outer data
        // holds.
        adapter = object : BaseQuickAdapter<XiaLaListData, BaseViewHolder>(R.layout.item_work_plan_details) {
            override fun convert(holder: BaseViewHolder, item: XiaLaListData) {
                holder.itemView.findViewById<TextView>(R.id.biaoTi).text = item.xtBiaoTi
                holder.itemView.findViewById<ImageView>(R.id.selector_img).isSelected = item.isCheck
                if (item.isCheck) {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "隐藏"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "显示"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                }
                // Flipping isCheck and rebinding the row shows or hides its nested list and swaps
                // the "显示"/"隐藏" label.
                holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying).click(0) {
                    data[holder.layoutPosition].isCheck = !data[holder.layoutPosition].isCheck
                    notifyItemChanged(holder.layoutPosition)
                }
                // addAll copies references only, so edits made through the inner adapters change
                // the objects that xunJianDo later reads from adapter.data.
                val xtList = ArrayList<XiaLaListData.XtData>()
                xtList.addAll(item.xtData)
                val adapter = object : BaseQuickAdapter<XiaLaListData.XtData, BaseViewHolder>(R.layout.item_work_plan_details2, xtList) {
                    override fun convert(holder1: BaseViewHolder, item2: XiaLaListData.XtData) {
                        holder1.setText(R.id.biaoTi, item2.sheBeiBiaoTi)
                        val sbList = ArrayList<XiaLaListData.SheBeiData>()
                        sbList.addAll(item2.sheBeiData)
                        val adapter2 = object : BaseQuickAdapter<XiaLaListData.SheBeiData, BaseViewHolder>(R.layout.item_work_plan_details4, sbList) {
                            override fun convert(holder2: BaseViewHolder, item3: XiaLaListData.SheBeiData) {
                                // Outside the detail view each item can take a note and a tick. In
                                // the detail view the tick is only drawn as one of two images and
                                // cannot be clicked.
                                if (type != "交接内容") {
                                    // An item that already has a note is labelled "修改记录" (edit
                                    // note) instead of "记录"; after the dialog saves a new note,
                                    // the row rebinds and the label follows.
                                    val recordLabel = if (PublicUtils.isNotEmpty(item3.beiZhu)) "修改记录" else "记录"
                                    holder2.setText(R.id.tvBiaoTi, item3.biaoTi + "【" + item3.zhouQi + "】" + recordLabel)
                                    PublicUtils.initJiLuTXT(holder2.itemView.findViewById<TextView>(R.id.tvBiaoTi)) {
                                        PublicDialog.inputDialog(this@AddLocationActivity, "记录", item3.beiZhu) {
                                            data[holder2.layoutPosition].beiZhu = it
                                            notifyItemChanged(holder2.layoutPosition)
                                        }
                                    }
                                    // The box shows the item's stored tick (a new point's items
                                    // all start ticked when they load), so a rebound row keeps
                                    // the user's choice.
                                    holder2.itemView.findViewById<CheckBox>(R.id.check_box).isChecked =
                                            data[holder2.layoutPosition].checked

                                    // The click listener runs after the CheckBox has toggled
                                    // itself, so it copies the new isChecked into the item's
                                    // checked flag.
                                    holder2.itemView.findViewById<CheckBox>(R.id.check_box).click {
                                        data[holder2.layoutPosition].checked =
                                                holder2.itemView.findViewById<CheckBox>(R.id.check_box).isChecked
                                    }
                                } else {
                                    holder2.setText(R.id.tvBiaoTi, item3.biaoTi + "【" + item3.zhouQi + "】")
                                    if (item3.checked) {
                                        holder2.itemView.findViewById<CheckBox>(R.id.check_box).buttonDrawable = ContextCompat.getDrawable(this@AddLocationActivity, R.drawable.weibao34)
                                    } else {
                                        holder2.itemView.findViewById<CheckBox>(R.id.check_box).buttonDrawable = ContextCompat.getDrawable(this@AddLocationActivity, R.drawable.weibao16)
                                    }
                                    holder2.itemView.findViewById<CheckBox>(R.id.check_box).isClickable = false
                                }
                                holder2.setText(R.id.tvContent, item3.biaoZhun)

                            }
                        }
                        holder1.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = adapter2
                    }
                }
                holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = adapter

            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter

    }

    /**
     * Fetches the projects for the current user and user type. It fills the project menu with
     * their titles, and each choice reloads the checklist for that project.
     */
    private fun xiangMuXuanZe() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().xiangMuXuanZe(App.instance.cuserId,
                App.instance.USER_TYPE)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    hideLoading()
                    if (checkResponseWithToast(response)) {
                        val list = ArrayList<String>()
                        if (PublicUtils.isNotEmpty(response.data)) {
                            // Only a new point preselects the first project and loads its
                            // checklist. An empty list leaves the menu blank and xmid unchanged.
                            if (type=="添加交接内容") {
                                findViewById<MyMenu>(R.id.biaoTi).setEndText(response.data[0].biaoTi)
                                xmid = response.data[0].id
                                xunJianShow(xmid)
                            }
                        }
                        // This x is the loop's own variable; it does not touch the longitude
                        // field.
                        for (x in response.data) {
                            list.add(x.biaoTi)
                        }
                        // The index from the dialog points into response.data, because list was
                        // built from it in the same order.
                        findViewById<MyMenu>(R.id.biaoTi).click {
                            PublicDialog.dialogRating(this@AddLocationActivity, "请选择项目", list) { index ->
                                findViewById<MyMenu>(R.id.biaoTi).setEndText(response.data[index].biaoTi)
                                xmid = response.data[index].id
                                xunJianShow(xmid)
                            }
                                    .show()
                        }

                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this@AddLocationActivity, it)
                }))
    }

    /**
     * The parameter shadows the field xmid. With the default "", the request loads the saved point
     * by id. With a project id it loads that project's checklist, and the point's location is not
     * copied.
     */
    fun xunJianShow(xmid: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().xunJianShow(App.instance.cuserId, xmid, id)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // The title bar is overwritten with the server's lanMu, replacing the
                        // title set in initView.
                        findViewById<MyTitleBar>(R.id.titler_bar).findViewById<TextView>(R.id.toolbarTitle).text = it.lanMu
                        // A new point starts with every item ticked; from then on the ticks are the
                        // user's.
                        if (type == "添加交接内容") {
                            it.data.forEach { xt -> xt.xtData.forEach { sb -> sb.sheBeiData.forEach { d -> d.checked = true } } }
                        }
                        // Replaces the outer list. Expand states and ticks come from the new
                        // objects, so earlier choices are lost when the project changes.
                        adapter.setList(it.data)
                        findViewById<EditText>(R.id.et_biaoTi).setText(it.biaoTi)
                        // The detail view shows fuWuPinCi without a unit label; the other modes
                        // edit pinglv with the unit shown.
                        if (type=="交接内容") {
                            findViewById<EditText>(R.id.et_fuWuPinCi).setText(it.fuWuPinCi)
                            findViewById<TextView>(R.id.tv_danwei).visibility = View.GONE
                        }
                        else {
                            findViewById<EditText>(R.id.et_fuWuPinCi).setText(it.pinglv)
                            findViewById<TextView>(R.id.tv_danwei).visibility = View.VISIBLE
                        }
                        // In the detail view an empty NFC hides its row. In add mode the field
                        // keeps the scanned tag, and otherwise it shows the stored tag.
                        if (PublicUtils.isEmpty(it.NFC) && type == "交接内容")
                            findViewById<RelativeLayout>(R.id.rlNfc).visibility =
                                    View.GONE
                        else if (type != "添加交接内容")
                            findViewById<EditText>(R.id.et_nfc).setText(it.NFC)
                        if (PublicUtils.isEmpty(it.shuoMing) && type == "交接内容")
                            findViewById<LinearLayout>(R.id.llShuoMing).visibility =
                                    View.GONE
                        else
                            findViewById<EditText>(R.id.et_shuoMing).setText(it.shuoMing)
                        // Only a load by id copies the point's own project id, address and
                        // coordinates; the field is named through this@ because the parameter
                        // hides it.
                        if (xmid == "") {
                            this@AddLocationActivity.xmid = it.xmid
                            findViewById<MarqueTextView>(R.id.tv_weiZhi).text = it.weiZhi
                            x = it.x
                            y = it.y
                        }
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this@AddLocationActivity, it)
                }))

    }

    /**
     * Sends the form and the checked items. Only ticked SheBeiData are included, and a null note
     * becomes "". For example, ticking two items with one note gives two entries, one of them with
     * an empty note.
     */
    private fun xunJianDo() {
        // Collect the checked devices together with their notes
        val data = WorkUpdateJson(ArrayList())
        for (x in adapter.data) {
            x.xtData.forEach {
                it.sheBeiData.forEach {
                    if (it.checked) data.data.add(WorkUpdateJson.Data(it.id, it.beiZhu ?: ""))
                }
            }
        }
        // The whole WorkUpdateJson is sent as one JSON string argument rather than as separate
        // fields.
        val list = Gson().toJson(data).toString()
        showLoading(LOADING_BLOCK_ALL)
        // Argument order follows the API: user, project, point id, title, address, NFC, frequency,
        // longitude x, latitude y, notes, an empty string, then the item JSON.
        compositeDisposable.add(APIServer.api().xunJianDo(App.instance.cuserId, xmid, id, findViewById<EditText>(R.id.et_biaoTi).text.toString(),
                findViewById<MarqueTextView>(R.id.tv_weiZhi).text.toString(), findViewById<EditText>(R.id.et_nfc).text.toString(),
                findViewById<EditText>(R.id.et_fuWuPinCi).text.toString(), x, y, findViewById<EditText>(R.id.et_shuoMing).text.toString(), "", list)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this@AddLocationActivity, it.message)
                        // Posts the plain string "refresh_page" on the default EventBus so that
                        // subscribers listening for it can reload.
                        EventBus.getDefault().post("refresh_page")
                        // When the point came from a scanned tag, the next screen is opened: its
                        // title depends on whether the stored user type is "0". The activity
                        // finishes in every success case.
                        if (nfcId != "") {
                            if (PreferenceUtil.loadUserType() == "0") {
                                JianChaDingWeiActivity.open(this@AddLocationActivity, "巡查点位", 1)
                            } else {
                                JianChaDingWeiActivity.open(this@AddLocationActivity, "巡查工作", 1)
                            }
                        }
                        finish()

                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this@AddLocationActivity, it)
                }))

    }

    /**
     * Handles the picker result only for Const.REQUEST_ADDRESS_CODE with Const.RESULT_CODE. The
     * `!!` means a matching result without both coordinate extras throws a NullPointerException.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Const.REQUEST_ADDRESS_CODE && resultCode == Const.RESULT_CODE) {
            // The latitude key is read as spelled, "latitide". Latitude goes into y and longitude
            // into x, which is the order xunJianDo sends them in.
            y = data?.getStringExtra("latitide")!!
            x = data.getStringExtra("longitude")!!
            findViewById<MarqueTextView>(R.id.tv_weiZhi).text = "${data.getStringExtra("address")}"
        }
    }


}

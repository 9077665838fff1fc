/*
 * Shows, creates, edits and reviews an equipment repair record, choosing its behaviour from the
 * mode string passed in the "类型" extra. initData reads the mode and record id, wires the submit
 * button and starts the detail load through weiXiuShow, whose response setData spreads over the
 * form and the device list; in "添加交接内容" mode that load waits until xiangMuXuanZe has picked a
 * project. The device list lives in deviceBeans, which the adapter, onActivityResult and weiXiuDo
 * share, and it is edited through AddDeviceActivity. Editors submit through weiXiuDo, and
 * reviewers submit through weiXiuYeZhuDo after any signature captured by SignatureActivity is
 * uploaded. Both submits post "refresh_page" on EventBus and close the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.SelectBean
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuShowBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu.SignatureActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.TimeUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu
import com.symevio.wowpay.merchant.zhizacp.view.MyStatusTextView
import com.symevio.wowpay.merchant.zhizacp.view.MySubtitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class WeiXiuUpdateActivity : BaseUpLoadActivity() {


    /**
     * Formats both the date chosen in the picker and the default date in add mode as yyyy-MM-dd,
     * so the completion date text always has this shape.
     */
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Built in initView over deviceBeans itself, so changing that list and then calling a notify
     * method is enough to redraw the rows.
     */
    private lateinit var adapter: BaseQuickAdapter<AddDeviceActivity.DeviceSpBean, BaseViewHolder>
    /**
     * Rows of the device list; each wraps a device with a checked flag that here means "expanded".
     * It is filled by setData, changed by onActivityResult and read by weiXiuDo when building the
     * submitted JSON.
     */
    private var deviceBeans = arrayListOf<AddDeviceActivity.DeviceSpBean>()
    /**
     * Project id sent by weiXiuDo; it is set by the project picker, by the automatic first-project
     * choice in add mode, and by setData from the loaded details.
     */
    var xmid: String = ""
    var id: String = ""
    var type: String = ""
    /**
     * Review decision sent by weiXiuYeZhuDo; it starts as "1" to match the "通过" option, which is
     * checked by default, and becomes "-1" when "不通过" is chosen.
     */
    var zhuangTai: String = "1"
    /**
     * Handling option chosen in review mode; it is sent only when zhuangTai is "-1".
     */
    var yeZhuChuLi: String = ""
    var yeZhuQian: String = ""
    /**
     * Index of the device row last tapped; onActivityResult uses it to replace or remove that row,
     * so it is only meaningful after a row tap.
     */
    private var curSelPosition = 0
    /**
     * Local file path of the signature returned by SignatureActivity; an empty value means no
     * signature was taken, and the review submit then skips the upload.
     */
    var path: String = ""
    /**
     * System choices taken from the loaded details and handed to AddDeviceActivity for every add
     * or edit of a device.
     */
    val xiTongList = arrayListOf<WeiXiuShowBean.XiTongData>()


    companion object {
        // Mode and record id travel as the "类型" and "id" extras that initData reads back; id
        // defaults to empty for a new record.
        fun open(context: Context, type: String, id: String = "") {
            context.startActivity<WeiXiuUpdateActivity>("类型" to type, "id" to id)
        }

        const val ID = "id"
        const val DETAILS_SHEN_HE = "details_shen_he"
    }

    override fun getContentView(): Int {
        return R.layout.activity_wei_xiu_update
    }

    override fun initData() {
        super.initData()
        // A missing extra becomes the text "null" through toString, which matches no branch below,
        // so the screen then only loads details.
        type = intent.getStringExtra("类型").toString()
        id = intent.getStringExtra("id").toString()
        when (type) {
            // Review mode keeps the description read-only and submits a decision instead of the
            // record.
            DETAILS_SHEN_HE -> {
                findViewById<TextView>(R.id.toolbarTitle).text = "设备维修审核"
                findViewById<EditText>(R.id.suoMing).isFocusable = false
                findViewById<EditText>(R.id.suoMing).isClickable = false
                click(findViewById<TextView>(R.id.tv_submit)) {
                    // Without a signature the decision goes straight out; otherwise the image is
                    // uploaded first, and the value the upload hands back is sent as yeZhuQian.
                    if (path == "") {
                        weiXiuYeZhuDo()
                    } else {
                        uploadMulImg(path) {
                            weiXiuYeZhuDo(yeZhuQian = it)
                        }
                    }
                }
            }
            "交接内容" -> {
                findViewById<TextView>(R.id.toolbarTitle).text = "设备维修详情"
                findViewById<EditText>(R.id.suoMing).isFocusable = false
                findViewById<EditText>(R.id.suoMing).isClickable = false

            }
            "修改交接内容" -> {
                // Both edit and add modes load the project list first so the project menu becomes
                // selectable.
                xiangMuXuanZe()
                findViewById<TextView>(R.id.toolbarTitle).text = "修改设备维修"
                click(findViewById<TextView>(R.id.tv_submit)) {
                    weiXiuDo(id)
                }
            }
            "添加交接内容" -> {
                xiangMuXuanZe()
                findViewById<TextView>(R.id.toolbarTitle).text = "设备维修新增"
                click(findViewById<TextView>(R.id.tv_submit)) {
                    weiXiuDo(id)
                }
            }


        }
        // Add mode has no record to load; its details arrive once xiangMuXuanZe chooses a project
        // and calls weiXiuShow with that project id.
        if (type != "添加交接内容") {
            weiXiuShow(id)
        }


        // The values "1" and "-1" become zhuangTai when picked; for example, choosing "不通过" stores
        // "-1" and reveals the handling options.
        val list = arrayListOf<MyCheckSelectView.CheckBean>()
        list.add(MyCheckSelectView.CheckBean("通过", "1", true))
        list.add(MyCheckSelectView.CheckBean("不通过", "-1", false))
        findViewById<MyCheckSelectView>(R.id.recycler_check).addList(list) { string ->
            zhuangTai = string
            if ("1" == string) {
                findViewById<RecyclerView>(R.id.recyclerChuLi).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.recyclerChuLi).visibility = View.VISIBLE
            }
        }
    }

    override fun initView() {

        adapter = object :
            BaseQuickAdapter<AddDeviceActivity.DeviceSpBean, BaseViewHolder>(
                R.layout.item_wei_xiu_device,
                deviceBeans
            ) {
            // Editing a row opens AddDeviceActivity in "修改交接内容" mode and remembers the row so that
            // the result can replace or delete it.
            override fun convert(holder: BaseViewHolder, item: AddDeviceActivity.DeviceSpBean) {

                // Rows only open the editor outside the two read-only modes ("交接内容" and review).
                if (type != "交接内容" && type != DETAILS_SHEN_HE) {
                    click(holder.itemView) {
                        curSelPosition = holder.layoutPosition
                        AddDeviceActivity.open(
                            this@WeiXiuUpdateActivity,
                            "修改交接内容",
                            xiTongList,
                            item
                        )
                    }
                }

                holder.itemView.findViewById<TextView>(R.id.biaoTi).text = item.data.biaoTi
                holder.itemView.findViewById<MyMenu>(R.id.guiGe).setEndText(item.data.guiGe)
                holder.itemView.findViewById<MyMenu>(R.id.pinPai).setEndText(item.data.pinPai)
                holder.itemView.findViewById<MyMenu>(R.id.shuLiang).setEndText(item.data.shuLiang)
                holder.itemView.findViewById<MyMenu>(R.id.xiTong).setEndText(item.data.xiTongName)
                holder.itemView.findViewById<MyMenu>(R.id.jiaGe).setEndText(item.data.jiaGe)

                // The selector image and the "显示"/"隐藏" label both mirror the row's checked flag,
                // which controls whether its detail block is shown.
                holder.itemView.findViewById<ImageView>(R.id.selector_img).isSelected =
                    item.checked

                if (item.checked) {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "隐藏"
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_content).visibility =
                        View.VISIBLE

                } else {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "显示"
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_content).visibility =
                        View.GONE
                }
                click(
                    holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying),
                    0L
                ) {
                    // Toggles the expanded state of the row at its current adapter position, read
                    // when tapped rather than when bound, and redraws only that row.
                    deviceBeans[holder.layoutPosition].checked =
                        !deviceBeans[holder.layoutPosition].checked
                    notifyItemChanged(holder.layoutPosition)
                }

            }


        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter


    }

    /**
     * 获取项目列表
     */
    private fun xiangMuXuanZe() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuXuanZe(App.instance.cuserId, App.instance.USER_TYPE)
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                !!.subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        val list = arrayListOf<String>()
                        // In add mode the first project is chosen automatically and its details
                        // are loaded; an empty list leaves xmid as it was and loads nothing.
                        if (PublicUtils.isNotEmpty(it.data) && type == "添加交接内容") {
                            findViewById<MyMenu>(R.id.biaoTi).setEndText(it.data[0].biaoTi)
                            xmid = it.data[0].id
                            weiXiuShow(xmid = xmid)
                        }
                        for (bean: SelectBean in it.data) {
                            list.add(bean.biaoTi)
                        }
                        if (type != "交接内容" && type != DETAILS_SHEN_HE) {
                            // Choosing a project in the dialog updates the menu text and xmid,
                            // then reloads the details for that project.
                            click(findViewById<MyMenu>(R.id.biaoTi)) { _ ->
                                PublicDialog.dialogRating(this, "请选择项目", list) { pos ->
                                    findViewById<MyMenu>(R.id.biaoTi).setEndText(it.data[pos].biaoTi)
                                    xmid = it.data[pos].id
                                    weiXiuShow(xmid = xmid)
                                }.show()
                            }
                        }


                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }


    /**
     * 获取详情
     */
    private fun weiXiuShow(recordId: String = "", xmid: String = "") {
        showLoading(LOADING_BLOCK_ALL)

        // Users whose USER_TYPE is "1" load from the other endpoint, which takes only the record
        // id and not the project id.
        var api = APIServer.api().weiXiuShow(App.instance.cuserId, xmid, recordId)
        if (App.instance.USER_TYPE == "1") {
            api = APIServer.api().weiXiuYeZhuShow(App.instance.cuserId, recordId)
        }
        compositeDisposable.add(
            api

                ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                ?.unsubscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                !!.subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // Only responses that pass checkResponseWithToast reach setData; any other
                        // response only hides the loader.
                        setData(it)
                    }

                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }

    /**
     * Fills the whole form from one detail response; the mode decides whether the editing controls
     * or the signature and review controls are set up.
     */
    private fun setData(dataBean: WeiXiuShowBean) {
        findViewById<MyMenu>(R.id.jingFeiSuoMing).setStartText(dataBean.jingFeiLanMu)
        findViewById<MyMenu>(R.id.jingFeiSuoMing).setEndText(dataBean.wdbcTxt)
        xmid = dataBean.xmid
        findViewById<MyMenu>(R.id.biaoTi).setEndText(dataBean.xmBiaoTi)

        // Total and per-item costs are shown only when wdbc is 0; otherwise those fields keep
        // whatever the layout shows.
        if (dataBean.wdbc == 0) {
            findViewById<MyMenu>(R.id.zongFeiYong).setEndText(dataBean.jingFei)
            findViewById<MyMenu>(R.id.danjianFeiYong).setEndText(dataBean.danJian)
        }
        if (PublicUtils.isNotEmpty(dataBean.btnTxt)) {
            findViewById<TextView>(R.id.tv_submit).text = dataBean.btnTxt
        }

        if (PublicUtils.isNotEmpty(dataBean.datas)) {

            // datas holds the device list as escaped JSON text; backslashes are stripped before
            // parsing, so {\"data\":[...]} becomes {"data":[...]}, which is the UpdateDeviceBean
            // shape.
            var strDeviceBean =
                dataBean.datas?.replace("\\", "")

            val gson = Gson()
            val updateDeviceBean =
                gson.fromJson<UpdateDeviceBean>(strDeviceBean, UpdateDeviceBean::class.java)
            for (bean: AddDeviceActivity.DeviceSpBean.DeviceBean in updateDeviceBean.data) {
                // Parsed devices are appended collapsed (checked false) to the existing rows.
                deviceBeans.add(AddDeviceActivity.DeviceSpBean(false, bean))
            }
            adapter.notifyDataSetChanged()

        }

        // Editable modes get the date picker, the add-device button and the system choices for the
        // device editor.
        if (type != "交接内容" && type != DETAILS_SHEN_HE) {
            click(findViewById<MyMenu>(R.id.menu_time)) {
                TimeUtils.showTimeDialog(this) {
                    findViewById<MyMenu>(R.id.menu_time).setEndText(simpleDateFormat.format(it))
                }
            }
            findViewById<TextView>(R.id.tv_add).visibility = View.VISIBLE
            xiTongList.addAll(dataBean.xiTongDatas)

            click(findViewById<TextView>(R.id.tv_add)) {
                AddDeviceActivity.open(this, "添加交接内容", xiTongList, null)
            }
        } else {

            // Read-only modes rename the device section and let the signature be captured from
            // either the text button or the image.
            findViewById<MySubtitle>(R.id.sheBeiTitle).setName("设备清单")

            click(findViewById<TextView>(R.id.tv_signature)) {
                SignatureActivity.open(this)
            }
            click(findViewById<ImageView>(R.id.img_signature)) {
                SignatureActivity.open(this)
            }

            // State text and the review controls appear only for users whose USER_TYPE is "1".
            if (App.instance.USER_TYPE == "1") {
                if (PublicUtils.isNotEmpty(dataBean.zhuangTaiTxt)) {
                    findViewById<MyStatusTextView>(R.id.tv_state).text = dataBean.zhuangTaiTxt
                    findViewById<LinearLayout>(R.id.ll_state).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_state).visibility = View.GONE
                }
                if (type == DETAILS_SHEN_HE) {
                    findViewById<LinearLayout>(R.id.ll_shen_he).visibility = View.VISIBLE
                    findViewById<MyCheckSelectView>(R.id.recycler_check).visibility = View.VISIBLE
                    var list = arrayListOf<MyCheckSelectView.CheckBean>()
                    var i = 0
                    // The first handling option starts selected and is stored in yeZhuChuLi, so a
                    // rejection sent without any tap carries the first option; with no options
                    // yeZhuChuLi stays as before.
                    for (chuLi: String in dataBean.yeZhuChuLis) {
                        if (i == 0) {
                            list.add(MyCheckSelectView.CheckBean(chuLi, isCheck = true))
                            yeZhuChuLi = chuLi
                        } else {
                            list.add(MyCheckSelectView.CheckBean(chuLi, isCheck = false))

                        }
                        i++
                    }
                    findViewById<RecyclerView>(R.id.recyclerChuLi).adapter =
                        object :
                            BaseQuickAdapter<MyCheckSelectView.CheckBean, BaseViewHolder>(
                                R.layout.item_wei_xiu_chu_li,
                                list
                            ) {
                            override fun convert(
                                holder: BaseViewHolder,
                                item: MyCheckSelectView.CheckBean
                            ) {
                                holder.itemView.findViewById<TextView>(R.id.tv_item).text =
                                    item.biaoTi
                                holder.itemView.findViewById<TextView>(R.id.tv_item).isSelected =
                                    item.isCheck
                                if (item.isCheck) {
                                    holder.itemView.findViewById<TextView>(R.id.tv_item)
                                        .setBackgroundResource(R.drawable.shape_blue_boder_rd2)
                                    holder.itemView.findViewById<TextView>(R.id.tv_item)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                this@WeiXiuUpdateActivity,
                                                R.color.colorAccent
                                            )
                                        )
                                } else {
                                    holder.itemView.findViewById<TextView>(R.id.tv_item)
                                        .setBackgroundResource(R.drawable.shape_gray_border_rd2)
                                    holder.itemView.findViewById<TextView>(R.id.tv_item)
                                        .setTextColor(
                                            ContextCompat.getColor(
                                                this@WeiXiuUpdateActivity,
                                                R.color.gray_a7
                                            )
                                        )
                                }
                                // Single choice: every option is cleared, the tapped one is marked
                                // and stored in yeZhuChuLi, and the whole list is redrawn.
                                click(holder.itemView.findViewById<TextView>(R.id.tv_item)) {
                                    var i = 0
                                    for (xtype: MyCheckSelectView.CheckBean in list) {
                                        list[i].isCheck = false
                                        i++
                                    }
                                    yeZhuChuLi = item.biaoTi
                                    list[holder.layoutPosition].isCheck = true
                                    notifyDataSetChanged()

                                }
                            }
                        }

                }
                // A stored signature is shown by loading the returned relative path appended to a
                // fixed base address; with none, the signature block is hidden.
                if (PublicUtils.isNotEmpty(dataBean.yeZhuQian)) {
                    findViewById<MySubtitle>(R.id.signature_title).setName(dataBean.yeZhuQianLanMu)
                    findViewById<LinearLayout>(R.id.llSignatureShow).visibility = View.VISIBLE

                    Glide.with(this)
                        .load("http://www.repair-service.example/" + dataBean.yeZhuQian)
                        .into(findViewById(R.id.img_signature_show))
                } else {
                    findViewById<LinearLayout>(R.id.llSignatureShow).visibility = View.GONE
                }
            }

            // This signature display runs for every user type in the read-only modes.
            if (PublicUtils.isNotEmpty(dataBean.yeZhuQian)) {
                findViewById<MySubtitle>(R.id.signature_title).setName(dataBean.yeZhuQianLanMu)
                findViewById<LinearLayout>(R.id.llSignatureShow).visibility = View.VISIBLE

                Glide.with(this)
                    .load("http://www.repair-service.example/" + dataBean.yeZhuQian)
                    .into(findViewById(R.id.img_signature_show))
            } else {
                findViewById<LinearLayout>(R.id.llSignatureShow).visibility = View.GONE
            }

        }

        // Every mode except plain "交接内容" shows the submit button; its text may already have been
        // replaced by btnTxt above.
        if (type != "交接内容") {
            findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE

        }
        // A new record defaults to today's date; other modes show the stored completion date and
        // hide the description block when it is empty.
        if (type == "添加交接内容") {
            findViewById<MyMenu>(R.id.menu_time)
                .setEndText(simpleDateFormat.format(Calendar.getInstance().time))
        } else {
            findViewById<MyMenu>(R.id.menu_time).setEndText(dataBean.wanChengRiQi)

            if (PublicUtils.isNotEmpty(dataBean.shuoMing)) {
                findViewById<EditText>(R.id.suoMing).setText(dataBean.shuoMing)
            } else {
                findViewById<LinearLayout>(R.id.llSuoMing).visibility = View.GONE
            }
        }


    }


    /**
     * Shared wrapper giving the {"data":[...]} JSON shape, used both to parse datas in setData and
     * to build the devices JSON in weiXiuDo.
     */
    data class UpdateDeviceBean(val data: ArrayList<AddDeviceActivity.DeviceSpBean.DeviceBean>)

    /**
     * Saves the record; id is empty in add mode and the record id in edit mode. It refuses an
     * empty device list, then sends the project, the shown date text, the description, an empty
     * string and the devices JSON; on success it shows the server message, posts "refresh_page"
     * and closes.
     */
    private fun weiXiuDo(id: String = "") {


        if (!PublicUtils.isNotEmpty(deviceBeans)) {
            ToastUtil.showToast(this, "请添加设备!")
            return
        }
        val deviceList = arrayListOf<AddDeviceActivity.DeviceSpBean.DeviceBean>()
        /**
         * Only the inner device data is sent; the expanded flag of each row stays on this screen.
         */
        for (device: AddDeviceActivity.DeviceSpBean in deviceBeans) {
            deviceList.add(device.data)
        }

        val updateDeviceBean = UpdateDeviceBean(deviceList)


        val gson = Gson()
        val devicesJson = gson.toJson(updateDeviceBean).toString()

        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().weiXiuDo(
                App.instance.cuserId, id, xmid, findViewById<MyMenu>(R.id.menu_time).tvEnd.text.toString(),
                findViewById<EditText>(R.id.suoMing).getText().toString(), "", devicesJson
            )
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                !!.subscribe({
                    hideLoading()

                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }

                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }


    /**
     * 上传业主信息
     */
    fun weiXiuYeZhuDo(yeZhuQian: String = "") {
        // The handling choice is sent only with a rejection ("-1"); an approval sends an empty
        // string in its place.
        var chuLi: String = ""
        if (zhuangTai == "-1") {
            chuLi = yeZhuChuLi
        }
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().weiXiuYeZhuDo(
                App.instance.cuserId,
                id,
                zhuangTai,
                chuLi,
                yeZhuQian
            )
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribeOn(Schedulers.io())
                !!.subscribe({
                    hideLoading()

                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        // Other screens listening on EventBus for "refresh_page" are told to
                        // reload before this one closes.
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }

                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Device editor results change deviceBeans by the editor's returned mode; a signature
        // result stores the file path and previews it.
        if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_CODE) {
            if (data != null) {
                // The editor's own type says what it did; the screen's mode stays as it was.
                val result = data.getStringExtra("类型").toString()
                val bean = data.getSerializableExtra(AddDeviceActivity.DEVICE_BEAN) as AddDeviceActivity.DeviceSpBean
                when (result) {
                    "添加交接内容" -> {
                        deviceBeans.add(bean)
                    }
                    "修改交接内容" -> {
                        // Replace and delete both use curSelPosition, which was set when the row
                        // was tapped to open the editor.
                        deviceBeans[curSelPosition] = bean
                    }
                    "del_details" -> {
                        deviceBeans.removeAt(curSelPosition)
                    }

                }
                adapter.notifyDataSetChanged()
            }
        } else if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_SIGNATURE_CODE) {         //签字同步
            if (data != null) {
                // The path is kept for the later upload in review mode; the preview takes the
                // place of the text button.
                path = data.getStringExtra("signature_path").toString()

                findViewById<ImageView>(R.id.img_signature).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_signature).visibility = View.GONE

                // Both Glide caches are skipped, so signing again to the same file path shows the
                // new image instead of a cached one.
                Glide.with(this)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)  //不做本地磁盘缓存
                    .skipMemoryCache(true)  //跳过内存缓存
                    .into(findViewById(R.id.img_signature))
            }

        }
    }


}

/*
 * Shows one inspection record, lets the user tick and annotate its checklist, and submits the
 * ticked items together with the current location. initView reads the intent extras and uses the
 * type to pick how the record is loaded: by scan code, by NFC id, or as read-only handover
 * content. Every successful response goes through setData, which fills the header rows, the nested
 * checklist adapter and the picture grid. Location tracking starts in onResume and keeps x and y
 * updated. Submitting needs both a location fix and the xjid from a scan or NFC load, since
 * xunJianSaoDo sends them with the JSON of ticked items.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.WorkUpdateJson
import com.symevio.wowpay.merchant.zhizacp.entity.XiaLaListData
import com.symevio.wowpay.merchant.zhizacp.entity.XunJianShowBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.MapLocationUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

/**
 * Methods used here but not declared in this class, such as initImageAdapter, gridUrlImageAdapter,
 * compositeDisposable, showLoading and checkResponseWithToast, come from BaseUpLoadActivity.
 */
class XunChaDetailsActivity : BaseUpLoadActivity() {
    lateinit var adapter: BaseQuickAdapter<XiaLaListData, BaseViewHolder>
    private lateinit var mapLocation: MapLocationUtil
    /**
     * Holds the ID extra. Depending on type it is sent as the scan code, the NFC id or the
     * handover record id.
     */
    private var id = ""
    /**
     * Set by setData from the response and sent back unchanged on submit.
     */
    private var xmid = ""
    /**
     * Latitude and longitude are kept as strings from the latest location fix. Both stay empty
     * until the first fix arrives.
     */
    private var y = ""
    private var x = ""
    private var type = ""
    /**
     * Only a successful xunJianSao sets this, so it stays empty on the handover path, where submit
     * is hidden.
     */
    private var xjid = ""


    companion object {
        const val PROJECT_STR = "project_str"
        const val ID = "id"
        /**
         * The literal key "类型" must match the one initView reads. projectStr is shown in the
         * header until a response supplies its own project title.
         */
        fun open(context: Context, type: String, projectStr: String = "", id: String = "") {
            context.startActivity<XunChaDetailsActivity>("类型" to type, PROJECT_STR to projectStr,ID to id)
        }


        /**
         * These are the two type values that make initView load the record through xunJianSao. The
         * type "交接内容" instead loads it through myGongZuoShow.
         */
        const val DETAILS_SCAN = "DETAILS_SCAN"
        const val DETAILS_NFC = "DETAILS_NFC"
    }

    override fun getContentView(): Int {
        return R.layout.activity_xun_cha_details
    }

    override fun initView() {
        // For a missing extra, getStringExtra returns null, and Kotlin's toString on null gives
        // the text "null". open always passes both extras, with "" as the default.
        id = this.intent.getStringExtra(ID).toString()
        type = this.intent.getStringExtra("类型").toString()
        val project = this.intent.getStringExtra(PROJECT_STR).toString()
        findViewById<MyMenu>(R.id.menuBiaoTi).setEndText(project)

        // This grid in recycler_pic shows the response's pictures. setData later fills it, or
        // hides it when there are none.
        initImageAdapter(findViewById(R.id.recycler_pic), 3, false, false)

        // Any other type value starts no request, and the content area keeps its layout state.
        when (type) {
            DETAILS_SCAN -> xunJianSao(saoMaId = id)
            DETAILS_NFC -> xunJianSao(nfc = id)
            "交接内容" -> {
                myGongZuoShow()
                findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
            }
        }

        // The listener is attached for every type. On the handover path the button is already
        // GONE, so it cannot be tapped.
        findViewById<TextView>(R.id.tv_submit).click {
            xunJianSaoDo()
        }

        // The requests above finish on the main thread after initView returns. By then the
        // lateinit adapter has been assigned, and setData can use it.
        initRecycler()
    }

    override fun onResume() {
        super.onResume()
        // A new locator is built on each resume and stopped in onPause. Each fix overwrites x and
        // y, so a submit uses the most recent position.
        mapLocation = MapLocationUtil(this@XunChaDetailsActivity, object : MapLocationUtil.LocationCallBack {
            override fun onCallLocationSuc(location: AMapLocation) {
                x = location.longitude.toString()
                y = location.latitude.toString()

            }
        }, true)
        mapLocation.startMapLocation()
    }

    private fun initRecycler() {
        // The list has three levels. Each XiaLaListData row holds XtData groups, and each group
        // holds SheBeiData check items. The inner adapters are rebuilt on every bind from copies
        // of the item's lists.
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
                // Tapping the header flips isCheck on the model and rebinds the row. The new value
                // then shows or hides the nested list and swaps the 显示/隐藏 label.
                holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying).click(0L) {
                    data[holder.layoutPosition].isCheck = !data[holder.layoutPosition].isCheck
                    notifyItemChanged(holder.layoutPosition)

                }
                val xtList = ArrayList<XiaLaListData.XtData>()
                xtList.addAll(item.xtData)
                holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object : BaseQuickAdapter<XiaLaListData.XtData, BaseViewHolder>(R.layout.item_work_plan_details2, xtList) {
                    override fun convert(holder: BaseViewHolder, item: XiaLaListData.XtData) {
                        holder.setText(R.id.btn_xianying, item.sheBeiBiaoTi)
                        val sbList = ArrayList<XiaLaListData.SheBeiData>()
                        sbList.addAll(item.sheBeiData)
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object : BaseQuickAdapter<XiaLaListData.SheBeiData, BaseViewHolder>(R.layout.item_work_plan_details4, sbList) {
                            override fun convert(holder: BaseViewHolder, item: XiaLaListData.SheBeiData) {
                                // Outside handover mode, check items can be ticked and given a
                                // note.
                                if (type != "交接内容") {
                                    var jiLu = ""
                                    // The label suffix changes once a note exists, so the user can
                                    // tell annotated items apart.
                                    jiLu = if (PublicUtils.isNotEmpty(item.beiZhu)) {
                                        "修改记录"
                                    } else {
                                        "记录"
                                    }
                                    holder.setText(R.id.tvBiaoTi, item.biaoTi + "【" + item.zhouQi + "】" + jiLu)
                                    PublicUtils.initJiLuTXT(holder.itemView.findViewById(R.id.tvBiaoTi)) {

                                        // The dialog opens with the current note. The new text is
                                        // stored on the model and the row is rebound, which also
                                        // updates the label suffix.
                                        PublicDialog.inputDialog(this@XunChaDetailsActivity, title = "记录", et = item.beiZhu) {
                                            data[holder.layoutPosition].beiZhu = it
                                            notifyItemChanged(holder.layoutPosition)
                                        }
                                    }
                                    // The box follows the model on every bind, so a redrawn or
                                    // recycled view shows this item's stored tick. The click
                                    // listener below keeps the model in step with each user tap.
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked = data[holder.layoutPosition].checked

                                    // After the tap, the box's own state is copied into the model.
                                    // xunJianSaoDo later reads it to decide which items to submit.
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).click {
                                        data[holder.layoutPosition].checked = holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked
                                    }
                                } else {
                                    holder.setText(R.id.tvBiaoTi, item.biaoTi + "【" + item.zhouQi + "】")
                                    if (item.checked) {
                                        holder.itemView.findViewById<CheckBox>(R.id.check_box).buttonDrawable = ContextCompat.getDrawable(this@XunChaDetailsActivity, R.drawable.weibao34)
                                    } else {
                                        holder.itemView.findViewById<CheckBox>(R.id.check_box).buttonDrawable = ContextCompat.getDrawable(this@XunChaDetailsActivity, R.drawable.weibao16)
                                    }
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).isClickable = false
                                }
                                // For every type, tvContent shows the item's biaoZhun text.
                                holder.setText(R.id.tvContent, item.biaoZhun)
                            }
                        }
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }


    /**
     * Loads the handover record for id. On success it shows the content area, and otherwise it
     * hides the area while keeping its space. xjid is never set here.
     */
    fun myGongZuoShow() {
        showLoading(LOADING_BLOCK_ALL)
        // The request runs on the io scheduler and the result is handled on the main thread. The
        // disposable is added to compositeDisposable.
        compositeDisposable.add(APIServer.api().myGongZuoShow(App.getInstance().cuserId, id)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bean: XunJianShowBean ->
                            hideLoading()
                            if (checkResponseWithToast(bean)) {
                                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                                setData(bean)

                            } else {
                                findViewById<LinearLayout>(R.id.ll_content).visibility = View.INVISIBLE
                            }
                        }

                ) { throwable: Throwable ->
                    ComErrorProcess.errorWithToastCloseLoading(this@XunChaDetailsActivity, throwable)
                }
        )
    }




    /**
     * The caller passes exactly one of the two ids, and the other one stays empty.
     */
    fun xunJianSao(saoMaId: String = "", nfc: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().xunJianSao(App.getInstance().cuserId, saoMaId, nfc)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bean: XunJianShowBean ->
                            hideLoading()
                            if (checkResponseWithToast(bean)) {
                                setData(bean)
                                // This xjid identifies the record that xunJianSaoDo submits.
                                xjid = bean.xjid
                                findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
                            } else {
                                findViewById<LinearLayout>(R.id.ll_content).visibility = View.INVISIBLE
                            }
                        }

                ) { throwable: Throwable ->
                    ComErrorProcess.errorWithToastCloseLoading(this@XunChaDetailsActivity, throwable)
                }
        )
    }

    /**
     * The submit button calls this without arguments, so tuPians is sent as an empty string.
     */
    fun xunJianSaoDo(tuPians: String = "") {
        // Until the first location fix, x is empty, and the submit stops with a toast and sends
        // nothing.
        if (x == "") {
            ToastUtil.showToast(this@XunChaDetailsActivity, "正在获取位置信息，请稍后提交！")
            return
        }

        // This walks all three list levels and collects only ticked items, in display order. A
        // null note is sent as "". For example, one ticked item in each of two groups gives a data
        // list of two entries, each holding the item id and its note.
        val json = WorkUpdateJson(ArrayList())
        for (i in adapter.data) {
            for (j in i.xtData) {
                for (k in j.sheBeiData) {
                    if (k.checked) {
                                    var beiZhu = k.beiZhu
                                    if (beiZhu == null) {
                                        beiZhu = ""
                                    }
                                    json.data.add(WorkUpdateJson.Data(k.id, beiZhu))
                                    }
                            }
                    }
            }
        val toJson = Gson().toJson(json).toString()

        showLoading(LOADING_BLOCK_ALL)
        // The request carries the user id, xjid, xmid, longitude, latitude, the description text,
        // the picture string and the JSON of ticked items.
        compositeDisposable.add(APIServer.api().xunJianSaoDo(App.getInstance().cuserId, xjid, xmid, x, y, findViewById<EditText>(R.id.et_shuoMing).text.toString(), tuPians,toJson)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bean: XunJianShowBean ->
                            hideLoading()
                            if (checkResponseWithToast(bean)) {
                                ToastUtil.showToast(this@XunChaDetailsActivity, bean.message)

                                // After a successful submit, the stored user type decides which
                                // JianChaDingWeiActivity list opens next: "0" opens one list and
                                // any other value opens the other. This screen then closes.
                                if (PreferenceUtil.loadUserType() == "0") {
                                    JianChaDingWeiActivity.open(this@XunChaDetailsActivity, "巡查点位")
                                } else {
                                    JianChaDingWeiActivity.open(this@XunChaDetailsActivity, "巡查工作")

                                }
                                finish()
                            }
                        }
                ) { throwable: Throwable ->
                    ComErrorProcess.errorWithToastCloseLoading(this@XunChaDetailsActivity, throwable)
                }
        )
    }


    /**
     * Fills the screen from a response and stores xmid for the submit.
     */
    private fun setData(bean: XunJianShowBean) {
        xmid = bean.xmid
        if (PublicUtils.isNotEmpty(bean.xmBiaoTi)) {
            findViewById<MyMenu>(R.id.menuBiaoTi).setEndText(bean.xmBiaoTi)
        }

        // An empty item list hides the whole device section. Otherwise the list replaces the
        // adapter's data.
        if (PublicUtils.isNotEmpty(bean.data)) {
            adapter.setList(bean.data)
        } else {
            findViewById<LinearLayout>(R.id.ll_device).visibility = View.GONE
        }

        // A description that already exists is shown and made non-focusable. Without one, handover
        // mode hides the block and the other modes leave it editable.
        if (PublicUtils.isNotEmpty(bean.shuoMing)) {
            findViewById<EditText>(R.id.et_shuoMing).setText(bean.shuoMing)
            findViewById<EditText>(R.id.et_shuoMing).isFocusable = false
        } else if(type == "交接内容"){
            findViewById<LinearLayout>(R.id.llShuoMing).visibility = View.GONE
        }

        if (PublicUtils.isNotEmpty(bean.lanMu)) {
            findViewById<TextView>(R.id.toolbarTitle).text = bean.lanMu
        }

        // Pictures fill the grid, and with no pictures the grid is hidden.
        if (PublicUtils.isNotEmpty(bean.tuPians)) {
            gridUrlImageAdapter.setList(bean.tuPians)
        }else{
            findViewById<RecyclerView>(R.id.recycler_pic).visibility = View.GONE
        }

        findViewById<MyMenu>(R.id.weiBaoLeiXing).setEndText(bean.weiBaoLeiXing)
        findViewById<MyMenu>(R.id.menuDingWei).setEndText(bean.dianWeiBiaoTi)
        findViewById<MyMenu>(R.id.menuNfc).setEndText(bean.NFC)
        findViewById<MyMenu>(R.id.location).setEndText(bean.weiZhi)
        findViewById<MyMenu>(R.id.menuRiQi).setEndText(bean.riQi)
        findViewById<MyMenu>(R.id.menuFuWuPinCi).setEndText(bean.fuWuPinCi)
    }

    /**
     * Stops location updates while the screen is not in the foreground. onResume builds a fresh
     * locator.
     */
    override fun onPause() {
        super.onPause()
        mapLocation.stopMapLocation()
    }

    /**
     * Stops the locator once more as the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapLocation.stopMapLocation()

    }
}

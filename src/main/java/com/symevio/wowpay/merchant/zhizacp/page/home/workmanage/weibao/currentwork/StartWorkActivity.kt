/*
 * Shows an inspection checklist for one project, lets the user tick entries, write notes and
 * attach photos, then posts the ticked entries together with the device's location. initView reads
 * the project id, builds a three-level nested list, loads its data and starts a location request,
 * so the coordinates arrive on their own schedule. The grouped records in the outer adapter are
 * the shared state: the inner adapters write expand flags, ticks and notes into them, and submit
 * walks them afterwards to build the JSON payload. Pressing submit uploads any selected photos
 * first and then calls submit with the resulting string.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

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
import com.symevio.wowpay.merchant.zhizacp.entity.GongZuoBean
import com.symevio.wowpay.merchant.zhizacp.entity.GongZuoDoBean
import com.symevio.wowpay.merchant.zhizacp.entity.WorkUpdateJson
import com.symevio.wowpay.merchant.zhizacp.entity.XiaLaListData
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.MapLocationUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_start_work.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class StartWorkActivity : BaseUpLoadActivity() {

    private var projectId: String = ""

    private var workId: String = ""

    companion object {
        /**
         * Extra key under which open() stores the project id and initView reads it back.
         */
        const val PROJECT_ID = "work_id"

        const val WORK_ID = "workId"

        fun open(context: Context, project_id: String) {
            context.startActivity<StartWorkActivity>(PROJECT_ID to project_id)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_start_work
    }

    override fun initView() {
        toolbarTitle.text = "巡检工作"
        // If the extra is absent, getStringExtra returns null and toString() turns it into the
        // text "null", which then goes out as the project id in both requests.
        projectId = intent.getStringExtra(PROJECT_ID).toString()

        // The adapter must exist before fetch, because fetch's success callback calls
        // adapter.setList.
        initRecycler()
        fetch()
        getLocation()

        initImageAdapter(pic_recycler, maxCount = 9)

        // With photos selected, the upload runs first and its callback passes the upload result to
        // submit; with none, submit gets an empty string.
        tv_submit.click {
            if (!selectList.isEmpty()) {
                uploadMulImg {
                    submit(it)
                }
            } else {
                submit("")
            }
        }
    }

    /**
     * x holds longitude and y latitude; both stay 0.0 until the first location callback arrives,
     * and submit treats x == 0.0 as having no fix.
     */
    var x = 0.0
    var y = 0.0
    private fun getLocation() {
        // The callback fires asynchronously, so a submit pressed before the first fix is refused
        // by submit's check.
        MapLocationUtil(this, object : MapLocationUtil.LocationCallBack {
            override fun onCallLocationSuc(location: AMapLocation) {
                x = location.longitude
                y = location.latitude
            }
        }).startMapLocation()
    }

    /**
     * The outer adapter holds top-level groups; each row builds its own child adapter, which in
     * turn builds a grandchild adapter.
     */
    lateinit var adapter: BaseQuickAdapter<XiaLaListData, BaseViewHolder>
    private fun initRecycler() {
        adapter =
            object : BaseQuickAdapter<XiaLaListData, BaseViewHolder>(R.layout.item_work_plan_details) {
                override fun convert(holder: BaseViewHolder, item: XiaLaListData) {
                    holder.itemView.findViewById<TextView>(R.id.biaoTi).text = item.xtBiaoTi

                    // Here isCheck is the row's expanded state: it drives both the selector image
                    // and the visibility of the child list, not the submission tick.
                    holder.itemView.findViewById<ImageView>(R.id.selector_img)
                        .isSelected = item.isCheck
                    if (item.isCheck) {
                        holder.itemView.findViewById<TextView>(R.id.tv_show).text = "隐藏"
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility =
                            View.VISIBLE
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_show).text = "显示"
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility =
                            View.GONE
                    }

                    holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying).click(0L) {
                        // The flag is flipped in the model and the row is rebound, so the expand
                        // state survives scrolling and recycling.
                        data[holder.layoutPosition].isCheck = !data[holder.layoutPosition].isCheck
                        notifyItemChanged(holder.layoutPosition)
                    }

                    // addAll copies only the references, so the inner adapters edit the same
                    // objects that adapter.data holds, and submit later sees those edits.
                    val list = ArrayList<XiaLaListData.XtData>()
                    list.addAll(item.xtData)
                    // A new child adapter is created on every bind of a group row.
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter =
                        object : BaseQuickAdapter<XiaLaListData.XtData, BaseViewHolder>(
                            R.layout.item_work_plan_details2,
                            list
                        ) {
                            override fun convert(
                                holder: BaseViewHolder,
                                item: XiaLaListData.XtData
                            ) {
                                holder.setText(R.id.biaoTi, item.sheBeiBiaoTi)
                                val list = ArrayList<XiaLaListData.SheBeiData>()
                                list.addAll(item.sheBeiData)
                                holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter =
                                    object : BaseQuickAdapter<XiaLaListData.SheBeiData, BaseViewHolder>(
                                        R.layout.item_work_plan_details4,
                                        list
                                    ) {
                                        override fun convert(
                                            holder: BaseViewHolder,
                                            item: XiaLaListData.SheBeiData
                                        ) {
                                            // The label changes once a note exists, e.g. a
                                            // non-empty beiZhu switches it to the edit-record
                                            // wording.
                                            val jilu = if (PublicUtils.isNotEmpty(item.beiZhu))"修改记录" else "记录"
                                            holder.setText(
                                                R.id.tvBiaoTi,
                                                item.biaoTi + "【${item.zhouQi}】" + jilu
                                            )
                                            // Tapping the label opens an input dialog prefilled
                                            // with the current note; the entered text is stored on
                                            // the entry and the row is rebound so the label
                                            // updates.
                                            PublicUtils.initJiLuTXT(holder.itemView.findViewById(R.id.tvBiaoTi)){
                                                //点击备注
                                                PublicDialog.inputDialog(this@StartWorkActivity, "记录",item.beiZhu) {
                                                    // Inside this innermost adapter, data is that
                                                    // adapter's own list of entries, so the note lands
                                                    // on the tapped entry.
                                                    data[holder.layoutPosition].beiZhu = it
                                                    notifyItemChanged(holder.layoutPosition)
                                                }
                                            }

                                            holder.setText(R.id.tvContent, item.biaoZhun)

                                            // The box follows the model on every bind, so a redrawn
                                            // or recycled view shows this item's stored tick.
                                            holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked =
                                                data[holder.layoutPosition].checked

                                            // After the tap, the box's new state is copied into
                                            // the model; only entries whose checked flag is true
                                            // are sent by submit.
                                            holder.itemView.findViewById<CheckBox>(R.id.check_box).click {
                                                data[holder.layoutPosition].checked =
                                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked

                                            }

                                        }
                                    }

                            }
                        }

                }
            }
        recycler.adapter = adapter
    }

    fun fetch() {
        // The loading overlay is closed by hideLoading on success, or by ComErrorProcess on error.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().gongZuo(
                App.instance.getCuserId(),
                projectId
            ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<GongZuoBean> {
                    override fun accept(bean: GongZuoBean?) {
                        hideLoading()
                        bean?.run {
                            if (checkResponseWithToast(bean)) {
                                // Inside run, unqualified names such as lanMu and xmBiaoTi are
                                // properties of the response bean.
                                toolbarTitle.text = lanMu
                                biaoTi.setEndText( xmBiaoTi)
                                pinChi.setEndText(fuWuPinCi)
                                // The qualifier selects the activity's view, because the bean has
                                // a property with the same name.
                                this@StartWorkActivity.weiBaoLeiXing.setEndText(weiBaoLeiXing)

                                // setList replaces any groups already shown, so a second fetch
                                // does not append.
                                adapter.setList(bean.data)
                            }
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ComErrorProcess.errorWithToastCloseLoading(this@StartWorkActivity, e)
                    }
                })
        )
    }

    fun submit(tuPians: String = "") {
        // Submission needs a location fix
        if (x == 0.0) {
            ToastUtil.showToast(this, "没有获取到位置信息，无法提交！")
            return
        }

        // The payload holds one Data entry per ticked leaf across all three levels; for example,
        // two ticked entries, one with a null note, produce two entries, with the null note sent
        // as an empty string.
        val json = WorkUpdateJson(ArrayList())
        adapter.data.forEach {
            it.xtData.forEach {
                it.sheBeiData.forEach {
                    if (it.checked) {
                        val beizhu = if (it.beiZhu == null) "" else it.beiZhu
                        val data = WorkUpdateJson.Data(it.id, beizhu)
                        json.data.add(data)
                    }
                }
            }
        }
        // The JSON string is sent as one request field next to the plain fields.
        val content = Gson().toJson(json).toString()
        showLoading(LOADING_BLOCK_ALL)

        compositeDisposable.add(
            APIServer.api().gongZuoDo(App.instance.getCuserId(),
                projectId,x,y, shuoMing.text.toString(),tuPians, content)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<GongZuoDoBean> {
                    override fun accept(bean: GongZuoDoBean?) {
                        hideLoading()
                        bean?.run {
                            // Only a response that passes checkResponseWithToast triggers the
                            // follow-up steps; otherwise the overlay is already closed and the
                            // screen stays open.
                            if (checkResponseWithToast(bean)) {
                                ToastUtil.showToast(this@StartWorkActivity, message)
                                // Posts the plain string event "refresh_page" on the default
                                // EventBus for any subscribers listening for it.
                                EventBus.getDefault().post("refresh_page")
                                finish()

                                // Opens the next screen with this project id and the id returned
                                // in the response.
                                LiChangActivity.open(this@StartWorkActivity,projectId,id)
                            }
                        }
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        ComErrorProcess.errorWithToastCloseLoading(this@StartWorkActivity, e)
                    }
                })
        )
    }
}

/*
 * Shows one device's sensor readings as a banner of gauges, video or pictures, plus a row of
 * command chips, a curve chart and a paged list of alarm records. initView reads the device id,
 * sets up the alarm list and calls fetch. On success, fetch fills bannerDatas and cata, builds the
 * banner and command row, and, when quXianTu asks for it, builds the curve tabs, which load chart
 * data through getQuXianTu. Chart setup runs in a fixed order: setChartView fills chartColors and
 * the axes, then setChartData builds series that read those colours. submitXiaFa sends a command
 * and replaces the banner with the sensor it returns, and the video manager is paused and released
 * with the activity's lifecycle.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.DeviceContentDialog
import com.symevio.wowpay.merchant.zhizacp.entity.BaoJingListBean
import com.symevio.wowpay.merchant.zhizacp.entity.ChuanGanJianCeBean
import com.symevio.wowpay.merchant.zhizacp.entity.DataDanOrDuoBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.DayAxisValueFormatter
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.VideoUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.DashBoard
import com.symevio.wowpay.merchant.zhizacp.view.DetailsMarkerView
import com.symevio.wowpay.merchant.zhizacp.view.ItemChartTitle
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_device_monitor.*
import org.jetbrains.anko.startActivity

/**
 *  (传感检测)
 */
class DeviceMonitorActivity : BasePageActivity<BaoJingListBean.Data>() {
    /**
     * The four constants are the tuBiao values that LocalImageHolderView matches to pick the
     * widget for a banner page.
     */
    companion object {
        const val KE_DU_BIAO = "KeDuBiao"
        const val WEN_DU_BIAO = "wenDuBiao"
        const val SHI_PIN = "shiPin"
        const val TU_PIAN = "tuPian"
        /**
         * Starts the screen with the device id under the DEVICE_ID extra, which initView reads
         * back.
         */
        fun open(context: Context, deviceId: String) {
            context.startActivity<DeviceMonitorActivity>(
                    "DEVICE_ID" to deviceId)
        }
    }
    /**
     * Set by the banner holder when a video page binds, so onBackPressed can leave fullscreen
     * instead of closing the screen.
     */
    var videoView: StandardGSYVideoPlayer? = null
    /**
     * Sent with every request this screen makes (sensors, curves, commands and alarms).
     */
    private var deviceId: String = ""
    private var sheBeiId: String = ""
    private var chuanGanId: String = ""
    /**
     * Chart mode from fetch: "0" hides the chart section, "1" draws one series from dataDanGe and
     * "2" draws several from dataDuoGe.
     */
    private var quXianTu: String = ""
    /**
     * Category returned by fetch and passed unchanged to the curve request.
     */
    private var cata: String = ""
    /**
     * Pages of the banner, shared by reference with the banner view, so changing the list and
     * calling initBanner again changes what it shows.
     */
    var bannerDatas = ArrayList<ChuanGanJianCeBean.Data>()
    /**
     * Colour palette for series and legend swatches, indexed modulo its size so any number of
     * series gets a colour.
     */
    var chartColors = ArrayList<Int>()

    override fun getContentView(): Int = R.layout.activity_device_monitor
    override fun initView() {
        // The string template turns a missing extra into the text "null" rather than a null value.
        deviceId = "${intent.getStringExtra("DEVICE_ID")}"
        // The alarm list adapter must exist before paging can deliver data into it, so it is set
        // before fetch.
        setLiShiView()
        fetch()
    }

    /**
     * Each chip shows biaoTi, and a tap sends biaoTi as the command type and zhi as its value
     * through submitXiaFa.
     */
    private fun setXiaFaView(datas: ArrayList<MyCheckSelectView.CheckBean>) {
        xiaFa_ry.adapter = object : BaseQuickAdapter<MyCheckSelectView.CheckBean, BaseViewHolder>(R.layout.item_device_monitor_xia_fa, datas) {
            override fun convert(helper: BaseViewHolder, item: MyCheckSelectView.CheckBean) {
                helper.setText(R.id.content, item.biaoTi)
                helper.itemView.click {
                    submitXiaFa(item.biaoTi, item.zhi)
                }
            }
        }
        xiaFa_ry.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The row becomes visible only here, so it appears only when fetch returned xiaFaData.
        xiaFa_ry.visibility = View.VISIBLE

    }

    private fun setLiShiView() {
        // Binds alarm rows from the paged datas list that BasePageActivity fills.
        adapter = object : BaseQuickAdapter<BaoJingListBean.Data, BaseViewHolder>(R.layout.item_device_monitor, datas) {
            override fun convert(holder: BaseViewHolder, item: BaoJingListBean.Data) {
                holder.setText(R.id.riqi, item.riQi)
                holder.setText(R.id.lanMu, item.lanMu)
                holder.setText(R.id.lanMuZhi, item.lanMuZhi)
                holder.setText(R.id.zhuangTaiTxt, item.zhuangTaiTxt)
                // A row gets a preview tap only when it has a picture and its lanMuZhi text equals
                // the fixed label checked here; other rows stay plain text.
                if (PublicUtils.isNotEmpty(item.tuPian)) {
                    if (item.lanMuZhi == "查看") {
                        holder.itemView.findViewById<TextView>(R.id.lanMuZhi).click {
                            PublicUtils.toOpenPreview(this@DeviceMonitorActivity, arrayListOf(item.tuPian), 0)
                        }
                    }
                }
            }
        }
        recycler.adapter = adapter
    }

    /**
     * Rebuilding the pages from bannerDatas is how both fetch and submitXiaFa refresh the banner.
     */
    private fun initBanner() {
        convenientBanner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): Holder<ChuanGanJianCeBean.Data> {
                // The callback hands a video page's player back to the activity for back handling.
                return LocalImageHolderView(itemView) {
                    videoView = it
                }
            }

            override fun getLayoutId() = R.layout.item_banner_device
        }, bannerDatas)
                .setPageIndicator(intArrayOf(R.drawable.ic_page_indicator_focused, R.drawable.ic_page_indicator))
        // Looping is turned off, so the first and last pages do not wrap around.
        convenientBanner.setCanLoop(false)
    }

    private fun fetch() {
        //获取传感数据
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
                APIServer.api().chuanGanJianCe(cuserid = App.instance.cuserId, id = deviceId)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({ response ->
                            hideLoading()
                            // A failed check leaves the banner, chips and chart untouched.
                            if (checkResponseWithToast(response)) {
                                // Appends rather than replaces, which is correct only because
                                // fetch runs once from initView.
                                bannerDatas.addAll(response.data)
                                // cata must be stored before initTuBiao runs, because the first
                                // curve request reads it.
                                cata = response.cata
                                initBanner()
                                if (response.xiaFaData != null) {
                                    // The cast assumes the list returned by the server is an
                                    // ArrayList of check beans.
                                    setXiaFaView(response.xiaFaData as ArrayList<MyCheckSelectView.CheckBean>)
                                }
                                quXianTu = response.quXianTu
                                // Values other than "0", "1" and "2" leave the chart section as
                                // the layout declares it.
                                when (quXianTu) {
                                    "0" -> ll_tuBiao.visibility = View.GONE
                                    "1" -> initTuBiao()

                                    "2" -> initTuBiao()
                                }
                                zhuangTaiTxt.setText(response.zhuangTaiTxt)
                                wangLuo.setText(response.wangLuo)
                                dianLiang.setText("剩余电量  ${response.dianLiang}")
                            }
                        }, { throwable ->
                            ComErrorProcess.errorWithToastCloseLoading(this@DeviceMonitorActivity, throwable)
                        })
        )
    }

    private fun initTuBiao() {
        // With no sensors, no curve is requested and the tab row is empty.
        if (bannerDatas.isNotEmpty()) {
            // The copied list holds the same objects, so this flag also marks the first tab as
            // selected.
            bannerDatas[0].isCheck = true
            getQuXianTu(bannerDatas[0].id, bannerDatas[0].lanMu)
        }
        // The tabs keep their own copy of the sensors, since a sent command replaces bannerDatas.
        bt_recycler.adapter = object : BaseQuickAdapter<ChuanGanJianCeBean.Data, BaseViewHolder>(R.layout.item_device_monitor_bt, ArrayList(bannerDatas)) {
            override fun convert(holder: BaseViewHolder, item: ChuanGanJianCeBean.Data) {
                val title = holder.itemView.findViewById<TextView>(R.id.item_title)
                title.setText(item.lanMu + "曲线图")
                // The selected tab is white on blue, and the others are dark on a light blue
                // shape.
                if (item.isCheck) {
                    title.setTextColor(ContextCompat.getColor(title.context, R.color.white))
                    title.background = (ContextCompat.getDrawable(title.context, R.drawable.shape_blue_rd3))
                } else {
                    title.background = (ContextCompat.getDrawable(title.context, R.drawable.shape_blue_ff_rd3))
                    title.setTextColor(ContextCompat.getColor(title.context, R.color.black_33))
                }
                title.click {
                    // Clearing every flag before setting one keeps exactly one tab selected, then
                    // notifyDataSetChanged repaints them all.
                    for (i in data.indices) {
                        data[i].isCheck = false
                    }
                    // layoutPosition indexes straight into the adapter's own list of sensors.
                    data[holder.layoutPosition].isCheck = true
                    getQuXianTu(data[holder.layoutPosition].id, data[holder.layoutPosition].lanMu)
                    notifyDataSetChanged()
                }
            }
        }
        bt_recycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    /**
     * Loads the curve for one sensor; the title becomes the single-series label and legend text.
     */
    fun getQuXianTu(id: String, title: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
                APIServer.api().quXianTu(App.instance.cuserId, id, deviceId, cata)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({ bean ->
                            hideLoading()
                            // setChartView must run first: it fills chartColors, and setChartSet
                            // and setChartTitles take an index modulo that list's size, which
                            // would throw on an empty list.
                            if (checkResponseWithToast(bean)) {
                                setChartView(bean)
                                setChartData(bean, title)
                            }
                        }, { throwable ->
                            ComErrorProcess.errorWithToastCloseLoading(this@DeviceMonitorActivity, throwable)
                        })
        )
    }

    //下发
    fun submitXiaFa(xiaFaLeiXing: String, xiaFaZhi: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
                APIServer.api().chuanGanXiaFa(App.instance.cuserId, deviceId, xiaFaLeiXing, xiaFaZhi)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({ response ->
                            hideLoading()
                            // On success, the banner is cut down to the one sensor built from the
                            // response fields.
                            if (checkResponseWithToast(response)) {
                                bannerDatas.clear()
                                bannerDatas.add(ChuanGanJianCeBean.Data(
                                        danWei = response.danWei,
                                        lanMu = response.lanMu,
                                        lanMuZhi = response.lanMuZhi,
                                        maxZhi = response.maxZhi,
                                        tuBiao = response.tuBiao))
                                // The current video is paused before the pages are rebuilt, so the
                                // replaced page does not keep playing.
                                GSYVideoManager.onPause()
                                initBanner()
                                // The response must carry a message, because the not-null
                                // assertion throws otherwise.
                                DeviceContentDialog(response.message!!).show(supportFragmentManager, "")
                            }
                        }, { throwable ->
                            ComErrorProcess.errorWithToastCloseLoading(this@DeviceMonitorActivity, throwable)
                        })
        )
    }
    /**
     * The legend is drawn as its own horizontal list, one label per series with a swatch coloured
     * by the same modulo rule as the lines.
     */
    private fun setChartTitles(titles: ArrayList<String>) {
        chart_title_ry.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chart_title, titles) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.itemView.findViewById<TextView>(R.id.item_chart_content).setText(item)
                holder.itemView.findViewById<ItemChartTitle>(R.id.item_chart_img).initView(chartColors[holder.layoutPosition % chartColors.size])
            }
        }
        chart_title_ry.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }
    private fun setChartView(bean: DataDanOrDuoBean) {
        chart.visibility = View.VISIBLE
        // Six colours are added on each call; with six, a seventh series (index 6) wraps back to
        // the first colour.
        chartColors.add(ContextCompat.getColor(this, R.color.blue_D2))
        chartColors.add(ContextCompat.getColor(this, R.color.blue_FE))
        chartColors.add(ContextCompat.getColor(this, R.color.red_31))
        chartColors.add(ContextCompat.getColor(this, R.color.purple_700))
        chartColors.add(ContextCompat.getColor(this, R.color.green))
        chartColors.add(ContextCompat.getColor(this, R.color.text6))
        chart.axisRight.isEnabled = false
        chart.axisLeft.apply {
            isEnabled = true
            setDrawGridLines(true)
            var f = floatArrayOf(10F, 5F)
            setGridDashedLine(DashPathEffect(f, 0F))
            gridColor = Color.parseColor("#bbbdc1")
            textColor = Color.parseColor("#919294")
        }
        // Granularity 1 with minimum 0 matches entries placed at x = 0, 1, 2 … by setChartData.
        chart.xAxis.apply {
            textColor = Color.parseColor("#919294")
            textSize = 10f
            axisMinimum = 0f
            setDrawAxisLine(true)
            setDrawGridLines(false)
            setDrawLabels(true)
            position=XAxis.XAxisPosition.BOTTOM
            granularity = 1.0f
        }
        val xVal = ArrayList<String>()
        chart.setNoDataText("暂无数据!")
        // The labels come from the point list for the current mode, in the same order as the entry
        // indices; mode "1" without dataDanGe falls back to dataDuoGe, which must then be present.
        if (quXianTu == "1" && bean.dataDanGe != null) {
            for (item in bean.dataDanGe!!) {
                xVal.add(item.riQi)
            }
        } else {
            for (item in bean.dataDuoGe!!) {
                xVal.add(item.riQi)
            }
        }
        chart.xAxis.valueFormatter = DayAxisValueFormatter(chart, xVal)
        chart.animateX(300)

        // The built-in legend is hidden by its NONE form and white text, because setChartTitles
        // draws the legend instead.
        chart.legend.apply {
            form = Legend.LegendForm.NONE
            textColor = Color.WHITE
        }
        chart.description.apply {
            text = ""
        }
        // Dragging and pinch zoom are off, but touch stays on so taps can still highlight points
        // for the marker view.
        chart.setDragEnabled(false)
        chart.setTouchEnabled(true)
        chart.setPinchZoom(false)
        val detailsMarkerView = DetailsMarkerView(this, bean).apply {
            setChartView(chart)
        }
        chart.marker = detailsMarkerView
    }


    private fun setChartData(dataDanGeOrDuoGeBean: DataDanOrDuoBean, title: String) {
        // Clearing first means a mode with no matching data leaves the chart empty instead of
        // showing the previous sensor.
        chart.clear()
        if (quXianTu == "1" && dataDanGeOrDuoGeBean.dataDanGe != null) {
            val dataDanGe = dataDanGeOrDuoGeBean.dataDanGe
            val xVals = ArrayList<String>()
            xVals.add(title)
            setChartTitles(xVals)
            val values = ArrayList<Entry>()
            // Each point becomes one entry at its list index; zhi must parse as a float or toFloat
            // throws.
            for (i in dataDanGe!!.indices)
                values.add(Entry(i.toFloat(), dataDanGe[i].zhi.toFloat(), title))

            val dataSets = ArrayList<LineDataSet>()
            dataSets.add(setChartSet(0, values, title))
            chart.data = LineData(dataSets as List<ILineDataSet>?)

        } else {
            // In multi mode, each point holds one value per series, so the data is transposed into
            // one series per value position.
            if (quXianTu == "2" && dataDanGeOrDuoGeBean.dataDuoGe != null) {
                val dataLists = dataDanGeOrDuoGeBean.dataDuoGe
                val sets = ArrayList<ILineDataSet>()
                val xVals = ArrayList<String>()
                xVals.addAll(dataDanGeOrDuoGeBean.dataTxt!!)
                setChartTitles(xVals)
                if (dataLists!!.isNotEmpty()) {
                    // The first point's value count sets the number of series; later points and
                    // dataTxt need at least that many entries. Example: three dates with two
                    // values each give two series of three entries, named dataTxt[0] and
                    // dataTxt[1].
                    val size = dataLists[0].zhi.size
                    for (index in 0 until size) {
                        val values = ArrayList<Entry>()
                        for (i in dataLists.indices) {
                            values.add(Entry(i.toFloat(), dataLists[i].zhi[index].toFloat(), xVals[index]))
                        }
                        sets.add(setChartSet(index, values, xVals[index]))

                    }
                    val lineData = LineData(sets)
                    chart.data = lineData
                    chart.xAxis.setDrawAxisLine(true)
                }

            }
        }
    }

    /**
     * Builds one smooth line with small hollow dots and no value labels, coloured by position
     * modulo the palette size, as in the legend.
     */
    private fun setChartSet(position: Int, values: ArrayList<Entry>, dataSetName: String): LineDataSet {
        val set1: LineDataSet
        set1 = LineDataSet(values, dataSetName)
        set1.setDrawIcons(false)
        set1.setDrawValues(false)
        set1.color = chartColors[position % chartColors.size]
        set1.setCircleColor(chartColors[position % chartColors.size])
        set1.mode = LineDataSet.Mode.CUBIC_BEZIER
        chart.animation
        set1.lineWidth = 1f
        set1.circleRadius = 2f
        set1.circleHoleRadius = 1f
        set1.setDrawCircleHole(true)
        return set1
    }


    /**
     * While the video is fullscreen, back only exits fullscreen; otherwise, or with no video, the
     * screen closes as usual.
     */
    override fun onBackPressed() {
        if (videoView != null) {
            if (videoView!!.isIfCurrentIsFullscreen) {
                //退出全屏;
                videoView!!.onBackFullscreen()
            } else
                super.onBackPressed()
        } else
            super.onBackPressed()
    }

    /**
     * Pauses playback whenever the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    /**
     * Releases all players held by the video manager when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * The blocking loader appears only for page 1, so loading later pages does not cover the list.
     * It is hidden on completion, while the error path closes it through ComErrorProcess.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        if (pageNow == 1) {
            showLoading(LOADING_BLOCK_ALL)
        }
        compositeDisposable.add(
                APIServer.api().baoJingList(App.instance.cuserId, deviceId, pageNow, pageSize)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({ response ->
                            if (checkResponseWithToast(response)) {
                                // When the response check fails, onLoadFinish is not called for
                                // this page.
                                onLoadFinish(response.data, R.drawable.no_data6, "暂无报警数据")
                            }
                        }, { throwable ->
                            ComErrorProcess.errorWithToastCloseLoading(this@DeviceMonitorActivity, throwable)
                        }, {
                            hideLoading()
                        })
        )
    }

    /**
     * Renders one banner page; only the view matching tuBiao is made visible, and an unknown
     * tuBiao makes none of them visible.
     */
    class LocalImageHolderView(itemView: View, val onVideoPlayer: (StandardGSYVideoPlayer) -> Unit) : Holder<ChuanGanJianCeBean.Data>(itemView) {
        override fun initView(itemView: View) {
        }
        override fun updateUI(data: ChuanGanJianCeBean.Data) {
            when (data.tuBiao) {
                // Both gauge kinds use the dashboard with value plus unit as text; lanMuZhi and
                // maxZhi must parse as floats or toFloat throws.
                KE_DU_BIAO, WEN_DU_BIAO -> {
                    itemView.findViewById<DashBoard>(R.id.dashBoard).apply {
                        visibility = View.VISIBLE
                        initView("${data.lanMuZhi}${data.danWei}", data.lanMu, data.lanMuZhi.toFloat(), data.maxZhi.toFloat())
                    }
                }
                // For video pages, lanMuZhi is the stream address. The player is set up, given
                // this holder's position, started, and then handed to the activity.
                SHI_PIN -> {
                    itemView.findViewById<StandardGSYVideoPlayer>(R.id.video).visibility = View.VISIBLE
                     VideoUtils().setVideo(itemView.findViewById<StandardGSYVideoPlayer>(R.id.video))
                    itemView.findViewById<StandardGSYVideoPlayer>(R.id.video).setUp(data.lanMuZhi, false, "")
                    itemView.findViewById<StandardGSYVideoPlayer>(R.id.video).fullscreenButton.setOnClickListener { itemView.findViewById<StandardGSYVideoPlayer>(R.id.video).startWindowFullscreen(itemView.context, true, true) }
                    itemView.findViewById<StandardGSYVideoPlayer>(R.id.video).setPlayPosition(layoutPosition)
                    //开始播放
                    itemView.findViewById<StandardGSYVideoPlayer>(R.id.video).startPlayLogic()
                    onVideoPlayer(itemView.findViewById<StandardGSYVideoPlayer>(R.id.video))
                }
                // For picture pages, lanMuZhi is appended to a fixed image base address and loaded
                // with Glide.
                TU_PIAN -> {
                    itemView.findViewById<ImageView>(R.id.picture).apply {
                        visibility = View.VISIBLE
                        Glide.with(itemView.context).load("http://www.sensor-images.example/${data.lanMuZhi}").into(itemView.findViewById<ImageView>(R.id.picture))
                    }
                }
            }
        }
    }
}

/*
 * Runs the attendance clock-in screen, with a clock that ticks every second, a location feed and a
 * clock-in status panel. Each new location fix, and each location error that clears the
 * coordinates, re-runs daKaList, which fetches the status for the current coordinates and project
 * and redraws the panel. daKaList also rebinds every click handler to the newest response. Clock
 * actions go to daKaAdd, either directly or after openCamera takes and uploads a photo; a
 * successful clock-in refreshes the panel and shows a result dialog. Location tracking starts in
 * onResume and stops in onPause, and the timer is cancelled in onDestroy.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.clock

import android.util.Log
import android.view.View
import com.amap.api.location.AMapLocation
import com.bumptech.glide.Glide
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.ClockResultDialog
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.GlideEngine
import com.symevio.wowpay.merchant.zhizacp.utils.MapLocationUtil
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_clock.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * @Description :    考勤打卡
 */
class ClockActivity : BaseUpLoadActivity() {
    /**
     * Copied from bean.cata on each successful daKaList; the code treats 0 as "no clock action
     * available".
     */
    var cata = 0//上下班状态
    /**
     * Stays empty until the first response selects the first project or the user picks one; it is
     * sent with both requests.
     */
    var xmid = ""//项目id
    /**
     * Kept as strings; an empty x means there is no usable fix, because the location error
     * callback clears both values to "".
     */
    var x = ""//经度
    var y = ""//纬度
    private var locationAddress = ""//打卡地址
    /**
     * Created in initView; onDestroy cancels it, so initView must have run before the activity is
     * destroyed.
     */
    private lateinit var timer: Timer
    /**
     * Makes only the first successful fix show the blocking loader, which the next daKaList
     * response hides.
     */
    private var isFirstFetch = true//是否首次得到经纬度
    /**
     * Assigned anew in each onResume; openCamera, daKaAdd, onPause and onDestroy all read it, so
     * they must not run before the first onResume.
     */
    private lateinit var mapLocation: MapLocationUtil
    override fun initView() {
        val format = SimpleDateFormat("HH:mm:ss")
        timer = Timer()
        // Starts after a 1000 ms delay, then ticks every 1000 ms on the timer's own thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs off the main thread, so the view update is posted to the UI
                // thread.
                runOnUiThread {
                    tv_time.text = format.format(Calendar.getInstance().time)
                }
            }
        }, 1000, 1000);
    }

    override fun onResume() {
        super.onResume()
        //高德地图
        mapLocation = MapLocationUtil(this, object : MapLocationUtil.LocationCallBack {
            override fun onCallLocationSuc(location: AMapLocation) {
                // Later fixes reach the check below without showing the loader again.
                if (isFirstFetch) {
                    isFirstFetch = false
                    showLoading(LOADING_BLOCK_ALL)
                }
                // Only the longitude string is compared, so a fix that changes only the latitude
                // triggers no refresh and no coordinate update.
                if (x != location.longitude.toString()) {
                    x = location.longitude.toString()
                    y = location.latitude.toString()
                    locationAddress = location.city + location.district + location.street + location.aoiName
                    daKaList(xmid)
                }
            }
        }, true, 5000L)
        mapLocation.startMapLocation()
        // Refreshes only when coordinates were set, so repeated errors send the cleared state
        // once.
        mapLocation.setOnErrorCallBack {
            if (x != "") {
                x = ""
                y = ""
                daKaList(xmid)
            }
        }
        // Fetches right away with whatever coordinates are held, which are empty on a first
        // launch.
        daKaList(xmid)
    }

    fun daKaList(xmid: String = "") {
        // Also runs when a project is picked. Every successful response re-applies all views and
        // handlers from that bean.
        compositeDisposable.add(APIServer.api().daKa(App.instance.cuserId,
                x,
                y, xmid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean ->
                    hideLoading()
                    // When the check fails, the panel is left as it was, but the rightTitle
                    // handler below is still rebound.
                    if (checkResponseWithToast(bean)) {
                        Glide.with(this@ClockActivity).load("http://www.image-host.example/${bean.touXiang}").apply(Const.CIRCLE).into(avatar)
                        tv_user_name.text = bean.lianXiRen
                        daKaLeiXing.text = bean.daKaLeiXing
                        daKaFanWei.text = bean.daKaFanWei
                        tv_start_time.text = bean.shangBanShiJian
                        tv_end_time.text = bean.xiaBanShiJian
                        tv_start_address.text = bean.daKaData.diZhi1
                        tv_end_address.text = bean.daKaData.diZhi2

                        cata = bean.cata
                        // A recorded start time shows the update button and that time; otherwise
                        // the button is hidden and "未打卡" is shown.
                        if (PublicUtils.isNotEmpty(bean.daKaData.shangBanDakaShiJian)) {
                            start_view.setBackgroundResource(R.drawable.shape_blue_rd99)
                            tv_shang_ban_bt.visibility = View.VISIBLE
                            tv_shang_ban_bt.text = "更新打卡"
                            tv_start_clock_time.text = bean.daKaData.shangBanDakaShiJian
                        } else {
                            start_view.setBackgroundResource(R.drawable.shape_gray_cc_rd77)
                            tv_shang_ban_bt.visibility = View.GONE
                            tv_start_clock_time.text = "未打卡"
                        }
                        // An empty end-of-work time hides the whole end section, so the end-time
                        // branch applies only when one exists.
                        if (PublicUtils.isEmpty(bean.xiaBanShiJian)) {
                            tv_xia_ban_bt.text = ""
                            left_line.visibility = View.INVISIBLE
                            end_view.visibility = View.INVISIBLE
                        } else {
                            if (PublicUtils.isNotEmpty(bean.daKaData.xiaBanDakaShiJian)) {
                                end_view.setBackgroundResource(R.drawable.shape_blue_rd99)
                                tv_xia_ban_bt.visibility = View.VISIBLE
                                tv_xia_ban_bt.text = "更新打卡"
                                tv_end_clock_time.text = bean.daKaData.xiaBanDakaShiJian
                            } else {
                                end_view.setBackgroundResource(R.drawable.shape_gray_cc_rd77)
                                tv_xia_ban_bt.visibility = View.GONE
                                tv_end_clock_time.text = "未打卡"
                            }
                            left_line.visibility = View.VISIBLE
                            end_view.visibility = View.VISIBLE
                        }

                        // With no coordinates, these two texts are blanked even if a time was
                        // shown above.
                        if (x == "" || y == "") {
                            tv_shang_ban_bt.text = ""
                            tv_end_clock_time.text = ""
                        }

                        // cata 0 draws the main button gray; any other value draws it blue.
                        if (bean.cata == 0) {
                            ll_start.setBackgroundResource(R.drawable.shape_gray_cc_rd77)
                        } else {
                            ll_start.setBackgroundResource(R.drawable.shape_blue_rd99)
                        }
                        // The click is ignored for cata 0. For example, cata 1 with paiZhao 1
                        // opens the camera, and the photo path is then sent with cata 1.
                        ll_start.click(0L) {
                            if (bean.cata != 0) {
                                if (bean.paiZhao == 1) {
                                    openCamera(bean.cata)
                                } else {
                                    daKaAdd(bean.cata)
                                }
                            }
                        }
                        // Code 11 is sent as cata after the user confirms, so the same photo rule
                        // applies to updating the start record.
                        tv_shang_ban_bt.click(0L) {
                            PublicDialog.commonDialog(this@ClockActivity, "是否更新打卡") {
                                if (it) run {
                                    if (bean.paiZhao == 1) {
                                        openCamera(11)
                                    } else {
                                        daKaAdd(11)
                                    }
                                }
                            }.show()
                        }
                        // Code 22 plays the same role for updating the end record.
                        tv_xia_ban_bt.click(0L) {
                            PublicDialog.commonDialog(this@ClockActivity, "是否更新打卡") {
                                if (it) run {
                                    if (bean.paiZhao == 1) {
                                        openCamera(22)
                                    } else {
                                        daKaAdd(22)
                                    }
                                }
                            }.show()
                        }
                        // For USER_TYPE "1" the name comes from bean.cname and project picking is
                        // hidden.
                        if (App.instance.USER_TYPE == "1") {
                            down_img.visibility = View.GONE
                            xiangMu.text = bean.cname
                        } else {
                            if (PublicUtils.isNotEmpty(bean.xmDatas)) {
                                down_img.visibility = View.VISIBLE
                                // Only an empty xmid takes the first project, so a user's choice
                                // survives later refreshes.
                                if (xmid == "") {
                                    xiangMu.text = bean.xmDatas[0].biaoTi
                                    this.xmid = bean.xmDatas[0].id
                                }
                                val list = ArrayList<String>()
                                for (item in bean.xmDatas) {
                                    list.add(item.biaoTi)
                                }
                                // The picker's result is used as an index: picking the second
                                // entry gives "1", selects xmDatas[1] and refetches with its id.
                                xiangMu.click {
                                    PublicDialog.dialogRating(this@ClockActivity, "请选择项目", list) {
                                        xiangMu.text = bean.xmDatas[it.toInt()].biaoTi
                                        this.xmid = bean.xmDatas[it.toInt()].id
                                        daKaList(this.xmid)
                                    }.show()
                                }
                            }
                        }
                    }
                    rightTitle.click(0L) {
                        // For USER_TYPE "0", records open only after a project id is set.
                        if (xmid == "" && App.instance.USER_TYPE == "0") {
                            ToastUtil.showToast(this@ClockActivity, "暂无数据！")
                        } else {
                            val mTouXiang = if (PublicUtils.isNotEmpty(bean.touXiang)) bean.touXiang else ""
                            val mXingMing = if (PublicUtils.isNotEmpty(bean.lianXiRen)) bean.lianXiRen else ""
                            ClockRecordActivity.open(this@ClockActivity, mTouXiang, mXingMing,
                                    xiangMu.text.toString(), xmid)
                        }
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this@ClockActivity, it)
                }))
    }

    /**
     * Requires GPS to be on. It takes one compressed camera photo and hands on its upload result;
     * a cancel does nothing.
     */
    fun openCamera(cata: Int) {
        if (!mapLocation.isOpenGps(this)) {
            ToastUtil.showToast(this, "请开启定位")
            return
        }
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .isCameraAroundState(true)
                .isCompress(true)
                .minimumCompressSize(500)
                .compressQuality(80)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // The value the upload callback returns is sent to the server as the
                        // touXiang parameter.
                        uploadMulImg(result!![0].compressPath) {
                            daKaAdd(cata, it)
                        }
                    }

                    override fun onCancel() {}
                })
    }

    /**
     * Also requires GPS. It sends the held coordinates, project and address under the given cata
     * code.
     */
    fun daKaAdd(cata: Int, touXiang: String = "") {
        if (!mapLocation.isOpenGps(this)) {
            ToastUtil.showToast(this, "请开启定位")
            return
        }
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().daKaAdd(App.instance.cuserId,
                x,
                y, cata,
                xmid,
                touXiang,
                locationAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // A refresh follows every successful clock so the panel shows the new
                        // record.
                        daKaList(xmid)
                        // "HH" is the 24-hour clock, so 14:05 is shown as 14:05.
                        val bTime = SimpleDateFormat("HH:mm").format(Calendar.getInstance().time)
                        ClockResultDialog(bTime)
                                .show(supportFragmentManager, "ClockActivity")
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this@ClockActivity, it)
                }))
    }

    override fun onPause() {
        super.onPause()
        Log.i("---------", "onPause")
        // Stops updates while the screen is hidden; onResume builds and starts a new tracker.
        mapLocation.stopMapLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this the timer thread would keep posting updates to the finished activity.
        timer.cancel()
        mapLocation.stopMapLocation()
    }

    override fun getContentView(): Int {
        return R.layout.activity_clock
    }
}

/*
 * Provides the screen that adds or edits a project device. It has three entry paths. With scan
 * data passed in, it fills the form from that scanned URI. With no device id, it opens the scanner
 * at once. With a device id, fetch loads the device from the server. The fields hold state shared
 * by those paths: pinPaiId, cata, suoShu, shouJi, gaoDi and the coordinates are set by fetch,
 * setScanData or the location result in onActivityResult, and submit reads them all.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.event.ChangeFragmentEvent
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.LocationActivity
import com.symevio.wowpay.merchant.zhizacp.page.ProjectListSelActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.xys.libzxing.zxing.activity.CaptureActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_pro_device.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * The form's text views are filled by fetch or setScanData, edited by the user, and read back as
 * text by submit.
 */
class AddProDeviceActivity : BaseActivity() {

    private var isEdit = false
    /**
     * Null hides the ll_shouJi row, and a value shows it in tv_shouJi; both fetch and setScanData
     * apply this rule.
     */
    private var shouJi: String? = null
    /**
     * Sent as an empty string by submit whenever PublicUtils.isEmpty reports it empty, null
     * included.
     */
    private var suoShu: String? = null
    private val ChooseAddress = ""
    /**
     * The three coordinates come from fetch or from the location result and are sent to the server
     * as plain strings without parsing.
     */
    private var latitude = ""
    private var longitude = ""

    private var altitude = ""
    private var xmid = ""
    private val id = ""
    private var pinPaiId = ""
    private var cata = ""
    /**
     * "1" shows the range block llQuJian and makes submit also require tvLowNumber and
     * tvHighNumber; any other value, null included, hides the block. It is "1" until fetch or a
     * scan replaces it.
     */
    private  var gaoDi: String? = "1"

    /**
     * Empty means add mode; otherwise the id is fetched at start and passed back on submit.
     */
    private var deviceId=""
    private var scanData=""
    override fun getContentView(): Int {
        return R.layout.activity_add_pro_device
    }

    override fun initView() {

        setStatusBarColor(true)
        // open always puts this extra. Without it, no click handler below is bound.
        if(!intent.hasExtra(DEVICE_ID)){
            return
        }

        // open puts both extras, so the non-null assertions hold for launches made through it.
        deviceId=intent.getStringExtra(DEVICE_ID)!!
        xmid=intent.getStringExtra("xmid")!!
        scanData=intent.getStringExtra(ProjectListSelActivity.SCAN_DATA).toString()

        // The scan result comes back through onActivityResult under Const.REQUEST_CODE.
        img_scan.click(1000L){
            startActivityForResult(Intent(this@AddProDeviceActivity, CaptureActivity::class.java),Const.REQUEST_CODE)
        }

        // Scan data passed in is applied at once; the location picker then opens in add mode.
        if(scanData!="") {
            setScanData(scanData)
            ll_location.click {
                LocationActivity.open(this@AddProDeviceActivity, "设备定位", LocationActivity.TYPE_ADD )
            }
        }else{

            if(deviceId==""){
                ll_location.click {
                    LocationActivity.open(this@AddProDeviceActivity, "设备定位", LocationActivity.TYPE_ADD )
                }
                // In add mode with nothing scanned, the scanner opens right away, so the form
                // starts from a scan.
                startActivityForResult(Intent(this, CaptureActivity::class.java),Const.REQUEST_CODE)
            }else {
                // In edit mode, fetch binds ll_location itself, because it needs the loaded
                // position.
                fetch()
            }
        }
        tv_submit.click {
            // 填写信息 动态判断 高低垫 下边界 上边界 的值
            val checkInput = if (gaoDi=="1"){
                // The two range fields are required only while the range block is shown.
                PublicUtils.checkInput(tvEquipType,tvEquipNumber,tvAddress,tvEquipPinPai,tvLowNumber,tvHighNumber)
            }else{
                PublicUtils.checkInput(tvEquipType,tvEquipNumber,tvAddress,tvEquipPinPai)
            }
            if (checkInput){
                submit()
            }

        }
    }

    /**
     * Loads the device named by deviceId, fills the text views, and copies the ids, coordinates
     * and flags into the fields that submit sends back.
     */
    fun fetch(){
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().chuanGanShow(App.instance.cuserId,deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ data ->
                    hideLoading()
                    // The form is filled only when the response passes this check.
                    if (checkResponseWithToast(data)) {
                        tvEquipType.text=data.biaoTi
                        tvEquipNumber.text=data.diZhi
                        tvEquipPinPai.text=data.pinPaiTxt
                        tvAddress.text=data.weiZhi
                         shouJi = data.shouJi
                        if (shouJi == null) {
                            ll_shouJi.visibility = View.GONE
                        } else {
                            ll_shouJi.visibility = View.VISIBLE
                            tv_shouJi.setText(shouJi)
                        }

                        latitude = data.y
                        longitude = data.x
                        altitude = data.z
                         suoShu = data.lanMu
                        pinPaiId=data.pinPaiId
                        cata=data.cata
                        gaoDi=data.gaoDi

                        // The lambda reads the coordinate fields when clicked, so a position
                        // picked earlier is the one passed to the picker. The address is still the
                        // fetched weiZhi.
                        ll_location.click {
                            LocationActivity.open(this@AddProDeviceActivity, "设备定位", LocationActivity.TYPE_UPDATE,data.weiZhi, latitude, longitude, altitude)
                        }
                        // 动态信息
                        if ( gaoDi=="1"){

                            llQuJian.visibility=View.VISIBLE
                            tv_mi.text=data.danWei
                            tv_mi2.text=data.danWei
                            // zuiDi and zuiGao are shown only when gaoDi is "1"; otherwise the
                            // range inputs keep whatever text they had.
                            tvLowNumber.setText(data.zuiDi)//zuiDi  下限
                            tvHighNumber.setText(data.zuiGao)
                        }else{

                            llQuJian.visibility=View.GONE
                        }

                    }

                }, {
                    // Errors close the loading view and show a toast, so the form stays open for
                    // retry.
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )

    }

    /**
     * One call serves both add and edit; an empty deviceId marks an add. The range values and the
     * phone text are sent even while their rows are hidden.
     */
    private fun submit() {

        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().chuanGanAddOrUpdate(
                App.instance.cuserId,
                xmid,
                deviceId,
                pinPaiId,
                tvEquipType.text.toString(),
                cata,
                tvEquipNumber.text.toString(),
                tvAddress.text.toString(),
                tv_shouJi.text.toString(),
                tvLowNumber.text.toString(),
                tvHighNumber.text.toString(),
                altitude,
                longitude,
                latitude,
                if(PublicUtils.isEmpty(suoShu)) "" else suoShu!!
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ data ->
                    hideLoading()
                    if (checkResponseWithToast(data)) {
                        // Other screens listening for "refresh_device" reload their lists.
                        // ChangeFragmentEvent(1) is posted only when this screen was opened with
                        // scan data.
                        EventBus.getDefault().post("refresh_device")
                        if(scanData!="") {
                            EventBus.getDefault().post(ChangeFragmentEvent(1))
                        }
                        finish()
                    }

                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The scanner returns its text in the "result" extra, and that text is parsed by
        // setScanData.
        if (requestCode == Const.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val bundle: Bundle? = data!!.getExtras()
            setScanData(bundle!!.getString("result"))

        } else if (requestCode == Const.REQUEST_ADDRESS_CODE && resultCode == Const.RESULT_CODE) {
            latitude = data?.getStringExtra(LocationActivity.LATITUDE)!!
            longitude = data?.getStringExtra(LocationActivity.LONGITUDE)!!
            altitude = data?.getStringExtra(LocationActivity.ALTITUDE)!!
            tvAddress.text = data?.getStringExtra(LocationActivity.ADDRESS)

        }
    }
    private fun setScanData(title:String) {

        val uri: Uri? = Uri.parse(title)
        if (uri != null && uri.isHierarchical) {
            // A scan result is used only if it parses as a hierarchical URI carrying at least one
            // of cata or biaoTi; any other text is ignored and leaves the form unchanged.
            if(uri.getQueryParameter("cata")==null){
                if(uri.getQueryParameter("biaoTi")==null){
                    return
                }
            }
            val biaoTi = uri.getQueryParameter("biaoTi")
            val diZhi = uri.getQueryParameter("diZhi")
            // A label without pinPaiId or cata leaves that id empty.
            pinPaiId=uri.getQueryParameter("pinPaiId") ?: ""

            val pinPaiTxt = uri.getQueryParameter("pinPaiTxt")

            cata=uri.getQueryParameter("cata") ?: ""

            suoShu=uri.getQueryParameter("suoShu")

             shouJi = uri.getQueryParameter("shouJi")

            val danWei = uri.getQueryParameter("danWei")

             gaoDi =uri.getQueryParameter("gaoDi")

            tvEquipType.text=biaoTi
            tvEquipNumber.text=diZhi
            tvEquipPinPai.text=pinPaiTxt
            if(shouJi==null){
                ll_shouJi.visibility=View.GONE
            }else{
                ll_shouJi.visibility=View.VISIBLE
                tv_shouJi.setText(shouJi)
            }

            Log.i("--------uri",uri.toString())
            if ( gaoDi=="1"){

                llQuJian.visibility=View.VISIBLE
                tv_mi.text=danWei
                tv_mi2.text=danWei
            }else{

                llQuJian.visibility=View.GONE
            }

            try {
                val jsonObject = JSONObject(title)
                val extras = Bundle()
                extras.putString("id",jsonObject.getString("id"))

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

    }
    companion object {
        const val DEVICE_ID = "DEVICE_ID"
        const val ADD_DEVICE = "添加设备"
        const val UPDATE_DEVICE = "修改设备"
        /**
         * device_id and data default to empty, which opens add mode with the scanner launched at
         * once.
         */
        fun open(
            context: Context,
            xmid: String,
            device_id: String = "",
            data: String=""
        ) {
            context.startActivity<AddProDeviceActivity>("xmid" to xmid, DEVICE_ID to device_id,ProjectListSelActivity.SCAN_DATA to data)
        }

    }

}

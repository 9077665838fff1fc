/*
 * Wraps an AMap location client that is created and set to high-accuracy mode with the given
 * interval as soon as the object is built. startMapLocation and stopMapLocation act only when the
 * client's started state differs, and each fix arrives in onLocationChanged. A successful fix goes
 * to the LocationCallBack and its coordinates are saved through PreferenceUtil; unless isLoop is
 * set, the client then stops after that first fix. Failures are logged and passed as a code string
 * to the optional error callback. Some failure codes also open a dialog, guarded by a flag, or
 * show a toast.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil

class MapLocationUtil(
    private val activity: Activity,
    private var mLocationCallBack: LocationCallBack,
    private var isLoop: Boolean = false,
    private var interval: Long = 15000L
) : AMapLocationListener {

    /**
     * Set in initLocation during construction, so it is always ready once the object exists.
     */
    private lateinit var mLocationClient: AMapLocationClient
    var mLocationOption: AMapLocationClientOption? = null
    private var mLocationErrorCallBack: ((code: String) -> Unit)? = null
    /**
     * These flags keep the same dialog from reopening on every failed fix; nothing in this class
     * resets them.
     */
    var isShowFuWuDialog = false
    var isShowQuanXianDialog = false

    init {
        initLocation()
    }


    private fun initLocation() {
        //初始化client
        mLocationClient = AMapLocationClient(activity)
        mLocationOption = AMapLocationClientOption()
        mLocationClient.setLocationListener(this)
        //设置定位模式为高精度模式
        mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // AMap takes this interval in milliseconds, so the default 15000 means about one fix every
        // 15 seconds in loop mode.
        mLocationOption!!.interval = interval
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

    }

    /**
     *开始定位
     */
    fun startMapLocation() {
        //启动定位
        if (!mLocationClient.isStarted) {
            // The isStarted check means repeated calls do not restart a client that is already
            // running.
            mLocationClient.startLocation()
        }
    }

    /**
     * 停止定位
     */
    fun stopMapLocation() {
        //停止定位
        if (mLocationClient.isStarted) {
            mLocationClient.stopLocation()
        }
    }


    interface LocationCallBack {
        fun onCallLocationSuc(location: AMapLocation)
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {

        if (aMapLocation.errorCode == 0) {
            //定位成功回调信息，设置相关消息


            mLocationCallBack.onCallLocationSuc(aMapLocation)
            // The callback runs before the coordinates are saved, so a callback that reads
            // PreferenceUtil still sees the previous fix.
            PreferenceUtil.saveLatitude(aMapLocation.latitude.toString())
            PreferenceUtil.saveLongitude(aMapLocation.longitude.toString())

            // Single-shot mode: with isLoop false, the first successful fix stops the client.
            if (!isLoop) {
                stopMapLocation()//不是连续定位就停掉
            }

        } else {
            //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            Log.e(
                "AmapError",
                "location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo
            )
            // Called before any dialog or toast; a code of 14, for example, arrives as the string
            // "14".
            mLocationErrorCallBack?.invoke(aMapLocation.errorCode.toString())
            // For codes 12 or 13 the dialog depends on isLocationEnabled: openGPSDialog if
            // location is on, toOpenGPS if it is off.
            if (aMapLocation.errorCode == 12 || aMapLocation.errorCode == 13) {
                if (isLocationEnabled(activity)) {
                    if (!isShowQuanXianDialog) {
                        PublicDialog.openGPSDialog(activity)
                        isShowQuanXianDialog = true

                    }

                } else {
                    if (!isShowFuWuDialog) {
                        PublicDialog.toOpenGPS(activity)
                        isShowFuWuDialog = true
                    }
                }


            } else if (aMapLocation.errorCode == 14) {
                // This toast has no flag, so it repeats on every fix that fails with this code.
                ToastUtil.showToast(activity, "当前定位信号差,请到开阔地带进行定位")
            }
        }
    }

    /**
     * Replaces any earlier callback; while none is set, the invoke in onLocationChanged is
     * skipped.
     */
    fun setOnErrorCallBack(mLocationErrorCallBack: (code: String) -> Unit) {
        this.mLocationErrorCallBack = mLocationErrorCallBack
    }


    /**
     * 手机的GPS是否开启
     */
    fun isLocationEnabled(context: Context): Boolean {
        var locationMode = 0
        val locationProviders: String
        // On KitKat and later the LOCATION_MODE setting is read, and a missing setting counts as
        // off; older versions treat an empty or null list of allowed providers as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode =
                    Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }

            // Any mode other than OFF, for example battery saving, counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationProviders = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            return !TextUtils.isEmpty(locationProviders)
        }

    }


    /**
     * Swaps the receiver for later successful fixes; fixes already delivered are not replayed.
     */
    fun setLocationCallBack(locationCallBack: LocationCallBack) {
        this.mLocationCallBack = locationCallBack
    }

    /**
     * 判断是否开启GPS定位
     */
    fun isOpenGps(context: Context): Boolean {
        val locationManager = context
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Returns true when either the GPS or the network provider is enabled.
        return gps || network
    }
}

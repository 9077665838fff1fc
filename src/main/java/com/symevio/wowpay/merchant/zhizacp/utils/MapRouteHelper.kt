/*
 * Wraps an AMap instance for a screen that shows the user's location and address markers. initMap
 * runs first: it centres the camera on the start point and turns on the location layer through
 * showLocationStyle. After that, location, removeMap, setAddressMarker and addPolygon move the
 * camera or add overlays on the same map. When there is no location fix, location checks the
 * system GPS setting with isGPSEnable and, if it is off, shows a dialog whose button calls
 * toggleGPS.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.LocationManager
import android.provider.Settings

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.symevio.wowpay.merchant.zhizacp.R

class MapRouteHelper(private val mContext: Context, private val aMap: AMap) {
    private val green: Int = Color.rgb(18, 195, 115)
    private val yellow: Int = Color.rgb(251, 201, 34)
    private val lightRed: Int = Color.rgb(253, 82, 83)
    private val red: Int = Color.rgb(156, 35, 35)
    private val gray: Int = Color.rgb(150, 150, 150)

    fun getAMap(): AMap {
        return aMap
    }
    fun initMap(start: LatLonPoint, end: LatLonPoint) {
        // The camera is placed on the start point at zoom 12, tilt 30 degrees and bearing 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(start.latitude, start.longitude),
            12f, 30f, 0f)))
        showLocationStyle()
        aMap.uiSettings.setLogoBottomMargin(-50)
    }


    fun removeMap(x: Double,y: Double) {
        // LatLng takes latitude first, so x is read as longitude and y as latitude; the camera
        // jumps there without animation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng( y, x),
                12f, 30f, 0f)))
    }

    /**
     * 定位到当前位置
     */
    fun location(locationLatLng: LatLng?) {
        // A null position means no fix: with GPS off the user gets a dialog, otherwise only a
        // toast. With a fix the camera animates to zoom 17.
        if (locationLatLng == null){
            if (!isGPSEnable(mContext.contentResolver)) {
                AlertDialog.Builder(mContext).setTitle("系统定位服务已关闭").setMessage("请打开定位服务，以便能定位到您的准确位置")
                        .setPositiveButton("设置") { _, _ -> toggleGPS(mContext) }.show()
            }else{
                ToastUtil.showToast(mContext, "当前位置无法定位")
            }
        }else aMap.animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(locationLatLng, 17f, 30f, 0f)))
    }

    /**
     * 开启当前定位
     */
    fun showLocationStyle() {
        // The no-centre rotate type turns the blue dot with the device without moving the camera,
        // so camera moves made by location or removeMap stay in place.
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.map_gps)) // 设置小蓝点的图标
        // The style is refreshed every 2000 ms.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        myLocationStyle.interval(2000L)
        myLocationStyle.radiusFillColor(Color.parseColor("#2f1791fc"))
        myLocationStyle.strokeColor(Color.parseColor("#5f1791fc")) // 设置圆形的边框颜色
        aMap.setMyLocationStyle(myLocationStyle)
        aMap.isMyLocationEnabled = true
    }


    private fun setMarker(point: LatLonPoint, icon: Int) {
        // The false flag skips the range check that LatLng otherwise applies to the coordinates.
        aMap.addMarker(MarkerOptions().position(LatLng(point.latitude, point.longitude, false))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.resources, icon))))
    }

    /**
     * Pins a draggable marker to the screen pixel at half of x and half of y; passing a 1080 by
     * 1920 map size puts it at (540, 960), the centre.
     */
    fun setAddressMarker(x: Int, y: Int): Marker {
        val options = MarkerOptions()
        options.draggable(true)
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.resources, R.drawable.project3)))
        options.setFlat(false)
        val mPositionMarker = aMap.addMarker(options)
        mPositionMarker.setPositionByPixels(x / 2, y / 2)
        return mPositionMarker
    }

    /**
     * Adds a circle with a radius of 7200 metres around latlng and returns it so the caller can
     * move or remove it later.
     */
    fun addPolygon(latlng : LatLng): Circle{
        return aMap.addCircle(CircleOptions()
                .center(latlng)
                .radius(7200.00) // 画圆形
                .fillColor(Color.parseColor("#2f1791fc"))
                .strokeColor(Color.parseColor("#5f1791fc"))
                .strokeWidth(2f)
        )
    }

    /**
     *
     * @return 判断是否开启定位
     */
    fun isGPSEnable( contentResolver: ContentResolver): Boolean {
        val locationProviders: String? = Settings.Secure.getString(contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        // The provider list can be null, and null counts as GPS off.
        return locationProviders?.contains(LocationManager.GPS_PROVIDER) == true
    }

    /**
     * 打开定位界面
     */
    fun toggleGPS(context: Context) {
        // The settings screen is opened without waiting for a result, so the GPS state is checked
        // again on the next call to location.
        val gpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivity(gpsIntent)
    }
}

/*
 * Lets the user pick a place on an AMap map and returns its address and coordinates to the screen
 * that opened it. After the map view is set up, a location request starts. Each fix creates a
 * centre marker. Each time the camera stops, the marker's position is stored and a POI search runs
 * around it, and the first hit fills the address field. The latitude, longitude and altitude
 * fields are written by the location callback, the camera listener and the search result, and the
 * confirm button reads them as strings.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.utils.MapLocationUtil
import com.symevio.wowpay.merchant.zhizacp.utils.MapRouteHelper
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_location.*
import org.jetbrains.anko.startActivityForResult

class LocationActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {

    companion object {
        const val LONGITUDE = "longitude"
        const val LATITUDE = "latitide"
        const val ALTITUDE = "altitude"
        const val ADDRESS = "address"
        const val TYPE = "type"
        const val TYPE_UPDATE = "修改"
        const val TYPE_ADD = "添加"

        fun open(
            context: Activity, title: String, type: String = TYPE_ADD, address: String = "", latitude: String = "0.0", longitude: String = "0.0", altitude: String = "0.0") {
            context.startActivityForResult<LocationActivity>(Const.REQUEST_ADDRESS_CODE, "title" to title, TYPE to type, ADDRESS to address, LATITUDE to latitude, LONGITUDE to longitude, ALTITUDE to altitude)
        }
    }

    /**
     * Stays null until the first location fix, and the camera listener skips lookups while it is
     * null.
     */
    private var mapCenterMarker: Marker? = null
    private lateinit var uiSetting: UiSettings
    private lateinit var aMap: AMap
    private lateinit var query: PoiSearch.Query
    /**
     * In update mode these are seeded from the intent. After that, every finished camera move
     * overwrites them with the marker position, and these are the values confirm returns.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * Taken from each location fix and reset to 0.0 whenever a POI result arrives.
     */
    private var altitude: Double = 0.0
    var type: String = ""
    private var mapRouteHelper: MapRouteHelper? = null
    /**
     * Last device fix; the recentre button does nothing until it is set.
     */
    private var locationLatlng: LatLng? = null

    override fun getContentView() = R.layout.activity_location


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes the saved state to the map view. The overrides below forward pause, resume and
        // destroy in the same way.
        map.onCreate(savedInstanceState)
    }

    override fun initView() {
        if (intent.hasExtra("title")) toolbarTitle.text = intent.getStringExtra("title")
        // A missing extra becomes the text "null", which matches neither TYPE_ADD nor TYPE_UPDATE,
        // so no fix recentres the map and removeMap is skipped.
        type = intent.getStringExtra(TYPE).toString()
        if (type == TYPE_UPDATE) {
            longitude = intent.getStringExtra(LONGITUDE)!!.toDouble()
            latitude = intent.getStringExtra(LATITUDE)!!.toDouble()
            altitude = intent.getStringExtra(ALTITUDE)!!.toDouble()
            tv_address.setText(intent.getStringExtra(ADDRESS))
        }

        initMap()
        // This has to follow initMap, which creates mapRouteHelper, or the !! would throw.
        if (type == TYPE_UPDATE) mapRouteHelper!!.removeMap(longitude, latitude)
        // Hand the chosen address and coordinates back to the caller
        tv_config.click {
            val intent = Intent()
            intent.putExtra(ADDRESS, tv_address.text.toString())
            // Sent back as strings, the same format open takes them in.
            intent.putExtra(LATITUDE, latitude.toString())
            intent.putExtra(LONGITUDE, longitude.toString())
            intent.putExtra(ALTITUDE, altitude.toString())
            setResult(Const.RESULT_CODE, intent)
            finish()
        }
    }


    private fun initMap() {
        aMap = map.map
        uiSetting = aMap.uiSettings
        uiSetting.isZoomControlsEnabled = false
        mapRouteHelper = MapRouteHelper(this, aMap)
        // On each fix the camera is moved only in add mode. In every mode the centre marker is
        // built from the map view's measured width and height.
        val locationUtil = MapLocationUtil(this, object : MapLocationUtil.LocationCallBack {
            override fun onCallLocationSuc(location: AMapLocation) {
                mapRouteHelper?.showLocationStyle()
                altitude = location.altitude
                locationLatlng = LatLng(location.latitude, location.longitude)
                if (type == TYPE_ADD) mapRouteHelper?.location(locationLatlng)
                mapCenterMarker = mapRouteHelper?.setAddressMarker(map.measuredWidth, map.measuredHeight)
            }
        })

        // When the map stops moving, take the centre marker's position and look up nearby POIs
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            // Left empty because only finished moves trigger a lookup.
            override fun onCameraChange(position: CameraPosition?) {}

            // Before the first fix there is no centre marker yet, so there is nothing to look up.
            override fun onCameraChangeFinish(position: CameraPosition?) {
                if (mapCenterMarker == null) return
                // query reads the marker position itself, so it does not depend on the two
                // assignments that follow.
                query()
                longitude = mapCenterMarker!!.position.longitude
                latitude = mapCenterMarker!!.position.latitude
            }
        })
        locationUtil.startMapLocation()
        // Recentres on the last fix and does nothing before the first one.
        ll_location.click(0L) {
            if (locationLatlng != null) {
                mapRouteHelper?.location(locationLatlng)
            }
        }
        uiSetting.setLogoBottomMargin(-50)
    }


    /**
     * Searches a circle of 800 m around the centre marker with empty keyword, type and city,
     * asking for page 0 with 10 results. Each call builds a new PoiSearch, and results come back
     * asynchronously in onPoiSearched.
     */
    private fun query() {
        val searchBound = PoiSearch.SearchBound(
            LatLonPoint(
                mapCenterMarker?.position!!.latitude, mapCenterMarker?.position!!.longitude
            ), 800
        )
        // Replaced on every search, so the field only holds the latest query.
        query = PoiSearch.Query("", "", "")
        query.pageSize = 10
        query.pageNum = 0

        val poiSearch = PoiSearch(this, query)
        poiSearch.setBound(searchBound)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()

    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()

    }

    override fun onPoiItemSearched(poiItem: PoiItem?, code: Int) {
    }

    override fun onPoiSearched(poiResult: PoiResult?, code: Int) {
        // Only the first POI is used. A null result or an empty list leaves the address as it was,
        // and the result code is not checked.
        val item = poiResult?.pois?.firstOrNull() ?: return
        altitude = 0.0
        // The parts are joined without separators, province then city then district then snippet.
        tv_address.setText(item.provinceName + item.cityName + item.adName + item.snippet)
    }

}

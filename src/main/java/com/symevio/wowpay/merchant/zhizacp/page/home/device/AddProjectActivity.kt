/*
 * Lets the user add or edit a project by choosing a point on an AMap map and submitting a title
 * and address. initView reads the mode from the intent and sets up the map. The first location fix
 * creates the address marker. Until that marker exists, submitting is refused and camera moves are
 * ignored. After it exists, each finished camera move starts a nearby POI search whose first hit
 * fills the address field. Submit and delete send the marker's coordinates or the project id to
 * the server, post "refresh_device" on EventBus when the response check passes, and close the
 * page.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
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
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.MapLocationUtil
import com.symevio.wowpay.merchant.zhizacp.utils.MapRouteHelper
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_project.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Receives the results of the POI searches it starts in query(). The map view's lifecycle is
 * forwarded from onCreate, onResume, onPause and onDestroy.
 */
class AddProjectActivity : BaseActivity(), PoiSearch.OnPoiSearchListener {
    var type: String = ""
    private var locationLatlng: LatLng? = null
    private var mapCenterMarker: Marker? = null
    private lateinit var query: PoiSearch.Query
    private lateinit var aMap: AMap
    private var mapRouteHelper: MapRouteHelper? = null
    private lateinit var uiSetting: UiSettings
    private var x: Double = 0.0
    private var y: Double = 0.0
    /**
     * Set only in update mode, so it may be read only when type is UPDATE_PROJECT.
     */
    lateinit var data: XiangMuList.Data
    var commonDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view needs its own lifecycle calls, beginning with the saved state here.
        map1.onCreate(savedInstanceState)
    }

    override fun getContentView(): Int = R.layout.activity_add_project

    override fun initView() {
        initMap()
        // "type" must be in the intent or this throws. open() always supplies it, and the same
        // string is also used as the toolbar title.
        type = intent.getStringExtra("type")!!
        toolbarTitle.text = type
        if (type == UPDATE_PROJECT) {
            rightTitle.visibility = View.VISIBLE

            rightTitle.click {
                // The confirm dialog is built once and then shown again on later taps. Confirming
                // it runs xiangMuDel().
                if (commonDialog == null) {
                    commonDialog = PublicDialog.commonDialog(this, "是否删除项目") {
                        this.xiangMuDel()
                    }
                }
                commonDialog!!.show()
            }

            // The cast throws if "data" is missing, so update mode must be opened with a non-null
            // project. A stored x of "116.4" becomes the Double 116.4.
            data = intent.getSerializableExtra("data") as XiangMuList.Data
            x = data.x.toDouble()
            y = data.y.toDouble()
            biaoTi.setText(data.biaoTi)
            diZhi.setText(data.diZhi)
            mapRouteHelper!!.removeMap(this.x, y)
        }else{
            rightTitle.visibility = View.GONE
        }

        tv_submit.click {
            // mapCenterMarker is set only in the location callback, so nothing is sent before the
            // first fix.
            if (mapCenterMarker == null){
                ToastUtil.showToast(this,"正在定位，请稍后提交！")
                return@click
            }
            xiangMuAddOrUpdate()
        }
    }

    private fun initMap() {
        aMap = map1.map
        uiSetting = aMap.uiSettings
        uiSetting.isZoomControlsEnabled = false
        mapRouteHelper = MapRouteHelper(this, aMap)
        val locationUtil = MapLocationUtil(this, object : MapLocationUtil.LocationCallBack {
            override fun onCallLocationSuc(location: AMapLocation) {
                mapRouteHelper?.showLocationStyle()
                locationLatlng = LatLng(location.latitude, location.longitude)
                // Only add mode moves the camera to the device's position. Update mode does not
                // move it.
                if (type == ADD_PROJECT)
                    mapRouteHelper?.location(locationLatlng)
                // Assigning the marker here is what turns on submission and the address lookups
                // that follow camera moves.
                mapCenterMarker = mapRouteHelper?.setAddressMarker(map1.measuredWidth, map1.measuredHeight)
            }
        })
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChangeFinish(position: CameraPosition?) {
                // Before the first fix there is no marker yet; x and y keep their values.
                if (mapCenterMarker == null) return
                query()
                x = mapCenterMarker!!.position.longitude
                y = mapCenterMarker!!.position.latitude
            }

            override fun onCameraChange(position: CameraPosition?) {
            }

        })
        locationUtil.startMapLocation()
        // Re-centres on the last fix. Tapping it before any fix does nothing.
        ll_location.click(0L) {
            if (locationLatlng != null)
                mapRouteHelper?.location(locationLatlng)
        }
        uiSetting.setLogoBottomMargin(-50)
    }

    //所在位置名字查找
    private fun query() {
        // The search centre is the marker's current position, not the device's location.
        val latLonPoint = LatLonPoint(
            mapCenterMarker!!.position.latitude,
            mapCenterMarker!!.position.longitude
        )
        query = PoiSearch.Query("", "", "")
        // Only the first page of at most 10 results is fetched, and only the first of those is
        // used.
        query.pageSize = 10
        query.pageNum = 0
        val poiSearch = PoiSearch(this, query)
        // The search is limited to an 800 m radius around the marker.
        poiSearch.bound = PoiSearch.SearchBound(latLonPoint,800)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, code: Int) {
    }

    override fun onPoiSearched(poiResult: PoiResult?, code: Int) {
        // no result or no POI nearby: keep the address as it is
        val poiItem = poiResult?.pois?.firstOrNull() ?: return
        // The four parts are joined with no separators. The result replaces whatever the user
        // typed, and it is sent on submit.
        diZhi.setText(
            poiItem.provinceName +
                    poiItem.cityName +
                    poiItem.adName +
                    poiItem.snippet
        )
    }

    /**
     * The same endpoint is called for add and update. The payload differs only by "id", which is
     * present in update mode.
     */
    private fun xiangMuAddOrUpdate(){
        showLoading(LOADING_BLOCK_ALL)
        val map = HashMap<String, Any>()
        map["cuserid"] = App.getInstance().cuserId
        map["biaoTi"] = biaoTi.text
        map["diZhi"] = diZhi.text
        map["x"] = mapCenterMarker!!.position.longitude
        map["y"] = mapCenterMarker!!.position.latitude
        map["z"] = ""
        map["weibao"] = App.getInstance().USER_TYPE
        if (type == UPDATE_PROJECT)
            // data is initialized here because type is UPDATE_PROJECT.
            map["id"] = data.id!!

        compositeDisposable.add(
            APIServer.api().xiangMuAddOrUpdate(map)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(Consumer { baseResponse: BaseResponse ->
                    hideLoading()
                    // If the check fails, the page stays open so the user can try again.
                    if (checkResponseWithToast(baseResponse)){
                        // Subscribers to this string event refresh their lists before this page
                        // finishes.
                        EventBus.getDefault().post("refresh_device")
                        finish()
                    }
                }, Consumer { t ->
                    hideLoading()
                    ComErrorProcess.errorWithToastCloseLoading(this, t)
                })
        )
    }

    /**
     * Reached only from the confirm dialog, which is wired up only in update mode, so data.id is
     * set.
     */
    fun xiangMuDel(){
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuDel(App.getInstance().cuserId,data.id!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(Consumer { baseResponse: BaseResponse ->
                    if (checkResponseWithToast(baseResponse)){
                        EventBus.getDefault().post("refresh_device")
                        finish()
                    }
                }, Consumer { t ->
                    hideLoading()
                    ComErrorProcess.errorWithToastCloseLoading(this, t)
                })
        )
    }

    override fun onPause() {
        super.onPause()
        map1.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        map1.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map1.onResume()
    }

    companion object {

        /**
         * These two values are both the mode flag and the toolbar title text, so changing one
         * changes the other.
         */
        const val ADD_PROJECT = "添加项目"
        const val UPDATE_PROJECT = "修改项目"
        const val DATA = "data"
        const val PROJECT_ID = "project_id"
        /**
         * data may be null for ADD_PROJECT but must be non-null for UPDATE_PROJECT.
         */
        fun open(context: Context,type:String,data: XiangMuList.Data?){
            context.startActivity<AddProjectActivity>(
                "type" to type,
                "data" to data
            )
        }
    }
}

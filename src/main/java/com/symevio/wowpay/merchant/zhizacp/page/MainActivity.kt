/*
 * Runs the app's main tabbed screen and handles pushes, update checks, location and NFC tags for
 * the whole app. initView builds a five-tab bottom bar, sets the push alias and asks for
 * permissions. Only when permissions are granted does it check for an update and create the
 * location helper, and onResume and onPause start and stop that helper. The @Subscribe methods
 * take in pushes, which show a dialog and play a sound, plus tab badges, tab switches and manual
 * update requests. NFC foreground dispatch runs between onResume and onPause, and each tag read
 * there reaches onNewIntent. From there the tag is parsed into a URI and the device's location is
 * fetched, then a server call picks which page to open.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.Manifest
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.amap.api.location.AMapLocation
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.PersonalEvent
import com.symevio.wowpay.merchant.zhizacp.dialog.HomeHuoZaiBaoJingDialog
import com.symevio.wowpay.merchant.zhizacp.entity.BaoYangNFCAddBean
import com.symevio.wowpay.merchant.zhizacp.entity.PushBean
import com.symevio.wowpay.merchant.zhizacp.entity.UpdateBean
import com.symevio.wowpay.merchant.zhizacp.event.ChangeFragmentEvent
import com.symevio.wowpay.merchant.zhizacp.event.PointEvent
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.device.DeviceManageFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.message.BaoJingDetail1Activity
import com.symevio.wowpay.merchant.zhizacp.page.home.message.MessageFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.MineFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback.MyFeedbackActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.MyInfoActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.WorkManageFragment
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan.CuiKuanListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie.JiaoJieActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.LianXiListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.AddLocationActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.XunChaDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject.MyProjectActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.BaoGaoHanJianDetailsActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.XiangMuChuChaActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.StudyExamActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuWeiBaoListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian.YanLianListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu.FuWuItemListActivity1
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.YZManYiDuActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu.WeiXiuYeZhuListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai.ZhengGaiBaoJiaListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan.ZhiZhuGuanFragment
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.utils.AMUtils
import com.symevio.wowpay.merchant.zhizacp.utils.DownloadUtils
import com.symevio.wowpay.merchant.zhizacp.utils.GetVersionCode
import com.symevio.wowpay.merchant.zhizacp.utils.MapLocationUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.nfc.NdefMessageParser
import com.symevio.wowpay.merchant.zhizacp.utils.nfc.NfcUtils
import com.mob.pushsdk.MobPush
import com.next.easynavigation.view.EasyNavigationBar
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity() {

    /**
     * Set to true only by the "update" event, so the "no new version" toast appears only for
     * manual checks. Each response that passes checkResponseWithToast sets it back to false.
     */
    private var isCheckVersion = false

    /**
     * Holds the subscription of the latest permission request and is replaced each time
     * checkVersion() runs.
     */
    private var disposable: Disposable? = null

    /**
     * Created once in onGrant. onPause and onDestroy check isInitialized before using it, and
     * onResume uses it only when isPermissions is true.
     */
    private lateinit var mapLocation: MapLocationUtil

    /**
     * True only after the last permission result came back granted, and it gates startMapLocation
     * in onResume.
     */
    private var isPermissions:Boolean=false

    /**
     * Set by pushEvent and cleared only once a dialog has been shown. A push that arrives while
     * the screen is not in the foreground stays pending, and onResume shows it later.
     */
    private var isShowPushDialog = false

    /**
     * The latest push. pushEvent assigns it before it sets isShowPushDialog, so showPushDialog
     * never reads it before it is set.
     */
    private lateinit var pushBean: PushBean

    //NFC
    private var mNfcAdapter: NfcAdapter? = null
    /**
     * Points back to this same activity with SINGLE_TOP, so a tag found during foreground dispatch
     * is delivered to onNewIntent of the running instance.
     */
    var mPendingIntent: PendingIntent? = null

    /**
     * Icons at index i belong to tab i, so both arrays must stay in the same order as the titles
     * and fragments in initBottomTab, five each.
     */
    private val normalIcon = intArrayOf(R.drawable.bm10, R.drawable.bm7, R.drawable.bm8, R.drawable.bm9, R.drawable.bm3)
    private val selectIcon = intArrayOf(R.drawable.bm5, R.drawable.bm2, R.drawable.bm1, R.drawable.bm6, R.drawable.bm4)

    /**
     * Filled once in initBottomTab, then handed to the navigation bar and used by onActivityResult
     * to pass results on.
     */
    private val fragments = arrayListOf<Fragment>()

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    /**
     * NFC setup must come before onNewIntent(intent), because onNewIntent reads mNfcAdapter.
     * Calling it here sends the launch intent through the same login check and tag handling as
     * later intents.
     */
    override fun initView() {
        initBottomTab()
        setStatusBarColor(true)
        // The alias is the logged-in user id plus "_qiye", so user id "42" becomes "42_qiye".
        MobPush.setAlias(App.instance.loginUserId+"_qiye")

        checkVersion()
        MainActivity.instance=this

        initNfC()

        onNewIntent(intent)
    }

    private fun initNfC() {
        // Returns null on devices without NFC, which is why every later use checks for null.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)

        mPendingIntent = PendingIntent.getActivity(this, 0, Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
        if (mNfcAdapter == null) {
        }
    }

    private fun checkVersion() {
        // With request(...), RxPermissions emits one Boolean that is true only if all five
        // permissions are granted. This runs at start and again for each "update" event, and
        // onGrant handles the result.
        disposable = RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_FINE_LOCATION
                ,Manifest.permission.ACCESS_COARSE_LOCATION
                ,Manifest.permission.CAMERA
            ).subscribe {
                onGrant(it)
            }
    }

    /**
     * On a grant it starts the server version check. On a denial no update check runs and
     * isPermissions stays false, so onResume skips location.
     */
    private fun onGrant(granted: Boolean) {
        if (granted) {
            appUpdate()
            isPermissions=true
            // Location updates are set up only after all permissions are granted, once: a later
            // manual version check grants again and keeps the same helper. The 60 * 1000L
            // argument is a 60 000 ms interval.
            if (!::mapLocation.isInitialized) mapLocation=MapLocationUtil(this,object : MapLocationUtil.LocationCallBack{
                override fun onCallLocationSuc(location: AMapLocation) {

                }
            },false, 60 * 1000L)
        } else {
            isPermissions=false
        }
    }

    /**
     * Titles, icons and fragments are parallel lists of five. The bar builds one tab per index and
     * switches the fragments through supportFragmentManager.
     */
    private fun initBottomTab(){
        val titles = arrayOf(getString(R.string.message), getString(R.string.device_management),
            getString(R.string.work_management), getString(R.string.zhi_zhu_guan),
            getString(R.string.mine))

        fragments.add(MessageFragment())
        fragments.add(DeviceManageFragment())
        fragments.add(WorkManageFragment())
        fragments.add(ZhiZhuGuanFragment())
        fragments.add(MineFragment())

        val navigationBar = findViewById<EasyNavigationBar>(R.id.navigationBar)
        navigationBar.titleItems(titles)
            .normalIconItems(normalIcon)
            .selectIconItems(selectIcon)
            .canScroll(false)
            .navigationHeight(60)
            .tabTextSize(10)
            .setMsgPointColor(
                ContextCompat.getColor(this, R.color.red_31)
            )// 消息圆点颜色
            .setMsgPointMoreRadius(6)// 消息圆点加宽(显示条数超过9)-时-圆角矩形
            .setMsgPointMoreWidth(50f)
            .setMsgPointMoreHeight(40f)
            .hintPointLeft(-3)// 提示点位置
            .hintPointTop(-3) // 提示点
            .hintPointSize(6f) // 提示点
            .msgPointLeft(-10) // 消息数量
            .msgPointTop(-10)
            .msgPointTextSize(10)
            .msgPointSize(18f)
            .centerAlignBottom(true)//图片向下移动一点
            .centerTextTopMargin(50)
            .centerTextSize(15)
            .normalTextColor(Color.parseColor("#85888C"))
            .selectTextColor(Color.parseColor("#0B6EE3"))
            .lineHeight(1)
            .textSizeType(1)
            .lineColor(Color.parseColor("#17575757"))
            .setOnTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                override fun onTabReSelectEvent(view: View?, position: Int): Boolean {
                    return false
                }

                override fun onTabSelectEvent(view: View?, position: Int): Boolean {
                    return false
                }
            })
            .setOnTabLoadListener(object : EasyNavigationBar.OnTabLoadListener {
                override fun onTabLoadCompleteEvent() {
                }

            })
            .fragmentList(fragments).fragmentManager(supportFragmentManager)
            .build()
    }

    /**
     * Sends the installed version code as a string. The result comes back on the main thread and
     * goes to onSucc(UpdateBean). An error shows a toast through ComErrorProcess, and completion
     * hides the loading view.
     */
    private fun appUpdate() {
        compositeDisposable.add(
            APIServer.api().AppBanBen(
                versonCode = GetVersionCode.getVersionCode(this).toString()
            )
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({onSucc(it)},{error->
                    ComErrorProcess.errorWithToastCloseLoading(this, error)
                },{
                    hideLoading()
                }))
    }

    /**
     * 保养NFC新增
     */
    fun baoYangNFCAdd(nfcId:String,x:String,y:String) {
        // Called only from the location callback in getNFCState, with longitude as x and latitude
        // as y. A success goes to onSucc together with the same nfcId.
        compositeDisposable.add(
                APIServer.api().baoYangNFCAdd(App.instance.cuserId,nfcId,x,y)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({onSucc(it, nfcId)},{error->
                            ComErrorProcess.errorWithToastCloseLoading(this, error)
                        },{
                            hideLoading()
                        }))
    }

    /**
     * Acts only when the response passes checkResponseWithToast. When addNew is 1 it opens
     * AddLocationActivity for this nfcId, when it is 2 it opens XunChaDetailsActivity in
     * "DETAILS_NFC" mode, and any other value does nothing.
     */
    private fun onSucc(it: BaoYangNFCAddBean, nfcId: String) {
        if (checkResponseWithToast(it)) {
            when(it.addNew){
                1 ->{
                    //添加
                    AddLocationActivity.open(this,"添加交接内容",nfcId = nfcId)
                }
                2 ->{
                    //查看
                    XunChaDetailsActivity.open(this,"DETAILS_NFC","",nfcId)
                }
                else -> {

                }
            }
        }
    }

    /**
     * isNew equal to "1" opens the update dialog with the download URL and the isMust flag. Any
     * other value shows a toast, but only for a manual check.
     */
    private fun onSucc(updateBean: UpdateBean) {//判断版本是不是最新
        if(checkResponseWithToast(updateBean)) {
            if (updateBean.isNew == "1") {
                //不是最新
                checkVersion(updateBean.uploadUrl,updateBean.isMust)
            } else {
                if (isCheckVersion) {
                    ToastUtil.showToast(this, "暂时没有发现新版本")
                }
            }
            isCheckVersion = false
        }
    }

    /**
     * 检查App版本
     */
    private fun checkVersion(uploadUrl: String, isMust: String) {
        //版本不是最新
        if (!GetVersionCode.isWifi(this)) {
            ToastUtil.showToast(this, "注：当前处于非WIFI环境")
        }

        // The progress dialog is built ahead of time but shown only after "更新" is tapped. It
        // cannot be dismissed by the user, so it stays up while DownloadUtils runs on its own
        // thread with this dialog.
        val progressDlg = ProgressDialog(this)
        progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        // The format puts the current and maximum progress values in front of an "M" each, for
        // example 3 and 12 show as "3M/12M".
        progressDlg.setProgressNumberFormat("%1dM/%2dM")
        progressDlg.setIndeterminate(false)
        progressDlg.setCanceledOnTouchOutside(false)
        progressDlg.setCancelable(false)

        val dialog = AlertDialog.Builder(this).setTitle("软件更新")
                .setMessage("发现新版本,请更新!")
                .setPositiveButton("更新") { _, _ ->
                    progressDlg.setTitle("正在下载安装包")
                    progressDlg.setMessage("请稍候...")
                    progressDlg.show()
                    Thread(DownloadUtils(this, progressDlg, uploadUrl, true)).start()
                }
                .setNegativeButton("暂不更新") { _, _ ->
                    if (isMust == "0") {
                        // When isMust is "0", refusing just closes the dialog. Any other value
                        // finishes this activity, so refusing a required update leaves the main
                        // screen.
                        progressDlg.dismiss()
                    } else {
                        finish()
                    }
                }.create()
        dialog.setCanceledOnTouchOutside(false)
        // Touching outside does not close it, but the back key can, and then neither button action
        // runs.
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * One player at a time. startAlarm replaces it, and stopAlarm releases it, after which it
     * cannot be used again.
     */
    private lateinit var mMediaPlayer: MediaPlayer
    /**
     * Type "1" plays the baojing sound on a loop, and any other type plays normal_message once.
     * MediaPlayer.create already returns a prepared player, so prepare() may throw
     * IllegalStateException. Catching that lets start() still run.
     */
    private fun startAlarm(type:String) {
        if(type=="1") {
            mMediaPlayer = MediaPlayer.create(this, R.raw.baojing)
            mMediaPlayer.isLooping = true
        }else{
            //正常推送
            mMediaPlayer= MediaPlayer.create(this, R.raw.normal_message);
            mMediaPlayer.isLooping=false
        }
        try {
            mMediaPlayer.prepare()
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        mMediaPlayer.start()

        // After 60000 ms the handler stops the sound if it is still playing, which bounds a
        // looping alarm to one minute; the stop queued for an earlier sound is dropped.
        mHandler.removeMessages(1)
        mHandler.sendEmptyMessageDelayed(1,60000)
    }

    /**
     * Message 1 is the only one this handler receives, and it comes from startAlarm. If the player
     * has already been released, isPlaying throws, and the catch absorbs it.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            try {
                if (mMediaPlayer.isPlaying)
                    stopAlarm()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Pause, stop and release run in that order. Calling it on a player that is already released,
     * or before any player exists, throws, and the catch absorbs it. That is why callers can call
     * it freely.
     */
    private fun stopAlarm() {
        try {
            mMediaPlayer.pause()
            mMediaPlayer.stop()
            mMediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * If stopAlarm was called before any push, or pushDialog was never created, the exception is
     * caught here so destruction can finish.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (::mapLocation.isInitialized){
                mapLocation.stopMapLocation()
            }
            stopAlarm()
            pushDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts an event to refresh personal info and restarts location if permission was granted. It
     * then shows any push that arrived in the background. Foreground dispatch with null filters
     * sends every tag scanned while this screen is in front to onNewIntent.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().post(PersonalEvent("update_personal_info"))
        if (isPermissions){
            mapLocation.startMapLocation()
        }
        showPushDialog()
        if (mNfcAdapter != null) {
            if (mNfcAdapter!!.isEnabled) {
                mNfcAdapter!!.enableForegroundDispatch(this, mPendingIntent, null, null)
            }
        }
    }

    /**
     * Shows nothing unless the app is in the foreground and a push is pending, and only tanChuang
     * "1" shows a dialog. The dialog is created once and reused, and its callback reads the
     * pushBean field when a button is tapped, so it acts on the latest push.
     */
    private fun showPushDialog() {
        if (AMUtils.isForeground(this) && isShowPushDialog) {//应用中展示
            if (pushBean.tanChuang == "1") {//弹窗展示
                if (!::pushDialog.isInitialized) {
                    pushDialog = HomeHuoZaiBaoJingDialog { type ->
                        Log.i("---------stopAlarm","callback")
                        stopAlarm()
                        pushTiaoZhuan(pushBean.leiXing, pushBean.id,pushBean.biaoTi, type)
                    }
                }
                // If the dialog is already showing, setData refreshes it with the new push instead
                // of opening a second one.
                pushDialog.pushData=pushBean
                if (!pushDialog.isShow){
                    //未展示
                    pushDialog.show(supportFragmentManager,"pushDialog")
                }else{
                    //重新赋值数据
                    pushDialog.setData()
                }
                // When tanChuang is not "1", the flag stays true, so every later onResume checks
                // the same push again.
                isShowPushDialog = false
            }
        }
    }

    private lateinit var pushDialog: HomeHuoZaiBaoJingDialog

    /**
     * Undoes what onResume did, stopping location and NFC foreground dispatch.
     */
    override fun onPause() {
        super.onPause()
        if (::mapLocation.isInitialized){
            mapLocation.stopMapLocation()
        }
        if (mNfcAdapter != null) {
            mNfcAdapter!!.disableForegroundDispatch(this)
        }
    }

    /**
     * Push ids the user answered with a dialog button. pushEvent returns early for these, so the
     * same PushBean delivered again raises no second alert.
     */
    private val showPushIds= arrayListOf<String>()

    /**
     * Sticky, so a PushBean posted before this subscriber registered is still delivered. Order:
     * store the push, try to show it, stop any earlier sound, post "refresh_message", then start
     * the sound for this leiXing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun pushEvent(pushBean: PushBean) {
        if (showPushIds.contains(pushBean.pushId)) {
            return
        }
        this.pushBean = pushBean
        //弹窗展示
        isShowPushDialog = true
        showPushDialog()

        if (::mMediaPlayer.isInitialized){
            stopAlarm()
        }

        // checkVersionEvent also receives this String, but it acts only on "update".
        EventBus.getDefault().post("refresh_message")
        startAlarm(pushBean.leiXing)
    }

    /**
     * For leiXing "1", BTN1 reports the alarm as true and BTN2 as false, and both record the
     * pushId so the push is not shown again.
     */
    private fun pushTiaoZhuan(leiXing: String, id: String="", biaoTi:String="", type: String="") {
        if (leiXing == "1") {
            when (type) {
                HomeHuoZaiBaoJingDialog.BTN1 -> {
                    //确认
                    baoJingZhenShi(id, true)
                    showPushIds.add(pushBean.pushId)
                }
                HomeHuoZaiBaoJingDialog.BTN2 -> {
                    //忽略
                    baoJingZhenShi(id, false)
                    showPushIds.add(pushBean.pushId)
                }
            }
        } else {
            // For non-alarm types only BTN1 opens a page; any other button does nothing beyond
            // stopping the sound.
            when(type){
                //查看详情
                HomeHuoZaiBaoJingDialog.BTN1 ->{
                    showPushIds.add(pushBean.pushId)
                    // The id is recorded before the page switch, so an unknown leiXing opens
                    // nothing but still marks the push as handled. For types 6, 7, 12, 61 and 62,
                    // USER_TYPE "0" picks the first page. For type 12 with any other USER_TYPE
                    // nothing opens.
                    when (leiXing) {
                        "2", "3" -> {
                            //报警科室详情
                            BaoJingDetail1Activity.open(this, id)
                        }
                        "4" -> {
                            //跳转到投诉列表
                            startActivity<MyFeedbackActivity>()
                        }
                        "5" -> {
                            //跳转到我的项目
                            startActivity<MyProjectActivity>()
                        }
                        "6" -> {
                            if (App.instance.USER_TYPE == "0") {
                                //跳转到外维外保订单
                                startActivity<JiaoJieActivity>()
                            } else {
                                //跳转到订单列表
                                FuWuItemListActivity1.open(this, id, biaoTi,"1")
                            }
                        }
                        "7" -> {
                            if (App.instance.USER_TYPE == "0") {
                                    //跳转到外维外保
                                startActivity<WeiXiuWeiBaoListActivity>()
                            } else {
                                //跳转到物业维修
                                startActivity<WeiXiuYeZhuListActivity>()
                            }
                        }
                        "8" -> {
                            //跳转到保养报告
                            BaoGaoHanJianDetailsActivity.open(this, "交接内容", id)
                        }
                        "9" -> {
                            //跳转到业主满意度
                            startActivity<YZManYiDuActivity>()
                        }
                        "10" -> {
                            //在线学习
                            StudyExamActivity.open(this, 1)
                        }
                        "11" -> {
                            //我的金币
                            startActivity<MyInfoActivity>("position" to 1)
                        }
                        "12" -> {
                            if (App.instance.USER_TYPE == "0") {
                                //催款列表
                                startActivity<CuiKuanListActivity>()
                            }
                        }
                        "61" -> {
                            if (App.instance.USER_TYPE == "0") {
                                //队业主整改，详情
                                startActivity<XiangMuChuChaActivity>("position" to 2)
                            } else {
                                //整改报价列表
                                startActivity<ZhengGaiBaoJiaListActivity>()
                            }
                        }
                        "62" -> {
                            if (App.instance.USER_TYPE == "0") {
                                //验廉列表
                                startActivity<YanLianListActivity>()
                            } else {
                                //查看详情
                                FuWuItemListActivity1.open(this, id, biaoTi,"3")
                            }
                        }
                        "63" -> {
                            //联系列表
                            startActivity<LianXiListActivity>()
                        }
                    }
                }
                else ->{

                }
            }
        }
    }

    /**
     * Shows a loading view that blocks all input. On success it hides the view and, if the
     * response passes, shows the server's message. On error ComErrorProcess closes the view.
     */
    private fun baoJingZhenShi(id: String, zhenShi:Boolean) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().baoJingZhenShi(App.instance.cuserId, id, zhenShi)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)){
                        ToastUtil.showToast(this, it.message)
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pointEvent(event: PointEvent) {
        // Sets the badge count on the tab at event.position.
        findViewById<EasyNavigationBar>(R.id.navigationBar).setMsgPointCount(event.position, event.num)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectFragment(event: ChangeFragmentEvent) {
        // Switches the bar to the tab named by the event.
        findViewById<EasyNavigationBar>(R.id.navigationBar).selectTab(event.position,true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkVersionEvent(event: String) {
        if (event=="update"){
            isCheckVersion = true
            checkVersion()
        }
    }


    //返回键回到桌面
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the first back-key down event sends a HOME intent, so held-key repeats and key-up
        // do nothing. Returning false without calling super means back never finishes this
        // activity.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {

                val home = Intent(Intent.ACTION_MAIN)
                home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                home.addCategory(Intent.CATEGORY_HOME)
                startActivity(home)
            }

            false
        } else super.dispatchKeyEvent(event)
    }

    /**
     * The login check runs for every intent, including the launch intent sent from initView. An
     * empty USER_TYPE sends the user to LoginActivity and ends this screen before any NFC data is
     * read.
     */
    override fun onNewIntent(data: Intent) {
        super.onNewIntent(data)
        Log.i("---------","onNewIntent")
        if (App.instance.USER_TYPE == ""){
            ToastUtil.showToast(this,"请先登录app")
            startActivity<LoginActivity>()
            finish()
            return
        }

        if (mNfcAdapter != null) {
            if (mNfcAdapter!!.isEnabled) {
                // Tag messages are read only when the adapter exists and is enabled. A null result
                // leaves setNFCMsg uncalled.
                val ndefMsgs = NfcUtils.getNdefMsg(data)
                if (ndefMsgs != null) {
                    setNFCMsg(ndefMsgs)
                }
            }
        }
    }

    /**
     * 解析NFC卡片内容
     */
    private fun setNFCMsg(ndefMessages: Array<NdefMessage>?) {

        // Returns quietly for null or empty input.
        if (ndefMessages == null || ndefMessages.size == 0) {
            return
        }

        // Only the first message is parsed. The viewText of each record is joined into one string,
        // so records "a" and "b" give "ab". That string is then parsed as a URI.
        try {
            val records = NdefMessageParser.parse(ndefMessages[0])
            val recordsSize = records.size

            var cardInfo=""

            // 以字符串方式解析
            for (i in 0 until recordsSize) {
                val record = records[i]
                val url = record.viewText
                cardInfo+=url
            }

            val uri= Uri.parse(cardInfo)

            // If lanMu or, for "work", the NFC parameter is missing, the !! throws, and the catch
            // shows the unsupported-card toast. Any other lanMu value is ignored.
            when(uri.getQueryParameter("lanMu")!!){
                //保养NFC
                "work" ->{
                    val nfcId=uri.getQueryParameter("NFC")!!
                    getNFCState(nfcId)
                }
            }

        } catch (e: Exception) {
            ToastUtil.showToast(this, "暂不支持该NFC卡片")
            return
        }

    }

    /**
     * Shows a blocking loading view, then uses a new one-shot MapLocationUtil rather than the
     * shared field. A location fix goes on to baoYangNFCAdd, which hides the loading view when it
     * finishes. A location error hides it right away.
     */
    fun getNFCState(id: String) {
        showLoading(LOADING_BLOCK_ALL)
        val util = MapLocationUtil(this, object : MapLocationUtil.LocationCallBack {
            override fun onCallLocationSuc(location: AMapLocation) {
                baoYangNFCAdd(id,location.longitude.toString(),location.latitude.toString())
            }
        }, false)
        util.setOnErrorCallBack {
            hideLoading()
        }
        util.startMapLocation()
    }

    /**
     * Passes every result to all five fragments, whichever one made the request, so each fragment
     * must check the requestCode itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (fragments.isNotEmpty()) {
            for (f in fragments) {
                f.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    companion object {

        /**
         * 小红点显示/隐藏
         */
        const val SHOW_POINT = "show_point"
        const val HIDE_POINT = "hide_point"
        /**
         * Set in initView to the running MainActivity.
         */
        var instance : MainActivity? = null

    }
}

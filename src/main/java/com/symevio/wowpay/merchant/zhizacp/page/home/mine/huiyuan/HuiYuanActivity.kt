/*
 * Shows the current user's membership details and a horizontal list of price tiers, and starts a
 * paid purchase of the chosen tier. fetch loads the profile and tiers, then initPriceView builds
 * the list, whose bind step writes the chosen tier into dengJi. The option toggles fill leiXing
 * and xuFei, and kaiTong sends all three to vipZhiFu. Its reply goes to the Alipay or WeChat SDK
 * path. Results come back as PayEvent through EventBus, and a completed payment triggers a fresh
 * fetch.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.huiyuan

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.alipay.AlipayUtils
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.VipData
import com.symevio.wowpay.merchant.zhizacp.event.PayEvent
import com.symevio.wowpay.merchant.zhizacp.event.PayState
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.CommonWebViewActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PayUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.wxapi.WechatPayParams
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_hui_yuan.*
import kotlinx.android.synthetic.main.layout_huiyuan_item.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class HuiYuanActivity : BaseActivity() {
    /**
     * WeChat SDK handle, created in initView before any click can reach kaiTong, and passed to
     * PayUtils.wxPayUtil.
     */
    lateinit var msgApi: IWXAPI
    /**
     * Payment branch sent to the server: 0 takes the Alipay path and 1 the WeChat path in kaiTong.
     * It starts at 0 to match img_zfb being preselected.
     */
    private var leiXing = 0
    /**
     * Becomes 1 while img_koufei is selected and 0 otherwise, and is sent unchanged as the last
     * argument of vipZhiFu.
     */
    private var xuFei = 0
    /**
     * Holds the vipDengJi of the selected tier. It is set only when that row is bound, so it stays
     * empty until the list has bound its selected row.
     */
    private var dengJi = ""

    override fun initView() {
        setStatusBarColor(true)
        msgApi = WXAPIFactory.createWXAPI(this, null)
        img_zfb.isSelected = true
        click(img_back) {
            finish()
        }
        click(ll_koufei, 200) {
            // While this toggle is on, ll_weixin is hidden and leiXing is forced back to 0. So a
            // request with xuFei = 1 always uses leiXing = 0.
            img_koufei.isSelected = !img_koufei.isSelected
            if (img_koufei.isSelected) {
                xuFei = 1
                ll_weixin.visibility = View.GONE
                leiXing = 0
                img_zfb.isSelected = true
                img_weixin.isSelected = false
            } else {
                ll_weixin.visibility = View.VISIBLE
                xuFei = 0
            }
        }
        click(ll_zfb) {
            leiXing = 0
            img_zfb.isSelected = true
            img_weixin.isSelected = false
        }
        click(ll_weixin) {
            leiXing = 1
            img_zfb.isSelected = false
            img_weixin.isSelected = true
        }
        click(ll_shuo_ming) {
            startActivity<ShuoMingActivity>()
        }
        click(kaiTong) {
            kaiTong()
        }
        click(xuFeiSuoMing) {
            CommonWebViewActivity.open(
                this,
                "自动续费服务协议", "",
                "http://www.member-portal.example/bangZhuShow?id=159"
            )
        }
        fetch()
    }

    /**
     * Builds the adapter inside this call, so each fetch replaces the previous adapter and resets
     * the selection.
     */
    fun initPriceView(vipDatas: MutableList<VipData>) {
        // The row at index 1 (the second tier) starts selected. curPosition is a local captured by
        // the adapter, not a field.
        var curPosition=1
        val adapter=object : BaseQuickAdapter<VipData, BaseViewHolder>(R.layout.layout_huiyuan_item, null) {
            override fun convert(holder: BaseViewHolder, vipData: VipData) {
                val view = holder.itemView
                view.tv_title.text=vipData.vipTxt
                view.tv_hint.text=vipData.oldJinETxt
                view.tv_num.text=vipData.vipJinE.toString()
                // Selection is applied while binding. Besides styling the row, this step updates
                // dengJi and whether kaiTong is shown.
                if (holder.layoutPosition == curPosition){
                    onPriceSelected(view)
                    dengJi=vipData.vipDengJi
                    // vipJinE is compared as a string, so a tier priced "0" hides the purchase
                    // button with INVISIBLE, keeping its layout space.
                    if (vipData.vipJinE == "0"){
                        kaiTong.visibility=View.INVISIBLE
                    }else{
                        kaiTong.visibility=View.VISIBLE
                    }
                }else{
                    onPriceUnselected(view)
                }
                // Tapping row 2 sets curPosition = 2 and rebinds every row. Row 2 then gets the
                // selected style and its vipDengJi, and all other rows revert to the unselected
                // style.
                click(view, 0){
                    curPosition=holder.layoutPosition
                    notifyDataSetChanged()
                }

            }

        }
        jiage_recycler.adapter=adapter
        jiage_recycler.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        adapter.setList(vipDatas)

    }

    /**
     * Runs the request on the IO scheduler and delivers results on the main thread, so the
     * callbacks can touch views directly. The disposable is added to compositeDisposable.
     */
    private fun fetch() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().vipInfo(
                App.instance.cuserId
            )
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.io()
                )
                .subscribe({
                    // Views are filled only when checkResponseWithToast accepts the response.
                    // Otherwise they keep their previous values.
                    if (checkResponseWithToast(it)) {
                        Glide.with(this).load("http://www.member-portal.example/"+it.touXiang).apply(Const.ROUND_10).into(img_head_portrait)
                        tv_user_name.text=it.mingCheng
                        kaiTong.text=it.btnTxt
                        tv_zhang_hao.text=it.zhangHao
                        dengJiTxt.text=it.dengJiTxt
                        // The ziDong view is only made visible here, never hidden. Its click asks
                        // for confirmation and calls vipXuFeiQuXiao only when the dialog reports
                        // true.
                        if (it.ziDong == 1){
                            ziDong.visibility=View.VISIBLE
                            click(ziDong){
                                PublicDialog.commonDialog(this,"是否取消自动续费！"){
                                    if (it){
                                        vipXuFeiQuXiao()
                                    }
                                }.show()
                            }
                        }
                        tv_dao_qi_time.text="到期时间："+it.daoQiRiQi
                        // Rebuilding the tier list last means dengJi and kaiTong visibility
                        // reflect the new data after the other fields are set.
                        initPriceView(it.vipData)
                    }
                }, {
                    // The error path hands off to ComErrorProcess, and hideLoading is called only
                    // on completion.
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    /**
     * Selected style: blue border, blue title strip with white text, blue price text.
     * onPriceUnselected restores the same views to the gray and black style, so both methods must
     * touch the same set of views.
     */
    fun onPriceSelected(view: View) {
        view.background= ContextCompat.getDrawable(this,R.drawable.shape_blue_boder_rd0)
        view.tv_title.setBackgroundColor(ContextCompat.getColor(this,R.color.blue_ec))
        view.tv_title.setTextColor(ContextCompat.getColor(this,R.color.white))
        view.tv_qian.setTextColor(ContextCompat.getColor(this,R.color.blue_ec))
        view.tv_num.setTextColor(ContextCompat.getColor(this,R.color.blue_ec))
    }

    fun onPriceUnselected(view: View) {
        view.background= ContextCompat.getDrawable(this,R.drawable.shape_gray_border_rd2)
        view.tv_title.setBackgroundColor(ContextCompat.getColor(this,R.color.gray_f4))
        view.tv_title.setTextColor(ContextCompat.getColor(this,R.color.black_33))
        view.tv_qian.setTextColor(ContextCompat.getColor(this,R.color.black_33))
        view.tv_num.setTextColor(ContextCompat.getColor(this,R.color.black_33))
    }

    /**
     * Sends the current dengJi, leiXing and xuFei as they are at tap time. The reply's zhiFuMa is
     * handed to one SDK path chosen by leiXing.
     */
    private fun kaiTong() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().vipZhiFu(
                App.instance.cuserId,
                dengJi,
                leiXing,
                xuFei
            )
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.io()
                )
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        if (leiXing==0){
                            // The Alipay path receives zhiFuMa as a string, along with PayUtils'
                            // handler and flag for the result callback.
                            AlipayUtils.pay2(this, PayUtils.mHandler, PayUtils.sdk_pay_flag, it.zhiFuMa.toString())
                        }
                        else if (leiXing == 1) {
                            // Serializing zhiFuMa back to JSON and parsing it again turns whatever
                            // generic object Gson produced into typed WechatPayParams.
                            val json = Gson().toJson(it.zhiFuMa)
                            val re = Gson().fromJson(json, WechatPayParams::class.java)
                            PayUtils.wxPayUtil(msgApi,re)
                        }
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    fun vipXuFeiQuXiao(){
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().vipXuFeiQuXiao(App.instance.cuserId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.io()
                )
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        // After a successful cancellation the page reloads from the server instead
                        // of patching views locally.
                        fetch()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }

    /**
     * EventBus delivers this handler on the main thread, so it can call fetch and show toasts
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEvent(event: PayEvent) {
        when (event.state) {
            PayState.WAN_CHEN -> {
                fetch()
                // Posts a plain String event so other subscribers listening for String events can
                // refresh their data after a completed payment.
                EventBus.getDefault().post("refresh_mini_info")
            }
            PayState.QU_XIAO -> {
                ToastUtil.showToast(this, "支付取消！")
            }
            PayState.SHI_BAI -> {
                ToastUtil.showToast(this, "支付失败！")
            }
        }
    }

    /**
     * Supplies the layout that the kotlinx synthetic view references in this class resolve
     * against.
     */
    override fun getContentView(): Int = R.layout.activity_hui_yuan
}

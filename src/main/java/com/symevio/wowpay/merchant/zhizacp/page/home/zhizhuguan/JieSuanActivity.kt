/*
 * Checkout screen for a set of items whose ids arrive in the launching intent. Each time the
 * screen resumes it reloads the items and totals for those ids. It also shows a delivery address,
 * either the server's default or one picked by the user, and places the order paid through WeChat
 * or Alipay. Address and invoice picks come back through onActivityResult and are stored in
 * diZhiId and invoiceId. dingDanAdd sends those values together with zffs and ids, then hands the
 * returned payment data to the chosen SDK.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.alipay.AlipayUtils
import com.symevio.wowpay.merchant.zhizacp.base.BasePayActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.DiZhiListBean
import com.symevio.wowpay.merchant.zhizacp.entity.JieSuanBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.address.AddressEditActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.address.AddressListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice.InvoiceActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PayUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.wxapi.WechatPayParams
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivityForResult

class JieSuanActivity : BasePayActivity() {

    companion object {
        const val IDS = "ids"

        /**
         * Launches checkout with the ids string stored under IDS; without that extra, initView
         * stops before building the list.
         */
        fun open(context: Context, ids:String) {
            context.startActivity(Intent(context, JieSuanActivity::class.java).apply {
                putExtra(IDS, ids)
            })
        }
    }

    /**
     * Sent unchanged to both the jiSuan and the dingDanAdd requests.
     */
    var ids=""
    lateinit var adapter: BaseQuickAdapter<JieSuanBean.Data, BaseViewHolder>
    lateinit var msgApi: IWXAPI

    override fun getContentView()= R.layout.activity_jie_suan

    override fun initView() {
        setStatusBarColor(true)
        if (intent.hasExtra(IDS)){
            ids=intent.getStringExtra(IDS).toString()
        }else{
            // Returning here skips building the adapter and wiring the invoice row.
            return
        }
        // The adapter starts with datas, and fetch replaces its contents through setList on every
        // reload.
        adapter= object : BaseQuickAdapter<JieSuanBean.Data, BaseViewHolder>(R.layout.item_jie_suan, datas){
            override fun convert(holder: BaseViewHolder, item: JieSuanBean.Data) {
                holder.setText(R.id.tv_title,item.chanPinBiaoTi)
                holder.setText(R.id.tv_market_price,"¥${item.chanPinJiaGe}")
                holder.setText(R.id.tv_price,"¥${item.jiaGe}")
                holder.setText(R.id.tv_title,item.chanPinBiaoTi)
                // The item's image path is appended to a fixed host and drawn with the
                // Const.ROUND_10 options.
                Glide.with(context).load("http://www.shop.example/"+item.chanPinTuPian).apply(Const.ROUND_10).into(holder.itemView.findViewById<ImageView>(R.id.img))
            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter=adapter

        findViewById<LinearLayout>(R.id.faPiao).click {
            // Any invoice the user picks is read in onActivityResult when a result arrives with
            // Const.REQUEST_INVOICE and Const.RESULT_CODE.
            InvoiceActivity.open(this,true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Created in every onStart, which runs before the user can tap pay, so dingDanAdd always
        // finds msgApi set on the WeChat path.
        msgApi = WXAPIFactory.createWXAPI(this, null)

    }

    var datas = arrayListOf<JieSuanBean.Data>()

    override fun initEvent() {
        super.initEvent()

        findViewById<TextView>(R.id.tv_pay).click {
            dingDanAdd()
        }
        // Preselects WeChat to match the initial zffs value.
        findViewById<ImageView>(R.id.img_weixin).isSelected=true
        // The WeChat and Alipay rows behave as a radio pair: each clears the other's selection and
        // stores the exact label that dingDanAdd compares against.
        findViewById<LinearLayout>(R.id.ll_weixin).click(0L) {
            findViewById<ImageView>(R.id.img_weixin).isSelected=true
            findViewById<ImageView>(R.id.img_zfb).isSelected=false
            zffs="微信"
        }

        findViewById<LinearLayout>(R.id.ll_zfb).click(0L) {
            findViewById<ImageView>(R.id.img_weixin).isSelected=false
            findViewById<ImageView>(R.id.img_zfb).isSelected=true
            zffs="支付宝"
        }
    }

    private fun fetch(){

        // Blocks the whole screen until the request completes, when hideLoading runs; on error,
        // ComErrorProcess closes the loading instead.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().jiSuan(ids)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if(checkResponseWithToast(result)) {
                    // Both the total and the amount due show the same sumJiaGe; no per-item sum is
                    // computed on the client.
                    adapter.setList(result.data)
                    orderPrice=result.sumJiaGe!!
                    findViewById<TextView>(R.id.zongJia).text="¥${result.sumJiaGe}"
                    findViewById<TextView>(R.id.heJi).text="¥${result.sumJiaGe}"
                    // only fill in the default address if none was picked yet
                    if (diZhiId==""){
                        // diZhi tells whether the server has an address to offer, and result.id is
                        // then taken as that address's id. Once the user has picked an address,
                        // later reloads leave it alone because diZhiId is no longer empty.
                        if (result.diZhi){
                            diZhiId=result.id!!
                            findViewById<RelativeLayout>(R.id.rl_address).visibility=View.VISIBLE
                            findViewById<LinearLayout>(R.id.add_address).visibility=View.GONE
                            findViewById<TextView>(R.id.tv_user_name).text=result.lianXiRen
                            findViewById<TextView>(R.id.tv_phone).text=result.shouJi
                            findViewById<TextView>(R.id.tv_address).text=result.diZhiXiangQing
                            findViewById<RelativeLayout>(R.id.rl_address).click {
                                // The picked address comes back with Const.RESULT_ADDRESS_CODE and
                                // is applied in onActivityResult.
                                startActivityForResult<AddressListActivity>(Const.REQUEST_CODE, AddressListActivity.SEL_ADDRESS to AddressListActivity.SEL_ADDRESS)
                            }
                        }else{
                            findViewById<LinearLayout>(R.id.add_address).visibility=View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rl_address).visibility=View.GONE
                            findViewById<LinearLayout>(R.id.add_address).click {
                                // No result is read from the edit screen, so diZhiId stays empty
                                // until a later fetch reports an address.
                                AddressEditActivity.open(this, AddressEditActivity.ADD_ADDRESS)
                            }
                        }
                    }
                }
            }, { throwable ->
                ComErrorProcess.errorWithToastCloseLoading(this@JieSuanActivity, throwable)
            }, { hideLoading() })
        )

    }

    private fun dingDanAdd(){
        // Ordering needs an address, but invoiceId may still be an empty string.
        if (diZhiId.isEmpty()){
            ToastUtil.showToast(this,"请填写收货地址！")
            return
        }

        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().dingDanAdd(diZhiId,invoiceId,zffs,ids)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                if(checkResponseWithToast(result)) {
                    orderId=result.dingDanId
                    if (zffs=="支付宝"){
                        // On the Alipay path, zhiFuMa is passed as a string to AlipayUtils.pay2
                        // along with the PayUtils handler and flag.
                        AlipayUtils.pay2(this,PayUtils.mHandler,PayUtils.sdk_pay_flag, result.zhiFuMa.toString())
                    }else if (zffs=="微信"){
                        // On the WeChat path, zhiFuMa is serialized and parsed again so that its
                        // structure maps onto WechatPayParams. With any other zffs value, no
                        // payment starts.
                        var wechatPayParams = Gson().fromJson(Gson().toJson(result.zhiFuMa), WechatPayParams::class.java)
                        PayUtils.wxPayUtil(msgApi, wechatPayParams)
                    }
                }
            }, { throwable ->
                ComErrorProcess.errorWithToastCloseLoading(this@JieSuanActivity, throwable)
            }, {
                hideLoading()
            }))
    }



    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the screen on first display and whenever the user
        // returns from another screen.
        fetch()
    }

    /**
     * An empty string means no invoice was chosen.
     */
    var invoiceId=""
    /**
     * Empty means no address is set yet, which both blocks ordering and lets fetch fill in the
     * default.
     */
    var diZhiId=""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // invoice chosen
        if(requestCode == Const.REQUEST_INVOICE && resultCode == Const.RESULT_CODE){
            // Both the invoice id and its display name come from the returned intent.
            invoiceId=data?.getStringExtra("invoice_id").toString()
            danwei=data?.getStringExtra("单位").toString()
            findViewById<TextView>(R.id.tv_dan_wei).text=danwei
        // address chosen
        }else if (requestCode == Const.REQUEST_CODE && resultCode==Const.RESULT_ADDRESS_CODE){
            // An address picked in the list replaces any default that fetch had filled in.
            val data= data!!.getSerializableExtra(AddressListActivity.ADDRESS_BEAN) as DiZhiListBean.Data
            data.let {
                diZhiId=it.id
                findViewById<RelativeLayout>(R.id.rl_address).visibility=View.VISIBLE
                findViewById<LinearLayout>(R.id.add_address).visibility=View.GONE
                findViewById<TextView>(R.id.tv_user_name).text=it.lianXiRen
                findViewById<TextView>(R.id.tv_phone).text=it.shouJi
                findViewById<TextView>(R.id.tv_address).text=it.diZhiXiangQing
            }
        }
    }

    /**
     * The invoice name as shown in tv_dan_wei.
     */
    var danwei=""
    /**
     * Payment method label, compared in dingDanAdd and sent to the server as is.
     */
    var zffs= "微信"
}

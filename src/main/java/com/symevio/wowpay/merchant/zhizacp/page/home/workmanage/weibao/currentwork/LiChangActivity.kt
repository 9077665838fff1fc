/*
 * Runs the site-departure step of a work order. On start it loads selectable items for the
 * "workId" intent extra into the check view, and the user builds a local device list of names and
 * quantities. Submit turns the selected ids and that device list into one JSON string and posts it
 * with both intent ids. On success it posts a refresh event, locks the submit button and shows a
 * QR code dialog. Closing that dialog finishes the screen and posts a sticky page-change event.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork

import android.content.Context

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.LiChangDoBean
import com.symevio.wowpay.merchant.zhizacp.event.CurrentWorkHomePageChange
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView.CheckBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_li_chang.*
import kotlinx.android.synthetic.main.item_li_chang_list.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

class LiChangActivity: BaseActivity() {
    /**
     * Backing list shared by the adapter, the add button, row deletion and submit, so submit sends
     * exactly the rows on screen.
     */
    var devices = ArrayList<LiChangDoBean.Data>()
    lateinit var adapter: BaseQuickAdapter<LiChangDoBean.Data, BaseViewHolder>
    /**
     * Comma-joined ids reported by the check view. It stays empty until the callback fires, and
     * submit splits it back apart.
     */
    var zhuYiIds = ""
    private var xmid = ""
    override fun initView() {
        fetch()

        adapter = object : BaseQuickAdapter<LiChangDoBean.Data, BaseViewHolder>(R.layout.item_li_chang_list,devices){
            override fun convert(holder: BaseViewHolder, item: LiChangDoBean.Data) {
                holder.setText(R.id.device, item.biaoTi)
                holder.setText(R.id.num, item.shuLiang)
                // The listener reads layoutPosition at click time rather than bind time, so the
                // row's current index is removed even after earlier rows were deleted.
                holder.itemView.img_del.click {
                    devices.removeAt(holder.layoutPosition)
                    adapter.notifyDataSetChanged()
                }
            }
        }
        recycler_device.adapter = adapter

        tv_add.click{
            // A device is added only when both fields pass the input check. The fields are then
            // cleared for the next entry.
            if (PublicUtils.checkInput(device_name, device_num)){
                devices.add(LiChangDoBean.Data(device_name.text.toString(),device_num.text.toString()))
                adapter.notifyDataSetChanged()
                device_name.setText("")
                device_num.setText("")
            }
        }

        tv_submit.click {
            submit()
        }
    }

    fun fetch(){
        // The blocking loading overlay is hidden by the success handler or by the error handler.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().liChang(App.getInstance().cuserId,
                intent.getStringExtra("workId").toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)){
                        val selected = ArrayList<CheckBean>()
                        // Each returned item becomes an unchecked CheckBean with its title and id.
                        it.data.forEach {
                            selected.add(CheckBean(it.biaoTi, it.id,false))

                        }
                        // Each callback call overwrites the stored ids with the latest selection
                        // string.
                        myChecks.addListCallIds(selected){
                            zhuYiIds = it
                        }
                    }
                },{
                    ComErrorProcess.errorWithToastCloseLoading(this@LiChangActivity,it)
                }))
    }
    fun submit(){
        val commitBean = LiChangDoBean(ids = ArrayList(),sheBeiData = ArrayList())
        // The comma-joined string is split back into separate ids, e.g. "3,7" becomes ["3", "7"];
        // with nothing selected the list stays empty.
        commitBean.ids.addAll(zhuYiIds.split(",").filter { it != "" })
        commitBean.sheBeiData.addAll(devices)
        // The whole payload, selected ids plus device rows, goes to the server as a single JSON
        // string parameter.
        var commitJson = Gson().toJson(commitBean).toString()
        showLoading(LOADING_BLOCK_ALL)
        // Both extras are sent: "workId", and "work_id", which open() fills from project_id.
        compositeDisposable.add(APIServer.api().liChangDo(App.getInstance().cuserId,
                intent.getStringExtra("workId").toString(),intent.getStringExtra("work_id").toString(),commitJson)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)){
                        //维保-离场 返回碎片
                        EventBus.getDefault().post("refresh_page")

                        // After a successful submit the button is disabled, relabelled and greyed
                        // out, so the same departure cannot be posted again from this screen.
                        tv_submit.isClickable = false
                        tv_submit.text = "已离场"
                        tv_submit.background = ContextCompat.getDrawable(this@LiChangActivity,R.drawable.shape_gray_rd5)
                        PublicDialog.QRCodeDialog(this@LiChangActivity,
                                it.erWeiMa,
                                it.erWeiMaTxt) {
                            // The screen closes only from the QR dialog's callback, not directly
                            // after the response.
                            finish()
                            EventBus.getDefault().postSticky(CurrentWorkHomePageChange(1))
                        }
                    }
                },{
                    ComErrorProcess.errorWithToastCloseLoading(this@LiChangActivity,it)
                }))
    }

    override fun getContentView(): Int {
        return R.layout.activity_li_chang
    }

    companion object {
        /**
         * project_id is stored under "work_id" and workId under "workId". fetch reads only
         * "workId".
         */
        fun open(context: Context, project_id: String, workId: String) {
            AnkoInternals.internalStartActivity(context, LiChangActivity::class.java,
                    arrayOf("work_id" to project_id, "workId" to workId))
        }
    }

}

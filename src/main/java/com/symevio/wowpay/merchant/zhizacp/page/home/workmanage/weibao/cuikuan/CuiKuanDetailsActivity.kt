/*
 * Shows one collection record: its header image, date, status, and a list of follow-up entries
 * loaded for the current user and the record id. The type and id come in through open() and are
 * read back in initData. initView must run before initData because the list callback fills
 * cuiKuanAdapter. A type of "修改交接内容" also shows a panel for adding an entry: the picked images are
 * uploaded first, then the returned image string is submitted. Deleting an entry reloads the whole
 * list; submitting one posts an EventBus event and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.CaiWuCuiKuanBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.NotDataView
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_cui_kuan_details.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class CuiKuanDetailsActivity : BaseUpLoadActivity() {

    /**
     * Record id, read from the ID extra in initData and sent with every request, including new
     * entries. The delete call uses the entry's own id instead.
     */
    var id: String = ""
    /**
     * Read from the "类型" extra. Only the exact value "修改交接内容" turns on the add-entry panel.
     */
    var type: String = ""
    private lateinit var cuiKuanAdapter: BaseQuickAdapter<CaiWuCuiKuanBean.Data, BaseViewHolder>

    companion object {
        const val ID = "id"
        // id defaults to empty when left out. The type goes under the literal key "类型", which
        // initData reads back directly, not through a constant.
        fun open(context: Context, type :String,id: String = "") {
            context.startActivity<CuiKuanDetailsActivity>("类型" to type,ID to id,)
        }
    }

    override fun getContentView(): Int = R.layout.activity_cui_kuan_details

    override fun initView() {
        cuiKuanAdapter = object : BaseQuickAdapter<CaiWuCuiKuanBean.Data, BaseViewHolder>(R.layout.item_cui_kuan2){
            override fun convert(holder: BaseViewHolder, item: CaiWuCuiKuanBean.Data) {
                // The image path from each entry is appended to a fixed host prefix. Tapping the
                // image opens a preview of a one-item list at index 0.
                Glide.with(this@CuiKuanDetailsActivity).load("http://www.image-host.example/${item.tuPian}").into(holder.itemView.findViewById<ImageView>(R.id.img))
                holder.itemView.findViewById<ImageView>(R.id.img).click {
                    PublicUtils.toOpenPreview(
                        this@CuiKuanDetailsActivity,
                        arrayListOf(item.tuPian), 0
                    )
                }
                holder.setText(R.id.riQi,item.riQi)
                // Both branches set visibility because list rows are reused. Without the GONE
                // branch, a recycled row could keep a delete button from an earlier entry.
                if(item.caoZuo ==1){
                    holder.itemView.findViewById<TextView>(R.id.tv_del).visibility =View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tv_del).click {
                        // The dialog callback gets true only on confirm, so cancelling sends no
                        // request.
                        PublicDialog.commonDialog(this@CuiKuanDetailsActivity,"是否删除催款记录！"){
                            if (it){
                                caiWuCuiKuanJiLuDel(item.id)
                            }
                        }.show()
                    }
                }else{
                    holder.itemView.findViewById<TextView>(R.id.tv_del).visibility =View.GONE
                }
            }
        }
        recycler_ji_lu.adapter  = cuiKuanAdapter
    }

    override fun initData() {
        super.initData()
        id = "${intent.getStringExtra(ID)}"
        type = "${intent.getStringExtra("类型")}"
        // Any other type leaves the screen read-only: no submit button and no image picker.
        if (type =="修改交接内容"){
            toolbarTitle.text = "添加记录"
            tv_submit.visibility =View.VISIBLE
            ll_add_ji_lu.visibility = View.VISIBLE
            // init recycler view
            initImageAdapter(recycler_pic, 3, true, true, 1)
            tv_submit.click {
                //=============================================照片=============================================
                if (PublicUtils.isNotEmpty(selectList)) {
                    // The second callback value is ignored. Only the image string goes into the
                    // new entry.
                    uploadImagesOrFiles { tupians, wenjians ->
                        caiWuCuiKuanJiLuDo(tupians)
                    }
                } else {
                    ToastUtil.showToast(this@CuiKuanDetailsActivity, "请选择图片！")
                }
            }

        }
        // Runs for every type, so the existing record and entries always load.
        caiWuCuiKuan()
    }

    private fun caiWuCuiKuan() {
        // The loading overlay stays until onComplete runs or the error handler closes it.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().caiWuCuiKuan(App.getInstance().cuserId,id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (checkResponseWithToast(it)) {
                    xmBiaoTi.text = it.xmBiaoTi
                    cuiKuanAdapter.setList(it.data)
                    // Set after setList, so the empty placeholder appears whenever the returned
                    // list has no items.
                    cuiKuanAdapter.setEmptyView(NotDataView.getNotDataView(this@CuiKuanDetailsActivity, R.drawable.no_data6,"暂无催款记录"))
                    Glide.with(this@CuiKuanDetailsActivity).load("http://www.image-host.example/${it.tuPian}").into(tuPian)
                    tuPianLanMu.setName(it.tuPianLanMu)
                    // The listener captures this response, so the preview uses the image from the
                    // latest load.
                    tuPian.click { _ ->
                        PublicUtils.toOpenPreview(
                            this@CuiKuanDetailsActivity,
                            arrayListOf(it.tuPian), 0
                        )
                    }
                    riQi.text = it.riQi
                    tv_state.text = it.zhuangTaiTxt
                }
            }, { ComErrorProcess.errorWithToastCloseLoading(this, it) },
                { hideLoading() })
        )
    }

    /**
     * Takes the entry id, not the record id in the field.
     */
    fun caiWuCuiKuanJiLuDel(id :String){
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().caiWuCuiKuanJiLuDel(App.getInstance().cuserId, id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // hideLoading is called here because this subscription has no completion handler.
                // caiWuCuiKuan then shows the overlay again while it reloads.
                hideLoading()
                if (checkResponseWithToast(it)) {
                    ToastUtil.showToast(this,it.message)
                    caiWuCuiKuan()
                }
            }, { ComErrorProcess.errorWithToastCloseLoading(this, it) }
            )
        )
    }

    internal fun caiWuCuiKuanJiLuDo(tupians: String){
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().caiWuCuiKuanJiLuDo(App.getInstance().cuserId,id,tupians)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (checkResponseWithToast(it)){
                    ToastUtil.showToast(this,it.message)
                    // The plain string "refresh_page" is the event other screens can listen for.
                    // finish() runs only after a successful response, so on failure the user can
                    // retry.
                    EventBus.getDefault().post("refresh_page")
                    finish()
                }
            },{ ComErrorProcess.errorWithToastCloseLoading(this, it) },
                { hideLoading() })
        )
    }
}

/*
 * Shows, adds or edits a project's initial-inspection record, with the mode set by the type string
 * passed in the intent. In detail mode it loads the record read-only by its id. In add and edit
 * modes it first loads the project list; add mode then picks the first project and loads its
 * checklist, and edit mode also loads the existing record. The checklist is a three-level list of
 * groups, systems and device items, shown with nested adapters whose rows share the model objects,
 * so checks and notes entered in the inner rows are the ones later read back for submission.
 * Confirming uploads any selected pictures first, then submits, posts "refresh_page" on EventBus
 * and closes.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.content.Context
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.UpDateChuChaBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiaLaListData
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.TimeUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_chu_cha_xiang_qing.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class ChuChaDetailsActivity : BaseUpLoadActivity() {
    // 传入的参数
    var xmid = ""
    /**
     * Stays empty unless the intent carries CHU_CHA_ID; open() always passes it, as "" by default.
     */
    var chuChaId = ""
    /**
     * Compared with the companion constants to pick the mode, and also shown as the toolbar title.
     */
    var chuChaType = ""
    /**
     * Assigned in initRecycler, which initView calls after starting the loads; load responses
     * arrive on the main thread only after initView has returned.
     */
    lateinit var adapter : BaseQuickAdapter<XiaLaListData, BaseViewHolder>

    override fun getContentView(): Int = R.layout.activity_chu_cha_xiang_qing

    override fun initView() {
        // 获取传过来的内容
        chuChaType = intent.getStringExtra(CHU_CHA_TYPE).toString()
        toolbarTitle.text = chuChaType
        if (intent.hasExtra(CHU_CHA_ID)) chuChaId = intent.getStringExtra(CHU_CHA_ID).toString()
        // Detail mode: the picture and file lists are display-only, the confirm button is hidden,
        // and the record loads directly by chuChaId.
        if (chuChaType == CHU_CHA_DETAILS) {
            initImageAdapter(recycler_pic, 3, false, false)
            initFileAdapter(recycler_file, false, false)
            tv_config.visibility = GONE
            xiangMuChuCha()
        } else {
            // In add mode the checklist load is started from inside xiangMuXuanZe once the first
            // project's id is known; edit mode loads the record at once.
            xiangMuXuanZe()
            if (chuChaType == UPDATE_CHU_CHA) xiangMuChuCha()
            initImageAdapter(recycler_pic, 3)
            ll_file.visibility = GONE
            val rqFormat = SimpleDateFormat("yyyy-MM-dd")
            // The chosen date is written as zero-padded year-month-day text, which is sent
            // unchanged on submit.
            riQi.click { TimeUtils.showTimeDialog(this@ChuChaDetailsActivity){riQi.setEndText(rqFormat.format(it))} }
        }
        initRecycler()
    }

    override fun initEvent() {
        super.initEvent()
        tv_config.click {
            // With pictures selected, they are uploaded first and uploadMulImg's result string is
            // passed as tuPians; otherwise tuPians is an empty string.
            if(selectList.isNotEmpty()){
                uploadMulImg {
                    xiangMuChuChaDo(it)
                }
            }else{
                xiangMuChuChaDo("")
            }
        }
    }

    // 获取项目下拉列表
    private fun xiangMuXuanZe() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .xiangMuXuanZe(App.getInstance().cuserId, App.getInstance().USER_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { t ->
                        hideLoading()
                        // The titles list is built in the same order as t.data, so the index the
                        // dialog returns picks the matching project.
                        if (checkResponseWithToast(t)) {
                            val data = arrayListOf<String>()
                            // Only add mode auto-selects the first project; edit mode keeps the
                            // project returned with the record.
                            if (PublicUtils.isNotEmpty(t.data) && chuChaType == ADD_CHU_CHA) {
                                biaoTi.setEndText(t.data[0].biaoTi)
                                xmid = t.data[0].id
                                xiangMuChuCha()
                            }
                            t.data.forEach { data.add(it.biaoTi) }
                            // Each pick replaces xmid and reloads the checklist for that project,
                            // so the list always matches the displayed title.
                            biaoTi.click {PublicDialog.dialogRating(this,"请选择项目",data){
                                biaoTi.setEndText(t.data[it].biaoTi)
                                xmid = t.data[it].id
                                xiangMuChuCha()
                            }.show()}
                        }
                    },
                    { e -> ComErrorProcess.errorWithToastCloseLoading(this, e) }
                )
        )
    }

    internal fun xiangMuChuCha(){
        showLoading(LOADING_BLOCK_ALL)
        // USER_TYPE "1" uses a different endpoint that takes only chuChaId and not xmid.
        var netWork = APIServer.api().xiangMuChuCha(App.getInstance().cuserId, xmid,chuChaId)
        if (App.getInstance().USER_TYPE == "1") {
            netWork = APIServer.api().yeZhuXiangMuChuCha(App.getInstance().cuserId, chuChaId)
        }
        compositeDisposable.add(
            netWork.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // xmid is overwritten with the server's value, so a later submit uses the
                        // project this checklist belongs to.
                        xmid = it.xmid
                        adapter.setList(it.data)
                        biaoTi.setEndText(it.xmBiaoTi)
                        fenZuTxt.setStartText(it.fenZuTxt)
                        fenZuTxt.setEndText(it.fenZuMingCheng)
                        riQi.setEndText(it.riQi)
                        tv_config.text = it.btnTxt
                        neiRong.setText(it.beiZhu)
                        // Only detail mode hides empty sections and fills the file list; the other
                        // modes hid the file section in initView.
                        if (chuChaType == CHU_CHA_DETAILS){
                            if (!PublicUtils.isNotEmpty(it.beiZhu)) llNeiRong.visibility = GONE
                            if (!PublicUtils.isNotEmpty(it.tuPians)) ll_pic.visibility = GONE
                            if(PublicUtils.isEmpty(it.wenJians)) ll_file.visibility = GONE
                            else lineUrlFileAdapter.addList(it.wenJians)
                        }
                        // Each load's pictures replace those of the load before (pictures the user
                        // picked stay), so choosing another project shows only its pictures.
                        selectList.removeAll { p -> p is String }
                        gridUrlImageAdapter.notifyDataSetChanged()
                        gridUrlImageAdapter.addList(it.tuPians)
                    }
                },// 服务器错误处理
                { ComErrorProcess.errorWithToastCloseLoading(this, it) }
            )
        )
    }

    internal fun xiangMuChuChaDo(tuPians : String){
        val updateChuChaBean = UpDateChuChaBean(arrayListOf())
        // Walks all three levels and collects only checked device items, each with its id and note
        // (null note becomes ""); two checked items give a data list of two entries.
        adapter.data.forEach {
            it.xtData.forEach {
                it.sheBeiData.forEach {
                    if (it.checked) updateChuChaBean.data.add(UpDateChuChaBean.Data(it.id, it.beiZhu ?: ""))
                }
            }
        }
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuChuChaDo(App.getInstance().cuserId,chuChaId,xmid,
                riQi.tvEnd.text.toString(),
                neiRong.text.toString(),tuPians,
                Gson().toJson(updateChuChaBean).toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({t->
                    hideLoading()
                    if (checkResponseWithToast(t)) {
                        ToastUtil.showToast(this, t.message)
                        // A plain string event that screens registered on EventBus can use to
                        // reload.
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }
                },// 服务器错误处理
                    { e -> ComErrorProcess.errorWithToastCloseLoading(this, e) }
                )
        )
    }

    private fun initRecycler() {
        adapter = object : BaseQuickAdapter<XiaLaListData, BaseViewHolder>(R.layout.item_work_plan_details){
            override fun convert(holder: BaseViewHolder, item1: XiaLaListData) {
                holder.itemView.findViewById<TextView>(R.id.biaoTi).text = item1.xtBiaoTi
                // isCheck on a group only controls whether its inner list is expanded; it is not
                // sent on submit.
                holder.itemView.findViewById<ImageView>(R.id.selector_img).isSelected = item1.isCheck
                if (item1.isCheck){
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "隐藏"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = VISIBLE
                }
                else {
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "显示"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = GONE
                }
                holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying).click(0L) {
                    // Uses layoutPosition rather than the bound item, so the toggle hits whichever
                    // group the recycled row currently shows.
                    data[holder.layoutPosition].isCheck = !data[holder.layoutPosition].isCheck
                    notifyItemChanged(holder.layoutPosition)
                }
                // Copies only the list; its elements are the same objects as in adapter.data, so
                // edits made below reach xiangMuChuChaDo.
                val xtData = arrayListOf<XiaLaListData.XtData>().apply { addAll(item1.xtData) }
                holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object :BaseQuickAdapter<XiaLaListData.XtData, BaseViewHolder>(R.layout.item_work_plan_details2,xtData){
                    override fun convert(holder: BaseViewHolder, item2: XiaLaListData.XtData) {
                        holder.setText(R.id.biaoTi,item2.sheBeiBiaoTi)
                        val sheBeiData = arrayListOf<XiaLaListData.SheBeiData>().apply { addAll(item2.sheBeiData) }

                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object :BaseQuickAdapter<XiaLaListData.SheBeiData, BaseViewHolder>(R.layout.item_work_plan_details4,sheBeiData){
                            override fun convert(holder: BaseViewHolder, item: XiaLaListData.SheBeiData) {
                                // Detail mode blocks checkbox clicks and shows the plain title
                                // without a note link.
                                if (chuChaType == CHU_CHA_DETAILS){
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).isClickable = false
                                    holder.setText(R.id.tvBiaoTi,item.biaoTi.toString())
                                }else{
                                    val tvbiaoTi = holder.itemView.findViewById<TextView>(R.id.tvBiaoTi)
                                    // The link text says "修改记录" when a note already exists and
                                    // "记录" otherwise.
                                    val jiLu = if (PublicUtils.isNotEmpty(item.beiZhu)) "修改记录" else "记录"
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).isClickable = true
                                    holder.setText(R.id.tvBiaoTi,item.biaoTi+jiLu)
                                    PublicUtils.initJiLuTXT(tvbiaoTi){
                                        PublicDialog.inputDialog(this@ChuChaDetailsActivity,"记录",item.beiZhu
                                        ) { data[holder.layoutPosition].beiZhu = it
                                            notifyItemChanged(holder.layoutPosition)
                                        }
                                    }
                                    holder.itemView.findViewById<CheckBox>(R.id.check_box).click {
                                        // Reads the checkbox's state after the click into the
                                        // item, which is the flag xiangMuChuChaDo filters on.
                                        data[holder.layoutPosition].checked = holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked
                                    }
                                }
                                holder.setText(R.id.tvContent,item.biaoZhun)
                                // Set from the model on every bind so a recycled row does not keep
                                // the previous item's checked state.
                                holder.itemView.findViewById<CheckBox>(R.id.check_box).isChecked = data[holder.layoutPosition].checked
                            }
                        }

                    }

                }
            }
        }
        recycler.adapter = adapter
    }



    companion object{
        /**
         * Intent extra keys; the three mode values below double as the toolbar titles, and modes
         * are matched by exact string.
         */
        const val CHU_CHA_TYPE = "chu_cha_type"
        const val CHU_CHA_ID = "chu_cha_id"
        const val UPDATE_CHU_CHA = "修改初查内容"
        const val ADD_CHU_CHA = "添加初查内容"
        const val CHU_CHA_DETAILS = "初查内容"
        /**
         * @param chuChaType 操作类型
         * @param chuChaId 初查内容 ID
         */
        fun open(context: Context, chuChaType : String, chuChaId : String =""){
            // Anko puts both pairs into the intent as string extras.
            context.startActivity<ChuChaDetailsActivity>(
                CHU_CHA_TYPE to chuChaType, CHU_CHA_ID to chuChaId
            )
        }
    }

}

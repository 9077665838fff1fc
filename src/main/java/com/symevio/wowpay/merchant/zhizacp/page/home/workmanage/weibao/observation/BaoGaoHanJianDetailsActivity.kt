/*
 * Shows, creates or edits one project report letter; the string extra under "类型" picks the mode.
 * initData reads the extras, sets the title and either locks the form (view and sign modes) or
 * wires the date pickers, the project picker and submit. xiangMuXuanZe loads the project list, and
 * xiangMuBaoKaoHan loads letter data by project or by letter id. setData fills the form and
 * refreshes xmid and htid, which submit sends back. The checked-item list rebuilds the shared
 * faHanDaFu string as its rows bind, so submit sends whatever the last binding pass built.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation

import android.content.Context
import android.content.Intent
import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuBaoKaoHanBean.FaHanDaFuDataBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian.QianMingActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.TimeUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_bao_gao_han_jian_details.*
import kotlinx.android.synthetic.main.item_han_jian.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

//项目报告函简详情和新建

class BaoGaoHanJianDetailsActivity : BaseUpLoadActivity() {


    override fun getContentView(): Int {
        return R.layout.activity_bao_gao_han_jian_details
    }

    override fun initView() {

    }

    /**
     * Mode text from the intent. It is read by initData, by xiangMuXuanZe when it auto-selects a
     * project and by setData to pick which fields to fill or hide.
     */
    var type: String = ""
    override fun initData() {
        super.initData()

        // A missing extra becomes the text "null" through Kotlin's nullable toString. That matches
        // no title branch and ends in the editable path.
        type = intent.getStringExtra("类型").toString()
        // The guard keeps id empty rather than "null" when no id was passed; open always passes
        // one, by default empty.
        if (intent.hasExtra(ID))
            id = intent.getStringExtra(ID).toString()

        when (type) {
            "修改交接内容" -> {
                toolbarTitle.text = "修改报告函件"
            }
            "添加交接内容" -> {
                toolbarTitle.text = "添加报告函件"
            }
            "交接内容" -> {
                toolbarTitle.text = "报告函件详情"
            }
            TYPE_QIAN_PI -> {
                toolbarTitle.text = "报告函件详情"
            }
        }

        // The party names and contacts are never typed by the user; setData fills them from the
        // server in every mode.
        jiaFang.isFocusable = false
        jiaLianXi.isFocusable = false
        yiFang.isFocusable = false
        yiLianXi.isFocusable = false

        // Add mode has no letter to fetch; its data arrives only after a project is chosen in
        // xiangMuXuanZe.
        if (type != "添加交接内容") {
            //交接内容详情
            xiangMuBaoKaoHan(id = id)
        }

        // Both read-only modes share this branch; the image and file lists are built with the
        // extra false flags, and submit is hidden.
        if (type == "交接内容" || type == TYPE_QIAN_PI) {
            //交接内容详情
            with(recycler_pic) {
                initImageAdapter(this, 3, false, false)
            }

            with(recycler_file) {
                initFileAdapter(this, false, false)
            }


            if (type == TYPE_QIAN_PI) {
                ll_qian_pi.visibility = View.VISIBLE
                // Signing happens in QianMingActivity for this letter id; success is handled in
                // onActivityResult, which reloads the letter.
                tv_qianMing.click {
                    QianMingActivity.open(this, id, "业主签批")
                }
            }

            tv_submit.visibility = View.GONE
            tv_bianHao.isFocusable = false
            chuChaRiQi.isFocusable = false
            zhuTi.isFocusable = false
            xiangQing.isFocusable = false
            neiRong.isFocusable = false
        } else {
            //添加内容

            xiangMuXuanZe()


            with(recycler_pic) {
                initImageAdapter(this, 3)
            }

            with(recycler_file) {
                initFileAdapter(this)
            }

            // Gives a four-digit year with two-digit month and day; both pickers and the default
            // send-date use this one format.
            val format = SimpleDateFormat("yyyy-MM-dd")

            // The send date starts as today. setData leaves it alone in add mode, so the user's
            // choice survives a project change.
            faHanRiQi.text = format.format(Calendar.getInstance().time)
            ll_time.click {
                TimeUtils.showTimeDialog(this@BaoGaoHanJianDetailsActivity) {
                    faHanRiQi.text = format.format(it)
                }
            }

            ll_chuChaRiQi.click {
                TimeUtils.showTimeDialog(this@BaoGaoHanJianDetailsActivity) {
                    chuChaRiQi.text = format.format(it)
                }
            }



            tv_submit.click {
                // Only these nine fields are checked; the send date is absent because it is always
                // prefilled.
                if (PublicUtils.checkInput(
                        jiaFang,
                        jiaLianXi,
                        yiFang,
                        yiLianXi,
                        tv_bianHao,
                        chuChaRiQi,
                        zhuTi,
                        xiangQing,
                        neiRong
                    )
                ) {
                    // Attachments are uploaded first and their returned strings passed on; with
                    // none, submit runs with its empty defaults.
                    if (PublicUtils.isNotEmpty(selectList) || PublicUtils.isNotEmpty(docFiles))
                        uploadImagesOrFiles { tupians: String, wenjians: String -> submit(tupians, wenjians) }
                    else
                        submit()
                }
            }
        }


    }

    /**
     * Loads the projects this user may pick and binds the project picker to that list.
     */
    private fun xiangMuXuanZe() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuXuanZe(App.instance.cuserId, App.instance.USER_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    hideLoading()

                    if (checkResponseWithToast(response)) {
                        val biaoTis = arrayListOf<String>()

                        if (PublicUtils.isNotEmpty(response.data)) {
                            // In add mode the first project is chosen at once and its letter data
                            // loaded. Other modes take the project label from setData.
                            if (type == "添加交接内容") {
                                biaoTi.endText = response.data[0].biaoTi
                                xmid = response.data[0].id
                                xiangMuBaoKaoHan(xmid = xmid)
                            }
                        }


                        // Titles are added in response order, so the picker's index it maps
                        // straight back to response.data[it].
                        for (biao in response.data) {
                            biaoTis.add(biao.biaoTi)
                        }

                        biaoTi.click {
                            PublicDialog.dialogRating(
                                this@BaoGaoHanJianDetailsActivity,
                                "请选择项目",
                                biaoTis
                            ) {
                                biaoTi.endText = response.data[it].biaoTi
                                xmid = response.data[it].id
                                xiangMuBaoKaoHan(xmid = xmid)
                            }.show()
                        }

                    }

                }, { error -> ComErrorProcess.errorWithToastCloseLoading(this, error) })
        )
    }



    //提交
    internal var faHanDaFu = ""
    /**
     * Sends the whole form plus xmid and htid from the last setData and the joined checked titles
     * in faHanDaFu. On success it posts "refresh_page" on the default EventBus so listening
     * screens can reload, then closes.
     */
    fun submit(tuPians: String = "", wenJians: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .xiangMuBaoKaoHanDo(
                    cuserid = App.instance.cuserId,
                    xmid = xmid,
                    htid = htid,
                    id = id,
                    bianHao = tv_bianHao.text.toString(),
                    zhuTi = zhuTi.text.toString(),
                    faHanRiQi = faHanRiQi.text.toString(),
                    chuChaRiQi = chuChaRiQi.text.toString(),
                    neiRong = neiRong.text.toString(),
                    faHanDaFu = faHanDaFu,
                    xiangQing = xiangQing.text.toString(),
                    tuPians = tuPians,
                    wenJians = wenJians
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this, it.message)
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }
                }, { error -> ComErrorProcess.errorWithToastCloseLoading(this, error) })

        )
    }


    /**
     * Letter id from the intent; it stays empty in add mode and is reused by signing and by the
     * reload after signing.
     */
    private var id = ""
    private var htid = ""
    var xmid = ""
    /**
     * Callers pass either xmid (a project's blank letter) or id (an existing letter), never both.
     * Loading is hidden in the completion callback, and on error through ComErrorProcess.
     */
    private fun xiangMuBaoKaoHan(xmid: String = "", id: String = "") {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().xiangMuBaoKaoHan(App.instance.cuserId, xmid, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        setData(it)
                    }

                }, { error -> ComErrorProcess.errorWithToastCloseLoading(this, error) },
                    { hideLoading() })
        )
    }

    private fun setData(it: XiangMuBaoKaoHanBean) {
        // The loaded letter's xmid and htid overwrite the stored ones, so submit always pairs the
        // form with the last loaded data.
        xmid = it.xmid
        htid = it.htid
        jiaFang.setText(it.jiaFang)
        // Contact person and phone are joined with two spaces, e.g. "Name" and "123" become "Name
        // 123".
        jiaLianXi.setText(it.jLianXiRen + "  " + it.jDianHua)
        yiFang.setText(it.yiFang)
        yiLianXi.setText(it.yLianXiRen + "  " + it.yDianHua)
        tv_bianHao.setText(it.bianHao)
        biaoTi.endText = it.xmBiaoTi

        if (type != "添加交接内容") {
            faHanRiQi.text = it.faHanRiQi

        }

        // In sign mode with no signature yet, the sign button is shown; the next block takes over
        // once a signature exists.
        if (type == TYPE_QIAN_PI) {
            ll_qian_pi.visibility = View.VISIBLE

            if (PublicUtils.isEmpty(it.qianPi)) {
                img_qianMing.visibility = View.GONE
                tv_qianMing.visibility = View.VISIBLE

                tv_qianMing.click {
                    QianMingActivity.open(this, id, "业主签批")
                }
            }


        }

        // A stored signature shows in any mode and replaces the sign button. The image path is
        // appended to a fixed host prefix.
        if (PublicUtils.isNotEmpty(it.qianPi)) {
            ll_qian_pi.visibility = View.VISIBLE

            img_qianMing.visibility = View.VISIBLE
            tv_qianMing.visibility = View.GONE

            Glide.with(this).load("http://www.files.example/" + it.qianPi).into(img_qianMing)

        }

        chuChaRiQi.text = it.chuChaRiQi
        zhuTi.setText(it.zhuTi)
        xiangQing.setText(it.xiangQing)
        neiRong.setText(it.neiRong)

        // A reloaded list (another project picked, a signature added) starts the joined string
        // again, so it lists only this list's checked items.
        faHanDaFu = ""
        // The checklist comes from the server's faHanDaFuData; each row shows one title and its
        // checked flag.
        with(other_recycler) {
            adapter = object : BaseQuickAdapter<FaHanDaFuDataBean, BaseViewHolder>(
                R.layout.item_han_jian,
                it.faHanDaFuData
            ) {
                override fun convert(holder: BaseViewHolder, item: FaHanDaFuDataBean) {
                    holder.itemView.content.text = item.biaoTi
                    holder.itemView.check.isChecked = item.checked


                    // Each bound checked row appends its title, so checked rows "A" and "C" yield
                    // "A,C".
                    if (item.checked) {
                        faHanDaFu = if (faHanDaFu == "")
                            item.biaoTi
                        else
                            "$faHanDaFu,${item.biaoTi}"
                    }


                    // Rows toggle only in editable modes. A click flips the item, clears the
                    // joined string and rebinds every row so convert rebuilds it from the new
                    // flags.
                    if (type != "交接内容" && type != TYPE_QIAN_PI)
                        holder.itemView.click(0L) {
                            data[holder.layoutPosition].checked =
                                !data[holder.layoutPosition].checked
                            faHanDaFu = ""
                            notifyDataSetChanged()
                        }


                }

            }
        }

        // In add mode the image and file lists keep only the user's own picks; other modes show
        // the letter's stored attachments.
        if (type != "添加交接内容") {
            gridUrlImageAdapter.setList(it.tuPians)
            lineUrlFileAdapter.setList(it.wenJians)
        }

        // Read-only modes hide the picture, file and detail sections when they have no data.
        if (type == "交接内容" || type == TYPE_QIAN_PI) {

            if (!PublicUtils.isNotEmpty(it.tuPians))
                titleTuPian.visibility = View.GONE

            if (!PublicUtils.isNotEmpty(it.wenJians))
                titleWenJian.visibility = View.GONE

            if (PublicUtils.isEmpty(it.xiangQing))
                llXiangQing.visibility = View.GONE



        }


    }




    /**
     * Matching request and result codes mean a signature was saved; reloading by id brings back
     * the signature image through setData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_CODE) {
            //签名成功
            xiangMuBaoKaoHan(id = id)
        }
    }


    companion object {
        /**
         * Starts the screen with the mode under the "类型" key, which is the key initData reads. The
         * id defaults to empty for add mode.
         */
        fun open(
            context: Context,
            type: String,
            id: String = "",
            projectStr: String = ""
        ) {

            AnkoInternals.internalStartActivity(
                context,
                BaoGaoHanJianDetailsActivity::class.java,
                arrayOf(
                    "类型" to type,
                    ID to id,
                    PROJECT_STR to projectStr
                )
            )
        }

        /**
         * Extra keys and the sign-mode value shared by open and initData.
         */
        const val ID = "id"
        const val PROJECT_STR = "projectStr"
        const val TYPE_QIAN_PI = "type_qian_pi"
    }
}

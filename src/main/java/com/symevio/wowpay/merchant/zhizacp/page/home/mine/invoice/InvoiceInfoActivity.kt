/*
 * Shows a form for adding or editing an invoice title, where two pairs of toggle labels decide
 * which input rows are shown and sent. The invoice kind pair is ordinary or special, and for
 * ordinary invoices the title pair is individual or company. The chosen options are kept only in
 * each label's isSelected flag. setViewVisibility reads those flags to show rows, and
 * setCheckInput reads them to check fields and build the request map. In edit mode, faPiaoShow
 * loads the stored record and applies it to the flags and fields. On submit, the map goes to
 * faPiaoAddORUpdate; success posts "refresh_page" on EventBus and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.invoice

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invoice_info.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class InvoiceInfoActivity : BaseActivity() {
    /**
     * An empty value means add mode; a non-empty value makes setCheckInput add an "id" entry to
     * the request map.
     */
    var invoiceId = ""
    var cata = "1" //发票种类： 1 增普 2 增专
    /**
     * Every row in this list is hidden at the start of each setViewVisibility pass, then the rows
     * for the current choice are shown again.
     */
    lateinit var views: ArrayList<View> //需要控制显示隐藏的控件
    /**
     * Index 0 is the ordinary invoice label and index 1 the special one; the same indexes are
     * passed to setInvoiceType.
     */
    lateinit var type12: ArrayList<TextView>
    /**
     * Index 0 is the individual title label and index 1 the company one; this pair only matters
     * for ordinary invoices.
     */
    lateinit var type34: ArrayList<TextView>

    override fun getContentView(): Int {
        return R.layout.activity_invoice_info
    }

    override fun initView() {
        val type = intent.getStringExtra("type")
        toolbarTitle.text = type
        if (type == EDIT_INVOICE) {
            tv_submit.text = "保存"
            // The !! throws if the extra is absent. faPiaoShow only starts the request here; its
            // result arrives later on the main thread, after the lists below are assigned.
            invoiceId = intent.getStringExtra(INVOICE_ID)!!
            faPiaoShow()
        } else {
            tv_submit.text = "确定"
        }
        type12 = arrayListOf<TextView>(tv_invoice_type1, tv_invoice_type2)
        type34 = arrayListOf<TextView>(tv_invoice_type3, tv_invoice_type4)
        views = arrayListOf<View>(
            tv_invoice_type3,
            tv_invoice_type4,
            llQiYe,
            llNaShui,
            llEmail,
            llPhone,
            llKaiHuHang,
            llKaiHuZhangHu,
            llAddress
        )
        // A new form starts as ordinary plus individual, so only the email and phone rows are
        // visible.
        setInvoiceType(0, type34) //默认普票的发票抬头选择第一个
        setInvoiceType(0, type12)
        setViewVisibility()
        // A click selects that label's index and redraws the rows. Tapping the label that is
        // already selected keeps it selected.
        type12.forEachIndexed { index, textView ->
            textView.click {
                setInvoiceType(index, type12)
                setViewVisibility()
            }
        }
        type34.forEachIndexed { index, textView ->
            textView.click {
                setInvoiceType(index, type34)
                setViewVisibility()
            }
        }
        tv_submit.click {
            // submit runs only when validation passes. If neither kind label is selected, the
            // callback is never called.
            setCheckInput { b: Boolean, map: HashMap<String, String> ->
                if (b) {
                    submit(map)
                }
            }
        }
    }

    /** 设置选中状态 */
    private fun setInvoiceType(position: Int, types: ArrayList<TextView>) {
        // Keeps exactly one label selected in the list. For example, position 1 on type12 gives
        // type2 white text and type1 black_66 text. The isSelected flag also serves as the form's
        // state.
        types.forEachIndexed { index, textView ->
            if (index == position) {
                textView.isSelected = true
                textView.setTextColor(ContextCompat.getColor(this,R.color.white))
            } else {
                textView.isSelected = false
                textView.setTextColor(ContextCompat.getColor(this,R.color.black_66))
            }
        }
    }

    /** 控制显示隐藏 */
    private fun setViewVisibility() {
        views.forEach {
            it.visibility = View.GONE
        }
        if (tv_invoice_type1.isSelected) {//增值普票
            tv_invoice_type3.visibility = View.VISIBLE
            tv_invoice_type4.visibility = View.VISIBLE
            // Individual shows email and phone. Company adds the company name and tax number rows.
            if (tv_invoice_type3.isSelected) {
                llEmail.visibility = View.VISIBLE
                llPhone.visibility = View.VISIBLE
            }
            if (tv_invoice_type4.isSelected) {
                llEmail.visibility = View.VISIBLE
                llPhone.visibility = View.VISIBLE
                llQiYe.visibility = View.VISIBLE
                llNaShui.visibility = View.VISIBLE
            }
        } else if (tv_invoice_type2.isSelected) { //专票  自动隐藏
            // Hiding the title pair does not clear its isSelected flags. The special branch in
            // setCheckInput never reads them.
            tv_invoice_type3.visibility = View.GONE
            tv_invoice_type4.visibility = View.GONE
            llQiYe.visibility = View.VISIBLE
            llNaShui.visibility = View.VISIBLE
            llKaiHuHang.visibility = View.VISIBLE
            llKaiHuZhangHu.visibility = View.VISIBLE
            llAddress.visibility = View.VISIBLE
            llPhone.visibility = View.VISIBLE

        }
    }

    /** 检测输入 */
    internal fun setCheckInput(onCheck: (Boolean, HashMap<String, String>) -> Unit) {
        val params = HashMap<String, String>()
        // The map carries "id" only when editing, so one API call serves both adding and updating.
        if (invoiceId != "") {
            params.put("id", invoiceId)
        }
        if (tv_invoice_type1.isSelected) {//增值普票
            if (tv_invoice_type3.isSelected) {//个人
                val checkInput =
                    PublicUtils.checkInput(*arrayOf<TextView>(etEmail, etPhone))
                params.put("cata", "1")
                params.put("danWei", "个人")
                params.put("shiBieMa", "个人")
                params.put("diZhi", etEmail.text.toString())
                params.put("dianHua", etPhone.text.toString())
                onCheck(checkInput, params)
            }
            // This is a plain if rather than else-if, but setInvoiceType leaves only one title
            // label selected, so only one of these two branches runs.
            if (tv_invoice_type4.isSelected) {//企业
                params.put("cata", "1")
                params.put("danWei", etQiYe.text.toString())
                params.put("diZhi", etEmail.text.toString())
                params.put("dianHua", etPhone.text.toString())
                params.put("shiBieMa", etNaShui.text.toString())
                val checkInput =
                    PublicUtils.checkInput(*arrayOf<TextView>(etEmail, etPhone, etQiYe, etNaShui))
                onCheck(checkInput, params)
            }
        } else if (tv_invoice_type2.isSelected) { //专票  自动隐藏
            // Special invoices require all six fields and are sent with cata "2".
            val checkInput =
                PublicUtils.checkInput(
                    *arrayOf<TextView>(
                        etQiYe,
                        etNaShui,
                        etKaiHuHang,
                        etKaiHuZhangHu,
                        etAddress,
                        etPhone
                    )
                )
            params.put("cata", "2")
            params.put("danWei", etQiYe.text.toString())
            params.put("shiBieMa", etNaShui.text.toString())
            params.put("yinHang", etKaiHuHang.text.toString())
            params.put("zhuangHao", etKaiHuZhangHu.text.toString())
            params.put("dianHua", etPhone.text.toString())
            params.put("diZhi", etAddress.text.toString())
            onCheck(checkInput, params)
        }
    }

    internal fun submit(map: HashMap<String, String>) {
        // The success path hides the loading view itself; the error path relies on
        // errorWithToastCloseLoading to close it.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().faPiaoAddORUpdate(map).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this@InvoiceInfoActivity, it.message)
                        // Listeners for "refresh_page" can reload their data before this screen
                        // finishes.
                        EventBus.getDefault().post("refresh_page")
                        this.finish()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }


    /** 获取已有发票详情 */
    private fun faPiaoShow() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().faPiaoShow(invoiceId).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // A cata of 1 means ordinary; any other value is treated as special. The
                        // title counts as individual when danWei equals "个人", the same marker
                        // setCheckInput writes; otherwise it is a company title.
                        if (it.cata == 1) {
                            setInvoiceType(0, type12)
                            if (it.danWei == "个人") {
                                setInvoiceType(0, type34)
                            } else {
                                setInvoiceType(1, type34)
                                etQiYe.setText(it.danWei)
                                etNaShui.setText(it.shiBieMa)
                            }
                            etEmail.setText(it.diZhi)
                            etPhone.setText(it.dianHua)
                        } else {
                            setInvoiceType(1, type12)
                            etQiYe.setText(it.danWei)
                            etNaShui.setText(it.shiBieMa)
                            etPhone.setText(it.dianHua)
                            etAddress.setText(it.diZhi)
                            etKaiHuHang.setText(it.yinHang)
                            etKaiHuZhangHu.setText(it.zhuangHao)
                        }
                        // The selections changed above, so the rows must be recomputed to match
                        // them.
                        setViewVisibility()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }

    companion object {
        const val ADD_INVOICE = "新增发票"
        const val EDIT_INVOICE = "编辑发票"
        private const val INVOICE_ID = "invoice_id"
        /**
         * The type string is both the toolbar title and the mode that initView compares with
         * EDIT_INVOICE. The default empty invoiceId is meant for add mode.
         */
        fun open(context: Context, type: String, invoiceId: String = "") {
            context.startActivity<InvoiceInfoActivity>(
                "type" to type,
                INVOICE_ID to invoiceId
            )
        }
    }
}

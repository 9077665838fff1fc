/*
 * Shows one project's details and lets the user act on it, depending on a status code the server
 * returns. open() starts the screen with a project id and an htid, and initView() builds three
 * list adapters and then calls fetch(). fetch() fills the views, stores yiJiaoId and picks which
 * action controls to show. Each button asks for confirmation in a PublicDialog. On success,
 * submit() or myXiangMuJieShouDo() posts "refresh_page" on EventBus and closes the screen.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.CheckByIdBean
import com.symevio.wowpay.merchant.zhizacp.entity.MyXiangMuShowBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyMenu
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class ProjectDetailsActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra keys. fetch() and submit() read them back, and myXiangMuJieShouDo() does
         * not.
         */
        const val PROJECT_ID = "project_id"
        const val HT_ID = "htid"
        /**
         * Status values passed to myXiangMuJieShouDo() by the two buttons: 1 for jieShouBt and -1
         * for juJueBt.
         */
        const val JIE_SHOU = 1
        const val JU_JUE = -1

        /**
         * Both ids travel as String extras. A caller that passes the wrong order swaps project_id
         * and htid in every later request.
         */
        fun open(context: Context, project_id: String, htid: String) {
            context.startActivity<ProjectDetailsActivity>(
                PROJECT_ID to project_id,
                HT_ID to htid
            )
        }
    }

    override fun getContentView(): Int = R.layout.activity_my_project_detial

    /**
     * Empty until fetch() succeeds. myXiangMuJieShouDo() sends it as is, so pressing jieShouBt or
     * juJueBt before the details load sends an empty string.
     */
    private var yiJiaoId = ""

    override fun initView() {

        // The other_fuwu and suoshuxitong sections reuse the ids tv_title and recycler. Each
        // lookup is therefore scoped to its section's root view, so the right child is found.
        findViewById<View>(R.id.other_fuwu).findViewById<TextView>(R.id.tv_title).text="其它服务"
        findViewById<View>(R.id.suoshuxitong).findViewById<TextView>(R.id.tv_title).text="所属系统"
        findViewById<TextView>(R.id.toolbarTitle).text = "我的项目"

        // The adapters must be assigned before fetch() is called. Its success handler calls
        // setList on these lateinit fields and would throw if one were unset.
        fuKanQingKuangAdapter =
            object : BaseQuickAdapter<MyXiangMuShowBean.FuKanQingKuang, BaseViewHolder>(R.layout.item_myproject_date) {

                override fun convert(holder: BaseViewHolder, item: MyXiangMuShowBean.FuKanQingKuang) {
                    holder.setText(R.id.zhiFuShuoMing, item.zhiFuShuoMing)
                }

            }
        findViewById<View>(R.id.zhuyao).findViewById<RecyclerView>(R.id.recycler).adapter =
            fuKanQingKuangAdapter

        qiTaFuWuAdapter =
            object : BaseQuickAdapter<CheckByIdBean, BaseViewHolder>(R.layout.item_other_fuwu) {

                override fun convert(holder: BaseViewHolder, item: CheckByIdBean) {
                    // Every row is drawn checked whatever the item holds, so the list only
                    // displays the selection the server returned.
                    holder.itemView.findViewById<CheckBox>(R.id.checkbox).setChecked(true)
                    holder.setText(R.id.tv_title, item.biaoTi)
                }

            }
        findViewById<View>(R.id.other_fuwu).findViewById<RecyclerView>(R.id.recycler).adapter =
            qiTaFuWuAdapter

        xiTongAdapter =
            object : BaseQuickAdapter<CheckByIdBean, BaseViewHolder>(R.layout.item_other_fuwu) {

                override fun convert(holder: BaseViewHolder, item: CheckByIdBean) {
                    holder.itemView.findViewById<CheckBox>(R.id.checkbox).setChecked(true)
                    holder.setText(R.id.tv_title, item.biaoTi)
                }

            }
        findViewById<View>(R.id.suoshuxitong).findViewById<RecyclerView>(R.id.recycler).adapter =
            xiTongAdapter

        // Loads the details as soon as the views and adapters exist.
        fetch()

        findViewById<TextView>(R.id.submit).click {
            // The dialog callback receives true only on confirm. Any other choice leaves the
            // project unchanged.
            PublicDialog.commonDialog(this, "请确认是否移交项目！") {
                if (it)
                    submit()
            }.show()
        }

        findViewById<TextView>(R.id.juJueBt).click {
            PublicDialog.commonDialog(this, "请确认是否拒绝接收项目！") {
                if (it)
                    myXiangMuJieShouDo(JU_JUE)
            }.show()
        }
        findViewById<TextView>(R.id.jieShouBt).click {
            PublicDialog.commonDialog(this, "请确认是否接收项目！") {
                if (it)
                    myXiangMuJieShouDo(JIE_SHOU)
            }.show()
        }
    }

    lateinit var fuKanQingKuangAdapter: BaseQuickAdapter<MyXiangMuShowBean.FuKanQingKuang, BaseViewHolder>
    lateinit var qiTaFuWuAdapter: BaseQuickAdapter<CheckByIdBean, BaseViewHolder>
    lateinit var xiTongAdapter: BaseQuickAdapter<CheckByIdBean, BaseViewHolder>
    /**
     * The request and its callbacks live in compositeDisposable. subscribeOn puts the network call
     * on the io scheduler wherever it sits in the chain, and observeOn delivers results on the
     * main thread so the views can be touched.
     */
    fun fetch() {
        compositeDisposable.add(
            APIServer.api().myXiangMuShow(App.instance.cuserId,intent.getStringExtra(PROJECT_ID).toString()
                , intent.getStringExtra(HT_ID).toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Views are only filled when checkResponseWithToast accepts the response.
                    // Otherwise every field keeps its layout default.
                    if (checkResponseWithToast(it)) {

                        yiJiaoId=it.yiJiaoId
                        findViewById<TextView>(R.id.pro_name).text = it.biaoTi
                        findViewById<TextView>(R.id.heTongHao).text = it.heTongHao
                        findViewById<TextView>(R.id.dangAnHao).text = it.daAnHao
                        findViewById<TextView>(R.id.diZhi).text = it.diZhi
                        findViewById<TextView>(R.id.weiTuo).text = it.yiFang
                        findViewById<TextView>(R.id.qiXian).text = it.fwqx
                        findViewById<TextView>(R.id.fuWuFangShi).text = it.fuWuPinCi
                        findViewById<TextView>(R.id.xiangYinShiJian).text = it.xiangYingShiJian
                        findViewById<TextView>(R.id.heTongJinE).text = it.heTongJinE
                        findViewById<TextView>(R.id.weiXiuFeiYong).text = it.weiXiuFeiYong
                        findViewById<MyMenu>(R.id.weiXiuDanJian).endText = it.weiXiuDanJian
                        findViewById<MyMenu>(R.id.lianXiRen).endText = it.lianXiRen
                        findViewById<MyMenu>(R.id.dianHua).endText = it.dianHua
                        findViewById<MyMenu>(R.id.quYu).endText = it.quYu

                        // setList replaces the whole list, so a second fetch shows fresh rows
                        // rather than adding to the old ones.
                        fuKanQingKuangAdapter.setList(it.fuKanQingKuang)

                        // An empty qiTaFuWu hides the whole section, header included, instead of
                        // showing an empty list.
                        if (it.qiTaFuWu.isNotEmpty()){
                            findViewById<View>(R.id.other_fuwu).visibility=View.VISIBLE
                            qiTaFuWuAdapter.setList(it.qiTaFuWu)
                        }else{
                            findViewById<View>(R.id.other_fuwu).visibility=View.GONE
                        }

                        // Only null hides the notes block. A non-null empty string still shows the
                        // block with no text.
                        if (it.jiaoJieShiXiang != null) {
                            findViewById<View>(R.id.zhuYiShiXiang).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_zhuYiShiXiang).text = it.jiaoJieShiXiang
                        }else{
                            findViewById<View>(R.id.zhuYiShiXiang).visibility = View.GONE
                        }

                        // 根据移交状态切换移交说明、移交按钮和接收区域的显示
                        when(it.yiJiao){
                            "0"->{
                                findViewById<LinearLayout>(R.id.llYiJiaoSuoMing).visibility=View.GONE
                                findViewById<TextView>(R.id.submit).visibility=View.GONE
                            }
                            "1"->{
                                // For "1" the saved text is shown read-only. Turning off focus and
                                // clicks stops the user from editing it, and the submit button
                                // stays hidden.
                                findViewById<LinearLayout>(R.id.llYiJiaoSuoMing).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.submit).visibility=View.GONE
                                findViewById<EditText>(R.id.etYiJiaoSuoMing).setText(it.yiJiaoShuoMing)
                                findViewById<EditText>(R.id.etYiJiaoSuoMing).isFocusable=false
                                findViewById<EditText>(R.id.etYiJiaoSuoMing).isClickable=false
                            }
                            "2"->{
                                // For "2" the description is left editable and submit is shown.
                                // This is the only status from which submit() can be reached.
                                findViewById<LinearLayout>(R.id.llYiJiaoSuoMing).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.submit).visibility=View.VISIBLE
                            }
                            "3"->{
                                // For "3" the receive section with its two buttons appears above a
                                // read-only description, and the submit button is left as the
                                // layout declares it. Any value other than "0" to "3" changes none
                                // of these views.
                                findViewById<LinearLayout>(R.id.llJieShouSuoMing).visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_jieShou).visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.llYiJiaoSuoMing).visibility=View.VISIBLE
                                findViewById<EditText>(R.id.etYiJiaoSuoMing).setText(it.yiJiaoShuoMing)
                                findViewById<EditText>(R.id.etYiJiaoSuoMing).isFocusable=false
                                findViewById<EditText>(R.id.etYiJiaoSuoMing).isClickable=false
                            }
                        }



                        // The systems section follows the same rule as other_fuwu: an empty list
                        // hides the section.
                        if (it.xiTongs.isNotEmpty()) {
                            findViewById<View>(R.id.suoshuxitong).visibility = View.VISIBLE
                            xiTongAdapter.setList(it.xiTongs)
                        }else{
                            findViewById<View>(R.id.suoshuxitong).visibility = View.GONE
                        }

                    }
                }, {
                    // The error path toasts the failure and closes any loading indicator.
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    // Runs only after a successful completion, so it does not run a second time
                    // after an error.
                    hideLoading()
                }))
    }

    /**
     * Sends the current contents of etYiJiaoSuoMing, including an empty string, with the same ids
     * fetch() used.
     */
    fun submit() {
        // Blocks the whole screen so the request cannot be sent twice while one is still in
        // flight.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().myXiangMuYiJiaoDo(
                App.instance.cuserId,
                intent.getStringExtra(PROJECT_ID).toString(),
                intent.getStringExtra(HT_ID).toString(),
                findViewById<EditText>(R.id.etYiJiaoSuoMing).text.toString()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this,it.message)
                        // Any EventBus subscriber listening for this exact string reloads its
                        // data, and finish() then returns the user to it.
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }


    /**
     * zhuangTai is JIE_SHOU (1) or JU_JUE (-1). The request is keyed by yiJiaoId from the last
     * fetch() rather than by the intent ids.
     */
    private fun myXiangMuJieShouDo(zhuangTai: Int) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().myXiangMuJieShouDo(
                App.instance.cuserId,
                yiJiaoId,
                zhuangTai,
                findViewById<EditText>(R.id.etJieShouSuoMing).text.toString()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (checkResponseWithToast(it)) {
                        ToastUtil.showToast(this,it.message)
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                })
        )
    }


}

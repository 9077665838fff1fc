/*
 * Shows a survey loaded from the server, collects the user's answers and submits them. initView
 * sets up a list adapter that draws each question as either a text box or a list of lettered
 * options, depending on its leiXing. Each answer is written into that question's tiJiaoJson as a
 * JSONArray, either as the user types or as they tap an option. manYidiaoCha loads the questions
 * and stores xmid and id. manYidiaoChaDo then sends those two values back, along with the
 * collected answers keyed by question id, so the load has to succeed before a submit carries them.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.entity.ManYidiaoChaBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

class PingFenActivity : BaseActivity() {

    /**
     * Survey key from the launching intent; it is passed to both the load request and the submit
     * request.
     */
    private var wid = ""
    private lateinit var adapter: BaseQuickAdapter<ManYidiaoChaBean.Data, BaseViewHolder>

    override fun getContentView() = R.layout.activity_ping_fen
    /**
     * Stay empty until manYidiaoCha succeeds; manYidiaoChaDo sends them as they are at that
     * moment.
     */
    private var xmid = ""
    private var id = ""

    override fun initView() {
        // getStringExtra can return null, and Kotlin's toString on a null value gives the text
        // "null", so a missing extra becomes that string rather than failing.
        wid = intent.getStringExtra(WID).toString()
        // Outer adapter, one row per question; convert picks the text box or the option list from
        // leiXing.
        adapter = object : BaseQuickAdapter<ManYidiaoChaBean.Data, BaseViewHolder>(R.layout.item_online_exam) {
            override fun convert(holder1: BaseViewHolder, item1: ManYidiaoChaBean.Data) {
                var tiType = ""
                when (item1.leiXing) {
                    WEN_DA -> {
                        holder1.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
                        holder1.itemView.findViewById<EditText>(R.id.wenDang).visibility = View.VISIBLE

                        //开始监听文档内容
                        holder1.itemView.findViewById<EditText>(R.id.wenDang).addTextChangedListener(object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {

                            }

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                            }

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                val json = JSONArray()
                                json.put(s.toString())
                                adapter.data[holder1.layoutPosition].tiJiaoJson = json
                            }
                        })
                    }
                    DAN_XUAN -> tiType = "[单选]"
                    DUO_XUAN -> tiType = "[多选]"
                }
                // Text questions were handled by the first when. A type other than 0, 1 or 2
                // changes neither view's visibility and gets no tag in its title.
                when (item1.leiXing) {
                    DAN_XUAN, DUO_XUAN -> {
                        holder1.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                        holder1.itemView.findViewById<EditText>(R.id.wenDang).visibility = View.GONE


                        // Letters are fixed before empty options are dropped, so each option keeps
                        // its own letter. If options 3 and 5 are empty, the list becomes A, B, D.
                        val datas2 = arrayListOf(
                                XuanXing("A", item1.xuanXiang1),
                                XuanXing("B", item1.xuanXiang2),
                                XuanXing("C", item1.xuanXiang3),
                                XuanXing("D", item1.xuanXiang4),
                                XuanXing("E", item1.xuanXiang5)
                        )
                        //遍历到空，去掉
                        for (i in datas2.size - 1 downTo 0) {
                            if (!PublicUtils.isNotEmpty(datas2.get(i).xuanXiang)) {
                                datas2.removeAt(i)
                            }
                        }
                        // A fresh inner adapter is built on every bind over a new datas2, so
                        // checked marks live only in these XuanXing objects and start false each
                        // time the row is bound.
                        holder1.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object : BaseQuickAdapter<XuanXing, BaseViewHolder>(R.layout.item_online_exam2, datas2) {
                            override fun convert(holder2: BaseViewHolder, item2: XuanXing) {
                                if (PublicUtils.isNotEmpty(item2.xuanXiang)) {
                                    holder2.itemView.findViewById<RelativeLayout>(R.id.item_xuan_xiang).visibility = View.VISIBLE
                                    holder2.setText(R.id.xuHao, item2.xuHao + "、")
                                    holder2.setText(R.id.xuanXiang, item2.xuanXiang)
                                    holder2.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).isChecked = item2.checked
                                    holder2.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).click {
                                        val json = JSONArray()
                                        // Any other type that reaches here is handled as
                                        // multi-choice.
                                        if (item1.leiXing == DAN_XUAN) {//单选
                                            // Single choice clears every option, marks the tapped
                                            // one, and sends only its letter. Tapping B after A
                                            // gives ["B"]. notifyDataSetChanged redraws the rows
                                            // so that A's box shows unchecked.
                                            for (i in datas2.indices) {
                                                datas2[i].checked = false
                                            }
                                            datas2[holder2.layoutPosition].checked = true
                                            json.put(item2.xuHao)
                                            notifyDataSetChanged()
                                        } else {//多选
                                            // Toggles the tapped option, then rebuilds the answer
                                            // from all checked options in list order. With A and C
                                            // checked, the answer is ["A","C"] whatever order they
                                            // were tapped in.
                                            datas2[holder2.layoutPosition].checked = !datas2[holder2.layoutPosition].checked
                                            for (i in datas2.indices) {
                                                if (datas2[i].checked) {
                                                    json.put(datas2[i].xuHao)
                                                }
                                            }
                                        }
                                        // Writes the answer onto the outer question at the
                                        // question row's position, not the option row's.
                                        adapter.data[holder1.layoutPosition].tiJiaoJson = json
                                    }
                                } else {
                                    holder2.itemView.findViewById<RelativeLayout>(R.id.item_xuan_xiang).visibility = View.GONE
                                }
                            }
                        }
                    }
                }

                // Questions are numbered from 1 by position. For example, the third single-choice
                // question reads "3、[单选]" followed by its title.
                holder1.setText(R.id.biaoTi, (holder1.layoutPosition + 1).toString() + "、" + tiType + item1.biaoTi)
            }

        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter

        manYidiaoCha()


        findViewById<TextView>(R.id.tv_submit).click {
            manYidiaoChaDo()
        }
    }


    fun manYidiaoCha() {
        compositeDisposable.add(
                APIServer.api()
                        .manYidiaoCha(App.getInstance().cuserId, wid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // A response that fails the check closes this screen and opens
                            // YZManYiDuActivity with 0 instead.
                            if (checkResponseWithToast(it)) {
                                findViewById<TextView>(R.id.biaoTi).text = it.biaoTi
                                findViewById<TextView>(R.id.shuoMing).text = it.shuoMing
                                adapter.setList(it.data)
                                xmid = it.xmid
                                id = it.id
                            } else {
                                finish()
                                YZManYiDuActivity.open(this@PingFenActivity, 0)
                            }
                        }, {
                            // On a request error, any refresh or load-more state on the layout is
                            // ended before the error is reported through ComErrorProcess.
                            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                            ComErrorProcess.errorWithToastCloseLoading(this@PingFenActivity, it)
                        })
        )
    }

    /**
     * Builds one JSON object mapping each question id to its answer array. Questions whose
     * tiJiaoJson PublicUtils.isNotEmpty rejects are left out. JSONObject.put replaces an existing
     * key, so if two questions share an id, the later one wins.
     */
    fun manYidiaoChaDo() {
        val json = JSONObject()

        for (item in adapter.data) {
            if (PublicUtils.isNotEmpty(item.tiJiaoJson)) {
                json.put(item.id, item.tiJiaoJson)
            }
        }

        compositeDisposable.add(
                APIServer.api()
                        .manYidiaoChaDo(App.getInstance().cuserId, xmid, id, wid, json.toString())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (checkResponseWithToast(it)) {
                                ToastUtil.showToast(this, it.message)
                                // Posts the plain string "refresh_page" on the default EventBus
                                // before closing, for any subscriber listening for that string.
                                EventBus.getDefault().post("refresh_page")
                                finish()
                            }
                        }, {
                            // The layout is looked up and checked for null before refresh and
                            // load-more are ended.
                            if (findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout) != null) {
                                findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                                findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                            }
                            ComErrorProcess.errorWithToastCloseLoading(this@PingFenActivity, it)
                        })
        )
    }

    /**
     * One option row: xuHao is its letter, xuanXiang its text, and checked its current selection
     * state.
     */
    data class XuanXing(val xuHao: String, val xuanXiang: String, var checked: Boolean = false)

    companion object {
        const val WID = "wid"
        /**
         * Values of leiXing: 0 is a free-text answer, 1 single choice, 2 multiple choice.
         */
        const val WEN_DA = 0
        const val DAN_XUAN = 1
        const val DUO_XUAN = 2

        /**
         * Starts this screen with the survey key under WID, which initView reads back.
         */
        fun open(context: Context, wid: String) {
            context.startActivity<PingFenActivity>(WID to wid)
        }
    }
}

/*
 * Runs an online exam for one exam id. It loads the questions, lets the user answer each one in a
 * list row built for its type, and sends all answers in one request. initView builds the question
 * adapter, hooks the confirm view to submit and calls fetch, which fills the header and the
 * adapter's data from the daTi response. Answers are written straight onto the DaTiBean.Data items
 * the adapter holds: text in tiJiaoJson for essay and judgement questions, and a JSONArray of
 * option letters in tiJiaoDuoXuanJson for choice questions. submit reads those same items, so the
 * adapter's data is the only place the answers live until they are sent.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.DaTiBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.PingFenActivity
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.view.MyCheckSelectView
import com.symevio.wowpay.merchant.zhizacp.view.MyGridSpacingItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description: 答题中心
 */
class OnlineExamActivity : BaseActivity() {
    /**
     * Codes 2 and 3 are both shown and sent as multiple choice. open starts the exam screen with
     * the exam id under the KID extra, and the id is empty when the caller gives none.
     */
    companion object {
        //        0问答题；1单选题；2多选题；3多选题；4判断题
        const val WEN_DA = 0
        const val DAN_XUAN = 1
        const val DUO_XUAN1 = 2
        const val DUO_XUAN2 = 3
        const val PAN_DUAN = 4
        const val KID = "kid"
        fun open(context: Context, kid: String = "") {
            context.startActivity<OnlineExamActivity>(
                KID to kid
            )
        }
    }

    override fun getContentView(): Int = R.layout.activity_online_exam
    /**
     * Exam id read from the launching intent in initView and sent with both the fetch and the
     * submit request.
     */
    private var kid: String = ""
    override fun initView() {
        kid = intent.getStringExtra(KID).toString()
        // Each row shows one question. Every branch sets the visibility of all three answer
        // widgets, because a recycled row may still show the widget of the question it held
        // before.
        adapter = object :
            BaseQuickAdapter<DaTiBean.Data, BaseViewHolder>(R.layout.item_online_exam) {
            override fun convert(holder: BaseViewHolder, item: DaTiBean.Data) {
                // The prefix stays empty for essay and judgement questions, so only choice
                // questions get a [单选] or [多选] label in the title.
                var qianZhui = ""
                when (item.leiXing) {
                    // Essay questions hide both option widgets and take the answer as free text.
                    WEN_DA -> {
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility =
                            View.GONE
                        holder.itemView.findViewById<MyCheckSelectView>(R.id.recycler_check).visibility =
                            View.GONE
                        holder.itemView.findViewById<EditText>(R.id.wenDang).visibility =
                            View.VISIBLE
                        // The box shows this question's answer, not the text a recycled row held.
                        holder.itemView.findViewById<EditText>(R.id.wenDang).setText(item.tiJiaoJson)
                        holder.itemView.findViewById<EditText>(R.id.wenDang)
                            .addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable?) {
                                }

                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {
                                }

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {
                                    // layoutPosition is read at each keystroke, so the text goes
                                    // to the question the row shows at that moment, not the one it
                                    // showed when the watcher was added.
                                    adapter.data.get(holder.layoutPosition).tiJiaoJson =
                                        s.toString()
                                }
                            })
                    }
                    PAN_DUAN -> {
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility =
                            View.GONE
                        holder.itemView.findViewById<MyCheckSelectView>(R.id.recycler_check).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<EditText>(R.id.wenDang).visibility =
                            View.GONE
                        // The judgement options carry the values "1" for correct and "0" for
                        // wrong, and show the answer already given. The callback stores whatever
                        // MyCheckSelectView reports in tiJiaoJson.
                        val list = ArrayList<MyCheckSelectView.CheckBean>().apply {
                            add(MyCheckSelectView.CheckBean("正确", "1", item.tiJiaoJson == "1"))
                            add(MyCheckSelectView.CheckBean("错误", "0", item.tiJiaoJson == "0"))
                        }
                        holder.itemView.findViewById<MyCheckSelectView>(R.id.recycler_check)
                            .addList(list, false) {
                                // The reported value is written onto the question under this row,
                                // in the field submit sends for a judgement question.
                                adapter.data.get(holder.layoutPosition).tiJiaoJson = it
                            }

                    }
                    DAN_XUAN -> {
                        qianZhui = "[单选]"
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<MyCheckSelectView>(R.id.recycler_check).visibility =
                            View.GONE
                        holder.itemView.findViewById<EditText>(R.id.wenDang).visibility =
                            View.GONE
                        // Up to five options are built with the letters A to E. The letter is what
                        // gets stored and sent, not the option text.
                        val list = ArrayList<PingFenActivity.XuanXing>().apply {
                            add(PingFenActivity.XuanXing("A", item.xuanXiang1))
                            add(PingFenActivity.XuanXing("B", item.xuanXiang2))
                            add(PingFenActivity.XuanXing("C", item.xuanXiang3))
                            add(PingFenActivity.XuanXing("D", item.xuanXiang4))
                            add(PingFenActivity.XuanXing("E", item.xuanXiang5))
                        }
                        // Walking backwards lets removeAt drop empty options without shifting the
                        // ones still to be checked. With only xuanXiang1 and xuanXiang2 filled,
                        // the list ends as A and B, so inner row positions match list indices,
                        // which the click handler relies on.
                        for (i in list.size - 1 downTo 0) {
                            if (!PublicUtils.isNotEmpty(list[i].xuanXiang)) {
                                list.removeAt(i)
                            }
                        }
                        // The options show the letter already chosen, so a row bound again keeps it.
                        val chosen = (0 until item.tiJiaoDuoXuanJson.length()).map { item.tiJiaoDuoXuanJson.getString(it) }
                        // For example, a stored array of ["B"] marks only option B as checked.
                        list.forEach { it.checked = it.xuHao in chosen }
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter =
                            object : BaseQuickAdapter<PingFenActivity.XuanXing, BaseViewHolder>(
                                R.layout.item_online_exam2,
                                list
                            ) {
                                override fun convert(
                                    holder2: BaseViewHolder,
                                    item2: PingFenActivity.XuanXing
                                ) {
                                    // A shown option takes its letter, text and checkbox state
                                    // from the XuanXing item. The tap handler below changes
                                    // checked and the stored answer together, so the two stay in
                                    // step.
                                    if (PublicUtils.isNotEmpty(item2.xuanXiang)) {
                                        holder2.itemView.findViewById<RelativeLayout>(R.id.item_xuan_xiang).visibility =
                                            View.VISIBLE
                                        holder2.setText(R.id.xuHao, "${item2.xuHao}、")
                                        holder2.setText(R.id.xuanXiang, item2.xuanXiang)
                                        holder2.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).isChecked =
                                            item2.checked
                                        holder2.itemView.findViewById<AppCompatCheckBox>(R.id.check_box)
                                            .click {
                                                // A fresh array is built on every tap and replaces
                                                // the stored one, so it holds the whole current
                                                // choice rather than only the change.
                                                val array = JSONArray()
                                                // For a single choice every option is cleared and
                                                // only the tapped one is set. The option list is
                                                // then redrawn so the box that was checked before
                                                // turns off. With B chosen, a tap on C leaves the
                                                // array as ["C"].
                                                if (item.leiXing == DAN_XUAN) {
                                                    for (xing in list) {
                                                        xing.checked = false
                                                    }
                                                    list[holder2.layoutPosition].checked = true
                                                    array.put(item2.xuHao)
                                                    notifyDataSetChanged()
                                                } else {
                                                    list[holder2.layoutPosition].checked =
                                                        !list[holder2.layoutPosition].checked
                                                    for (xing in list) {
                                                        if (xing.checked) {
                                                            array.put(xing.xuHao)
                                                        }
                                                    }
                                                }
                                                // The letters are stored as a JSONArray on the
                                                // question itself, which submit() sends for every
                                                // choice question.
                                                adapter.data.get(holder.layoutPosition).tiJiaoDuoXuanJson =
                                                    array
                                            }
                                    } else {
                                        holder2.itemView.findViewById<RelativeLayout>(R.id.item_xuan_xiang).visibility =
                                            View.GONE
                                    }
                                }
                            }
                    }
                    // Types 2 and 3 share this branch and build the same option list as single
                    // choice. Only the title prefix and the tap handling differ.
                    DUO_XUAN1, DUO_XUAN2 -> {
                        qianZhui = "[多选]"
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<MyCheckSelectView>(R.id.recycler_check).visibility =
                            View.GONE
                        holder.itemView.findViewById<EditText>(R.id.wenDang).visibility =
                            View.GONE
                        val list = ArrayList<PingFenActivity.XuanXing>().apply {
                            add(PingFenActivity.XuanXing("A", item.xuanXiang1))
                            add(PingFenActivity.XuanXing("B", item.xuanXiang2))
                            add(PingFenActivity.XuanXing("C", item.xuanXiang3))
                            add(PingFenActivity.XuanXing("D", item.xuanXiang4))
                            add(PingFenActivity.XuanXing("E", item.xuanXiang5))
                        }
                        for (i in list.size - 1 downTo 0) {
                            if (!PublicUtils.isNotEmpty(list[i].xuanXiang)) {
                                list.removeAt(i)
                            }
                        }
                        // The options show the letters already chosen, so a row bound again keeps
                        // them and the next tap adds to them.
                        val chosen = (0 until item.tiJiaoDuoXuanJson.length()).map { item.tiJiaoDuoXuanJson.getString(it) }
                        list.forEach { it.checked = it.xuHao in chosen }
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter =
                            object : BaseQuickAdapter<PingFenActivity.XuanXing, BaseViewHolder>(
                                R.layout.item_online_exam2,
                                list
                            ) {
                                override fun convert(
                                    holder2: BaseViewHolder,
                                    item2: PingFenActivity.XuanXing
                                ) {
                                    if (PublicUtils.isNotEmpty(item2.xuanXiang)) {
                                        holder2.itemView.findViewById<RelativeLayout>(R.id.item_xuan_xiang).visibility =
                                            View.VISIBLE
                                        holder2.setText(R.id.xuHao, "${item2.xuHao}、")
                                        holder2.setText(R.id.xuanXiang, item2.xuanXiang)
                                        holder2.itemView.findViewById<AppCompatCheckBox>(R.id.check_box).isChecked =
                                            item2.checked
                                        holder2.itemView.findViewById<AppCompatCheckBox>(R.id.check_box)
                                            .click {
                                                val array = JSONArray()
                                                if (item.leiXing == DAN_XUAN) {
                                                    for (xing in list) {
                                                        xing.checked = false
                                                    }
                                                    list[holder2.layoutPosition].checked = true
                                                    array.put(item2.xuHao)
                                                    notifyDataSetChanged()
                                                } else {
                                                    // The tapped option toggles, and the array collects
                                                    // every checked letter in list order. With A
                                                    // checked, tapping C gives ["A","C"], and tapping A
                                                    // again gives ["C"].
                                                    list[holder2.layoutPosition].checked =
                                                        !list[holder2.layoutPosition].checked
                                                    for (xing in list) {
                                                        if (xing.checked) {
                                                            array.put(xing.xuHao)
                                                        }
                                                    }
                                                }
                                                // Each tap replaces the question's stored array, so
                                                // submit sends exactly the letters checked when it
                                                // runs.
                                                adapter.data.get(holder.layoutPosition).tiJiaoDuoXuanJson =
                                                    array
                                            }
                                    } else {
                                        holder2.itemView.findViewById<RelativeLayout>(R.id.item_xuan_xiang).visibility =
                                            View.GONE
                                    }
                                }
                            }
                    }
                }
                // The number is the row position plus one, followed by the type prefix and the
                // question title. A multiple choice question in the third row reads "3、[多选]" and
                // then its title.
                holder.setText(R.id.guiIndex, "${holder.layoutPosition + 1}、$qianZhui${item.biaoTi}")
                // The picture grid is only set up when the question has pictures. It shows them in
                // three columns, with an add-picture listener that does nothing.
                if (PublicUtils.isNotEmpty(item.tuPians)){
                    val adapter1 = GridUrlImageAdapter(
                        this@OnlineExamActivity, false, false, 9,
                        object : GridUrlImageAdapter.OnAddPicClickListener {
                            override fun onAddPicClick() {
                            }
                        }
                    ).apply {
                        this.setList(item.tuPians)
                    }
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler_pic).adapter =
                        adapter1
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler_pic).layoutManager =
                        GridLayoutManager(this@OnlineExamActivity, 3)
                    // The spacing decoration is added on the first bind only; a row that is bound
                    // again keeps the one it has.
                    if (holder.itemView.findViewById<RecyclerView>(R.id.recycler_pic).itemDecorationCount == 0) {
                        holder.itemView.findViewById<RecyclerView>(R.id.recycler_pic)
                            .addItemDecoration(
                                MyGridSpacingItemDecoration(
                                    3, 100, 0,
                                    false
                                )
                            )
                    }
                }
            }
        }
        // The question list is attached before fetch runs, so setList in the response can fill it
        // directly.
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // Submitting reads whatever answers are stored on the adapter's items at the time of the
        // tap. Questions the user never touched send whatever value those fields already hold.
        findViewById<TextView>(R.id.tv_config).click {
            submit()
        }
        fetch()
    }

    /**
     * Assigned at the start of initView. fetch, submit and the row listeners all read it, so none
     * of them may run before initView.
     */
    private lateinit var adapter: BaseQuickAdapter<DaTiBean.Data, BaseViewHolder>

    /**
     * Loads the exam for the current user and exam id, with a loading overlay shown until the
     * response or the error arrives.
     */
    fun fetch() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api().daTi(App.instance.cuserId, kid)
                .observeOn(AndroidSchedulers.mainThread())//监听主线程
                .subscribeOn(Schedulers.io())//发送事件线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // The header and the list are only filled when checkResponseWithToast accepts
                    // the response. Otherwise the screen keeps what it showed before.
                    if (checkResponseWithToast(it)) {
                        findViewById<TextView>(R.id.biaoTi).text = it.biaoTi
                        findViewById<TextView>(R.id.riQi).text = "上传日期:${it.riQi}"
                        findViewById<TextView>(R.id.shuoMing).text = it.neiRong
                        // setList replaces the adapter's items, so any answers stored on earlier
                        // items are dropped with them.
                        adapter.setList(it.data)
                    }
                }, {
                    // Network or parsing failures are passed to ComErrorProcess together with this
                    // activity.
                    ComErrorProcess.errorWithToastCloseLoading(this@OnlineExamActivity, it)
                }

                ))
    }

    fun submit() {
        // The submitted JSON maps each question id to its answer. Choice questions send the array
        // of letters, and every other type sends the tiJiaoJson string.
        val obj = JSONObject()
        for (datum in adapter.data) {
            // Types 1 (single choice), 2 and 3 (multi-choice) are answered through
            // tiJiaoDuoXuanJson.
            if (datum.leiXing in DAN_XUAN..DUO_XUAN2) {
                // For example, a single choice question "q1" answered B and a judgement question
                // "q2" answered correct give the body {"q1":["B"],"q2":"1"}.
                obj.put(datum.id, datum.tiJiaoDuoXuanJson)
            } else {
                obj.put(datum.id, datum.tiJiaoJson)
            }
        }
        // The full answer object is written to the log at info level before it is sent.
        Log.i("---------", obj.toString())
        showLoading(LOADING_BLOCK_ALL)
        // The answers travel as one JSON string, next to the user id and the exam id.
        compositeDisposable.add(
            APIServer.api().daTiDo(App.instance.cuserId, kid, obj.toString())
                .observeOn(AndroidSchedulers.mainThread())//监听主线程
                .subscribeOn(Schedulers.io())//发送事件线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // On an accepted response the result screen opens with the returned score
                        // deFen. A "refresh_page" string is posted on the default EventBus for any
                        // subscriber that reloads on it. This screen then finishes, so going back
                        // from the result skips the answered exam.
                        ExamResultActivity.open(this, it.deFen)
                        EventBus.getDefault().post("refresh_page")
                        finish()
                    }
                }, {
                    // Failures go to ComErrorProcess. The screen stays open with the answers still
                    // on the adapter's items, so the user can submit again.
                    ComErrorProcess.errorWithToastCloseLoading(this@OnlineExamActivity, it)
                }

                ))
    }
}

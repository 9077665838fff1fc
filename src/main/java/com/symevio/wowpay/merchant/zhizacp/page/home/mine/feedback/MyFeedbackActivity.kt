/*
 * Shows the user's feedback entries in a paged list, each with its images and replies, and lets
 * the user post a reply to an entry. BasePageActivity drives paging by calling fetchPage, which
 * passes each page to onLoadFinish. The adapter built in initView binds every entry through two
 * nested adapters, one for images and one for replies. Tapping a reply shows the shared input bar.
 * A successful post calls fetchPage again with a page size of one, using clickPosition, which the
 * tap handler sets.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.LiuYanListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_my_feedback.*
import kotlinx.android.synthetic.main.item_feedback2.view.*

class MyFeedbackActivity: BasePageActivity<LiuYanListBean.Data>() {

    override fun getContentView(): Int = R.layout.activity_my_feedback

    override fun initView() {
        setStatusBarColor(true)
        toolbarTitle.text = "我的反馈"
        // The list adapter is backed by the inherited datas list, so it shows whatever the paging
        // base class loads into it.
        adapter = object : BaseQuickAdapter<LiuYanListBean.Data, BaseViewHolder>(R.layout.item_feedback2, datas) {
            override fun convert(feedbackHolder: BaseViewHolder, feedback: LiuYanListBean.Data) {
                feedbackHolder.setText(R.id.title, feedback.biaoTi)
                feedbackHolder.setText(R.id.time, feedback.riQi)
                feedbackHolder.setText(R.id.content, feedback.neiRong)

                // Replies are copied into a new list, so the nested adapter works on its own copy
                // rather than on feedback.huiFus.
                val huiFus = ArrayList<Any>()
                huiFus.addAll(feedback.huiFus)

                // A fresh image adapter is built on every bind, so a recycled row does not keep
                // the previous entry's images; images are added only when tuPians is non-empty.
                val adapter = GridUrlImageAdapter(this@MyFeedbackActivity)
                if (PublicUtils.isNotEmpty(feedback.tuPians)) {
                    adapter.addList(feedback.tuPians)
                }
                feedbackHolder.itemView.recycler_image.adapter = adapter

                val adapterComment = object : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_feedback3_comment, huiFus) {
                    override fun convert(holder: BaseViewHolder, item: Any) {
                        // Tapping a reply opens the reply input for this feedback entry
                        holder.itemView.click {
                            ll_hui_fu.visibility = View.VISIBLE
                            setSoftKeyBoard(true, et_input)
                            huiFu.click {
                                // The length check does not trim, so text made only of spaces is
                                // still sent.
                                if (et_input.text.toString().length > 0) {
                                    // The row position is stored before the request because the
                                    // success handler in liuYanHuiFuAdd reads clickPosition to
                                    // choose which page to reload.
                                    this@MyFeedbackActivity.clickPosition = feedbackHolder.layoutPosition
                                    liuYanHuiFuAdd(feedback.id, et_input.text.toString())
                                } else {
                                    ToastUtil.showToast(context, "请输入回复内容！")
                                }
                            }
                        }
                    }
                }
                feedbackHolder.itemView.recycler_comment.adapter = adapterComment
            }
        }
        recycler.adapter = adapter
    }

    // The request runs on the IO scheduler and its result is handled on the main thread; the
    // subscription is kept in compositeDisposable with the activity's others.
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        this.compositeDisposable.add(
                APIServer.api().liuYanList(pageNow,pageSize).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                {
                                    hideLoading()
                                    // Only a response that passes checkResponseWithToast reaches
                                    // onLoadFinish; the drawable and text are what onLoadFinish is
                                    // given for an empty result.
                                    if (checkResponseWithToast(it)) {
                                        onLoadFinish(it.data, R.drawable.no_data6, "暂无回复内容")
                                    }
                                },
                                { ComErrorProcess.errorWithToastCloseLoading(this@MyFeedbackActivity, it) },
                                {hideLoading()}
                        )
        )
    }

    // Sends the reply text liulan for the feedback entry with this id, then refreshes that entry's
    // row.
    fun liuYanHuiFuAdd(id: Int, liulan: String) {
        this.compositeDisposable.add(
                APIServer.api().liuYanHuiFuAdd(id,liulan).observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                {
                                    hideLoading()
                                    if (checkResponseWithToast(it)) {
                                        // With a page size of one, page number clickPosition+1
                                        // holds just the tapped row; a reply on row 3 calls
                                        // fetchPage(4, 1).
                                        showLoading(LOADING_BLOCK_ALL)
                                        // Reload only the page holding the item that was replied to
                                        fetchPage(clickPosition+1, 1)
                                        // Once the reload is started, the keyboard is closed, the
                                        // input cleared and the bar hidden, so the next reply
                                        // starts from an empty field.
                                        setSoftKeyBoard(false, et_input)
                                        et_input.setText("")
                                        ll_hui_fu.visibility = View.GONE
                                    }
                                },
                                { ComErrorProcess.errorWithToastCloseLoading(this@MyFeedbackActivity, it) },
                                {hideLoading()}
                        )
        )
    }
}

/*
 * Lets the user pick a feedback category, enter text, attach up to three images and submit them to
 * the server. On start, liuYanCata loads the categories into a single-choice list whose first row
 * is preselected and fills the dianHua view. Tapping a row updates both the highlight and the
 * title that will be submitted. The submit button checks for text, uploads any chosen images
 * first, then calls submit with the upload result. Both requests run on the IO scheduler, deliver
 * results on the main thread and are held in compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.feedback

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseUpLoadActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.LiuYanCataBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_feedback.*
import kotlinx.android.synthetic.main.item_feedback.view.*
import org.jetbrains.anko.startActivity

class AddFeedbackActivity : BaseUpLoadActivity() {
    override fun getContentView(): Int = R.layout.activity_add_feedback
    /**
     * Index of the highlighted row; it starts at 0 to match the first category that liuYanCata
     * copies into biaoTi.
     */
    var selPosition = 0
    private lateinit var adapter: BaseQuickAdapter<LiuYanCataBean.Data, BaseViewHolder>
    // Title of the selected feedback category, sent with the feedback
    private var biaoTi = ""
    override fun initView() {
        setStatusBarColor(true)
        rightTitle.click {
            startActivity<MyFeedbackActivity>()
        }
        initImageAdapter(pic_recycler, maxCount = 3)
        adapter = object : BaseQuickAdapter<LiuYanCataBean.Data, BaseViewHolder>(R.layout.item_feedback) {
            override fun convert(holder: BaseViewHolder, item: LiuYanCataBean.Data) {
                holder.itemView.tv_content.text = item.biaoTi
                // Every row is redrawn after a click, so only the row at selPosition shows as
                // selected.
                if (selPosition == holder.layoutPosition) {
                    holder.itemView.tv_content.isSelected = true
                    holder.itemView.tv_content.setTextColor(ContextCompat.getColor(context, R.color.white))
                } else {
                    holder.itemView.tv_content.isSelected = false
                    holder.itemView.tv_content.setTextColor(ContextCompat.getColor(context, R.color.black_66))
                }
                // Sets selPosition and biaoTi together so the highlighted row and the submitted
                // title always agree.
                holder.itemView.click(0L) {
                    selPosition = holder.layoutPosition
                    biaoTi = item.biaoTi
                    notifyDataSetChanged()

                }
            }
        }
        recycler.adapter = adapter
        liuYanCata()
        tv_submit.click {
            if (limit_input.getInputText().isNotEmpty()) {
                if (selectList.isNotEmpty()) {
                    // Images are uploaded before the feedback is sent, and the string the upload
                    // callback returns becomes the tuPian argument.
                    uploadMulImg {
                        submit(it)
                    }
                } else {
                    // Without images, the feedback is sent with an empty picture field.
                    submit("")
                }
            } else {
                ToastUtil.showToast(this, "请输入反馈内容！")
            }

        }
    }

    private fun liuYanCata() {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api().liuYanCata()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        adapter.setList(it.data)
                        // If the list is empty, biaoTi keeps its previous value.
                        if (it.data.isNotEmpty()) {
                            biaoTi = it.data[0].biaoTi
                        }
                        dianHua.text = it.dianHua.toString()
                    }
                }, {
                    // The error path closes the loading indicator through
                    // errorWithToastCloseLoading rather than hideLoading.
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                }))
    }

    internal fun submit(tuPian: String) {
        showLoading(LOADING_BLOCK_ALL)
        // Sends the title chosen at the moment of submission, the current input text and the
        // uploaded image string.
        compositeDisposable.add(APIServer.api().liuYanAdd(biaoTi, limit_input.getInputText(), tuPian)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // On success it opens the feedback list and finishes this screen, so
                        // pressing back does not return to the filled-in form.
                        startActivity<MyFeedbackActivity>()
                        ToastUtil.showToast(this, it.message)
                        finish()
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                }, {
                    hideLoading()
                }))
    }
}

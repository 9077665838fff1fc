/*
 * Shows a membership explanation screen, fetched once when the view is set up. initView builds a
 * two-level list: each outer row is a category title with its own nested list, and each nested row
 * shows one feature across four tiers. vipShuoMing then loads the member's data and fills that
 * list, the level headline, the explanatory text and up to four level labels. The adapter field
 * must be assigned before the request starts, because the success callback calls setList on it.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.huiyuan

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.entity.VipShuoMingBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShuoMingActivity : BaseActivity() {
    /**
     * Assigned in initView before vipShuoMing is called, so it is already set when the network
     * callback reaches it.
     */
    private lateinit var adapter: BaseQuickAdapter<VipShuoMingBean.Data, BaseViewHolder>

    override fun getContentView(): Int {
        return R.layout.activity_shuo_ming
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = "会员说明"
        adapter = object : BaseQuickAdapter<VipShuoMingBean.Data, BaseViewHolder>(R.layout.item_shuo_ming) {
            override fun convert(holder: BaseViewHolder, item: VipShuoMingBean.Data) {
                holder.setText(R.id.vipCata, item.vipCata)
                // The nested adapter gets its own new list holding the row's entries rather than
                // the bean's list itself.
                val data = ArrayList<VipShuoMingBean.DataItem>()
                data.addAll(item.data)
                // A fresh inner adapter is attached on every bind, so a recycled row never shows
                // the entries of the row it was last bound to.
                holder.itemView.findViewById<RecyclerView>(R.id.item_recycler).adapter =
                    object : BaseQuickAdapter<VipShuoMingBean.DataItem, BaseViewHolder>(R.layout.item_vip_shuo_ming, data) {
                        override fun convert(holder: BaseViewHolder, item: VipShuoMingBean.DataItem) {
                            holder.setText(R.id.biaoTi, item.biaoTi)
                            setState(holder.itemView.findViewById(R.id.tvTiYan), holder.itemView.findViewById(R.id.imgTiyan), item.tiYan)
                            setState(holder.itemView.findViewById(R.id.tvPuTong), holder.itemView.findViewById(R.id.imgPuTong), item.puTong)
                            setState(holder.itemView.findViewById(R.id.tvQiYe), holder.itemView.findViewById(R.id.imgQiYe), item.qiYe)
                            setState(holder.itemView.findViewById(R.id.tvGuiBin), holder.itemView.findViewById(R.id.imgGuiBin), item.guiBin)
                        }
                    }
            }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        vipShuoMing()
    }

    /**
     * Only the exact strings "yes" and "no" become an icon; any other value is shown as plain text
     * in place of the icon. For example, "yes" hides the text and shows huiyuan18, while a value
     * such as "10" hides the icon and shows "10".
     */
    fun setState(textView: TextView, imageView: ImageView, state: String) {
        when (state) {
            "no", "yes" -> {
                textView.visibility = View.GONE
                imageView.visibility = View.VISIBLE
                when (state) {
                    "yes" -> imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.huiyuan18))
                    "no" -> imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.huiyuan19))
                }
            }
            else -> {
                textView.visibility = View.VISIBLE
                imageView.visibility = View.GONE
                textView.text = state
            }
        }

    }

    private fun vipShuoMing() {
        // Shows the blocking loading indicator; the success, error and completion callbacks below
        // each close it.
        showLoading(LOADING_BLOCK_ALL)
        // The subscription is added to compositeDisposable rather than being left unmanaged by the
        // activity.
        compositeDisposable.add(
                APIServer.api().vipShuoMing(App.getInstance().cuserId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            hideLoading()
                            if (checkResponseWithToast(it)) {
                                adapter.setList(it.data)
                                findViewById<TextView>(R.id.tv_membership_lv).text = it.dengJiTxt
                                findViewById<TextView>(R.id.shuoMing).text = it.shuoMing
                                // i follows the label's position. With two entries in dengJiTxts,
                                // dengji1 and dengji2 are set, while dengji3 and dengji4 keep
                                // their layout text.
                                var i = 0
                                arrayListOf<TextView>(findViewById(R.id.dengji1), findViewById(R.id.dengji2), findViewById(R.id.dengji3), findViewById<TextView>(R.id.dengji4)).forEach { view ->
                                    if (it.dengJiTxts.size > i) {
                                        view.text = it.dengJiTxts.get(i)
                                    }
                                    i++
                                }
                            }
                        }, {
                            // The error path closes the loading indicator and shows a toast
                            // through the shared handler.
                            ComErrorProcess.errorWithToastCloseLoading(this, it)
                        }, {
                            // Completion hides the loading indicator again after the success
                            // callback has run.
                            hideLoading()
                        })
        )
    }
}

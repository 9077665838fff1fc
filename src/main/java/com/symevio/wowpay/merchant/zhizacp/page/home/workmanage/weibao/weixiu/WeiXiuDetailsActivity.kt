/*
 * Shows repair details as collapsible sections, each holding a nested list, and requests the
 * detail record from the server when the screen starts. The outer adapter binds every section from
 * one shared list of expanded flags. Tapping a section header flips that section's flag and
 * rebinds only that row, so the flag list is the only state behind expanding and collapsing. The
 * toolbar title comes from the intent extra that open writes.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class WeiXiuDetailsActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_wei_xiu_details

    override fun initView() {

        // There is one flag per section: the first section starts expanded and the other two start
        // collapsed. The size of this list sets how many sections appear.
        val isSelecteds: MutableList<Boolean> = arrayListOf(true,false,false)
        val chanpin = arrayListOf("","","")

        findViewById<TextView>(R.id.toolbarTitle).text = intent.getStringExtra("title")
        findViewById<RecyclerView>(R.id.recycler).adapter = object :
            BaseQuickAdapter<Boolean, BaseViewHolder>(R.layout.item_she_bei1,isSelecteds) {
            override fun convert(holder: BaseViewHolder, isSelected: Boolean) {
                holder.itemView.findViewById<RecyclerView>(R.id.recycler).adapter = object :
                    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_she_bei2,chanpin) {
                    override fun convert(holder: BaseViewHolder, item: String) {

                    }
                }

                // The selector image's selected state and the "隐藏"/"显示" label both follow the
                // flag, so an expanded section offers to hide and a collapsed one offers to show.
                holder.itemView.findViewById<ImageView>(R.id.selector_img).isSelected = isSelected
                if (isSelected){
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "隐藏"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                }else{
                    holder.itemView.findViewById<TextView>(R.id.tv_show).text = "显示"
                    holder.itemView.findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE

                }

                holder.itemView.findViewById<LinearLayout>(R.id.btn_xianying).click {
                    // The position is read at tap time, not at bind time, so it still matches the
                    // row after rebinds. For example, tapping the second header turns
                    // [true,false,false] into [true,true,false], and notifyItemChanged rebinds
                    // that row as expanded.
                    isSelecteds[holder.layoutPosition] = !isSelecteds[holder.layoutPosition]
                    notifyItemChanged(holder.layoutPosition)
                }

            }
        }

        weiXiuYeZhuShow("")
    }

    private fun weiXiuYeZhuShow(id: String) {
        compositeDisposable.add(
            APIServer.api().weiXiuYeZhuShow(
                App.getInstance().cuserId,
                id = id
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {

                    hideLoading()
                    checkResponseWithToast(it)
                }, Consumer { ComErrorProcess.errorWithToastCloseLoading(this, it) })
        )
    }

    companion object {
        /**
         * Stores the title under the "title" key, which initView reads back into the toolbar.
         */
        fun open(context: Context, title: String) {
            context.startActivity<WeiXiuDetailsActivity>("title" to title)
        }
    }
}

/*
 * Shows a paged list of reviews for one product, whose id reaches this screen as an intent extra
 * set by open. initView builds a row adapter over the list returned by getDatas() and attaches it
 * to the recycler. fetchPage requests one page of reviews on the io scheduler, hands a passing
 * response to onLoadFinish, and on failure stops the pull-to-refresh indicators itself. Each
 * request's disposable is added to compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.PingLunBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_comment.*
import org.jetbrains.anko.startActivity

class CommentActivity: BasePageActivity<PingLunBean.Data>(){

    override fun getContentView()= R.layout.activity_comment

    companion object {
        /**
         * Key used by open to store the product id and by fetchPage to read it back.
         */
        const val CHAN_PIN_ID="chanPinId"
        fun open(context: Context,chanPinId:String){
            context.startActivity<CommentActivity>(CHAN_PIN_ID to chanPinId)
        }
    }

    override fun initView() {
        // The adapter shares the list from getDatas() instead of holding its own, so it binds
        // whatever the base class puts in that list, one row per review.
        val adapter = object : BaseQuickAdapter<PingLunBean.Data, BaseViewHolder>(R.layout.item_comment, getDatas()) {
            override fun convert(holder: BaseViewHolder, item: PingLunBean.Data) {
                holder.setText(R.id.tv_user_name, item.niCheng)
                // The stored avatar path is appended to a fixed host prefix, and the image is
                // drawn with the Const.CIRCLE options.
                Glide.with(this@CommentActivity).load("http://www.merchant-site.example/"+item.touXiang).apply(Const.CIRCLE)
                    .into(holder.itemView.findViewById<ImageView>(R.id.avatar))


                // A null image list and an empty one both take the else branch. A new three-column
                // grid adapter is built on every bind that has images.
                if (item.tuPians?.isNotEmpty() == true){
                    val adapter = GridUrlImageAdapter(this.context)
                    adapter.addList(item.tuPians)
                    holder.itemView.findViewById<RecyclerView>(R.id.pic_recycler).adapter = adapter
                    holder.itemView.findViewById<RecyclerView>(R.id.pic_recycler).visibility = View.VISIBLE
                    holder.itemView.findViewById<RecyclerView>(R.id.pic_recycler).layoutManager = GridLayoutManager(this.context,3)
                }else{
                    // Holders are reused, so without this reset a row with no images would keep
                    // showing the grid from an earlier row.
                    holder.itemView.findViewById<RecyclerView>(R.id.pic_recycler).visibility = View.GONE
                }

                if (item.jieShi?.isNotEmpty() == true){
                    holder.itemView.findViewById<RelativeLayout>(R.id.huifu).visibility = View.VISIBLE
                    holder.setText(R.id.tv_comment_content,item.jieShi)
                }else{
                    // Hidden for the same reason as the image grid, so that a reused row does not
                    // keep an earlier row's reply.
                    holder.itemView.findViewById<RelativeLayout>(R.id.huifu).visibility = View.GONE
                }

                holder.setText(R.id.tv_date, item.riQi)
                holder.setText(R.id.tv_tag,item.neiRong)
            }
        }
        // The adapter is registered with the base class first, and the recycler then takes it back
        // through getAdapter().
        setAdapter(adapter)
        recycler.adapter = getAdapter()
    }


    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // If the extra is absent this is null, and the toString() call below sends the text "null"
        // as the id.
        val chanPinId = intent.getStringExtra(CHAN_PIN_ID)
        // Work runs on the io scheduler and callbacks run on the main thread, so the view calls in
        // the callbacks happen on the UI thread.
        compositeDisposable.add(
            APIServer.api().chanPinPingJia(chanPinId.toString(),pageNow,pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Only a response that passes checkResponseWithToast reaches onLoadFinish,
                    // along with the empty-state drawable and text.
                    if (checkResponseWithToast(it))
                        onLoadFinish(it.data,R.drawable.no_data6,"暂无评论数据")
                },{
                    // Both indicators are stopped because either a refresh or a load-more may have
                    // started this request.
                    smartrefreshlayout.finishRefresh()
                    smartrefreshlayout.finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this@CommentActivity, it)
                },{
                    // In RxJava, onError and onComplete never both fire, so the error path depends
                    // on errorWithToastCloseLoading instead of this call.
                    hideLoading()
                })
        )
    }

}

/*
 * Feeds a RecyclerView grid from a mixed list of picked LocalMedia items and server image path
 * strings. Strings arrive comma-separated and load with a host URL prefix, while LocalMedia items
 * load from their compressed path. When adding is enabled and the list is below maxCount, a
 * trailing slot shows an add icon that calls the add-picture listener. Delete buttons remove items
 * in place, and tapping a server image opens a dot-indicator preview of the whole list at that
 * image.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.imagePreview.MyViewInfo
import com.luck.picture.lib.entity.LocalMedia
import com.previewlibrary.GPreviewBuilder

open class GridUrlImageAdapter : RecyclerView.Adapter<GridUrlImageAdapter.ViewHolder> {

    companion object {
        const val TYPE_CAMERA: Int = 1
        const val TYPE_PICTURE: Int = 2
    }

    /**
     * isAdd enables the trailing add slot, and isDel shows the delete button on each picture.
     */
    private var isAdd = false
    private var isDel = false
    private var mInflater: LayoutInflater
    private lateinit var context: Context
    private var list: ArrayList<Any> = ArrayList()
    private var mItemClickListener: OnItemClickListener? = null
    private var mItemDeleteListener: OnItemRemoveListener? = null
    /**
     * Once the list size reaches this cap, the add slot is no longer counted, so no more add taps
     * are offered.
     */
    private var maxCount = 999
    private var options = RequestOptions()
        .centerCrop()
        .placeholder(R.color.img_color)
        .error(R.color.img_color)
        .diskCacheStrategy(DiskCacheStrategy.ALL)

    private lateinit var mOnAddPicClickListener: OnAddPicClickListener

    constructor(context: Context) {
        this.context = context
        mInflater = LayoutInflater.from(context)

    }

    constructor(context: Context, isAdd: Boolean, isDel: Boolean? = false, maxCount: Int = 999, onAddPicClickListener: OnAddPicClickListener) {
        this.isAdd = isAdd

        this.context = context
        this.isDel = isDel!!
        this.maxCount = maxCount

        mInflater = LayoutInflater.from(context)

        this.mOnAddPicClickListener = onAddPicClickListener
    }

    /**
     * Keeps the caller's list object and does not notify, so the caller must refresh the adapter,
     * and later edits change the caller's list.
     */
    fun setList(list: List<Any>) {
        this.list = list as ArrayList<Any>
    }

    fun addList(list: ArrayList<LocalMedia>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Appends each comma-separated path, so "a.jpg,b.jpg" adds two items; an empty string is
     * ignored, but the empty piece in "a.jpg," is kept.
     */
    fun addList(list: String) {
        if (list != "") {
            val list1 = list.split(",")
            this.list.addAll(list1)
            notifyDataSetChanged()
        }
    }

    /**
     * Uses the same split as addList but clears first; null or empty input leaves the list
     * untouched.
     */
    fun setList(list: String?) {
        if (list != "" && list != null) {
            this.list.clear()
            val list1 = list.split(",")
            this.list.addAll(list1)
            notifyDataSetChanged()
        }
    }


    /**
     * With isAdd, 3 pictures and maxCount 9 give 4 items, the last being the add slot; at 9
     * pictures the count stays 9.
     */
    override fun getItemCount(): Int {
        return if (list.size < maxCount && isAdd) {
            list.size + 1
        } else {
            list.size
        }
    }


    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) {
            TYPE_CAMERA
        } else TYPE_PICTURE
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.gv_filter_image,
            viewGroup, false)
        return ViewHolder(view)
    }

    /**
     * Only the position just past the last picture is the add slot, which exists only when
     * getItemCount counted it.
     */
    private fun isShowAddItem(position: Int): Boolean {
        val size = list.size
        return position == size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.mImg.setImageResource(R.drawable.icon77)
            viewHolder.mImg.setOnClickListener(View.OnClickListener {
                mOnAddPicClickListener.onAddPicClick()

            })

            viewHolder.ll_del.visibility = View.GONE
        } else {
            // The position is read at click time because earlier deletions shift items away from
            // where they were bound.
            viewHolder.ll_del.setOnClickListener { v: View? ->
                val index = viewHolder.adapterPosition
                // 这里有时会返回-1造成数据下标越界
                if (index != RecyclerView.NO_POSITION) {
                    list.removeAt(index)
                    notifyItemRemoved(index)
                    // Rebinds the shifted rows and the add slot so they reflect the new positions
                    // and count.
                    notifyItemRangeChanged(index, list.size)
                }
            }
            // LocalMedia resolves to its compressed file path, a String becomes a full URL, and
            // any other type goes to Glide unchanged.
            var path = list[position]

            when(path) {
                is LocalMedia -> {
                    path = path.compressPath
                }
                is String -> {
                    path = "http://www.image-host.example/" + path

                    viewHolder.itemView.setOnClickListener {
                        toOpenPreview(viewHolder.layoutPosition)
                    }

                }
            }


            if (isDel) {
                viewHolder.ll_del.visibility = View.VISIBLE
            } else {
                viewHolder.ll_del.visibility = View.GONE
            }
            Glide.with(viewHolder.itemView.context)
                .load(path)
                .apply(options)
                .into(viewHolder.mImg)

        }
    }



    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View?)
    }


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mImg: ImageView = view.findViewById(R.id.fiv)
        var ll_del: LinearLayout = view.findViewById(R.id.ll_del)
        var tv_duration: TextView = view.findViewById(R.id.tv_duration)
    }

    fun setOnItemRemoveListener(listener: OnItemRemoveListener) {
        this.mItemDeleteListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mItemClickListener = listener
    }

    interface OnAddPicClickListener {
        fun onAddPicClick()
    }
    interface OnItemRemoveListener {
        fun onItemRemove(position: Int)
    }


    /**
     * Builds one preview entry per item from the host plus its string form, each with empty
     * bounds, and opens at position; context must be a BaseActivity or the cast throws.
     */
    private fun toOpenPreview(position: Int) {
        val previewImgList = ArrayList<MyViewInfo>()
        list.forEachIndexed { index, s ->
            var rect = Rect()

            val info = MyViewInfo("http://www.image-host.example/" + s.toString())

            info.setBounds(rect)

            previewImgList.add(info)
        }

        GPreviewBuilder
            .from(context as BaseActivity)
            .setData(previewImgList)
            .setCurrentIndex(position)
            .setSingleFling(false)
            .setDrag(false)
            .setType(GPreviewBuilder.IndicatorType.Dot)//指示器类型
            .start()//启动
    }

}

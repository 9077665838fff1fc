/*
 * Backs a RecyclerView list of attachments whose entries are File objects or path strings,
 * optionally followed by one extra add slot. Entries come in through setList or addList.
 * getItemCount and isShowAddItem place the slot at index list.size. onBindViewHolder either wires
 * that slot to the OnAddClickListener or shows an entry's name with a delete or download action.
 * Downloads go through xiaZaiWenJian, which joins the entry to a fixed base URL and hands it to
 * FileDownloadUtils. The one-argument constructor leaves isAdd false, so the slot, and with it the
 * lateinit listener, is never used.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.utils.file_api29.FileDownloadUtils
import java.io.File
import java.util.Calendar

class LineUrlFileAdapter : RecyclerView.Adapter<LineUrlFileAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; both types inflate the same layout and differ
     * only in which child views onBindViewHolder shows.
     */
    companion object {
        const val ADD_FILE = 1
        const val FILE = 2
    }

    private var list: ArrayList<Any> = ArrayList()
    private lateinit var mInflater: LayoutInflater
    private var isAdd = false
    /**
     * Once the list holds maxCount entries, getItemCount drops the add slot; the addList methods
     * themselves accept entries past this cap.
     */
    private var maxCount = 999
    private lateinit var mOnAddClickListener: OnAddClickListener
    private var isDel = false
    private lateinit var  context: Context

    constructor(context: Context) : super() {
        this.context = context
        mInflater = LayoutInflater.from(context)
    }

    constructor(
        context: Context,
        isAdd: Boolean,
        isDel: Boolean? = false,
        maxCount: Int = 999,
        onAddClickListener: OnAddClickListener
    ) : super() {
        this.isAdd = isAdd
        this.context = context
        this.isDel = isDel!!
        this.maxCount = maxCount
        mInflater = LayoutInflater.from(context)
        mOnAddClickListener = onAddClickListener
    }

    fun setList(list: List<Any>) {
        // Keeps the caller's own list object rather than a copy, so later changes on either side
        // are shared; the argument must really be an ArrayList or the cast throws.
        this.list = list as ArrayList<Any>


    }

    fun addList(file: File) {
        list.add(file)
        notifyDataSetChanged()
    }
    fun addList(list: String) {
        // An empty string adds nothing; otherwise each comma-separated piece becomes its own
        // String entry, so "a.pdf,b.pdf" appends two entries.
        if (list != "") {
            val list = list.split(",")
            this.list.addAll(list)
            notifyDataSetChanged()
        }
    }


    fun setList(list: String?) {
        // Unlike addList(String) this clears the old entries first, but null or empty input leaves
        // the current list as it was.
        if (list != "" && list != null) {

            this.list.clear()
            val list = list.split(",")
            this.list.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        // With isAdd true, maxCount 3 and two entries the count is 3 and position 2 is the add
        // slot; with three entries the count is 3 and there is no slot.
        return if (list.size < maxCount && isAdd) list.size + 1 else list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) ADD_FILE else FILE
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(R.layout.gv_filter_file, viewGroup, false)
        return ViewHolder(view)
    }

    // The add slot sits right after the last file
    private fun isShowAddItem(position: Int): Boolean {
        val size = list.size
        return position == size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (getItemViewType(position) == ADD_FILE) {
            // Holders are reused across both view types, so each branch sets both visibilities
            // explicitly.
            viewHolder.ll_content.visibility = (View.GONE)
            viewHolder.tv_add_file.visibility = (View.VISIBLE)
            viewHolder.tv_add_file.click {
                mOnAddClickListener.onAddPicClick()
            }
        } else {
            viewHolder.ll_content.visibility = (View.VISIBLE)
            viewHolder.tv_add_file.visibility = (View.GONE)

            var itemContent = ""

            // File entries show only the file name; String entries show the whole string, which is
            // also what a download appends to the base URL.
            if (list[position] is File) {
                val path = (list[position] as File).path
                itemContent = File(path).name
            } else if (list[position] is String) {
                itemContent = list[position].toString()
            }
            if(isDel){
                viewHolder.tv_acction.text ="删除"
                viewHolder.tv_acction.click(0) {
                    // notifyDataSetChanged rebinds every row, so the positions captured by the
                    // other rows' click handlers are refreshed after the removal.
                    list.removeAt(position)
                    notifyDataSetChanged()
                }
            }else{
                viewHolder.tv_acction.text ="下载"

                viewHolder.tv_acction.click(0) {

                    xiaZaiWenJian(itemContent)

                }
            }




            viewHolder.tv_file_name.text = itemContent


        }
    }

    private fun xiaZaiWenJian(uploadUrl: String) {

        // The adapter's context must be a BaseActivity; a plain Context makes this cast throw
        // ClassCastException.
        val context = context as BaseActivity
        // All three callbacks are empty, so progress, success and errors are not reported
        // anywhere.
        val down = object : FileDownloadUtils.DownloadListeners {
            override fun changeProgress(progress: Int) {
            }

            override fun downloadSuccess() {
            }

            override fun onError(exception: Throwable) {
            }
        }
        // The current time in milliseconds is passed as the last argument to download.
        val instance = Calendar.getInstance()

        FileDownloadUtils.download(
            context,
            "https://www.merchant-files.example/" + uploadUrl,
            down,
            instance.timeInMillis.toString()
        )

    }

    interface OnAddClickListener {
        fun onAddPicClick()
    }

    /**
     * Looks up the four child views once per holder, so binding does not search the layout again.
     */
    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var tv_file_name: TextView
        var tv_acction: TextView
        var tv_add_file: TextView
        var ll_content: LinearLayout

        init {
            tv_acction = view.findViewById(R.id.tv_acction)
            ll_content = view.findViewById(R.id.ll_content)
            tv_file_name = view.findViewById(R.id.tv_file_name)
            tv_add_file = view.findViewById(R.id.tv_add_file)
        }
    }
}

/*
 * Shows a grid of checkable rows and reports the current selection as a string. The layout and the
 * span, single-select and bottom-padding settings come from styleable attributes. addList or
 * addListCallIds replaces the items, stores a listener and works out the row count, then refreshes
 * the adapter. Every bind calls callBack, so the listener hears the selection again on each
 * refresh. Which listener is set decides whether titles or values are reported.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.utils.DisplayUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

class MyCheckSelectView : LinearLayout {
    data class CheckBean(
        val biaoTi: String,
        val zhi: String = "",
        var isCheck: Boolean = false
    )

    /**
     * This is the same list given to the adapter, so the clear and addAll calls in addList change
     * what the grid shows in place.
     */
    var datas: ArrayList<CheckBean> = arrayListOf()
    lateinit var checkAdapter: BaseQuickAdapter<CheckBean, BaseViewHolder>
    /**
     * Once addList has set this, it takes precedence in callBack over onCheckCallBackIdsListener,
     * because neither listener is ever cleared.
     */
    lateinit var onCheckListener: ((biaoTis: String) -> Unit)
    lateinit var onCheckCallBackIdsListener: ((biaoTis: String) -> Unit)
    var duoXuanStr = ""
    var danXuanZhiStr = ""
    var danXuanBiaoTiStr = ""
    var spanCount = 2
    /**
     * This is the number of grid rows, worked out by addList and addListCallIds so that convert
     * can find the last row.
     */
    var lastColumn = 2
    var isDanXuan = false
    var paddingBm = 0f


    constructor(context: Context?) : super(context)
    /**
     * Only this constructor inflates the layout and assigns checkAdapter, which addList and
     * addListCallIds use.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.my_check_select_view, null)
        val recycler: RecyclerView = inflate.findViewById(R.id.recycler)

        addView(inflate, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val tya = context.obtainStyledAttributes(attrs, R.styleable.MyCheckSelectView)
        spanCount = tya.getInt(R.styleable.MyCheckSelectView_spanCount, 2)
        isDanXuan = tya.getBoolean(R.styleable.MyCheckSelectView_isDanXuan, false)
        paddingBm = tya.getDimension(
            R.styleable.MyCheckSelectView_paddingBm,
            DisplayUtil.dip2px(context, 0f).toFloat()
        )
        checkAdapter = object : BaseQuickAdapter<CheckBean, BaseViewHolder>(
            R.layout.item_check_select_view,
            datas
        ) {
            override fun convert(holder: BaseViewHolder, item: CheckBean) {
                holder.itemView.findViewById<ImageView>(R.id.img).isSelected = item.isCheck
                holder.itemView.findViewById<TextView>(R.id.biaoTi).text = item.biaoTi
                // 除最后一行外，每项加底部间距
                if (holder.layoutPosition + 1 - (lastColumn - 1) *spanCount <= 0) {
                    holder.itemView.setPadding(0,0,0,paddingBm.toInt())
                }
                // This runs for each bound row, so one refresh can call the listener many times
                // with the same result.
                callBack()
                holder.itemView.click(0L) {
                    // Clearing first means that tapping the item already checked resets it and
                    // then toggles it back to true, so in single mode it stays selected.
                    if (isDanXuan) {
                        for (index in datas.indices) {
                            datas[index].isCheck = false
                        }
                    }
                    datas[holder.layoutPosition].isCheck = !datas[holder.layoutPosition].isCheck
                    // A full refresh rebinds every row, which also calls callBack with the new
                    // selection.
                    notifyDataSetChanged()
                }
            }
        }
        recycler.adapter = checkAdapter
        recycler.layoutManager = GridLayoutManager(context, spanCount)
        // The attributes are only read before this point, so the TypedArray can be released once
        // setup is done.
        tya.recycle()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )


    /**
     * 回调选中项：单选回调选中项的值，多选回调选中项标题或值的逗号拼接
     */
    fun callBack() {
        if (isDanXuan) {
            // If several items were checked, the strings and the callback end on the last one, and
            // the listener fires once per checked item: the one addList set, else addListCallIds'.
            for (item in datas) {
                if (item.isCheck) {
                    danXuanZhiStr = item.zhi
                    danXuanBiaoTiStr = item.biaoTi
                    if (this::onCheckListener.isInitialized) onCheckListener(item.zhi)
                    else onCheckCallBackIdsListener(item.zhi)
                }
            }
        } else {
            // In multi mode the checked titles are joined in list order. For example, A and C
            // checked give "A,C", and nothing checked gives an empty string. If no listener is
            // set, nothing is reported.
            if (this::onCheckListener.isInitialized) {
                duoXuanStr = ""
                for (item in datas) {
                    if (item.isCheck) {
                        if (duoXuanStr == "") {
                            duoXuanStr = item.biaoTi
                        } else {
                            duoXuanStr += "," + item.biaoTi
                        }
                    }
                }
                onCheckListener(duoXuanStr)
            } else if (this::onCheckCallBackIdsListener.isInitialized) {
                duoXuanStr = ""
                for (item in datas) {
                    if (item.isCheck) {
                        if (duoXuanStr == "") {
                            duoXuanStr = item.zhi
                        } else {
                            duoXuanStr += "," + item.zhi
                        }
                    }
                }
                onCheckCallBackIdsListener(duoXuanStr)
            }
        }
    }

    /**
     * 设置数据；单选且 isMoRen 时默认选中第一项
     */
    fun addList(
        list: List<CheckBean>, isMoRen: Boolean = true,
        onCheckListener: (biaoTis: String) -> Unit
    ) {
        datas.clear()
        datas.addAll(list)
        if (datas.isNotEmpty()) {
            // Any item that arrives with isCheck already true stays checked. The first item is
            // only forced on in single mode when isMoRen is true.
            if (isDanXuan && isMoRen) {
                datas[0].isCheck = true
            }
        }
        this.onCheckListener = onCheckListener
        // This is ceiling division. Five items over 2 columns give 3 rows, four give 2, and an
        // empty list gives 0.
        lastColumn = if (datas.size % spanCount == 0) {
            datas.size / spanCount
        } else {
            datas.size / spanCount + 1
        }
        checkAdapter.notifyDataSetChanged()
    }

    /**
     * 设置数据，多选时回调选中项的值；单选时默认选中第一项
     */
    fun addListCallIds(
        list: List<CheckBean>,
        onCheckCallBackIdsListener: (ids: String) -> Unit
    ) {
        datas.clear()
        datas.addAll(list)
        if (datas.isNotEmpty()) {
            // Unlike addList, there is no isMoRen switch here, so single mode always checks the
            // first item.
            if (isDanXuan) {
                datas[0].isCheck = true
            }
        }
        this.onCheckCallBackIdsListener = onCheckCallBackIdsListener
        lastColumn = if (datas.size % spanCount == 0) {
            datas.size / spanCount
        } else {
            datas.size / spanCount + 1
        }
        checkAdapter.notifyDataSetChanged()
    }

}

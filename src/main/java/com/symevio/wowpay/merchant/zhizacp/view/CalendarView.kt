package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.symevio.wowpay.merchant.zhizacp.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * A month grid (weeks start on Monday) for the clock-in record: the month of [curTime], the cell
 * [downIndex] marked as the chosen day, the days given to [setSelectedDateByCoor1] (yyyy-MM-dd)
 * in blue. Tapping a day chooses it and reports its date.
 */
class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val cells = ArrayList<TextView>()
    private val format = SimpleDateFormat("yyyy-MM-dd")
    private var marked: List<String> = emptyList()
    private var onItemClick: ((Date) -> Unit)? = null

    /** The cell of the chosen day (column of the month's first day + day - 1). */
    var downIndex = 0
        set(value) { field = value; showMonth() }

    /** Any day of the month shown. */
    var curTime: Date = Date()
        set(value) { field = value; showMonth() }

    init {
        orientation = VERTICAL
        for (row in 0..6) {
            val line = LinearLayout(context)
            addView(line, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            for (col in 0..6) {
                val cell = TextView(context)
                cell.gravity = Gravity.CENTER
                cell.setPadding(0, 16, 0, 16)
                line.addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                if (row == 0) cell.text = "一二三四五六日"[col].toString() else cells.add(cell)
            }
        }
        cells.forEachIndexed { index, cell ->
            cell.setOnClickListener {
                val date = dateAt(index) ?: return@setOnClickListener
                downIndex = index
                onItemClick?.invoke(date)
            }
        }
        showMonth()
    }

    /** The cell of [date] in the grid of its month. */
    fun getIndex(date: Date): Int {
        val c = Calendar.getInstance().apply { time = date }
        return firstColumn(c) + c.get(Calendar.DAY_OF_MONTH) - 1
    }

    fun setOnItemClickListener(listener: (Date) -> Unit) {
        onItemClick = listener
    }

    /** Marks the days that hold a record. */
    fun setSelectedDateByCoor1(days: List<String>?) {
        marked = days ?: emptyList()
        showMonth()
    }

    private fun firstColumn(c: Calendar): Int {
        val first = (c.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        val week = first.get(Calendar.DAY_OF_WEEK)
        return if (week == Calendar.SUNDAY) 6 else week - 2
    }

    private fun dateAt(index: Int): Date? {
        val c = Calendar.getInstance().apply { time = curTime }
        val day = index - firstColumn(c) + 1
        if (day < 1 || day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) return null
        c.set(Calendar.DAY_OF_MONTH, day)
        return c.time
    }

    private fun showMonth() {
        cells.forEachIndexed { index, cell ->
            val date = dateAt(index)
            cell.text = date?.let { Calendar.getInstance().apply { time = it }.get(Calendar.DAY_OF_MONTH).toString() } ?: ""
            val isMarked = date != null && format.format(date) in marked
            cell.setTextColor(if (index == downIndex) Color.WHITE else if (isMarked) Color.parseColor("#1E88E5") else Color.parseColor("#333333"))
            if (index == downIndex && date != null) cell.setBackgroundResource(R.drawable.shape_blue_rd99) else cell.background = null
        }
    }
}

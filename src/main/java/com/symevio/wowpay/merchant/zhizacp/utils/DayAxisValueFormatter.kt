/*
 * Labels a line chart's x axis, whose values are indices into a list of "yyyy-MM-dd HH:mm:ss"
 * strings. Each label parses its entry and formats it with a pattern chosen from the time span of
 * the visible entries: time under a day, weekday under a week, month-day under a month, year-month
 * under a year, otherwise the year. The constructor seeds that choice from the whole list.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import kotlin.math.abs

class DayAxisValueFormatter constructor(val chart:LineChart, val list: MutableList<String>) : ValueFormatter() {

    private val fullFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val monthDayFormat = SimpleDateFormat("MM-dd")
    private val yearMonthFormat = SimpleDateFormat("yyyy-MM")
    private val timeFormat = SimpleDateFormat("HH:mm")
    private val yearFormat = SimpleDateFormat("yyyy")
    private val weekdayFormat = SimpleDateFormat("EEEE")

    private var curFormat = timeFormat

    val s : Long = 1000
    val min  = s * 60
    val hour  = min * 60
    val day  = hour * 24
    val week = day * 7
    /**
     * Month is 30 days and year is 360 days, so a 362-day span already formats as the year alone.
     */
    val month  = day * 30
    val year  = month * 12

    init {
        if (PublicUtils.isNotEmpty(list)) {
            setSim(0, list.size - 1)
        }
    }

    private fun setSim(starPos: Int, endPos: Int) {
        val startTime = fullFormat.parse(list[starPos]).time
        val endTime = fullFormat.parse(list[endPos]).time
        val diff = abs(endTime - startTime)
        curFormat = when {
            day > diff && 0 <= diff -> {
                timeFormat
            }
            week > diff && day <= diff -> {
                weekdayFormat
            }
            month > diff && week <= diff -> {
                monthDayFormat
            }
            year > diff && month <= diff -> {
                yearMonthFormat
            }
            else -> {
                yearFormat
            }
        }
    }

    override fun getFormattedValue(value: Float): String {
        return try {
            val date = fullFormat.parse(list[value.toInt()])

            setSim(chart.highestVisibleX.toInt(), chart.lowestVisibleX.toInt())

            curFormat.format(date)
        }catch (e : Exception) {
            // A parse failure or an index outside the list falls back to the raw value.
            value.toString()
        }

    }

}

/*
 * Date helpers that turn a date-time string into whole days remaining, format epoch-second counts
 * as yyyy-MM-dd, and open a wheel-style picker dialog that returns the chosen Date through a
 * callback. The functions share no state and can be called in any order.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.content.Context
import android.graphics.Color
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object TimeUtils {


    /**
     * Expects text in the form yyyy-MM-dd HH:mm; the millisecond gap to now is divided by
     * 86,400,000 with integer division, so 36 hours ahead gives 1 and any past time is clamped to
     * 0.
     */
    fun countDay(starTime: String): Long {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date: Date? = try {
            format.parse(starTime)
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
        val calendar = GregorianCalendar()
        calendar.time = date as Date
        var day = (calendar.timeInMillis - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)
        if (day < 0) {
            day = 0
        }
        return day
    }

    fun getDateToString(time: Int): String { //时间戳转换成时间
        // The Int holds seconds since the epoch, as in ms2Date; a Long multiplier keeps the
        // milliseconds from overflowing.
        return SimpleDateFormat("yyyy-MM-dd").format(1000L * time)
    }

    /**
     * Treats its argument as seconds since the epoch, widening to Long before multiplying by 1000,
     * and formats in the default locale.
     */
    fun ms2Date(ms: Int): String {
        val date = Date(1000L * ms)
        val sd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        return sd.format(date)
    }

    /**
     * The default type array shows only the year, month and day wheels; when the user confirms,
     * the picked Date is passed unchanged to onTimeSelect.
     */
    fun showTimeDialog(context: Context, timeType: BooleanArray = booleanArrayOf(true, true, true, false, false, false), onTimeSelect: (Date) -> Unit) {
        //设置终止时间
        val endDate = Calendar.getInstance()
        endDate.set(2020, 11, 31)
        TimePickerBuilder(context, object : OnTimeSelectListener{
            override fun onTimeSelect(date: Date, v: View?) {
                onTimeSelect(date)
            }
        })
                .setType(timeType)//年月日时分秒 的显示与否，不设置则默认全部显示
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(14)//滚轮文字大小
                .setTitleSize(16)//标题文字大小
                .setSubCalSize(15)//标题下的数字大小
                .setTitleText("请选择时间")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.parseColor("#333333"))//标题文字颜色
                .setSubmitColor(Color.parseColor("#333333"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#333333"))//取消按钮文字颜色
                .setTitleBgColor(Color.parseColor("#EEEEEE"))//标题背景颜色 Night mode
                .setBgColor(Color.parseColor("#FFFFFF"))//滚轮背景颜色 Night mode
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false)
                .isDialog(true)//是否显示为对话框样式
                .build().show()
    }
}

/*
 * Shows one person's clock-in record for a project: avatar, name, project, a month calendar and
 * the start and end clock details for a chosen day. open() passes four strings as extras, and
 * initView reads them, sets today's month and day into riQi1 and riQi2, and loads data. Picking a
 * month in the dialog or a day in the calendar updates those two dates and calls daKaList again.
 * daKaList requests the records off the main thread and, on success, fills the calendar and the
 * clock views; riQi1 and riQi2 must be set before its first call.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.clock

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.DaKaListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.TimeUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_clock_record.*

import org.jetbrains.anko.startActivity

class ClockRecordActivity : BaseActivity() {
    companion object {
        const val TOU_XIANG = "tou_xiang"

        const val USER_NAME = "user_name"

        const val XIANG_MU = "xiang_mu"

        const val XMID = "xmid"
        /**
         * xmid defaults to an empty string, which is then sent unchanged in every request.
         */
        fun open(context: Context, tou_xiang: String, user_name: String, xiang_mu: String, xmid: String = "") {
            context.startActivity<ClockRecordActivity>(
                TOU_XIANG to tou_xiang,
                USER_NAME to user_name,
                XIANG_MU to xiang_mu,
                XMID to xmid
            )
        }
    }

    val simpleDateFormatym = SimpleDateFormat("yyyy-MM")
    val simpleDateFormatymd = SimpleDateFormat("yyyy-MM-dd")

    private lateinit var riQi1: String
    private lateinit var riQi2: String

    private var xmid: String = ""

    override fun initView() {
        // getStringExtra gives null for a missing extra, and toString turns that null into the
        // text "null" rather than an empty string.
        xmid = intent.getStringExtra(XMID).toString()
        val tou_xiang = intent.getStringExtra(TOU_XIANG).toString()
        val user_name = intent.getStringExtra(USER_NAME).toString()
        val xiang_mu = intent.getStringExtra(XIANG_MU).toString()

        Glide.with(this)
            .load("http://www.images.example/${tou_xiang}")
            .apply(Const.CIRCLE)
            .into(avatar)

        tv_user_name.text = user_name

        tv_xiang_mu.text = xiang_mu

        // riQi1 holds the month as yyyy-MM and riQi2 the day as yyyy-MM-dd, both taken from the
        // same current instant.
        Calendar.getInstance().time.let {
            riQi1 = simpleDateFormatym.format(it)
            riQi2 = simpleDateFormatymd.format(it)
            calendarView.downIndex = calendarView.getIndex(it)
        }
        // Dashes become dots for display only; riQi1 itself keeps the dashed form for the request.
        tv_month_sel.text = riQi1.replace("-", ".")
        tv_month_sel.click {
            TimeUtils.showTimeDialog(
                this,
                booleanArrayOf(true, true, false, false, false, false)
            ) {
                val calendar = Calendar.getInstance()
                calendar.time = it
                // Moving to day 1 makes DAY_OF_WEEK below give the weekday on which the chosen
                // month starts.
                calendar.set(Calendar.DAY_OF_MONTH, 1)

                // Column of the month's first day, weeks starting on Monday
                var index = calendar.get(Calendar.DAY_OF_WEEK)
                // Calendar counts Sunday as 1 through Saturday as 7, so Sunday (1) maps to 6,
                // Monday (2) to 0 and Saturday (7) to 5.
                index = if (index == 1) 6 else index - 2
                calendarView.downIndex = index

                calendarView.curTime = it

                riQi1 = simpleDateFormatym.format(calendar.time)
                // riQi2 resets to the first day of the chosen month, so any earlier day selection
                // is dropped.
                riQi2 = simpleDateFormatymd.format(calendar.time)
                tv_month_sel.text = riQi1.replace("-", ".")
                daKaList()
            }
        }

        // A tapped day changes only riQi2; riQi1 keeps the month last picked in the dialog.
        calendarView.setOnItemClickListener {

            riQi2 = simpleDateFormatymd.format(it)
            daKaList()
        }
        daKaList()
    }

    /**
     * The default of 31 equals the most days any month can have.
     */
    fun daKaList(pageSize: Int = 31) {
        // The loading overlay is hidden again on success, or by errorWithToastCloseLoading on
        // failure.
        showLoading(LOADING_BLOCK_ALL)
        // subscribeOn puts the request on an io thread, and the last observeOn delivers both
        // callbacks on the main thread.
        compositeDisposable.add(
            APIServer.api().daKaList(App.instance.cuserId, xmid, riQi1, riQi2, pageSize = pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // If the check fails, the calendar and clock views keep the values from the
                    // previous load.
                    if (checkResponseWithToast(it)) {
                        //设置显示每天时间
                        calendarView.setSelectedDateByCoor1(it.data)
                        setClockViewData(it)
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }

    private fun setClockViewData(it: DaKaListBean) {
        tv_start_time.text = it.shangBanShiJian
        tv_end_time.text = it.xiaBanShiJian
        tv_start_address.text = it.diZhi1
        tv_end_address.text = it.diZhi2
        // A recorded start time gives a blue background plus that time; without one, the view
        // turns gray and shows the not-clocked text.
        if (PublicUtils.isNotEmpty(it.shangBanDakaShiJian)) {
            start_view.setBackgroundResource(R.drawable.shape_blue_rd99)
            tv_start_clock_time.text = "打卡时间${it.shangBanDakaShiJian}"
        } else {
            start_view.setBackgroundResource(R.drawable.shape_gray_cc_rd77)
            tv_start_clock_time.text = "未打卡"
        }

        // With no end time, the end block is hidden and the method returns before the re-show at
        // the bottom.
        if (PublicUtils.isEmpty(it.xiaBanShiJian)) {
            left_line.visibility = View.INVISIBLE
            end_view.visibility = View.INVISIBLE
            return
        } else {
            if (PublicUtils.isNotEmpty(it.xiaBanDakaShiJian)) {
                end_view.setBackgroundResource(R.drawable.shape_blue_rd99)
                tv_end_clock_time.text = "打卡时间${it.xiaBanDakaShiJian}"
            } else {
                end_view.setBackgroundResource(R.drawable.shape_gray_cc_rd77)
                tv_end_clock_time.text = "未打卡"
            }
        }
        // This re-shows the end block for a day with an end time after an earlier day had hidden
        // it.
        left_line.visibility = View.VISIBLE
        end_view.visibility = View.VISIBLE
    }

    override fun getContentView(): Int {
        return R.layout.activity_clock_record
    }
}

/*
 * Fills the chart marker with the date of the highlighted entry and a text made of its data and
 * its value. The entry's x is used as an index into dataDanGe when that list is present, otherwise
 * into dataDuoGe, so x must be a valid position in that list. When both lists are null, the time
 * text keeps its previous content.
 */
package com.symevio.wowpay.merchant.zhizacp.view

import android.content.Context
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.DataDanOrDuoBean
import kotlinx.android.synthetic.main.item_chart_marker.view.*

class DetailsMarkerView(context: Context, val dataDanOrDuoBean: DataDanOrDuoBean) :
    MarkerView(context, R.layout.item_chart_marker) {

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        if (dataDanOrDuoBean.dataDanGe != null) {
            tv_time.text = dataDanOrDuoBean.dataDanGe!![e!!.x.toInt()].riQi
        } else if (dataDanOrDuoBean.dataDuoGe != null) {
            tv_time.text = dataDanOrDuoBean.dataDuoGe!![e!!.x.toInt()].riQi
        }
        tv_content.text = e!!.data.toString() + "：" + e.y.toString()
        super.refreshContent(e, highlight)
    }
}

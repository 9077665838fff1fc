/*
 * Handles a tap on one cell of the application center menu by starting the screen for its
 * position, which is read from the holder at tap time. Positions 0 to 3 follow the order of
 * weibaoTexts in WorkManageFragment.setMenuData. They are the same for both user types, except
 * that position 2 passes a different title.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.clock.ClockActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.location.JianChaDingWeiActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.studyexam.StudyExamActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.train.TrainActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil

import org.jetbrains.anko.startActivity

class YinYongMenuClick(
    private val owner: BaseQuickAdapter<String, BaseViewHolder>,
    private val holder: BaseViewHolder
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (holder.layoutPosition) {
            0 -> {/*值班打卡*/
                owner.context.startActivity<ClockActivity>()
            }
            1 -> {/*技能培训*/
                owner.context.startActivity<TrainActivity>()
            }
            2 -> {/*巡查定位*/
                // The title passed is the same as the third label that setMenuData builds for the
                // stored type.
                if (PreferenceUtil.loadUserType() == "0") {
                    JianChaDingWeiActivity.open(owner.context, "巡查点位")
                } else {
                    JianChaDingWeiActivity.open(owner.context, "巡查工作")
                }
            }
            3 -> {/*学习考试*/
                owner.context.startActivity<StudyExamActivity>()
            }
        }
    }
}

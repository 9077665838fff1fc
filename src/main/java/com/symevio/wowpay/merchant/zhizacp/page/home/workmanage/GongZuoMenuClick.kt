/*
 * Handles a tap on one cell of the work management menu by starting the screen that belongs to
 * that cell. An instance is built for each bound cell from the owning adapter and the view holder.
 * Because the class implements (View) -> Unit, it can be called directly as a click lambda. At tap
 * time it reads the stored user type and the holder's current layout position, so each table here
 * must stay in the same order as the label and icon lists that WorkManageFragment.setMenuData
 * builds for that type.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.cuikuan.CuiKuanListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.currentwork.CurrentWorkHomeActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.hanjian.BaoGaoHanJianActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.jiaojie.JiaoJieActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.lianxi.LianXiListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.manyidu.ManYiDuActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject.MyProjectActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.observation.XiangMuChuChaActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu.WeiXiuWeiBaoListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.workplan.WorkPlanHomeActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.yanlian.YanLianListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu.FuWuListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian.HanJianActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.manyi.YZManYiDuActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.weixiu.WeiXiuYeZhuListActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.zhenggai.ZhengGaiBaoJiaListActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil

import org.jetbrains.anko.startActivity

class GongZuoMenuClick(
    private val owner: BaseQuickAdapter<String, BaseViewHolder>,
    private val holder: BaseViewHolder
) : (View) -> Unit {

    /**
     * Nothing is cached, because the position and the user type are read on every call. A cell
     * that has moved or a type that has changed since binding therefore counts as it is at the
     * moment of the tap. A position with no branch, such as 11 under type "0" or 6 under other
     * types, starts nothing.
     */
    override fun invoke(view: View) {

        // Type "0" selects the eleven-entry table, and any other stored value falls to the
        // six-entry table below.
        if (PreferenceUtil.loadUserType() == "0") {
            when (holder.layoutPosition) {
                0 -> {/*我的项目*/
                    owner.context.startActivity<MyProjectActivity>()
                }
                1 -> {/*工作计划*/
                    owner.context.startActivity<WorkPlanHomeActivity>()
                }
                2 -> {/*当前工作*/
                    owner.context.startActivity<CurrentWorkHomeActivity>()
                }
                3 -> {/*项目初查*/
                    owner.context.startActivity<XiangMuChuChaActivity>()
                }
                4 -> {/*项目交接*/
                    owner.context.startActivity<JiaoJieActivity>()
                }
                5 -> {/*设备维修*/
                    owner.context.startActivity<WeiXiuWeiBaoListActivity>()
                }
                6 -> {/*报告函件*/
                    owner.context.startActivity<BaoGaoHanJianActivity>()
                }
                // Position 7 here opens the same list screen as position 4 of the other table.
                7 -> {/*业主任务*/
                    owner.context.startActivity<LianXiListActivity>()
                }
                8 -> {/*培训演练*/
                    owner.context.startActivity<YanLianListActivity>()
                }
                9 -> {/*催款记录*/
                    owner.context.startActivity<CuiKuanListActivity>()
                }
                 10 -> {/*满意度*/
                    owner.context.startActivity<ManYiDuActivity>()
                }
            }
        } else {
            // Positions 0 to 5 line up one-to-one with the six labels that setMenuData builds for
            // a type other than "0".
            when (holder.layoutPosition) {
                0 -> {/*维保服务*/
                    owner.context.startActivity<FuWuListActivity>()
                }
                1 -> {/*函件查阅*/
                    owner.context.startActivity<HanJianActivity>()
                }
                2 -> {/*整改报价*/
                    owner.context.startActivity<ZhengGaiBaoJiaListActivity>()
                }
                3 -> {/*设备维修*/
                    owner.context.startActivity<WeiXiuYeZhuListActivity>()
                }
                4 -> {/*工作联系*/
                    owner.context.startActivity<LianXiListActivity>()
                }
                5 -> {/*满意度*/
                    owner.context.startActivity<YZManYiDuActivity>()
                }
            }
        }
    }
}

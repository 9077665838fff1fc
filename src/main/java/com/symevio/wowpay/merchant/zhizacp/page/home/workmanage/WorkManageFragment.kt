/*
 * Shows two grid menus, work management and application center, whose labels, icons and click
 * targets depend on a stored user type, together with a selector for the current company. At
 * startup the menus are built from whatever type is already stored, and then the company list is
 * fetched. The entry flagged as the default sets the stored company id and user type, and the
 * menus are rebuilt. Picking another company from the drop-down asks the server to make it the
 * default and stores its type.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.entity.ComListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.helper.HelperActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_work_manage.view.*
import kotlinx.android.synthetic.main.layout_com_popup.view.*

import org.greenrobot.eventbus.EventBus

import unnamed.BaseFragment

class WorkManageFragment : BaseFragment() {

    private lateinit var gongZuoAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private lateinit var yinYongAdapter: BaseQuickAdapter<String, BaseViewHolder>
    /**
     * Icon resource ids that the work menu's convert reads by position. setMenuData replaces the
     * whole list and keeps it in step with workTexts.
     */
    private var workImgs: ArrayList<Int> = arrayListOf()
    private var workTexts: ArrayList<String> = arrayListOf()
    private var weibaoImgs: ArrayList<Int> = arrayListOf()
    private var weibaoTexts: ArrayList<String> = arrayListOf()

    override fun getContentView(): Int = R.layout.fragment_work_manage

    override fun initView() {
        super.initView()
        setMenu()
        view!!.ll_helper.click { HelperActivity.open(context!!, 1) }
    }

    private fun setMenu() {

        /**工作管理菜单*/
        gongZuoAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_work_menu) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tv_name, item)
                // The icon comes from workImgs at the same position as the label, so workImgs
                // needs at least as many entries as the list passed to setList.
                holder.setImageResource(R.id.iv_img, workImgs[holder.layoutPosition])
                // The handler wraps the holder rather than a position, so the position is resolved
                // when the cell is tapped.
                holder.itemView.click { GongZuoMenuClick(this, holder)(it) }
            }
        }
        /**应用中心菜单*/
        yinYongAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_work_menu) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tv_name, item)
                holder.setImageResource(R.id.iv_img, weibaoImgs[holder.layoutPosition])
                holder.itemView.click { YinYongMenuClick(this, holder)(it) }
            }
        }

        view!!.rv_gong_zuo.adapter = gongZuoAdapter
        view!!.rv_yin_yong.adapter = yinYongAdapter

        // setMenuData touches the lateinit adapters, so it has to run after both are assigned
        // above. This first call uses the user type that is already stored.
        setMenuData()

    }

    override fun initEvent() {
        super.initEvent()
        comList()
    }

    private fun comList() {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().comList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resobj ->
                    if (checkResponseWithToast(resobj)) {
                        // Example: with three companies where only the second has moRen "1", moren
                        // starts as the first short name and becomes the second's. That company's
                        // cuserid and weibao are stored and the menus are rebuilt. With no flagged
                        // entry, the first name is shown and the stored values stay as they were.
                        // With several flagged entries, each one triggers a rebuild and the last
                        // one wins.
                        if (resobj.listCom.isNotEmpty()) {
                            var moren = resobj.listCom[0].jiancheng
                            for (item in resobj.listCom) {
                                if (item.moRen == "1") {
                                    moren = item.jiancheng
                                    PreferenceUtil.saveCuserId(item.cuserid)
                                    PreferenceUtil.saveUserType(item.weibao)
                                    setMenuData()
                                }
                            }
                            view!!.left_window.text = moren
                        }

                        // The click is set even when the list is empty, and then the drop-down
                        // opens with no rows.
                        view!!.left_window.click {
                            showLeftPopupWindow(ArrayList(resobj.listCom)) {
                                // The user type is stored as soon as the request starts. The
                                // cuserid is stored only once the response passes
                                // checkResponseWithToast inside updateMoRen.
                                updateMoRen(it.cuserid)
                                PreferenceUtil.saveUserType(it.weibao)
                            }
                        }

                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }

    /**
     * Makes the given company the default on the server. Only on success does it store that
     * cuserid and post "refresh_user_type" on the default EventBus.
     */
    fun updateMoRen(cuserid: String) {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().updateMoRen(cuserid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ resobj ->
                    if (checkResponseWithToast(resobj)) {
                        PreferenceUtil.saveCuserId(cuserid)
                        EventBus.getDefault().post("refresh_user_type")
                    }
                }, {
                    hideFragmentLoading()
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                })
        )
    }

    /**
     * A new PopupWindow is built on every call and anchored below left_window. Tapping a row
     * dismisses the window first and then passes that row's company to the callback.
     */
    private fun showLeftPopupWindow(
        list: ArrayList<ComListBean.Com>,
        onItemClickListener: (com: ComListBean.Com) -> Unit
    ) {
        val window = PopupWindow(context)
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val contentView = LayoutInflater.from(context).inflate(R.layout.layout_com_popup, null)
        window.contentView = contentView
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = false
        window.isFocusable = true
        window.isClippingEnabled = false
        window.showAsDropDown(view!!.left_window, 0, 0)
        contentView.recycler.adapter = object :
            BaseQuickAdapter<ComListBean.Com, BaseViewHolder>(
                R.layout.item_dan_wei,
                list
            ) {
            override fun convert(holder: BaseViewHolder, item: ComListBean.Com) {
                holder.setText(R.id.name, item.jiancheng)
                holder.itemView.click {
                    window.dismiss()
                    onItemClickListener(item)
                }
            }
        }
    }

    /**
     * The order of entries here defines the positions. GongZuoMenuClick and YinYongMenuClick map
     * the same positions to screens, so reordering or adding an entry needs the matching change
     * there.
     */
    private fun setMenuData() {
        if (PreferenceUtil.loadUserType() == "0") {

            /*维保单位*/
            workImgs = arrayListOf(
                R.drawable.weibao42,  /*我的项目*/
                R.drawable.weibao6,   /*工作计划*/
                R.drawable.weibao4,   /*当前工作*/
                R.drawable.weibao45,  /*项目初查*/
                R.drawable.weibao46,  /*项目交接*/
                R.drawable.weibao22,  /*设备维修*/
                R.drawable.yezhu12,   /*报告函件*/
                R.drawable.weibao7,   /*业主任务*/
                R.drawable.weibao20,  /*培训演练*/
                R.drawable.weibao1,  /*催款记录*/
                R.drawable.weibao19  /*客户满意度*/
            )
            workTexts = arrayListOf("我的项目", "工作计划", "当前工作", "项目初查", "项目交接", "设备维修", "报告函件", "业主任务", "培训演练", "催款记录" , "客户满意度")

            /*维保单位*/
            weibaoImgs = arrayListOf(
                R.drawable.weibao50, /*值班打卡*/
                R.drawable.weibao10,  /*技能培训*/
                R.drawable.weibao11,   /*巡查点位*/
                R.drawable.weibao47  /*学习/考试*/
            )
            weibaoTexts = arrayListOf("值班打卡", "技能培训", "巡查点位", "学习/考试")
        } else {

            /*业主单位*/
            workImgs = arrayListOf(
                R.drawable.yezhu7,  /*维保服务*/
                R.drawable.yezhu2,  /*函件查阅*/
                R.drawable.yezhu12,  /*整改报价*/
                R.drawable.yezhu5,  /*设备维修*/
                R.drawable.yezhu1,  /*工作联系*/
                R.drawable.yezhu4  /*满意度调查*/
            )
            workTexts = arrayListOf("维保服务", "函件查阅", "整改报价", "设备维修", "工作联系", "满意度调查")

            /*业主单位*/
            weibaoImgs = arrayListOf(
                R.drawable.weibao50, /*值班打卡*/
                R.drawable.weibao10,  /*技能培训*/
                R.drawable.yezhu10,   /*巡查工作*/
                R.drawable.yezhu9  /*学习/考试*/
            )
            weibaoTexts = arrayListOf("值班打卡", "技能培训", "巡查工作", "学习/考试")
        }
        // Both image lists are reassigned before setList, so the rebinding that setList causes
        // reads the new icons.
        gongZuoAdapter.setList(workTexts)
        yinYongAdapter.setList(weibaoTexts)
    }

    /**
     * Reloads the company list, which re-reads the default entry and rebuilds the menus for its
     * type.
     */
    override fun onTypeChange() {
        super.onTypeChange()
        comList()
    }
}

/*
 * Shows a bottom-anchored, full-width, non-cancelable sheet from the dialog_sai_xuan layout,
 * paging between two QuanXianFragment instances under a TabLayout. initView builds fixed titles
 * and fragments and passes them to CommonFragmentAdapter with childFragmentManager. It then
 * selects the first page and links the tabs to the pager so the tabs follow its pages. Only the
 * close image dismisses the sheet.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info.QuanXianFragment
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import java.util.ArrayList

class QuanXianDialog() : BaseDialog() {




    override fun onStart() {
        super.onStart()
        this.isCancelable = false
        val window: Window? = dialog!!.window
        // 去掉dialog的默认背景
        window?.setBackgroundDrawable(ColorDrawable(0))
        //设置 dialog 背景阴影大小(形成遮罩效果)
        window?.setDimAmount(0.8f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        val lp: WindowManager.LayoutParams? = window?.attributes
        // BOTTOM gravity, MATCH_PARENT width and WRAP_CONTENT height make the window a full-width
        // sheet along the bottom edge of the screen.
        lp?.gravity = Gravity.BOTTOM
//        设置成规定大小
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height  = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
    }
    override fun getContentView(): Int {
        return R.layout.dialog_sai_xuan
    }

    private var list: java.util.ArrayList<String>? = null
    constructor(list: java.util.ArrayList<String>): this() {
        this.list = list
    }
    override fun initView() {
        super.initView()


        requireView().findViewById<ImageView>(R.id.img_close).click {
            dismiss()
        }

        // Titles and fragments are paired by position, so both lists must keep the same length and
        // order.
        val titles: ArrayList<String> = arrayListOf("选择部门", "选择职位")
        val fragments: ArrayList<Fragment> =
            arrayListOf(QuanXianFragment(), QuanXianFragment())
        // childFragmentManager ties the page fragments to this dialog's lifecycle rather than to
        // the host activity's.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = CommonFragmentAdapter(
            titles, fragments, childFragmentManager
        )
        requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0, true)
        // This has to run after the adapter is set, because setupWithViewPager builds its tabs
        // from the pager's current adapter.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))

    }
}

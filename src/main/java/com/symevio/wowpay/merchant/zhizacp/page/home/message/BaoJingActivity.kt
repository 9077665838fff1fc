/*
 * Shows two list pages for one type value in a ViewPager with tabs. The type comes in through
 * open() as the "type" intent extra. Each page is a BaojingFragment for that type, one with
 * zhuangTai 0 and one with zhuangTai 1. Both pages write the title they get back into the toolbar.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import android.content.Context
import androidx.fragment.app.Fragment
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.CommonFragmentAdapter
import kotlinx.android.synthetic.main.activity_bao_jing.*
import org.jetbrains.anko.startActivity

class BaoJingActivity : BaseActivity() {

    companion object {
        const val BaoJing = 1
        const val YingHuan = 2
        const val GuZhang = 3
        /**
         * Puts only the "type" extra, so the "position" extra read in initView falls back to 0.
         */
        fun open(context: Context, type: Int) {
            context.startActivity<BaoJingActivity>("type" to type)
        }
    }

    private var type = BaoJing
    override fun initData() {
        super.initData()
    }

    override fun initView() {
        val listTitle = arrayListOf(
            "未处理", "已处理"
        )
        // Falls back to BaoJing (1) when the launching intent carries no "type" extra.
        type = intent.getIntExtra("type", BaoJing)
        val listFragment = arrayListOf<Fragment>(
            BaojingFragment(type, 0)
            {
                toolbarTitle.text = it
            },
            BaojingFragment(type, 1)
            {
                toolbarTitle.text = it
            })
        view_pager.adapter =
            CommonFragmentAdapter(listTitle, listFragment, supportFragmentManager)
        val position = intent.getIntExtra("position", 0)
        // With two tabs, a position of 2 or more is skipped and the pager stays on page 0.
        if (listTitle.size > position) {
            view_pager.setCurrentItem(position, true)
        }
        tabs.setupWithViewPager(view_pager)
    }

    override fun getContentView(): Int = R.layout.activity_bao_jing
}

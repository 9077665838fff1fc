/*
 * Hosts a tabbed order list. initView builds six OrderFragment pages, each created with a status
 * code from the companion, binds them to view_pager through SectionsAdapter and links tabs to it.
 * open starts the screen with a page index under "position", which initView reads before selecting
 * that page. Activity results are passed on to every page.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.order

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_order.*

import org.jetbrains.anko.startActivity

class OrderActivity : BaseActivity() {
	override fun getContentView(): Int
		= R.layout.activity_order

	companion object {
		fun open(context: Context, position: Int) {
			context.startActivity<OrderActivity>("position" to position)
		}
		/**
		 * Status codes handed to OrderFragment.newInstance. The exchange and return pairs below
		 * differ only in sign.
		 */
		const val QuanBu = -9999
		const val QuXiao = -1
		const val DaiFuKuan = 0
		const val YiFuKuan = 1
		const val DaiShouHuo = 2
		const val YiWanChen = 3

		const val TongYiHuanHuo = 11
		const val JuJueHuanHuo = -11
		const val TongYiTuiHuo = 22
		const val JuJueTuiHuo = -22

	}

	lateinit var fragments:ArrayList<Fragment>

	override fun initView() {
		setStatusBarColor(true)
		toolbarTitle.text = "我的订单"
		val titles = arrayListOf(getString(R.string.tab_text_1),getString(R.string.tab_text_2),getString(R.string.tab_text_3),getString(R.string.tab_text_4),getString(R.string.tab_text_5),getString(R.string.tab_text_6))
		// The order here must match titles: index 0 pairs tab_text_1 with QuanBu, and index 5
		// pairs tab_text_6 with QuXiao.
		fragments = arrayListOf(OrderFragment.newInstance(QuanBu),OrderFragment.newInstance(DaiFuKuan),OrderFragment.newInstance(YiFuKuan),OrderFragment.newInstance(DaiShouHuo),OrderFragment.newInstance(YiWanChen),OrderFragment.newInstance(QuXiao))
		view_pager.adapter = SectionsAdapter(this, fragments, supportFragmentManager)
		// This is a page index, not a status code: open(context, 5) selects the QuXiao tab, and a
		// missing extra falls back to page 0.
		position =intent.getIntExtra("position", 0)
		view_pager.setCurrentItem(position ,true)
		tabs.setupWithViewPager(view_pager)

	}
	var position=0

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Every result reaches all six pages whichever one started the request, so filtering by
		// requestCode is left to each fragment. fragments is lateinit, so initView must have run
		// first.
		for (it in fragments) {
			it.onActivityResult(requestCode, resultCode, data)
		}
	}
}

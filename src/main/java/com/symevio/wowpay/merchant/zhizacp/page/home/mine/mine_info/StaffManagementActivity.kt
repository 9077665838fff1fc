/*
 * Shows a fixed six-row list on a screen whose status bar is coloured first. The rows come from a
 * hard-coded list of booleans, and an inline adapter's convert turns each flag into one of two
 * item_staff_management row styles.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.mine_info

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity

import kotlinx.android.synthetic.main.activity_staff_management.*

//员工管理
class StaffManagementActivity : BaseActivity() {
	override fun getContentView(): Int =
		R.layout.activity_staff_management

	override fun initView() {
		setStatusBarColor(true)
		// The first entry is false and the other five are true, giving one avatar row above five
		// 技术部 rows.
		val list = arrayListOf(false,true,true,true,true,true)
		recycler.adapter = object : BaseQuickAdapter<Boolean, BaseViewHolder>(R.layout.item_staff_management,list){
			override fun convert(holder: BaseViewHolder, item: Boolean) {
				// Views are reused, so both branches set tv_type visibility explicitly. A true row
				// does not set the image, so it shows whatever image its view already holds.
				if (item){
					holder.itemView.findViewById<TextView>(R.id.tv_type).visibility=View.GONE
					holder.itemView.findViewById<TextView>(R.id.tv_name).text="技术部"
				}else{
					holder.itemView.findViewById<TextView>(R.id.tv_type).visibility=View.VISIBLE
					holder.itemView.findViewById<ImageView>(R.id.image).setImageDrawable(
						ContextCompat.getDrawable(this@StaffManagementActivity,R.drawable.avatar_def)
					)
					holder.itemView.findViewById<TextView>(R.id.tv_name).text="张三"

				}
			}
		}
	}
}

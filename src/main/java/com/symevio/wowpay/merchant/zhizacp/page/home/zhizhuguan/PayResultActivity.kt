/*
 * Confirms a paid order. open passes the order id and price as extras. initView puts the price
 * into the confirmation text and makes the order-details link open the order list.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.zhizhuguan

import android.content.Context
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.page.home.mine.order.OrderActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_pay_result.*
import org.jetbrains.anko.startActivity

class PayResultActivity :BaseActivity(){

    override fun getContentView()= R.layout.activity_pay_result

    override fun initView() {
       tv_order_details.click {
           OrderActivity.open(this@PayResultActivity,2)
           // Finishing after starting OrderActivity drops this screen from the back stack, so
           // pressing back from the order list does not return here.
           finish()
       }

        // A missing extra shows "null" after the currency sign.
        tv_content.text = "成功下单支付¥${intent.getStringExtra(ORDER_PRICE)}，我们将尽快为您安排~"
    }

    companion object {

        const val ORDER_ID="ORDER_ID"
        const val ORDER_PRICE="order_Price"
        /**
         * Both values are sent as extras under ORDER_ID and ORDER_PRICE, and initView reads back
         * only the price.
         */
        fun open(context: Context,orderId:String,orderPrice: String){
            context.startActivity<PayResultActivity>(ORDER_ID to orderId, ORDER_PRICE  to orderPrice )
        }
    }

}

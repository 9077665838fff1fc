/*
 * Detail screen with two groups of selectable images. The four baojing images act as a single
 * choice, and the two chuli images switch between each other. The first image of each group starts
 * selected. A WorkGuidelinesDialog is shown as soon as the view is set up.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.message

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.WorkGuidelinesDialog
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import kotlinx.android.synthetic.main.activity_bao_jing_detail2.*

class BaoJingDetail2Activity : BaseActivity() {
    override fun getContentView(): Int=R.layout.activity_bao_jing_detail2
    override fun initView() {
        img_baojing_1.isSelected=true
        img_chuli_1.isSelected=true
        toolbarTitle.text="报警信息"
        initClick()

       WorkGuidelinesDialog().show(supportFragmentManager,"")
    }

    private fun initClick() {
        // Each baojing button calls clear() before selecting its own image, so exactly one of the
        // four stays selected.
        btn_baojing_1.click {
            clear()
            img_baojing_1.isSelected=true
        }
        btn_baojing_2.click {
            clear()
            img_baojing_2.isSelected=true
        }
        btn_baojing_3.click {
            clear()
            img_baojing_3.isSelected=true
        }
        btn_baojing_4.click {
            clear()
            img_baojing_4.isSelected=true
        }
        // The chuli pair sets both images directly, with no shared helper like clear().
        btn_chuli_1.click {
            img_chuli_1.isSelected=true
            img_chuli_2.isSelected=false
        }
        btn_chuli_2.click {
            img_chuli_1.isSelected=false
            img_chuli_2.isSelected=true
        }
    }

    fun clear(){

        img_baojing_1.isSelected=false
        img_baojing_2.isSelected=false
        img_baojing_3.isSelected=false
        img_baojing_4.isSelected=false

    }
}

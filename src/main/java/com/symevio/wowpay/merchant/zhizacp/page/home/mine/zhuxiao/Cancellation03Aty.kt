/*
 * Third step of account cancellation: four option views act as a single-choice group by swapping
 * background images, and a separate view goes on to the fourth step. The chosen option lives only
 * in the views' backgrounds, since no field records it. The next screen is started with no extras,
 * so it does not receive the choice.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.mine.zhuxiao

import androidx.fragment.app.Fragment

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_zhuxiao_03.*
import org.jetbrains.anko.startActivity

/**
 *
 * Cancel Account  the third Page
 *
 */
class Cancellation03Aty : BaseActivity() {
    var position: Int = 0
    lateinit var fragments: ArrayList<Fragment>
    override fun getContentView(): Int {
        return R.layout.activity_zhuxiao_03
    }

    override fun initView() {
        setStatusBarColor(true)
        toolbarTitle.text = "注销协议(3)"
    }

    override fun initEvent() {
        super.initEvent()
        // Opens the fourth step whether or not any option has been highlighted.
        zhuxiaoview.click {
            startActivity<Cancellation04Aty>()
        }
        // Each option handler first resets all four views, itself included, to the normal image
        // and then sets the pressed image on itself, so after any tap exactly one option is
        // highlighted; for example, with 02 highlighted, tapping 04 returns 02 to normal and
        // highlights 04.
        zhuxiao_04.click {
            zhuxiao_01.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_02.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_03.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_04.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_04.setBackgroundResource(R.mipmap.zhuxiao_anxia)
        }
        zhuxiao_02.click {
            zhuxiao_01.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_02.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_03.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_04.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_02.setBackgroundResource(R.mipmap.zhuxiao_anxia)
        }
        zhuxiao_03.click {
            zhuxiao_01.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_02.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_03.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_04.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_03.setBackgroundResource(R.mipmap.zhuxiao_anxia)
        }
        zhuxiao_01.click {
            zhuxiao_01.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_02.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_03.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_04.setBackgroundResource(R.mipmap.zhuxiao_normal)
            zhuxiao_01.setBackgroundResource(R.mipmap.zhuxiao_anxia)
        }
    }
}

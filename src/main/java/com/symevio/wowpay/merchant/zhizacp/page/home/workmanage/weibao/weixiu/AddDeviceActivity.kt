/*
 * Handles adding or editing one device entry tied to a system, and hands the result back to the
 * caller as the activity result. open() puts three things into the intent: the system list, an
 * optional existing device and a mode string. initData reads them back; in edit mode it also fills
 * the fields and offers deletion. initEvent sets the default system for add mode, wires the system
 * picker and, on confirm, builds a DeviceSpBean. initEvent relies on type and xiTongDatas having
 * been filled by initData.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.weixiu

import android.app.Activity
import android.content.Intent

import androidx.core.content.ContextCompat

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.entity.WeiXiuShowBean
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import kotlinx.android.synthetic.main.activity_add_device.*

import java.io.Serializable

class AddDeviceActivity : BaseActivity() {

    /**
     * Mode read from the "类型" extra: "修改交接内容" selects edit mode and "添加交接内容" selects add mode. It
     * stays empty when no system list extra is present.
     */
    private var type = ""
    var xiTongDatas = arrayListOf<WeiXiuShowBean.XiTongData>()
    /**
     * Assigned either from the extra in edit mode or on confirm; the delete handler that reads it
     * is only set up in edit mode, after this assignment.
     */
    lateinit var deviceSpBean: DeviceSpBean
    var xiTongId = ""
    var xiTongName = ""
    override fun getContentView() = R.layout.activity_add_device

    override fun initView() {
    }

    override fun initData() {
        super.initData()
        // Without the system list extra, the screen keeps its layout defaults and xiTongDatas
        // stays empty; open() always supplies this extra.
        if (!intent.hasExtra(XI_DATA)) {
            return
        }
        type = intent.getStringExtra("类型")!!
        if (type == "修改交接内容") {
            toolbarTitle.text = "修改设备"
            tv_config.text = "确认修改"
            rightTitle.text = "删除"
            rightTitle.setTextColor(ContextCompat.getColor(this, R.color.red_00))
            rightTitle.click {
                PublicDialog.commonDialog(this, "是否删除设备！") {
                    if (it) {
                        // Deletion sends back the device being edited under the mode
                        // "del_details", so the caller can tell a removal from an update.
                        intent.putExtra(DEVICE_BEAN, deviceSpBean)
                        intent.putExtra("类型", "del_details")
                        setResult(Const.RESULT_CODE, intent)
                        finish()
                    }
                }.show()
            }

            (intent.getSerializableExtra(DEVICE_BEAN) as DeviceSpBean)
                .let {
                    deviceSpBean = it
                    xiTongId = it.data.xiTongId
                    // Edit mode keeps both the system's id and its name, so saving without picking
                    // a system again returns the device's own system.
                    xiTongName = it.data.xiTongName
                    xiTong.setEndText(it.data.xiTongName)
                    biaoTi.setText(it.data.biaoTi)
                    jiaGe.setText(it.data.jiaGe)
                    shuLiang.setText(it.data.shuLiang)
                    guiGe.setText(it.data.guiGe)
                    pinPai.setText(it.data.pinPai)
                }

        }

        (intent.getSerializableExtra(XI_DATA) as ArrayList<WeiXiuShowBean.XiTongData>).let {
            // Appended in order, so positions here match the picker labels built in initEvent.
            xiTongDatas.addAll(it)
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Labels are in the same order as xiTongDatas, so the index the picker returns selects the
        // matching entry; for example, picking the second label gives xiTongDatas[1].
        val xiTongList = arrayListOf<String>().apply {
            xiTongDatas.forEach {
                add(it.biaoTi)
            }
        }
        // Only add mode preselects the first system. Edit mode keeps the device's own system from
        // initData, and any other mode leaves the id and name empty until the user picks one.
        if (PublicUtils.isNotEmpty(xiTongDatas) && type == "添加交接内容") {
            xiTong.setEndText(xiTongDatas[0].biaoTi)
            xiTongId = xiTongDatas[0].id
            xiTongName = xiTongDatas[0].biaoTi
        }
        xiTong.click(0L) {
            PublicDialog.dialogRating(this, "请选择所属系统", xiTongList) {
                xiTong.setEndText(xiTongDatas[it].biaoTi)
                xiTongId = xiTongDatas[it].id
                xiTongName = xiTongDatas[it].biaoTi
            }.show()
        }
        tv_config.click {
            // A new bean is built only when checkInput accepts all five fields; its checked flag
            // takes the default false.
            if (PublicUtils.checkInput(biaoTi, jiaGe, shuLiang, guiGe, pinPai)){
                deviceSpBean = DeviceSpBean(
                    data = DeviceSpBean.DeviceBean(
                        xiTongName = xiTongName,
                        biaoTi = biaoTi.text.toString(),
                        jiaGe = jiaGe.text.toString(),
                        shuLiang = shuLiang.text.toString(),
                        xiTongId = xiTongId,
                        guiGe = guiGe.text.toString(),
                        pinPai = pinPai.text.toString()
                    )
                )
                intent.putExtra(DEVICE_BEAN, deviceSpBean)
                // The mode is echoed back unchanged so the caller can tell an added device from an
                // edited one.
                intent.putExtra("类型", type)
                setResult(Const.RESULT_CODE, intent)
                finish()
            }
        }
    }

    companion object {
        const val DEVICE_BEAN = "device_bean"
        const val XI_DATA = "xi_data"

        /**
         * Pass null as deviceSpBean for add mode; edit mode expects a device here, because
         * initData casts this extra.
         */
        fun open(
            tActivity: Activity,
            type: String = "",
            data: ArrayList<WeiXiuShowBean.XiTongData>,
            deviceSpBean: DeviceSpBean?,
            position: Int = 0
        ) {
            val intent = Intent(tActivity, AddDeviceActivity::class.java)
            intent.putExtra(XI_DATA, data)
            intent.putExtra(DEVICE_BEAN, deviceSpBean)
            intent.putExtra("类型", type)
            tActivity.startActivityForResult(intent, Const.REQUEST_CODE)
        }
    }

    /**
     * Serializable so the bean can travel between activities as an intent extra.
     */
    data class DeviceSpBean(
        var checked: Boolean = false,
        val data: DeviceBean
    ) : Serializable {
        data class DeviceBean(
            var xiTongName: String = "",
            val biaoTi: String = "",
            val jiaGe: String = "",
            val shuLiang: String = "",
            val xiTongId: String = "",
            val guiGe: String = "",
            val pinPai: String = ""
        ) : Serializable
    }
}

/*
 * Shows an alert described by a PushBean as a centered card 65% of the screen wide. It fills
 * title, device, position, distance and content rows plus up to two action buttons from the bean's
 * fields. Callers assign pushData before show. initView then runs setData, which calls setImg to
 * pick the icon by leiXing and wires every button. isShow tracks the visible state: show sets it
 * and onDismiss clears it.
 */
package com.symevio.wowpay.merchant.zhizacp.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseDialog
import com.symevio.wowpay.merchant.zhizacp.entity.PushBean
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.symevio.wowpay.merchant.zhizacp.utils.ext.clickWithTrigger
import com.symevio.wowpay.merchant.zhizacp.view.MyBlankTextView

/**
 * Alert dialog built from pushData; every button press is reported once to onclickBack as a string
 * key. A dialog the system recreates has no pushData, so it closes itself.
 */
class HomeHuoZaiBaoJingDialog(val onclickBack: (String) -> Unit = {}) : BaseDialog() {

    // True from the moment show is called until onDismiss runs, so it reads true while this dialog
    // is on screen.
    var isShow = false

    // Must be assigned before show. Reading an unset lateinit throws, which is why initView checks
    // isInitialized first.
    lateinit var pushData: PushBean

    // Keys passed to onclickBack, one for each clickable control.
    companion object {
        const val BTN1 = "btn1"
        const val BTN2 = "btn2"
        const val BTN_DEL = "btn_del"
    }

    private var showPushId: ArrayList<String> = ArrayList()

    override fun onStart() {
        super.onStart()
        // Back and outside taps cannot close it, so the only exits are the two action buttons and
        // the delete icon.
        isCancelable = false
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0.4f)
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        params?.gravity = Gravity.CENTER
        //宽高设置
        params?.width = (dm.widthPixels * 0.65).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = params
    }


    override fun getContentView() = R.layout.dialog_huo_zai_bao_jing_layout

    override fun initView() {
        super.initView()
        if (!this::pushData.isInitialized) {
            dismiss()
            return
        }
        setData()
    }

    fun setData() {
        setImg()
        requireView().findViewById<TextView>(R.id.biaoTi).text = pushData.biaoTi
        // The device row is hidden when there is no name. The other optional rows below keep their
        // layout text when their field is empty.
        if (PublicUtils.isNotEmpty(pushData.sheBeiMingCheng)) {
            requireView().findViewById<LinearLayout>(R.id.ll_sheBei).visibility = View.VISIBLE
            requireView().findViewById<MyBlankTextView>(R.id.sheBeiMingCheng).text = pushData.sheBeiMingCheng
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_sheBei).visibility = View.GONE
        }
        if (PublicUtils.isNotEmpty(pushData.bianMa)) {
            requireView().findViewById<MyBlankTextView>(R.id.bianMa).text = "设备编码：${pushData.bianMa}"
        }

        if (PublicUtils.isNotEmpty(pushData.weiZhi)) {
            // This label is gated by weiZhi, not by weiZhiLanMu, so a non-empty position always
            // shows the label text followed by a full-width colon.
            requireView().findViewById<MyBlankTextView>(R.id.weiZhiLanMu).text = "${pushData.weiZhiLanMu}："
            requireView().findViewById<MyBlankTextView>(R.id.weiZhi).text = pushData.weiZhi.toString()
        }

        if (PublicUtils.isNotEmpty(pushData.juLiLanMu)) {
            try {
                // y is used as latitude and x as longitude. If any coordinate fails to convert,
                // the catch shows the exception message as a toast and the distance text stays as
                // it was.
                val y = pushData.y.toDouble()
                val x = pushData.x.toDouble()
                //经纬度
                val pointA = LatLng(y, x)
                val latitude = App.getInstance().latitude.toDouble()
                val longitude = App.getInstance().longitude.toDouble()
                val pointB = LatLng(latitude, longitude)
                // AMap gives the straight-line distance in metres as a float. toInt drops the
                // fraction, so 152.7 becomes 152, shown after the label as "label：152米".
                val distance = AMapUtils.calculateLineDistance(pointA, pointB).toInt()
                requireView().findViewById<MyBlankTextView>(R.id.juLiLanMu).text = "${pushData.juLiLanMu}：${distance}米"
            } catch (e: Exception) {
                ToastUtil.showToast(context, e.message)
            }
        }
        if (PublicUtils.isNotEmpty(pushData.neiRongLanMu)) {
            requireView().findViewById<MyBlankTextView>(R.id.neiRongLanMu).text = pushData.neiRongLanMu.toString()
        }
        if (PublicUtils.isNotEmpty(pushData.neiRong)) {
            requireView().findViewById<TextView>(R.id.neiRong).text = pushData.neiRong.toString()
        }

        // Each action button is visible only when its text is non-empty, so an alert can show
        // zero, one or two action buttons.
        if (PublicUtils.isNotEmpty(pushData.btn1)) {
            requireView().findViewById<TextView>(R.id.btn1).text = pushData.btn1.toString()
            requireView().findViewById<TextView>(R.id.btn1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.btn1).visibility = View.GONE
        }

        if (PublicUtils.isNotEmpty(pushData.btn2)) {
            requireView().findViewById<TextView>(R.id.btn2).text = pushData.btn2.toString()
            requireView().findViewById<TextView>(R.id.btn2).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.btn2).visibility = View.GONE
        }


        // Every handler dismisses first and then reports its key, so the callback runs while the
        // dialog is already closing.
        requireView().findViewById<TextView>(R.id.btn1).click {
            dismiss()
            onclickBack.invoke(BTN1)
        }
        requireView().findViewById<TextView>(R.id.btn2).click {
            dismiss()
            onclickBack.invoke(BTN2)
        }
        requireView().findViewById<ImageView>(R.id.btn_delete).clickWithTrigger {
            dismiss()
            onclickBack.invoke(BTN_DEL)
        }


    }

    private fun setImg() {
        // The icon is chosen by the exact leiXing string. Any other value, including null, falls
        // through to message16.
        when (pushData.leiXing) {
            "1" -> {
                requireView().findViewById<ImageView>(R.id.img).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.message12))
            }
            "3" -> {
                requireView().findViewById<ImageView>(R.id.img).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.message13))
            }
            "2" -> {
                requireView().findViewById<ImageView>(R.id.img).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.message14))
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.img).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.message16))
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // Set after super.show, so isShow becomes true as soon as the show request is made.
        isShow = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShow = false
    }

}

package com.symevio.wowpay.merchant.zhizacp.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.symevio.wowpay.merchant.zhizacp.utils.DisplayUtil

/**
 * The app's small dialogs. Those returning the Dialog leave showing it to the caller; inputDialog,
 * QRCodeDialog, openGPSDialog and toOpenGPS show themselves.
 */
object PublicDialog {

    /**
     * A question with 取消 and 确定: 确定 calls callBack(true), 取消 only closes it.
     */
    fun commonDialog(context: Context, content: String, callBack: (Boolean) -> Unit): Dialog {
        // Only 确定 calls callBack, and always with true; 取消 or a dismiss never calls it.
        return AlertDialog.Builder(context)
            .setMessage(content)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> callBack(true) }
            .create()
    }

    /**
     * A titled list: tapping a row closes it and hands back the row's index.
     */
    fun dialogRating(context: Context, title: String, list: List<String?>, callBack: (Int) -> Unit): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(list.map { it ?: "" }.toTypedArray()) { _, which -> callBack(which) }
            .create()
    }

    /**
     * A titled field holding et; 确定 hands back what it holds then.
     */
    fun inputDialog(context: Context, title: String, et: String?, callBack: (String) -> Unit) {
        val editText = EditText(context)
        // A null et leaves the field empty.
        editText.setText(et)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(editText)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> callBack(editText.text.toString()) }
            .show()
    }

    /**
     * The payment choice; the name picked ("微信" or "支付宝") is the zffs the order calls send.
     */
    fun payDialog(context: Context, callBack: (String) -> Unit): Dialog {
        // The label itself is handed back, so renaming an entry changes what the order calls send.
        val ways = arrayOf("微信", "支付宝")
        return AlertDialog.Builder(context)
            .setTitle("选择支付方式")
            .setItems(ways) { _, which -> callBack(ways[which]) }
            .setNegativeButton("取消", null)
            .create()
    }

    /**
     * Where to share: 1 QQ, 2 QQ空间, 3 微信, 4 朋友圈 (YaoQingActivity's SHARE_QQ ... WECHATE_CIRCLE).
     */
    fun shareDialog(context: Context, callBack: (Int) -> Unit): Dialog {
        return AlertDialog.Builder(context)
            .setTitle("分享到")
            .setItems(arrayOf("QQ好友", "QQ空间", "微信好友", "朋友圈")) { _, which -> callBack(which + 1) }
            .setNegativeButton("取消", null)
            .create()
    }

    /**
     * Shows the QR code picture at erWeiMa with erWeiMaTxt under it; onClose runs however the
     * dialog is closed.
     */
    fun QRCodeDialog(context: Context, erWeiMa: String, erWeiMaTxt: String, onClose: () -> Unit) {
        // 200dp in pixels for this screen, used for both sides of the square image.
        val size = DisplayUtil.dip2px(context, 200f)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val image = ImageView(context)
        layout.addView(image, size, size)
        val text = TextView(context)
        text.text = erWeiMaTxt
        text.gravity = Gravity.CENTER
        layout.addView(text)
        // Glide loads the picture asynchronously, so the dialog may show before the image appears.
        Glide.with(context).load(erWeiMa).into(image)
        AlertDialog.Builder(context)
            .setView(layout)
            .setPositiveButton("关闭", null)
            .setOnDismissListener { onClose() }
            .show()
    }

    /**
     * Location is on but the app may not use it: offers the app's settings page.
     */
    fun openGPSDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("定位权限未开启")
            .setMessage("请在设置中允许本应用使用定位，以便定位到您的准确位置")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                )
            }
            .show()
    }

    /**
     * The phone's location service is off: offers the location settings.
     */
    fun toOpenGPS(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("系统定位服务已关闭")
            .setMessage("请打开定位服务，以便定位到您的准确位置")
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .show()
    }
}

/*
 * Stateless helpers used by screens for form checks, phone text, badge counts, clickable trailing
 * links, turning a picked image Uri into a file path, opening an image preview and opening the
 * dialer. Each function works only on its arguments, so calls need no order. Path lookup is the
 * one multi-step flow: handleImageOnKitKat picks a content Uri and selection from the Uri's
 * authority, then getPath reads the data column of the first matching row.
 */
package com.symevio.wowpay.merchant.zhizacp.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.ContentUris
import android.database.Cursor
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.imagePreview.MyViewInfo
import com.previewlibrary.GPreviewBuilder

object PublicUtils {
    /**
     * Checks views in argument order and stops at the first whose trimmed text is blank, so only
     * one toast appears; returns true when none is blank, including when no views are passed.
     */
    fun checkInput(vararg views: TextView): Boolean {
        for (view in views) {
            val isEmpty = view.text.toString().trim() == ""
            if (isEmpty) {
                //如果为空
                val tipStr = view.tag?.toString() ?: view.hint?.toString() ?: "请填写完整信息"
                // Only an EditText has focus forced onto it, so the user lands in the empty field.
                if(view is EditText){
                    view.isFocusable = true
                    view.isFocusableInTouchMode = true
                    view.requestFocus()
                }
                ToastUtil.showToast(view.context, tipStr)
                return false
            }
        }
        return true
    }

    /**
     * 切割手机号
     */
    fun setPhone(context: Context, shouJi: String): String {
        // Input longer than 10 characters keeps its first three characters and a four-character
        // slice ending one before the last, both filled into the phone_string format; shorter
        // input is returned as is.
        return if(shouJi.length>10){
            String.format(context.getString(R.string.phone_string),shouJi.substring(0,3),shouJi.substring(shouJi.length-5,shouJi.length-1))
        }else{
            shouJi
        }
    }

    /**
     * A zero count hides the badge; any other value, negatives included, is shown as plain digits.
     */
    fun setNum(textView: TextView, num: Int) {
        if (num == 0) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = num.toString()
        }
    }

    fun isNotEmpty(obj: Any?): Boolean {
        if (obj == null)
            return false
        // The literal string "null" counts as empty here; any non-null value of another type
        // counts as non-empty.
        return when (obj) {
            is String -> obj != "" && obj != "null"
            is Array<*> -> obj.isNotEmpty()
            is List<*> -> obj.isNotEmpty()
            is ArrayList<*> -> obj.isNotEmpty()
            else -> true
        }
    }

    fun isEmpty(obj: Any?): Boolean {
        return when (obj) {
            null -> true
            is String -> obj == "" || obj == "null"
            is Array<*> -> obj.isEmpty()
            is List<*> -> obj.isEmpty()
            is ArrayList<*> -> obj.isEmpty()
            else -> true
        }
    }

    /**
     * Makes the tail of the label clickable: if the text contains the keyword, the span covers its
     * last four or last two characters, so the keyword must end the text; with neither keyword no
     * span is added.
     */
    fun initJiLuTXT(textView: TextView, onClick: () -> Unit) {
        val spannableString = SpannableStringBuilder(textView.text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                //设置颜色
                ds.color = Color.parseColor("#00a404")
                //去掉下划线
                ds.isUnderlineText = false
            }
        }
        if (spannableString.contains("修改记录")) {
            spannableString.setSpan(
                clickableSpan,
                spannableString.length - 4,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else if (spannableString.contains("记录")) {
            spannableString.setSpan(
                clickableSpan,
                spannableString.length - 2,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        //当点击就会激活链接
        textView.movementMethod = LinkMovementMethod.getInstance()
        // The builder replaces the text so the span takes effect; the LinkMovementMethod set above
        // is what routes taps to onClick.
        textView.text = spannableString
        //去掉点击后颜色的改变
        textView.highlightColor = Color.parseColor("#00000000")
    }


    /**
     * The Intent must carry a data Uri or the !! throws. Example: a media document id "image:42"
     * gives the selection "_id=42" against the images table. An unknown document authority, or
     * external storage that is not "primary", leaves the result as an empty string.
     */
    fun handleImageOnKitKat(context: Context, data: Intent): String? {
        var imagePath: String? = ""
        //从返回数据中获取图片地址
        val uri = data.data!!
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的uri，通过document id处理
            val docId = DocumentsContract.getDocumentId(uri)
            if ("com.android.externalstorage.documents" == uri.authority) {
                val id = docId.split(":".toRegex()).toTypedArray()
                val type = id[0]
                // A document id such as "primary:DCIM/a.jpg" maps to the external storage root
                // plus "/DCIM/a.jpg".
                if ("primary".equals(type, ignoreCase = true)) {
                    imagePath =
                        Environment.getExternalStorageDirectory().toString() + "/" + id[1]
                }
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val selection = MediaStore.Images.Media._ID + "=" + docId.split(":".toRegex())
                    .toTypedArray()[1]
                val split =
                    docId.split(":".toRegex()).toTypedArray()
                val contentUri: Uri? = when {
                    "image".equals(split[0], ignoreCase = true) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "audio".equals(split[0], ignoreCase = true) -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    "video".equals(split[0], ignoreCase = true) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else -> null
                }
                imagePath = getPath(context, contentUri, selection)
            } else if ("com.android.providers.media.downloads.documents" == uri.authority) {
                val contentUri = Uri
                    .parse("content://downloads/public_downloads")
                // Download document ids must be numeric, since toLong throws otherwise.
                val idUri = ContentUris.withAppendedId(contentUri, docId.toLong())
                imagePath = getPath(context, idUri, null)
            }
        } else if ("content" == uri.scheme) {
            imagePath = getPath(context, uri, null)
        } else {
            // Any other scheme, such as file, uses the Uri's own path.
            imagePath = uri.path
        }
        return imagePath
    }

    @SuppressLint("Range")
    private fun getPath(context: Context, uri: Uri?, selection: String?): String? {
        var path: String? = null
        val cursor: Cursor? =
            context.contentResolver.query(uri!!, null, selection, null, null)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }
            cursor.close()
        }
        return path
    }

    /**
     * Each entry is a name appended to the image server base address, with an empty Rect as
     * bounds; context must be a BaseActivity or the cast throws, and position picks the image
     * shown first.
     */
    fun toOpenPreview(context: Context, list: ArrayList<String>, position: Int) {
        val srcList = ArrayList<MyViewInfo>()
        for (i in list.indices) {
            val rect = Rect()
            val info = MyViewInfo("http://www.image-server.example/" + list[i])
            info.bounds = rect
            srcList.add(info)
        }
        GPreviewBuilder.from(context as BaseActivity)
            .setData(srcList)
            .setCurrentIndex(position)
            .setSingleFling(false)
            .setDrag(false)
            .setType(GPreviewBuilder.IndicatorType.Dot)
            .start()

    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    fun tel(context: Context,phone:String){
        val intent = Intent(Intent.ACTION_DIAL)
        val data =  Uri.parse("tel:$phone")
        intent.data = data
        context.startActivity(intent)
    }
}

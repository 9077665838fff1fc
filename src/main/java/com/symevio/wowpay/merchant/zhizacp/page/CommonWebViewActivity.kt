/*
 * Shows either a remote page or an inline HTML string in a WebView, under a header title and a
 * back button. The two open helpers put url, title and content into Intent extras, and add content
 * and url only when they are non-empty. initView then sets up the WebView and reads the extras in
 * order, so when both url and content are present, the content load is issued after the url load.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.content.Context
import android.content.Intent
import android.util.Base64
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import kotlinx.android.synthetic.main.activity_common_web_view.*

class CommonWebViewActivity : BaseActivity() {
    companion object {
        private const val URL = "url"
        private const val TITLE = "title"
        private const val CONTENT = "content"
        /**
         * Passes only a url, so initView leaves header_title unchanged.
         */
        fun open(context: Context?, url: String) {
            // A null context makes the call do nothing instead of failing.
            if (context == null) return
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }

        /**
         * The empty default url is dropped by the isNullOrEmpty check, so a title with neither
         * content nor url opens a page that has only its header.
         */
        fun open(
            context: Context?,
            title: String,
            content: String?,
            url: String? = ""
        ) {
            if (context == null) return
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra(TITLE, title)
            if (!content .isNullOrEmpty()) {
                intent.putExtra(CONTENT, content)
            }
            if (!url .isNullOrEmpty()) {
                intent.putExtra(URL, url)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int = R.layout.activity_common_web_view

    override fun initView() {
        setStatusBarColor(false)

        web_view.settings.domStorageEnabled = true
        // 启动js脚本
        web_view.settings.javaScriptEnabled = true
        web_view.settings.allowContentAccess = true
        web_view.settings.useWideViewPort = true
        web_view.settings.loadWithOverviewMode = true

        // A present but null extra is skipped by the let, so loadUrl is never given null.
        if (intent.hasExtra(URL)) {
            intent.getStringExtra(URL)?.let {
                web_view.loadUrl(it)
            }
        }

        if (intent.hasExtra(TITLE)) {
            header_title.text = intent.getStringExtra(TITLE)
        }

        if (intent.hasExtra(CONTENT)) {
            // 防止中文乱码
            web_view.settings.defaultTextEncodingName = "utf-8"
            // Kotlin's toByteArray encodes in UTF-8 by default, which matches the charset declared
            // to loadData.
            intent.getStringExtra(CONTENT)?.let {
                // loadData方法中实际上就是对HTML文本的处理，解析这段文本为页面
                // "text/html; charset=UTF-8"表示解析类型为HTML文件，设置编码格式为UTF-8
                // base64 keeps '#' and '%' in the text from being read as URL syntax
                web_view.loadData(Base64.encodeToString(it.toByteArray(), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64")
            }
        }
    }

    override fun initEvent() {
        // The back button closes the activity directly and does not step back through the
        // WebView's history.
        back_image.setOnClickListener { finish() }
    }
}

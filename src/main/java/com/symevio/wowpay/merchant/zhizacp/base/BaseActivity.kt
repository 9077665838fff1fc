package com.symevio.wowpay.merchant.zhizacp.base

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.event.LoginEvent
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.ActivityStack

/**
 * Key and modes for requesting a loading indicator; BLOCK_ALL is the mode paging screens pass to
 * showLoading.
 */
const val NEED_LOADING = "need_loading"
const val LOADING_BLOCK_ALL = 1
const val LOADING_BLOCK_NONE = 2

/**
 * Base of every screen: lays out getContentView() inside the loading layout, runs initView,
 * initData and initEvent (AddDeviceActivity's events read what its initData took from the intent),
 * and keeps the screen registered with EventBus and ActivityStack.
 */
abstract class BaseActivity : AppCompatActivity() {

    protected val compositeDisposable = CompositeDisposable()

    var mBaseActivity: BaseActivity? = null
    private var loadingImage: ImageView? = null
    private var loadingCount = 0

    abstract fun getContentView(): Int

    abstract fun initView()

    open fun initEvent() {

    }

    open fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBaseActivity = this
        ActivityStack.screenManager.pushActivity(this)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val rootView = layoutInflater.inflate(R.layout.activity_base_loading, null) as ViewGroup
        layoutInflater.inflate(getContentView(), rootView)
        loadingImage = rootView.findViewById(R.id.layout_loading_img)
        loadingImage?.bringToFront()
        setContentView(rootView)
        initView()
        initData()
        initEvent()
    }

    /**
     * Counted like the fragment loading: the view goes once every show has its hide.
     * LOADING_BLOCK_ALL also keeps taps from reaching the screen.
     */
    fun showLoading(type: Int = LOADING_BLOCK_ALL) {
        if (loadingCount == 0) {
            loadingImage?.visibility = View.VISIBLE
            (loadingImage?.drawable as? Animatable)?.start()
        }
        if (type == LOADING_BLOCK_ALL) {
            loadingImage?.setOnClickListener { }
        }
        loadingCount++
    }

    fun hideLoading() {
        loadingCount--
        if (loadingCount > 0) return
        loadingCount = 0
        loadingImage?.let {
            it.visibility = View.GONE
            it.setOnClickListener(null)
            it.isClickable = false
        }
    }

    fun checkResponseWithToast(bean: BaseResponse): Boolean {
        if (!bean.success) {
            ComErrorProcess.errorWithToastCloseLoading(this, bean.message)
            return false
        }
        return true
    }

    /**
     * true: a white status bar with dark icons; false: the page colour shows through, light icons.
     */
    fun setStatusBarColor(darkText: Boolean) {
        window.statusBarColor = if (darkText) Color.WHITE else Color.TRANSPARENT
        window.decorView.systemUiVisibility =
            if (darkText) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun setSoftKeyBoard(show: Boolean, editText: EditText?) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            editText?.requestFocus()
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        } else {
            imm.hideSoftInputFromWindow((editText ?: window.decorView).windowToken, 0)
        }
    }

    /**
     * APIServer posts this when the server flags the token as expired: the stored session is dropped and,
     * as on logout, every screen closes and the login screen opens (once: the first screen to hear it closes the others).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (event.state == LoginEvent.TOKEN_FAILURE && !isFinishing) {
            PreferenceUtil.deleteClearData()
            ActivityStack.screenManager.clearAllActivity()
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ActivityStack.screenManager.popActivity(this)
    }
}

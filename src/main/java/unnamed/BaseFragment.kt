/*
 * Base for fragments that wraps each content layout in a loading overlay, listens for EventBus
 * string events and ties RxJava subscriptions to the fragment's life. onCreateView builds the view
 * and starts the overlay animation. onViewCreated then calls initView and initEvent, and onDestroy
 * disposes compositeDisposable and unregisters from EventBus. The overlay keeps a counter so
 * nested show and hide calls pair up, while showLoading and hideLoading hand off to the host
 * activity.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.base.bean.BaseResponse
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {

    protected val compositeDisposable = CompositeDisposable()

    var baseActivity: BaseActivity? = null
        protected set
    private var loadingImage: ImageView? = null
    private var loadingCount = 0

    abstract fun getContentView(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the host to BaseActivity, so attaching to any other activity type throws
        // ClassCastException.
        baseActivity = activity as BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The check avoids a second register, which EventBus rejects with an exception when the
        // view is recreated on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val rootView = layoutInflater.inflate(R.layout.activity_base_loading, null)
        // Given a root, inflate attaches the content to it and returns that root, so the returned
        // view is the whole loading wrapper.
        val view = layoutInflater.inflate(getContentView(), rootView as ViewGroup)
        loadingImage = rootView.findViewById(R.id.layout_loading_img)
        // Brought to the front so the loading image sits above the content added after it.
        loadingImage?.bringToFront()
        if (loadingImage?.drawable is Animatable) {
            (loadingImage?.drawable as Animatable).start()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvent()
    }

    fun showLoading() {
        baseActivity?.showLoading(LOADING_BLOCK_ALL)
    }

    fun hideLoading() {
        baseActivity?.hideLoading()
    }

    /**
     * 显示fragment loading
     */
    fun showFragmentLoading() {
        // Only the first of nested calls shows the image; two shows then one hide leave it visible
        // with count 1.
        if (loadingCount == 0) {
            loadingImage?.visibility = View.VISIBLE
        }
        loadingCount++
    }

    /**
     * 隐藏fragment loading
     */
    fun hideFragmentLoading() {
        loadingCount--
        if (loadingCount > 0) return
        // Resets to zero so an extra hide, which drives the count negative, does not stop the next
        // show from making the image visible.
        loadingCount = 0
        loadingImage?.let {
            it.visibility = View.GONE
            it.setOnClickListener(null)
        }
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun addOrReuseFragment(fragmentClass: Class<out BaseFragment>, addToBackStack: Boolean, containerViewId: Int) {
        // Fragments are tagged with their class simple name, so this tag finds an earlier instance
        // to reuse.
        val currentFragment = childFragmentManager.findFragmentByTag(fragmentClass.simpleName)
        val fragmentTransaction = childFragmentManager.beginTransaction()
        childFragmentManager.fragments.forEach {
            // Hides every other visible child fragment so only the target shows in the container.
            if (it.javaClass != fragmentClass && it.isAdded && !it.isHidden) {
                fragmentTransaction.hide(it)
            }
        }
        if (currentFragment == null) {
            fragmentTransaction.add(containerViewId, fragmentClass.newInstance(), fragmentClass.simpleName)
        } else {
            fragmentTransaction.show(currentFragment)
        }
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }


    open fun initView() {

    }

    open fun initEvent() {

    }

    open fun onTypeChange() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userChangeEvent(event: String) {
        when (event) {
            // Only REFRESH_USER_TYPE is handled, and other strings are ignored.
            Const.REFRESH_USER_TYPE -> onTypeChange()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun checkResponseWithToast(bean: BaseResponse): Boolean {
        // Hides the fragment loading before the check, so each response closes one pending
        // showFragmentLoading.
        hideFragmentLoading()
        if (!bean.success) {
            ComErrorProcess.errorWithToastCloseLoading(context, bean.message)
            return false
        }
        return true
    }

}

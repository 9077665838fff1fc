/*
 * Subclasses only name a layout and may override initView; this class inflates the layout and
 * calls initView, so a subclass never inflates or fetches its own root.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base of the dialogs: inflates getContentView() and runs initView once the view exists.
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getContentView(): Int

    open fun initView() {

    }

    fun getBaseActivity(): BaseActivity? {
        // This returns null when the fragment is not attached or its host is not a BaseActivity,
        // so callers must check the result.
        return activity as? BaseActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}

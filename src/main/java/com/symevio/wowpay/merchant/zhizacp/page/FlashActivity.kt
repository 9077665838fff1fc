/*
 * Runs the splash screen, which gates entry on privacy consent and runtime permissions, then opens
 * MainActivity when a stored user type is non-empty and LoginActivity otherwise. Consent and
 * permission flags read from PreferenceUtil choose the branch in initView: no consent shows
 * ProtoolsDialog, consent without the permission flag requests permissions, and both flags go
 * straight to a route delayed by 500 ms. Both delayed paths share the timer field, which onDestroy
 * cancels so that a pending task does not start a screen after the activity is gone.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.Manifest
import android.content.Intent
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.dialog.ProtoolsDialog
import com.symevio.wowpay.merchant.zhizacp.page.login.LoginActivity
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.Timer
import java.util.TimerTask

class FlashActivity : BaseActivity() {
    /**
     * The timer stays null unless a delayed route is scheduled, hence the ?. calls.
     */
    private var timer: Timer? = null

    override fun getContentView(): Int {
        return R.layout.activity_flash
    }

    override fun initView() {
        val isAgree = PreferenceUtil.getProtoolsAgreeData()
        val permissionSuccess = PreferenceUtil.getPermissionData()
        if (isAgree) {
            if (!permissionSuccess) {
                checkVersion()
            } else {
                timer = Timer()
                // TimerTask.run executes on the Timer's own background thread, so startActivity
                // and finish are called from that thread.
                timer?.schedule(object : TimerTask() {
                    override fun run() {
                        // A null or empty user type counts as logged out and routes to login.
                        if (PreferenceUtil.loadUserType() != null && PreferenceUtil.loadUserType() != "") {
                            startActivity(Intent(this@FlashActivity, MainActivity::class.java))
                        } else {
                            startActivity(Intent(this@FlashActivity, LoginActivity::class.java))
                        }
                        finish()
                    }
                }, 500)
            }
        } else {
            // The existing dialog instance is reused if one was already created.
            if (mProtoolsDialog == null) mProtoolsDialog = ProtoolsDialog()
            mProtoolsDialog?.setOnAgreeListener(object : ProtoolsDialog.OnAgreeListener{
                override fun onCallBack() {
                    // Consent is saved before permissions are requested, so the next launch skips
                    // the dialog even if permissions are then denied.
                    PreferenceUtil.saveProtools(true)
                    App.getInstance().agreePrivacy()
                    checkVersion()
                }

                // Declining still routes onward but saves no consent, so the dialog shows again on
                // the next launch.
                override fun onCancelBack() {
                    if (PreferenceUtil.loadUserType() != null&&PreferenceUtil.loadUserType() != "") {
                        startActivity(Intent(this@FlashActivity, MainActivity::class.java))
                    } else {
                        startActivity(Intent(this@FlashActivity, LoginActivity::class.java))
                    }
                    finish()
                }
            })
            // Appending the current time gives each show a distinct fragment tag.
            mProtoolsDialog?.show(supportFragmentManager,"aaaa"+System.currentTimeMillis())
        }
    }

    private var mProtoolsDialog: ProtoolsDialog? = null

    private fun checkVersion() {
        // RxPermissions request emits a single boolean, which is true only when all five
        // permissions are granted.
        val permissions =
            RxPermissions(this).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA
            )

        permissions.subscribe { granted ->
            onGrant(granted)
        }
    }

    private fun onGrant(granted: Boolean) {
        if (granted) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if (PreferenceUtil.loadUserType() != null && PreferenceUtil.loadUserType() != "") {
                        startActivity(Intent(this@FlashActivity, MainActivity::class.java))
                    } else {
                        startActivity(Intent(this@FlashActivity, LoginActivity::class.java))
                    }
                    // The permission flag is saved only after a full grant, once the delayed route
                    // runs, so a denial leads to a new prompt on the next launch.
                    PreferenceUtil.savePermission(true)
                    finish()
                }
            }, 500)

        } else {
            // On denial the route happens at once with no delay and no flag is recorded.
            if (PreferenceUtil.loadUserType() != null && PreferenceUtil.loadUserType() != "") {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }
}

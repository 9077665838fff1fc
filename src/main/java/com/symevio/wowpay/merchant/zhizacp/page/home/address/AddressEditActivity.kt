/*
 * Adds or edits a shipping address. The ADDRESS_TYPE extra sets the mode and is also the toolbar
 * title: add hides delete, while edit loads the record by id and allows deletion after a confirm
 * dialog. Region codes come from the detail fetch or from ChooseCityActivity's result, and save
 * sends them with the form fields. Save and delete both set Const.RESULT_CODE and finish, so the
 * caller, which started this for a result, can refresh. Calls run on io with results on the main
 * thread and are kept in compositeDisposable.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.address

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.dialog.PublicDialog
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.page.ChooseCityActivity
import com.symevio.wowpay.merchant.zhizacp.utils.PublicUtils
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_address_edit.*
import org.jetbrains.anko.startActivityForResult

class AddressEditActivity : BaseActivity() {
    /**
     * Holds the title string itself; only an exact match with ADD_ADDRESS selects add mode.
     */
    var type = ""
    /**
     * Region codes sent on save; they stay empty until the detail loads or a city is picked.
     */
    var sheng = ""
    var shi = ""
    var xian = ""
    var address = ""
    /**
     * Stays empty in add mode and is passed as it is to diZhiAddORUpdate.
     */
    var id = ""

    override fun getContentView(): Int {
        return R.layout.activity_address_edit
    }

    override fun initView() {
        // Without the extra no listeners are set, so none of the buttons work.
        if (!intent.hasExtra(ADDRESS_TYPE)) return
        type = intent.getStringExtra(ADDRESS_TYPE).toString()
        toolbarTitle.text = type
        if (type == ADD_ADDRESS) {
            del_address.visibility = View.GONE
        } else {
            // toString() on a null extra gives the text "null"; open() defaults the id to "" to
            // avoid that.
            id = intent.getStringExtra(ADDRESS_ID).toString()
            diZhiShow()
            del_address.click {
                PublicDialog.commonDialog(this, "是否删除该收货地址！") {
                    diZhiDel()
                }.show()
            }
        }

        sel_address.click {
            // The picked region comes back through onActivityResult.
            ChooseCityActivity.open(this)
        }
        submit.click {
            // Saves only when PublicUtils.checkInput accepts the name, phone and detail fields.
            if (PublicUtils.checkInput(username, et_phone, diZhiXiangQing)) {
                // 提交
                diZhiAddORUpdate()
            }
        }
    }

    /**
     * 获取详情
     */
    @SuppressLint("SetTextI18n")
    private fun diZhiShow() {
        // No loading is shown here, yet the completion handler still calls hideLoading.
        compositeDisposable.add(
            APIServer.api()
                .diZhiShow(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    if (checkResponseWithToast(response)) {
                        val data = response

                        // Keeps the loaded codes, so a save without picking a new city sends the
                        // old region; the label shows the Txt names instead.
                        sheng = data.sheng
                        shi = data.shi
                        xian = data.xian

                        sel_address.text = data.shengTxt + data.shiTxt + data.xianTxt
                        diZhiXiangQing.setText(data.diZhiXiangQing)
                        username.setText(data.lianXiRen)
                        et_phone.setText(data.shouJi)
                        // Only moRen == 1 checks the box; any other value leaves it unchecked.
                        def_address.isChecked = data.moRen == 1
                    }
                }, { ComErrorProcess.errorWithToastCloseLoading(this, it) }, { this.hideLoading() })
        )
    }

    /**
     * 删除地址
     */
    private fun diZhiDel() {
        // Blocking loading is hidden in onNext or by the error handler.
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(
            APIServer.api()
                .diZhiDel(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    this.hideLoading()
                    if (checkResponseWithToast(response)) {
                        ToastUtil.showToast(this, response.message)
                        setResult(Const.RESULT_CODE)
                        finish()
                    }
                }, { ComErrorProcess.errorWithToastCloseLoading(this, it) })
        )
    }

    /**
     * 添加 更新
     */
    private fun diZhiAddORUpdate() {
        showLoading(LOADING_BLOCK_ALL)
        // Maps the checkbox to 1 or 0, the same encoding diZhiShow reads from moRen.
        val isOk = def_address.isChecked
        val boolean2Int = if (isOk) 1 else 0
        compositeDisposable.add(
            APIServer.api()
                .diZhiAddORUpdate(
                    id,
                    username.text.toString(),
                    et_phone.text.toString(),
                    boolean2Int,
                    sheng,
                    shi,
                    xian,
                    diZhiXiangQing.text.toString()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    this.hideLoading()
                    if (checkResponseWithToast(response)) {
                        ToastUtil.showToast(this, response.message)
                        setResult(Const.RESULT_CODE)
                        finish()
                    }
                }, { ComErrorProcess.errorWithToastCloseLoading(this, it) })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to the city picker returning RESULT_CODE; it overwrites any codes loaded by
        // diZhiShow.
        if (requestCode == Const.REQUEST_CHOOSE_CITY_CODE && resultCode == Const.RESULT_CODE) {
            sheng = data!!.getStringExtra(ChooseCityActivity.PROVINCE).toString()
            shi = data.getStringExtra(ChooseCityActivity.CITY).toString()
            xian = data.getStringExtra(ChooseCityActivity.AREA).toString()
            address =
                data.getStringExtra(ChooseCityActivity.ADDRESS).toString()
            sel_address.text = address
        }
    }

    companion object {
        /**
         * The ADD_ADDRESS and EDIT_ADDRESS values are shown titles as well as mode flags.
         */
        const val ADDRESS_TYPE = "edit_address"
        private const val ADDRESS_ID = "address_id"
        const val ADD_ADDRESS = "添加收货地址"
        const val EDIT_ADDRESS = "编辑收货地址"
        fun open(activity: BaseActivity, type: String, addressId: String = "") {
            // Started with Const.REQUEST_CODE, so the caller gets Const.RESULT_CODE after a save
            // or delete.
            activity.startActivityForResult<AddressEditActivity>(Const.REQUEST_CODE, ADDRESS_TYPE to type, ADDRESS_ID to addressId)
        }
    }
}

/*
 * Shows the user's delivery addresses as a paged list and, when opened in selection mode, returns
 * the tapped address to the caller. The adapter binds each address row. fetchPage loads one page
 * from the server and passes the non-null entries to onLoadFinish. The add and edit buttons open
 * AddressEditActivity, and a matching result from that screen triggers autoRefresh on the refresh
 * layout.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.address

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BasePageActivity
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.DiZhiListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AddressListActivity : BasePageActivity<DiZhiListBean.Data>() {
    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = "选择收货地址";
        // Rows are bound from datas, which the base class supplies.
        setAdapter(object : BaseQuickAdapter<DiZhiListBean.Data, BaseViewHolder>(R.layout.item_address, datas) {
            override fun convert(helper: BaseViewHolder, itemBean: DiZhiListBean.Data) {
                helper.setText(R.id.tv_user_name_add_phone,itemBean.lianXiRen+"    "+itemBean.shouJi)
                // The three region text fields and the detail field are joined with no separators.
                helper.setText(R.id.tv_address, itemBean.shengTxt+itemBean.shiTxt+itemBean.xianTxt+itemBean.diZhiXiangQing)
                // Only moRen equal to 1 shows the check and the default label. Both branches set
                // both views because row holders are reused, so a stale state from an earlier row
                // would otherwise remain.
                if (itemBean.moRen == 1) {
                    helper.itemView.findViewById<ImageView>(R.id.img_check).isSelected = true
                    helper.itemView.findViewById<TextView>(R.id.tv_def).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tv_def).visibility = View.GONE
                    helper.itemView.findViewById<ImageView>(R.id.img_check).isSelected = false
                }

                helper.itemView.findViewById<ImageView>(R.id.img_edit).click {
                    AddressEditActivity.open(this@AddressListActivity, AddressEditActivity.EDIT_ADDRESS, itemBean.id)
                }

                // In selection mode, return the tapped address to the caller
                helper.itemView.click {
                    // Taps return a result only when the SEL_ADDRESS extra holds exactly the
                    // SEL_ADDRESS string. In any other case a tap does nothing. The activity's own
                    // launching intent is reused as the result, with the entry stored under
                    // ADDRESS_BEAN.
                    if (intent.hasExtra(SEL_ADDRESS) && intent.getStringExtra(SEL_ADDRESS) == SEL_ADDRESS) {
                        intent.putExtra(ADDRESS_BEAN, itemBean)
                        setResult(Const.RESULT_ADDRESS_CODE, intent)
                        finish()
                    }
                }
            }

        })
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        findViewById<TextView>(R.id.add_address).click {
            AddressEditActivity.open(this, AddressEditActivity.ADD_ADDRESS)
        }

    }

    /**
     * The request runs on the io scheduler, and both callbacks run on the main thread.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().diZhiList(pageNow, pageSize).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer {
                    hideLoading()
                    if (checkResponseWithToast(it)) {
                        // Null entries are dropped before the page is handed on, together with the
                        // empty-state image and text.
                        onLoadFinish(it.data.filterNotNull(), R.drawable.no_data6, "暂无收货地址")
                    }
                }, Consumer {
                    // Both indicators are closed on failure so that neither a pull-to-refresh nor
                    // a load-more stays spinning.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).finishLoadMore()
                    ComErrorProcess.errorWithToastCloseLoading(this, it)
                })
        )
    }

    override fun getContentView(): Int {
        return R.layout.activity_address_list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload the list after an address was added or edited
        if (requestCode == Const.REQUEST_CODE && resultCode == Const.RESULT_CODE) {
            findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout).autoRefresh()
        }
    }


    companion object {
        const val ADDRESS_BEAN = "address_bean"
        const val SEL_ADDRESS = "sel_address"
    }


}

/*
 * Paged list of projects for the company currently chosen, with a search box and a company picker
 * shown as a dropdown popup. BasePageFragment drives paging through fetchPage, and the
 * SmartRefreshLayout's autoRefresh is the usual way to start a reload. comList loads the
 * companies, shows the default one and wires the picker. A pick goes through updateMoRen, which
 * saves the company id and reloads the list. The fragment stays registered on EventBus from
 * initView to onDestroy and reloads when it gets the "refresh_device" string.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.device

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.ComListBean
import com.symevio.wowpay.merchant.zhizacp.entity.XiangMuList
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.store.PreferenceUtil
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceManageFragment : BasePageFragment<XiangMuList.Data>() {
    override fun getContentView(): Int {
        return R.layout.fragment_device_manage
    }

    override fun initView() {
        super.initView()
        // EventBus throws if an object registers twice, so the check keeps a repeated initView
        // from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        adapter = DeviceAdapter(this, R.layout.item_device, datas)
        requireView().findViewById<RecyclerView>(R.id.recycler)!!.adapter = adapter
        requireView().findViewById<LinearLayout>(R.id.ll_project_add)!!.click {
            AddProjectActivity.open(requireContext(), AddProjectActivity.ADD_PROJECT, null)
        }
    }

    override fun initEvent() {
        super.initEvent()
        comList()
        setSearch()
    }

    fun setSearch() {
        // A search resets paging to page 1 and starts a refresh. fetchPage then reads the current
        // text of this same field. Returning false leaves the action unconsumed.
        requireView().findViewById<EditText>(R.id.search_et)!!.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                pageNow = 1
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)!!.autoRefresh()
            }
            false
        }
    }

    private fun comList() {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().comList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // The header name starts as the first company's name, and each company
                        // flagged moRen "1" overwrites it and saves its cuserid. Example: [A(moRen
                        // "0"), B(moRen "1")] shows B and saves B's id. If several are flagged,
                        // the last one wins.
                        if (checkResponseWithToast(it)) {
                            if (it.listCom.isNotEmpty()) {
                                var name = it.listCom[0].jiancheng
                                for (com in it.listCom) {
                                    if (com.moRen == "1") {
                                        name = com.jiancheng
                                        PreferenceUtil.saveCuserId(com.cuserid)
                                    }
                                }
                                requireView().findViewById<TextView>(R.id.left_window)!!.text = name
                            }
                            // This is set even when the list is empty. Each comList call replaces
                            // the listener, so the popup lists the companies from the latest
                            // response.
                            requireView().findViewById<TextView>(R.id.left_window)!!.click { _ ->
                                val list = arrayListOf<ComListBean.Com>()
                                list.addAll(it.listCom)
                                // The user type is saved from the pick right away, while the
                                // default company is stored only after the server accepts
                                // updateMoRen.
                                showLeftPopupWindow(list) { com ->
                                    //设置默认数据
                                    updateMoRen(com.cuserid)
                                    PreferenceUtil.saveUserType(com.weibao)
                                }
                            }
                        }
                    },
                    {
                        hideFragmentLoading()
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    }
                )
        )
    }

    fun updateMoRen(cuserid: String) {
        showFragmentLoading()
        compositeDisposable.add(
            APIServer.api().updateMoRen(
                zhuHao = cuserid,
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (checkResponseWithToast(it)) {
                            // The order matters: the id is saved before autoRefresh, so the reload
                            // can pick up the new company. Then "refresh_user_type" is broadcast
                            // to other EventBus subscribers.
                            PreferenceUtil.saveCuserId(cuserid) //设置完后把公司id存进本地
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)!!.autoRefresh()
                            EventBus.getDefault().post("refresh_user_type")
                        }
                    },
                    {
                        hideFragmentLoading()
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    }
                )
        )
    }

    fun showLeftPopupWindow(list: ArrayList<ComListBean.Com>, onItemClickListener: (com: ComListBean.Com) -> Unit) {
        val window = PopupWindow(context)
        window.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val view = LayoutInflater.from(context).inflate(R.layout.layout_com_popup, null)
        window.contentView = view
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = false
        // Focusable lets the popup take focus and be dismissed with the back key. The transparent
        // background keeps the layout's own look.
        window.isFocusable = true //获取焦点
        window.isClippingEnabled = false //遮盖状态栏加这个设置生效
        window.showAsDropDown(requireView().findViewById<TextView>(R.id.left_window),0,0)

        val recycler = view.findViewById<RecyclerView>(R.id.recycler)
        // The adapter is attached after the window is shown. Each row dismisses the popup before
        // calling back, so the callback runs with the popup already closed.
        recycler.adapter = object : BaseQuickAdapter<ComListBean.Com, BaseViewHolder>(R.layout.item_dan_wei, list) {
            override fun convert(holder: BaseViewHolder, com: ComListBean.Com) {
                holder.setText(R.id.name_tv, com.jiancheng)
                holder.itemView.click {
                    window.dismiss()
                    onItemClickListener(com)
                }
            }
        }
    }


    /**
     * Called by the paging base with the page to load. The company comes from App.instance.cuserId
     * and the filter from the search box at request time.
     */
    override fun fetchPage(pageNow: Int, pageSize: Int) {
        compositeDisposable.add(
            APIServer.api().xiangMuList(
                App.instance.cuserId, requireView().findViewById<EditText>(R.id.search_et)!!.text.toString(), pageNow, pageSize
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if (checkResponseWithToast(it)) {
                            // onLoadFinish receives an empty-state image and the text meaning "no
                            // data" for when there are no rows.
                            onLoadFinish(it.data, R.drawable.no_data6, "暂无数据")
                        }
                    },
                    {
                        // On failure, both the refresh and the load-more indicators are stopped,
                        // since either one may have started this page.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)!!.finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)!!.finishLoadMore()
                        ComErrorProcess.errorWithToastCloseLoading(context, it)
                    }
                )
        )
    }


    /**
     * On a type change, the project list is reloaded and the company list is fetched again, so the
     * header name and picker are up to date.
     */
    override fun onTypeChange() {
        super.onTypeChange()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)!!.autoRefresh()
        comList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDevice(type: String) {
        if (type == "refresh_device") {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshlayout)!!.autoRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in initView, so the destroyed fragment no
        // longer receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}

/*
 * Shows a paged, searchable list of received projects for the current user. fetchPage asks
 * myJieShouXiangMu for one page, filtered by the text in search_et. A successful reply goes to
 * onLoadFinish, with an empty-state image and text. initView wires the search box and a
 * JieShouProjectListAdapter over the shared datas list, then attaches that adapter to the
 * recycler.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.weibao.myproject

import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.App
import com.symevio.wowpay.merchant.zhizacp.base.BasePageFragment
import com.symevio.wowpay.merchant.zhizacp.entity.MyXiangMuBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class JieShouProjectListFragment : BasePageFragment<MyXiangMuBean.Data>() {
    companion object {
        private const val TAG = "ProjectFragment"

        @JvmStatic
        fun newInstance(index: Int): JieShouProjectListFragment {
            val fragment = JieShouProjectListFragment()
            val bundle = Bundle()
            // The index is stored under the TAG key "ProjectFragment", so any reader of these
            // arguments must use that same key.
            bundle.putInt(TAG, index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // The search text is read from the live view when each request is made, so the fragment's
        // view must already exist. The request runs on the io scheduler and results arrive on the
        // main thread. The disposable is kept in compositeDisposable.
        compositeDisposable.add(
            APIServer.api().myJieShouXiangMu(App.getInstance().cuserId,
                requireView().findViewById<EditText>(R.id.search_et).text.toString(),pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // A reply that fails the check ends here, after the check shows its toast, and
                    // onLoadFinish is not called.
                    if (!checkResponseWithToast(it)) return@subscribe
                    onLoadFinish(it.data, R.drawable.no_data6, "暂无项目！")
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, {
                    // RxJava calls onComplete only after success. On an error the error branch
                    // runs instead, and it closes the loading itself.
                    hideLoading()
                })
        )
    }

    override fun getContentView(): Int {
        return R.layout.fragment_project
    }

    override fun initView() {
        super.initView()
        setSearch(requireView().findViewById(R.id.search_et))
        // The adapter gets this fragment and the same datas list that the paging base fills.
        setAdapter(JieShouProjectListAdapter(this,R.layout.item_myprject_my,datas))
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }
}

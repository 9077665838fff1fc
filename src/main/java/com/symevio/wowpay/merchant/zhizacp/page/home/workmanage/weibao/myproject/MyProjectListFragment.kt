/*
 * Shows a paged list of the user's own projects. Each page comes from myXiangMu for the current
 * cuserId, filtered by the search_et text, using the page number and size passed in. After the
 * toast-backed response check, the data goes to onLoadFinish, with the "暂无项目！" empty state.
 * initView must call super first. It then registers the search box and binds a
 * MyProjectListAdapter over datas to the recycler.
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

class MyProjectListFragment : BasePageFragment<MyXiangMuBean.Data>() {
    companion object {
        private const val TAG = "ProjectFragment"

        @JvmStatic
        fun newInstance(index: Int): MyProjectListFragment {
            val fragment = MyProjectListFragment()
            val bundle = Bundle()
            // The index is stored under the key "ProjectFragment".
            bundle.putInt(TAG, index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun fetchPage(pageNow: Int, pageSize: Int) {
        // requireView throws if the view is gone, so this needs a created view. Work runs on io,
        // and delivery happens on the main thread.
        compositeDisposable.add(
            APIServer.api().myXiangMu(App.getInstance().cuserId,
                requireView().findViewById<EditText>(R.id.search_et).text.toString(),pageNow, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // A rejected reply stops before onLoadFinish.
                    if (!checkResponseWithToast(it)) return@subscribe
                    onLoadFinish(it.data, R.drawable.no_data6, "暂无项目！")
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(context, it)
                }, {
                    // onComplete never follows an error, and the error branch closes the loading
                    // there.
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
        // The adapter shares the base's datas list, so pages added to that list show up in the
        // rows.
        setAdapter(MyProjectListAdapter(this,R.layout.item_myprject_my,datas))
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }
}

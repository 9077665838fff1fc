/*
 * Lets the user pick a province, then a city, then an area from three linked lists loaded from the
 * server, and returns the chosen ids and a combined address to the screen that opened it. Each
 * list click stores the item's id in the matching TextView tag and calls cityList for the next
 * level. cityList sends the server reply to the provinces, cities or areas adapter, chosen by its
 * type argument. Picking a higher level clears everything below it. The area click finishes the
 * screen with the result.
 */
package com.symevio.wowpay.merchant.zhizacp.page

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.base.LOADING_BLOCK_ALL
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.entity.CityListBean
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_choose_city.*

import org.jetbrains.anko.startActivityForResult

class ChooseCityActivity : BaseActivity() {

    /**
     * These are the intent extra keys for the result. open starts the screen with
     * REQUEST_CHOOSE_CITY_CODE so the caller can match the reply.
     */
    companion object {
        const val CITY = "city"
        const val AREA = "area"
        const val PROVINCE = "province"
        const val ADDRESS = "address"
        fun open(activity: BaseActivity) {
            activity.startActivityForResult<ChooseCityActivity>(Const.REQUEST_CHOOSE_CITY_CODE)
        }
    }

    lateinit var cityAdapter: BaseQuickAdapter<CityListBean.Data, BaseViewHolder>
    lateinit var areaAdapter: BaseQuickAdapter<CityListBean.Data, BaseViewHolder>
    private lateinit var provinceAdapter: BaseQuickAdapter<CityListBean.Data, BaseViewHolder>
    override fun getContentView(): Int = R.layout.activity_choose_city

    override fun initView() {
        setStatusBarColor(true)
        // The province request starts before the adapters are assigned. This works because its
        // result is delivered on the main thread, which is only after initView has returned.
        cityList("", PROVINCE)
        provinceAdapter = object : BaseQuickAdapter<CityListBean.Data, BaseViewHolder>(R.layout.item_choose_city) {
            override fun convert(holder: BaseViewHolder, item: CityListBean.Data) {
                holder.setText(R.id.tvName, item.biaoTi)
                // Picking a province resets the lower levels. It clears the city and area labels,
                // hides the area label, empties both lower lists and then loads that province's
                // cities.
                holder.itemView.click {
                    cityList(item.id, CITY)
                    tvProvince.text = item.biaoTi
                    tvProvince.tag = item.id
                    tvCity.text = ""
                    tvArea.text = ""
                    tvCity.visibility = View.VISIBLE
                    tvArea.visibility = View.INVISIBLE
                    cityAdapter.setList(arrayListOf())
                    areaAdapter.setList(arrayListOf())
                }
            }
        }
        cityAdapter = object : BaseQuickAdapter<CityListBean.Data, BaseViewHolder>(R.layout.item_choose_city) {
            override fun convert(holder: BaseViewHolder, item: CityListBean.Data) {
                holder.setText(R.id.tvName, item.biaoTi)
                // Picking a city loads its areas and clears any area label and list left from an
                // earlier city.
                holder.itemView.click {
                    cityList(item.id, AREA)
                    tvArea.text = ""
                    tvArea.visibility = View.VISIBLE
                    tvCity.text = item.biaoTi
                    tvCity.tag = item.id
                    areaAdapter.setList(arrayListOf())
                }
            }
        }
        areaAdapter = object : BaseQuickAdapter<CityListBean.Data, BaseViewHolder>(R.layout.item_choose_city) {
            override fun convert(holder: BaseViewHolder, item: CityListBean.Data) {
                holder.setText(R.id.tvName, item.biaoTi)
                holder.itemView.click {
                    tvArea.text = item.biaoTi
                    tvArea.tag = item.id
                    // All three ids come from tags. Only the area click finishes the screen, so
                    // the province and city tags are already set here.
                    intent.putExtra(PROVINCE, tvProvince.tag.toString())
                    intent.putExtra(CITY, tvCity.tag.toString())
                    // Reaching here requires a city and a province tag, set by the earlier list
                    // clicks; the area tag was just set above.
                    intent.putExtra(AREA, tvArea.tag.toString())
                    // The address joins the three labels with no separator. For example, provinces
                    // "A", city "B" and area "C" give "ABC".
                    intent.putExtra(ADDRESS, tvProvince.text.toString()+tvCity.text.toString() +tvArea.text.toString())
                    // Setting the result and finishing returns the extras to the activity that
                    // called open.
                    setResult(Const.RESULT_CODE, intent)
                    finish()
                }
            }
        }
        mProvinceListview.adapter = provinceAdapter
        mCityListview.adapter = cityAdapter
        mAreaListview.adapter = areaAdapter
    }

    /**
     * type selects which adapter receives the list. The call runs on the io scheduler and its
     * result is handled on the main thread. The blocking loader stays up until the request
     * completes or fails.
     */
    fun cityList(id: String, type: String) {
        showLoading(LOADING_BLOCK_ALL)
        compositeDisposable.add(APIServer.api()
                .cityList(id).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // If the check fails, no list changes, and the previous contents stay visible.
                    if (checkResponseWithToast(it)) {
                       // Any type other than the three constants is ignored.
                       when (type){
                           PROVINCE->{
                               provinceAdapter.setList(it.data)
                           }
                            AREA->{
                                areaAdapter.setList(it.data)
                            }
                           CITY->{
                               cityAdapter.setList(it.data)
                           }
                       }
                    }
                }, {
                    // On error, this call shows the toast and closes the loader. The completion
                    // handler below runs only when the request succeeds.
                    ComErrorProcess.errorWithToastCloseLoading(this@ChooseCityActivity, it)
                }, {
                    hideLoading()
                }))
    }
}

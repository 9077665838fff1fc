/*
 * Fills a detail screen with a list of five fixed labels, whose rows toggle a checkbox when
 * tapped, and a photo grid fed from a gallery picker. The label list is bound once in initView,
 * and checked state is kept only in each row's CheckBox, not in titles. The grid follows the same
 * flow as JiLuDetailsActivity. The adapter is given selectList, the add cell opens a picker, and
 * the result appends compressed paths and redraws the grid.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.hanjian

import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.GlideEngine
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ext.click
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class HanJianDetailsActivity : BaseActivity(){
    override fun initView(){
        // Row order follows this list; these strings are only displayed, never read back.
        val titles = arrayListOf("紧急","请审阅","请批注","请答复","请阅")
        findViewById<RecyclerView>(R.id.recycler).adapter =object :BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_han_jian, titles){
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.itemView.findViewById<TextView>(R.id.content).text = item

                // The whole row is the tap target. Each tap flips the current checkbox state, so
                // two taps return it to where it started.
                click(holder.itemView, 0L){
                    holder.itemView.findViewById<CheckBox>(R.id.check).isChecked = !holder.itemView.findViewById<CheckBox>(R.id.check).isChecked
                }
            }
        }

        gridUrlImageAdapter = GridUrlImageAdapter(this, true, false,
            9, object : GridUrlImageAdapter.OnAddPicClickListener {
                override fun onAddPicClick() {
                    // Each pick takes 1 to 9 images compressed at quality 80. Picks accumulate, so
                    // picking 2 and then 5 leaves 7 paths.
                    PictureSelector.create(this@HanJianDetailsActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(9)
                        .minSelectNum(1)
                        .synOrAsy(true)
                        .compressQuality(80)
                        .isCompress(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(object :
                            OnResultCallbackListener<LocalMedia> {
                            override fun onCancel() {
                            }

                            override fun onResult(result: MutableList<LocalMedia>?) {
                                for (media in result!!) {
                                    // Stores compressPath strings because compression is on.
                                    selectList.add(media.compressPath)
                                }
                                gridUrlImageAdapter.notifyDataSetChanged()
                            }

                        })
                }
            })

        gridUrlImageAdapter.setList(selectList)

        findViewById<RecyclerView>(R.id.recycler_pic).adapter = gridUrlImageAdapter

    }

    /**
     * Set in initView before any picker result can use it.
     */
    private lateinit var gridUrlImageAdapter: GridUrlImageAdapter
    val selectList = ArrayList<String>()

    override fun getContentView(): Int = R.layout.activity_han_jian_details
}

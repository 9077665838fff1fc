/*
 * Lets the user attach photos to a titled detail screen: the toolbar shows the "title" extra that
 * open puts on the intent, and a grid lists the paths of picked images. initView sets the title
 * and then calls setAdapter. setAdapter builds the grid adapter, gives it selectList and attaches
 * it to recycler_pic. Tapping the grid's add cell opens a multi-image gallery picker. Its result
 * callback appends compressed paths to selectList and redraws the grid.
 */
package com.symevio.wowpay.merchant.zhizacp.page.home.workmanage.yezhu.fuwu

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symevio.wowpay.merchant.zhizacp.R
import com.symevio.wowpay.merchant.zhizacp.base.BaseActivity
import com.symevio.wowpay.merchant.zhizacp.utils.GlideEngine
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import org.jetbrains.anko.startActivity

class JiLuDetailsActivity : BaseActivity() {

    override fun initView() {
        findViewById<TextView>(R.id.toolbarTitle).text = intent.getStringExtra("title")

        setAdapter()
    }

    private fun setAdapter() {
        gridUrlImageAdapter = GridUrlImageAdapter(this, true, false,
            9, object : GridUrlImageAdapter.OnAddPicClickListener {
                override fun onAddPicClick() {
                    // Each pick allows 1 to 9 images, compressed at quality 80 and loaded through
                    // Glide. Every pick appends, so picking 3 images and then 4 leaves 7 paths.
                    PictureSelector.create(this@JiLuDetailsActivity)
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

                            // Uses compressPath because isCompress(true) is set, and stores file
                            // path strings rather than LocalMedia objects.
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                for (media in result!!) {
                                    selectList.add(media.compressPath)
                                }
                                // Redraws the grid so the new paths appear.
                                gridUrlImageAdapter.notifyDataSetChanged()
                            }

                        })
                }
            })

        gridUrlImageAdapter.setList(selectList)

        findViewById<RecyclerView>(R.id.recycler_pic).adapter = gridUrlImageAdapter
    }

    /**
     * Assigned in setAdapter during initView, before any picker result can read it.
     */
    private lateinit var gridUrlImageAdapter: GridUrlImageAdapter
    val selectList = ArrayList<String>()

    override fun getContentView(): Int = R.layout.activity_ji_lu_details

    companion object{
        fun open(context: Context,title:String){
            context.startActivity<JiLuDetailsActivity>("title" to title)
        }
    }
}

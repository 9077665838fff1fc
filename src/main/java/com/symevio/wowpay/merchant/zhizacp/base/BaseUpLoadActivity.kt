/*
 * Collects images and documents, sends them to the upload API, and reports back comma-separated
 * address strings. Each of selectList and docFiles mixes local picks still to be uploaded with
 * String entries. LocalMedia entries come from the gallery picker, and File entries come from the
 * document picker through onActivityResult. The matching init*Adapter call binds a list to a
 * RecyclerView and wires its add button to a picker, and it must run before an upload or pick
 * result touches the adapter. An upload sends only the local entries in one multipart request; on
 * success it removes them, passes the returned fileAddr to the adapter and calls back with the
 * list's String entries; uploadImagesOrFiles waits for both uploads.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.content.Intent
import android.os.Build
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symevio.wowpay.merchant.zhizacp.config.Const
import com.symevio.wowpay.merchant.zhizacp.net.APIServer
import com.symevio.wowpay.merchant.zhizacp.net.ComErrorProcess
import com.symevio.wowpay.merchant.zhizacp.utils.GlideEngine
import com.symevio.wowpay.merchant.zhizacp.utils.GridUrlImageAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.LineUrlFileAdapter
import com.symevio.wowpay.merchant.zhizacp.utils.ToastUtil
import com.symevio.wowpay.merchant.zhizacp.utils.Uri2PathUtil
import com.symevio.wowpay.merchant.zhizacp.view.MyGridSpacingItemDecoration
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.RequestBody

abstract class BaseUpLoadActivity : BaseActivity() {
    /**
     * Mixed list: LocalMedia entries are pending uploads, String entries are what getCallBackUrl
     * joins into the result, and other types are ignored by both.
     */
    val selectList = ArrayList<Any>()
    /**
     * Same scheme as selectList, with File as the pending type.
     */
    val docFiles = ArrayList<Any>()

    /**
     * Set only by initImageAdapter; reading it earlier, as a pick result or successful image
     * upload does, throws UninitializedPropertyAccessException.
     */
    lateinit var gridUrlImageAdapter: GridUrlImageAdapter
        protected set

    /**
     * Set only by initFileAdapter, which must run before uploadMulFile succeeds or a document pick
     * returns.
     */
    lateinit var lineUrlFileAdapter: LineUrlFileAdapter
        protected set

    fun initImageAdapter(
        recyclerView: RecyclerView, spanNum: Int = 3, isAdd: Boolean = true, idDel: Boolean = true,
        maxCount: Int = 9
    ) {
        gridUrlImageAdapter =
            GridUrlImageAdapter(this@BaseUpLoadActivity, isAdd, idDel, maxCount, object :
                GridUrlImageAdapter.OnAddPicClickListener {
                // String entries count toward maxCount as well as local picks; when the list is
                // full a toast is shown and the picker is not opened.
                override fun onAddPicClick() {
                    //添加
                    if (selectList.size == maxCount) {
                        ToastUtil.showToast(this@BaseUpLoadActivity, "只能上传${maxCount}张图片")
                        return
                    }
                    // The picker is capped at the free slots, e.g. maxCount 9 with 4 entries
                    // allows at most 5 more; compression is on, and uploadMulImg later reads each
                    // item's compressPath.
                    PictureSelector.create(this@BaseUpLoadActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(maxCount - selectList.size)
                        .minSelectNum(1)
                        .synOrAsy(true)
                        .minimumCompressSize(500)
                        .compressQuality(80)
                        .isCompress(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onResult(result: List<LocalMedia>?) {
                                // Picks are appended after the existing entries and the whole grid
                                // is redrawn.
                                result!!.forEach {
                                    selectList.add(it)
                                }
                                gridUrlImageAdapter.notifyDataSetChanged()
                            }

                            // Cancelling leaves selectList unchanged.
                            override fun onCancel() {
                            }
                        })
                }
            })
        // Later changes to selectList are followed by notifyDataSetChanged or addList on this
        // adapter.
        gridUrlImageAdapter.setList(selectList)
        recyclerView.adapter = gridUrlImageAdapter
        recyclerView.layoutManager = GridLayoutManager(this@BaseUpLoadActivity, spanNum)
        recyclerView.addItemDecoration(
            MyGridSpacingItemDecoration(
                spanNum, 100,
                60, false
            )
        )
    }

    fun initFileAdapter(recyclerView: RecyclerView, isAdd: Boolean = true, idDel: Boolean = true,
                        maxCount: Int = 9) {
        lineUrlFileAdapter =
            LineUrlFileAdapter(this, isAdd, idDel, maxCount, object :
                LineUrlFileAdapter.OnAddClickListener {
                // Opens the system document picker; the chosen file arrives in onActivityResult.
                override fun onAddPicClick() {
                    //添加
                    setDocPicker()
                }
            })
        lineUrlFileAdapter.setList(docFiles)
        recyclerView.adapter = lineUrlFileAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)

    }

    /**
     * The same two set-ups called on the list itself, e.g. recycler_pic.initImageAdapter(3, false, false).
     */
    fun RecyclerView.initImageAdapter(spanNum: Int = 3, isAdd: Boolean = true, idDel: Boolean = true) =
        initImageAdapter(this, spanNum, isAdd, idDel)

    /**
     * Neither extension forwards maxCount, so lists set up this way get the default of 9.
     */
    fun RecyclerView.initFileAdapter(isAdd: Boolean = true, idDel: Boolean = true) = initFileAdapter(this, isAdd, idDel)

    fun uploadImagesOrFiles(onUploadImagesOrFilesFinish: (tupians: String,
                                                          wenjians: String) -> Unit) {
        // Both start null; each upload fills its own value and checks the other, so the callback
        // runs once, after whichever finishes second. An empty result "" counts as finished, but a
        // failed or rejected upload leaves its value null and the callback never runs.
        var tupians: String? = null
        var wenjians: String? = null
        uploadMulImg {
            tupians = it
            if (tupians != null && wenjians != null) {
                onUploadImagesOrFilesFinish(tupians!!, wenjians!!)
            }
        }
        uploadMulFile {
            wenjians = it
            if (tupians != null && wenjians != null) {
                onUploadImagesOrFilesFinish(tupians!!, wenjians!!)
            }
        }
    }

    /**
     * 批量上传图片.
     */

    fun uploadMulImg(onLoadFinish: (tupians: String) -> Unit) {
        val partList = hashMapOf<String, RequestBody>()
        // Only LocalMedia entries become parts; String entries stay as they are.
        selectList.forEachIndexed { index, any ->
            if (any is LocalMedia) {
                // The key closes the part name's quote and adds a filename parameter, URL-encoded
                // as UTF-8. The index is the position in the whole list, so keys stay unique, e.g.
                // [url, pick, pick] gives file[1] and file[2].
                val fileName =
                    "file[$index]\"; filename=\"" + URLEncoder.encode(any.fileName, "UTF-8")
                val file = File(any.compressPath)
                val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                partList.put(fileName, body)
            }
        }
        // With nothing local to send, no request is made and the String entries are returned at
        // once.
        if (partList.isEmpty()) {
            onLoadFinish(getCallBackUrl(selectList))
        } else {
            showLoading(LOADING_BLOCK_ALL)
            compositeDisposable.add(
                APIServer.api().uploadAPP(partList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // If the check fails, the local picks stay in the list and onLoadFinish is
                        // not called.
                        if (checkResponseWithToast(it)) {
                            // The index is shifted back by each removal because the loop bound was
                            // fixed at the start; e.g. [url, pick, pick] removes at index 1 twice,
                            // leaving [url].
                            var removeCount = 0
                            for (i in 0 until selectList.size) {
                                if (selectList[i - removeCount] is LocalMedia) {
                                    selectList.removeAt(i - removeCount)
                                    removeCount++
                                }

                            }
                            // The returned fileAddr goes to the adapter's addList, then the reply
                            // is built from the String entries now in selectList.
                            gridUrlImageAdapter.addList(it.fileAddr)
                            onLoadFinish(getCallBackUrl(selectList))
                        }
                    }, {
                        // Under RxJava an error ends the stream without onComplete, so hideLoading
                        // below runs only after a normal completion.
                        ComErrorProcess.errorWithToastCloseLoading(this@BaseUpLoadActivity, it)
                    }, {
                        hideLoading()
                    })
            )
        }
    }


    /**
     * 批量上传文件.
     */

    protected fun uploadMulFile(onLoadFinish: (wenjians: String) -> Unit) {
        val partList = hashMapOf<String, RequestBody>()
        // Same flow as uploadMulImg, over docFiles, with File entries as the pending ones and the
        // file's own name in the part key.
        docFiles.forEachIndexed { index, any ->
            if (any is File) {
                val fileName =
                    "file[$index]\"; filename=\"" + URLEncoder.encode(any.name, "UTF-8")
                val file = any
                val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                partList.put(fileName, body)
            }
        }
        if (partList.isEmpty()) {
            onLoadFinish(getCallBackUrl(docFiles))
        } else {
            showLoading(LOADING_BLOCK_ALL)
            compositeDisposable.add(
                APIServer.api().uploadAPP(partList)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        if (checkResponseWithToast(it)) {
                            var removeCount = 0
                            // Same shifted-index removal as in uploadMulImg, dropping every File
                            // entry.
                            for (i in 0 until docFiles.size) {
                                if (docFiles[i - removeCount] is File) {
                                    docFiles.removeAt(i - removeCount)
                                    removeCount++
                                }

                            }
                            // As with images, fileAddr goes to addList before the String entries
                            // of docFiles are joined.
                            lineUrlFileAdapter.addList(it.fileAddr)
                            onLoadFinish(getCallBackUrl(docFiles))
                        }
                    }, {
                        ComErrorProcess.errorWithToastCloseLoading(this@BaseUpLoadActivity, it)
                    }, {
                        hideLoading()
                    })
            )
        }
    }


    companion object {
        /**
         * MIME types offered by setDocPicker.
         */
        const val DOC = "application/msword"
        const val DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val PDF = "application/pdf"
        const val XLS = "application/vnd.ms-excel application/x-excel"
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        const val PPT = "application/vnd.ms-powerpoint"
        const val PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    }

    fun setDocPicker() {
        val openableIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            // ACTION_OPEN_DOCUMENT is given one type, and EXTRA_MIME_TYPES then widens the choice
            // to every listed type.
            type = DOCX
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                putExtra(
                    Intent.EXTRA_MIME_TYPES, arrayOf(
                        DOCX, PDF, XLS, XLSX, PPT, PPTX, DOC
                    )
                )
            }
        }.addCategory(Intent.CATEGORY_OPENABLE)


        // The result is handled in onActivityResult under Const.REQUEST_FILE.
        startActivityForResult(openableIntent, Const.REQUEST_FILE)
    }

    /**
     * Joins only String entries with commas in list order, e.g. ["a", File, "b"] gives "a,b"; an
     * empty list or one without strings gives "".
     */
    private fun getCallBackUrl(fileList: ArrayList<Any>): String {
        var callBackUrl = ""
        fileList.forEach {
            if (it is String) {
                if (callBackUrl.isEmpty()) {
                    callBackUrl = it
                } else {
                    callBackUrl += ",$it"
                }
            }

        }
        return callBackUrl
    }


    /**
     * 上传图片.每次只能上传一张
     */

    fun uploadMulImg(path: String, onLoadFinish: (tupian: String) -> Unit) {
        // Single-file variant: one part keyed "file" with no index, and the returned fileAddr goes
        // straight to onLoadFinish without touching selectList or the adapter.
        showLoading(LOADING_BLOCK_ALL)
        val partList = hashMapOf<String, RequestBody>()
        val fileName = "file\"; filename=\"" + URLEncoder.encode(File(path).name, "UTF-8")
        val file = File(path)
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        partList.put(fileName, body)
        compositeDisposable.add(
            APIServer.api().uploadAPP(partList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // As in the batch uploads, a failed check skips onLoadFinish.
                    if (checkResponseWithToast(it)) {
                        onLoadFinish(it.fileAddr)
                    }
                }, {
                    ComErrorProcess.errorWithToastCloseLoading(this@BaseUpLoadActivity, it)
                }, {
                    hideLoading()
                })
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns something other than RESULT_OK and is ignored, as is a document
        // that can't be read (with a toast).
        if (requestCode == Const.REQUEST_FILE) {
            if (resultCode == RESULT_OK) {
                val path =
                    Uri2PathUtil.getRealPathFromUri(this@BaseUpLoadActivity, data!!.data!!)
                        ?: return ToastUtil.showToast(this, "无法读取该文件")
                // Stored as a File so uploadMulFile treats it as pending, then the file list is
                // redrawn.
                docFiles.add(File(path, ""))
                lineUrlFileAdapter.notifyDataSetChanged()

            }

        }
    }

}

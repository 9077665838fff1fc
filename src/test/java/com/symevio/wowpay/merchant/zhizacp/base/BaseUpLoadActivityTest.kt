/*
 * Exercises BaseUpLoadActivity's picture grid and file list through a subclass holding one
 * RecyclerView for each. The picture selector is played by calling its static result listener, and
 * the document picker by answering the intent the activity started for a result. The checks: the
 * selector's maximum falls as pictures are added, a full grid has no add slot, deleting a picture
 * brings the slot back, and a picked document can be listed and deleted. An upload with nothing
 * selected ends at once, and a document that cannot be opened is toasted and left out.
 */
package com.symevio.wowpay.merchant.zhizacp.base

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.symevio.wowpay.merchant.zhizacp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BaseUpLoadActivityTest {

    /**
     * Up to two pictures and any number of files, deletable.
     */
    class UpLoadActivity : BaseUpLoadActivity() {
        /**
         * lateinit because the views need the activity as their context, so they can only be built
         * in initView.
         */
        lateinit var pictures: RecyclerView
        lateinit var files: RecyclerView

        override fun getContentView() = android.R.layout.simple_list_item_1

        override fun initView() {
            pictures = RecyclerView(this)
            files = RecyclerView(this)
            setContentView(LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                addView(pictures)
                addView(files)
            })
            // maxCount = 2 caps the grid at two pictures; the add slot shows while fewer are
            // chosen.
            initImageAdapter(pictures, 3, maxCount = 2)
            files.initFileAdapter()
        }
    }

    /** A documents provider that opens none of its documents. */
    class ClosedProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, columns: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? = null
    }

    private val activity = Robolectric.buildActivity(UpLoadActivity::class.java).setup().get()

    /**
     * A second of main-looper time lets the list bind its rows before the holder is looked up; a
     * row that is not bound fails the test at the !!. The clicked view is returned so its text can
     * be checked.
     */
    private fun tap(recycler: RecyclerView, position: Int, id: Int): View {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val view = recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)
        view.performClick()
        return view
    }

    /**
     * Calls the selector's static listener directly, as if one picture with this compressed path
     * had been chosen; in the test each call follows a tap on the add slot.
     */
    private fun pick(path: String) {
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { compressPath = path }))
    }

    @Test
    fun picturesUpToTheMaximumAndFilesAreAddedAndDeleted() {
        tap(activity.pictures, 0, R.id.fiv)
        // Trace of the maximum: with no pictures a tap on slot 0 asks for 2; after one picture the
        // add slot moves to position 1 and asks for 2 - 1 = 1.
        assertEquals(2, PictureSelectionConfig.getInstance().maxSelectNum)
        pick("/sdcard/1.jpg")
        tap(activity.pictures, 1, R.id.fiv)
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum)
        pick("/sdcard/2.jpg")
        // Full: no slot left for adding
        assertEquals(2, activity.pictures.adapter!!.itemCount)

        // Deleting the first picture leaves 2.jpg, and the count stays 2: one picture plus the add
        // slot, which has come back.
        tap(activity.pictures, 0, R.id.ll_del)
        assertEquals(listOf("/sdcard/2.jpg"), activity.selectList.map { (it as LocalMedia).compressPath })
        assertEquals(2, activity.pictures.adapter!!.itemCount)

        // While no document is listed, row 0 of the file list holds the add button.
        tap(activity.files, 0, R.id.tv_add_file)
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        val document = File(activity.cacheDir, "方案.pdf").apply { writeText("pdf") }
        // A file URI to a real file in the cache; the list is expected to hold a File equal to it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        assertEquals(listOf(document), activity.docFiles)

        // Row 0 is now the document; its action reads 删除 and clicking it empties the list again.
        val delete = tap(activity.files, 0, R.id.tv_acction) as TextView
        assertEquals("删除", delete.text.toString())
        assertEquals(emptyList<Any>(), activity.docFiles)
    }

    @Test
    fun nothingToUploadFinishesOnceAndAnUnreadableDocumentIsLeftOut() {
        var finished = 0
        // With no pictures or documents, the callback is expected to run exactly once and at once,
        // since the count is checked without idling.
        activity.uploadImagesOrFiles { _, _ -> finished++ }
        assertEquals(1, finished)

        // Registers the provider under the authority that the content URI below names.
        Robolectric.buildContentProvider(ClosedProvider::class.java).create("com.example.docs")
        tap(activity.files, 0, R.id.tv_add_file)
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Opening this document fails, so a toast is expected and nothing is added to the list.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.example.docs/7")))
        assertEquals("无法读取该文件", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), activity.docFiles)
    }
}

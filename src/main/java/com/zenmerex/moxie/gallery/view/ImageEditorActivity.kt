/*
 * Lets the user page through selected photos and crop any of them before confirming. Each incoming
 * EditorItem is split into a Photo in photos and a CropConfig in cropConfigs under the same index,
 * so both are looked up by adapter position. Clicking a page launches GalleryCropActivity with a
 * temp output file whose path is kept in tmpCropPaths. onActivityResult stores the crop output on
 * the photo at cropPosition and refreshes that page. Tapping toggles the navigation bar, and a
 * zoom start hides it.
 */
package com.zenmerex.moxie.gallery.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import app.gallery.adapter.PreviewCallback
import app.gallery.ui.EditorConfirmClickListener
import app.gallery.ui.EditorDiscardClickListener
import app.gallery.ui.EditorPreviewAdapterFactory
import app.crop.CropRequest
import app.storage.StorageDirs
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.crop.view.GalleryCropActivity
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.pep.R
import kotlinx.android.synthetic.main.activity_gallery_edit_result.*
import java.io.File

class ImageEditorActivity : BaseActivity(), PreviewCallback {

    companion object {

        /**
         * The list is read back in onCreate with getParcelableArrayListExtra; startPosition picks
         * the page scrolled to first.
         */
        fun start(
            activity: Activity,
            result: ArrayList<EditorItem>,
            startPosition: Int,
            requestCode: Int
        ) {
            val intent = Intent(activity, ImageEditorActivity::class.java)
            intent.putExtra("select_result", result)
            intent.putExtra("start position", startPosition)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Gives an empty list rather than null when the "edit_result" extra is absent.
         */
        fun parseEditResult(result: Intent): ArrayList<Photo> {
            return result.getParcelableArrayListExtra("edit_result") ?: ArrayList()
        }
    }

    /**
     * Starts true, so the first tap shows the bar.
     */
    private var navigationHidden = true
    private val photos = ArrayList<Photo>()
    /**
     * Same indexes as photos, so cropConfigs[position] gives the settings for the page clicked.
     */
    private val cropConfigs = SparseArray<CropConfig>()
    internal val adapter: PreviewAdapter by lazy(EditorPreviewAdapterFactory(this))

    private val previewAdapter: PreviewAdapter
        get() = adapter

    override fun getLayoutRes(): Int {
        return R.layout.activity_gallery_edit_result
    }

    /**
     * The flag check keeps repeated zoom starts from restarting the hide animation.
     */
    override fun onZoomStart() {
        if (!navigationHidden) {
            val dy = UIUtil.dimen2px(R.dimen.gallery_navigation_init_translationY).toFloat()
            navigationBar.animate().translationY(dy).start()
            navigationHidden = true
        }
    }

    fun showNavigation() {
        if (navigationHidden) {
            navigationBar.animate().translationY(0f).start()
            navigationHidden = false
        }
    }

    override fun onPreviewTap() {
        if (navigationHidden) {
            showNavigation()
        } else {
            onZoomStart()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled crop leaves the photo unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            203 -> {
                // Without an output path nothing is updated.
                val outputPath = data?.getStringExtra("output path")
                        ?: return
                if (cropPosition in IntRange(0, photos.size)) {
                    // cropPosition is set in onPhotoClick and saved in the bundle, so the result
                    // lands on the cropped page even if this activity was recreated meanwhile.
                    photos[cropPosition].cropPath = outputPath
                    previewAdapter.notifyItemChanged(cropPosition)
                }
            }
        }
    }

    /**
     * Per-instance prefix; with the page index appended it names each temp crop file, e.g. prefix
     * "123" and page 2 give "1232".
     */
    private lateinit var tmpCropPathPre: String
    private var cropPosition: Int = -1
    /**
     * A set, so recropping the same page records its path once.
     */
    internal val tmpCropPaths = HashSet<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tmpCropPathPre = System.currentTimeMillis().toString()
        if (savedInstanceState != null) {
            cropPosition = savedInstanceState.getInt("crop position", -1)
        }

        flBack.setOnClickListener(EditorDiscardClickListener(this))
        tvNextStep.setOnClickListener(EditorConfirmClickListener(this))

        rvResult.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(rvResult)
        rvResult.addOnScrollListener(object : GalleryPreviewActivity.SnapOnScrollListener(
            snapHelper
        ) {
            override fun onSnapPositionChanged(position: Int) {
                val title: TextView? = findViewById(id.tvTitle)
                title?.text = "${position + 1}/${previewAdapter.itemCount}"
                previewAdapter.setCurrentPosition(position)
            }
        })
        rvResult.adapter = previewAdapter
        rvResult.addOnItemTouchListener(previewAdapter)

        // Emptied before refilling, so both collections are rebuilt only from the intent.
        photos.clear()
        cropConfigs.clear()

        intent.getParcelableArrayListExtra<EditorItem>("select_result")
            ?.forEachIndexed { index, editItem ->
                photos.add(editItem.photo)
                cropConfigs.put(index, editItem.cropConfig)
            }
        previewAdapter.updatePhotos(photos)
        val startPosition = intent.getIntExtra("start position", 0)

        if (photos.isNotEmpty()) {
            // The scroll is skipped when the intent brought no photos.
            rvResult.scrollToPosition(startPosition)
        }
        val title: TextView? = findViewById(id.tvTitle)
        title?.text = "1/${previewAdapter.itemCount}"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("crop position", cropPosition)
    }

    override fun onPhotoClick(position: Int, item: Photo) {
        cropPosition = position
        val tmpDirectory = StorageDirs.tempDir()
        // The same page gives the same file within one instance, so a second crop of it overwrites
        // the first output.
        val tmpFile = File(tmpDirectory, tmpCropPathPre + position)

        tmpCropPaths.add(tmpFile.absolutePath)
        val cropConfig = cropConfigs[position]

        val cropRequest = CropRequest.createCropRequest(Uri.fromFile(File(item.path)))
        cropRequest.options.apply {
            cropShape = 1
            autoZoomEnabled = false
            showCropOverlay = true
            borderLineThickness = 0f
            showProgressBar = false
            guidelines = CropImageView.Guidelines.OFF
            outputUri = Uri.fromFile(tmpFile)
        }
        // Only a config with fixAspectRatio locks the ratio; its aspectRatioX and aspectRatioY are
        // passed as the output size.
        if (cropConfig.fixAspectRatio) {
            cropRequest.options.fixAspectRatio = true
            cropRequest.setOutputSize(cropConfig.aspectRatioX, cropConfig.aspectRatioY)
        }
        // The request returns an intent here, letting the face-check flag be added before launch;
        // 203 is the code onActivityResult matches.
        val cropIntent = cropRequest.start(this, GalleryCropActivity::class.java)
        cropIntent.putExtra("check_face", cropConfig.detectFace)
        startActivityForResult(cropIntent, 203)
    }
}

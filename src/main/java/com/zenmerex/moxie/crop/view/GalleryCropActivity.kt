/*
 * Hosts a CropImageFragment and wires the cancel, complete and ratio buttons around it. onCreate
 * reuses any fragment already tagged "crop", hands it the intent's bundle as arguments and adds it
 * only if it is not attached. The four click listeners share one Ref holding that fragment. When
 * the crop view reports a result, the original and cropped paths go to onCropResult, which
 * launches GalleryFaceCheck in lifecycleScope.
 */
package com.zenmerex.moxie.crop.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.crop.ratio.CropBackClickListener
import app.crop.ratio.CropFragmentClickListener
import app.crop.ratio.CropLoadingProvider
import app.crop.ratio.GalleryFaceCheck
import app.crop.ratio.OriginRatioListener
import app.crop.ratio.Ratio11Listener
import app.crop.ratio.Ratio43Listener
import com.tellavo.framework.base.BaseActivity
import com.tellavo.framework.view.LoadingDialog
import com.zenmerex.moxie.R.id
import com.zenmerex.moxie.crop.CropImageOptions
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.pep.R
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

open class GalleryCropActivity : BaseActivity(), CropImageView.OnCropListener {
    /**
     * Lazily created, so the dismiss in onDestroy builds the dialog first if nothing has shown it
     * yet.
     */
    val loadingDialog: LoadingDialog by lazy(CropLoadingProvider(this))

    var cropOptions: CropImageOptions? = null

    companion object {}

    override fun getLayoutRes(): Int {
        return R.layout.activity_gallery_crop
    }

    override fun onCropImageResult(view: CropImageView, result: CropImageView.CropResult?) {
        onCropResult(result?.originalUri?.path, result?.uri?.path)
    }

    open fun onCropResult(path: String?, croppedPath: String?) {
        // Nothing runs unless both the source path and the cropped path are present and non-empty.
        if (path.isNullOrEmpty() || croppedPath.isNullOrEmpty()) return

        // Face checking is off unless the intent sets "check_face" to true.
        val checkFace = intent?.getBooleanExtra("check_face", false) ?: false

        lifecycleScope.launch(block = GalleryFaceCheck(checkFace, this, croppedPath, path))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 初始化Fragment
        val fm = supportFragmentManager
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag to avoid adding a second copy.
        val cropFragment = fm.findFragmentByTag("crop") as? CropImageFragment?
                ?: CropImageFragment()
        // 获取params并传递给Fragment
        val bundle = intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")
        cropOptions = bundle?.getParcelable<CropImageOptions>("CROP_IMAGE_EXTRA_OPTIONS")
        cropFragment.arguments = bundle
        val options = cropOptions
        // The ratio buttons are hidden only for a fixed ratio with both sides positive. For
        // example, fixAspectRatio with 0 and 0 leaves them shown.
        if (options != null && options.fixAspectRatio && options.aspectRatioX > 0 && options.aspectRatioY > 0) {
            findViewById<LinearLayout>(id.cropOption)?.visibility = View.GONE
        }

        // 将图片呈现上去
        if (!cropFragment.isAdded) {
            supportFragmentManager.beginTransaction().add(R.id.cropContainer, cropFragment, "crop").apply {
                commit()
            }
        }
        val sourceUri = bundle?.getParcelable<Uri>("CROP_IMAGE_EXTRA_SOURCE")

        findViewById<TextView>(id.tvCancel).setOnClickListener(CropBackClickListener(this))
        // Gives all the listeners one mutable holder for the fragment instance.
        val cropFragmentRef = Ref.ObjectRef<CropImageFragment>().also { it.element = cropFragment }
        findViewById<TextView>(id.tvComplete).setOnClickListener(CropFragmentClickListener(cropFragmentRef))
        findViewById<LinearLayout>(id.vgOrigin).setOnClickListener(OriginRatioListener(cropFragmentRef, this))
        findViewById<LinearLayout>(id.vgRation11).setOnClickListener(Ratio11Listener(cropFragmentRef, this))
        findViewById<LinearLayout>(id.vgRatio43).setOnClickListener(Ratio43Listener(cropFragmentRef, this))
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog.dismiss()
    }
}

/*
 * Wraps a CropImageView. In initView it passes the host Context's listeners to the view, applies
 * the CropImageOptions from its arguments, then asks for storage read permission and loads the
 * source Uri asynchronously once the permission is granted. onAttach requires the host to
 * implement OnCropImageCompleteListener, because initView casts to it without a check. The host
 * drives cropping, rotation, reset and ratio through public methods, and the crop, rotate and
 * reset methods do nothing while the fragment is not visible. The saved crop reaches the host
 * through the view's complete listener.
 */
package com.zenmerex.moxie.crop.view

import android.content.Context
import android.net.Uri
import android.view.View

import app.storage.StorageDirs

import com.tellavo.framework.base.BaseFragment
import com.tellavo.permission.PermissionUtil
import com.zenmerex.moxie.crop.CropImageOptions
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.pep.R

import java.io.File

/**
 * A fragment with crop view of an image.
 */
class CropImageFragment : BaseFragment(), CropImageView.OnSetImageUriCompleteListener {
    private var cropImageView: CropImageView? = null
    private var cropOptions: CropImageOptions? = null
    private var cropUri: Uri? = null
    override fun getLayout(): Int = R.layout.crop_fragment_crop_image

    override fun initView(contentView: View) {
        cropImageView = contentView.findViewById(R.id.cropImageView)
        // This hard cast relies on the onAttach check; the other two listeners are optional and
        // are attached only if the host implements them.
        cropImageView?.setOnCropImageCompleteListener(context as CropImageView.OnCropImageCompleteListener)
        (context as? CropImageView.OnCropWindowChangedListener)?.let {
            cropImageView?.setOnCropWindowChangedListener(it)
        }
        (context as? CropImageView.OnImageTransformedListener)?.let {
            cropImageView?.setOnImageTransformedListener(it)
        }
        cropImageView?.setOnSetImageUriCompleteListener(this)
        arguments?.let {
            cropOptions = it.getParcelable("CROP_IMAGE_EXTRA_OPTIONS")
            // A fixed ratio is applied only when fixAspectRatio is set; otherwise the view keeps
            // its own ratio.
            cropOptions?.takeIf { o -> o.fixAspectRatio }?.let { o -> setAspectRatio(o.aspectRatioX, o.aspectRatioY) }
            cropOptions?.let { o ->
                cropImageView?.apply {
                    setCropShape(o.cropShape)
                    setGuidelines(o.guidelines)
                    setMultiTouchEnabled(o.multiTouch)
                    setShowCropOverlay(o.showCropOverlay)
                    setShowProgressBar(o.showProgressBar)
                    setAutoZoomEnabled(o.autoZoomEnabled)
                    // A negative thickness leaves the view's own border width unchanged.
                    if (o.borderLineThickness >= 0) setBorderLineThickness(o.borderLineThickness)
                }
            }
            cropUri = it.getParcelable("CROP_IMAGE_EXTRA_SOURCE")
            // Here it is the source Uri, which shadows the arguments bundle.
            cropUri?.let {
                PermissionUtil.getInstance().requestPermission(context!!, PermissionUtil.Permission("android.permission.READ_EXTERNAL_STORAGE",
                        getString(R.string.android_permission_storage_des),
                        getString(R.string.android_permission_storage_explanation))) { isPermissionOk: Boolean,
                                                                                      _: Boolean ->
                    if (context != null && isPermissionOk) {
                        cropImageView?.setImageUriAsync(it)
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing here, at attach time, is clearer than failing at the cast in initView.
        if (context !is CropImageView.OnCropImageCompleteListener) {
            throw RuntimeException("activity need implements OnCropImageCompleteListener")
        }
    }

    fun rotateImage(degrees: Int) {
        if (!isVisible) {
            return
        }
        // Adds to the view's current rotatedDegrees, so two calls with -90 apply -180 in total.
        cropImageView?.run { rotatedDegrees += degrees }
    }

    fun cropImage() {
        if (!isVisible) return
        // Uses the options' output Uri unless it is Uri.EMPTY; otherwise it uses a cache file
        // named by the current time in milliseconds. The Uri stays null when there are no options,
        // and the method then returns below.
        val saveUri = cropOptions?.let { option ->
            option.outputUri.takeIf { it != Uri.EMPTY }
                    ?: Uri.fromFile(File(StorageDirs.cacheDir(), System.currentTimeMillis().toString()))
        }
        val options = cropOptions
        val view = cropImageView
        if (null == options || null == view) return
        view.saveCroppedImageAsync(saveUri, options.outputCompressFormat,
                options.outputCompressQuality, options.outputRequestWidth,
                options.outputRequestHeight, options.outputRequestSizeOptions)
    }

    fun getImageMatrixValues(): FloatArray? {
        val matrix = cropImageView?.imageMatrix
        // The result always has nine values; if the view or its matrix is null, they all stay 0.
        val values: FloatArray = FloatArray(9)
        matrix?.getValues(values)
        return values
    }

    fun resetCropRect() {
        if (!isVisible) return
        cropImageView?.resetCropRect()
    }

    fun setAspectRatio(widthRatio: Int, heightRatio: Int) {
        cropImageView?.setAspectRatio(widthRatio, heightRatio)
    }

    fun setFixedRatio(fixed: Boolean) {
        cropImageView?.setFixedAspectRatio(fixed)
    }

    /** Turns the loaded image by the options' rotation. */
    override fun onSetImageUriComplete(view: CropImageView?, uri: Uri?, error: Exception?) {
        // The options' rotation is cut to an Int, and it is applied only when the load succeeded
        // and the angle is nonzero.
        val degrees = cropOptions?.rotation?.toInt() ?: 0
        if (error == null && degrees != 0) view?.rotatedDegrees = degrees
    }

}

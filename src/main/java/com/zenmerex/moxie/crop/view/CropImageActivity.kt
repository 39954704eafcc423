/*
 * Hosts a CropImageFragment under the tag "frag_crop" and wires the cancel, confirm, reset, rotate
 * and fixed-ratio buttons to it, passing the Intent's bundle on as the fragment's arguments.
 * Crop-window, image-transform and rotate events re-enable the reset button, which disables itself
 * once tapped. When the view reports a finished crop, the result and the fragment's matrix values
 * are packed into a CropResultInfo under "crop_info" and returned with RESULT_OK. An error or a
 * missing Uri returns RESULT_CANCELED instead.
 */
package com.zenmerex.moxie.crop.view

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.tellavo.framework.base.BaseActivity
import com.zenmerex.moxie.crop.CropImageOptions
import com.zenmerex.moxie.crop.bean.CropResultInfo
import com.zenmerex.moxie.crop.widget.CropImageView
import com.zenmerex.pep.R

/**
 *  Activity with crop view of an image.
 */
class CropImageActivity : BaseActivity(), CropImageView.OnCropImageCompleteListener, CropImageView.OnCropWindowChangedListener, CropImageView.OnImageTransformedListener, FixRatioPanelFragment.OnRatioSelectedListener {

    private var cropFragment: CropImageFragment? = null
    private var ratioPanelFragment: FixRatioPanelFragment? = null
    private var fixRatioView: View? = null

    companion object {}

    override fun getLayoutRes(): Int {
        return R.layout.crop_activity_crop_image
    }

    override fun initView() {
        ratioPanelFragment = FixRatioPanelFragment()
        // A fragment already registered under the tag is reused; since it is already added, the
        // check below keeps it from being added a second time.
        cropFragment = (supportFragmentManager.findFragmentByTag("frag_crop")
                ?: CropImageFragment()) as CropImageFragment
        val args = intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE")
        val options: CropImageOptions? = args?.getParcelable("CROP_IMAGE_EXTRA_OPTIONS")
        cropFragment!!.arguments = args
        if (cropFragment?.isAdded == false) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer,
                    cropFragment!!, "frag_crop").commit()
        }
        findViewById<TextView>(R.id.tvCancel)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            // The takeIf guard turns a tap into a no-op while the fragment is not visible.
            cropFragment?.takeIf { it.isVisible }?.cropImage()
        }
        findViewById<TextView>(R.id.tvReturnOrigin)?.setOnClickListener {
            cropFragment?.takeIf { it.isVisible }?.resetCropRect()
            it.isEnabled = false
        }
        findViewById<View>(R.id.ivRotate)?.setOnClickListener {
            // Each tap adds -90 to the fragment's rotation, after which reset becomes available.
            rotateImage(-90)
            enableReturnOrigin()
        }
        fixRatioView = findViewById(R.id.fix_ratio)
        fixRatioView?.setOnClickListener {
            ratioPanelFragment?.show(supportFragmentManager, "frag_crop_ratio_panel")
        }
    }

    private fun enableReturnOrigin() {
        findViewById<TextView>(R.id.tvReturnOrigin)?.isEnabled = true
    }

    private fun rotateImage(i: Int) {
        cropFragment?.takeIf { it.isVisible }?.rotateImage(i)
    }

    /**
     * Turns on the fixed ratio first and then sets width:height, for example 16 and 9, and marks
     * the ratio button as selected.
     */
    override fun setRatio(width: Int, height: Int) {
        cropFragment?.takeIf { it.isVisible }?.let {
            it.setFixedRatio(true)
            it.setAspectRatio(width, height)
        }
        fixRatioView?.isSelected = true
    }

    override fun onCropWindowChanged() {
        enableReturnOrigin()
    }

    /**
     * Reset returns to free-form cropping: the fixed ratio is dropped and the ratio button loses
     * its selected state.
     */
    override fun onReturnToOrigin() {
        cropFragment?.takeIf { it.isVisible }?.setFixedRatio(false)
        fixRatioView?.isSelected = false
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        if (result.error != null || result.uri == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val resultIntent = Intent()
        // Nine matrix values from the fragment; null only when there is no fragment.
        val matrix = cropFragment?.getImageMatrixValues()
        resultIntent.putExtra("crop_info",
                CropResultInfo(
                        matrix,
                        result.wholeImageRect, result.cropPoints,
                        result.rotation, result.uri.path))
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 图片位置变化后允许恢复原位
     * @param x
     * @param y
     */
    override fun onImageTransformed(x: Float, y: Float) {
        enableReturnOrigin()
    }

    /**
     * 图片位置变化后允许恢复原位
     * @param area
     * @param aspect
     */
    fun onRatioChanged(area: Float, aspect: Float, scale: Float) {
        enableReturnOrigin()
    }
}

package com.zenmerex.moxie.crop.view

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import app.crop.ratio.ProcessCroppedImage
import app.util.CommonUtils

import c.m.d.b_2

import com.zenmerex.moxie.crop.widget.CropImageView

import d.b.b.a_2

class AddMakeupCropActivity : GalleryCropActivity(), CropImageView.OnCropImageCompleteListener {
    private val disposables = a_2()

    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {}

    companion object

    /**
     * Nothing happens unless both paths are non-empty; the loading dialog is shown only when
     * processing actually starts.
     */
    override fun onCropResult(sourcePath: String?, targetPath: String?) {
        if (sourcePath.isNullOrEmpty() || targetPath.isNullOrEmpty()) {
            return
        }
        getLoadingDialog().show()
        b_2.b(lifecycleScope, null, null, ProcessCroppedImage(targetPath, sourcePath, this, null), 3, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips dispose when the b_3 flag on the container is already set.
        if (!disposables.b_3) {
            disposables.dispose()
        }
    }

    /**
     * Ignored while finishing so a repeated back press cannot delete the output file twice.
     */
    override fun onBackPressed() {
        if (isFinishing) return
        mOnBackPressedDispatcher.onBackPressed()
        // The output file is deleted after back navigation, so a cancelled crop leaves no file at
        // the output path.
        getCropImageOptions()?.outputUri?.path?.let { CommonUtils.deleteFile(it) }
    }
}

package com.zenmerex.moxie.crop.view

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import app.crop.ratio.ProcessCroppedImage
import app.util.CommonUtils

import kotlinx.coroutines.launch

import com.zenmerex.moxie.crop.widget.CropImageView

import io.reactivex.disposables.CompositeDisposable

class AddMakeupCropActivity : GalleryCropActivity(), CropImageView.OnCropImageCompleteListener {
    private val disposables = CompositeDisposable()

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
        lifecycleScope.launch(block = ProcessCroppedImage(targetPath, sourcePath, this, null))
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

/*
 * Extends the gallery crop screen. When a crop yields both a source path and a target path, it
 * shows the loading dialog and runs ProcessCroppedImage on the lifecycle coroutine scope. On back,
 * it also deletes the file at the crop options' output path. A CompositeDisposable and a result
 * launcher with an empty callback are exposed through companion accessors, and the disposables are
 * released in onDestroy.
 */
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

    companion object {
        fun disposables(activity: AddMakeupCropActivity) = activity.disposables
        fun getResultLauncher(activity: AddMakeupCropActivity) = activity.resultLauncher
    }

    override fun onCropResult(sourcePath: String?, targetPath: String?) {
        // A missing or empty path leaves nothing to process, so the dialog never appears.
        if (sourcePath.isNullOrEmpty() || targetPath.isNullOrEmpty()) {
            return
        }
        loadingDialog.show()
        lifecycleScope.launch { ProcessCroppedImage(targetPath, sourcePath, this@AddMakeupCropActivity)() }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onBackPressed() {
        // A back press during finishing is ignored, so the output file is deleted at most once per
        // dispatch.
        if (isFinishing) return
        onBackPressedDispatcher.onBackPressed()
        cropOptions?.outputUri?.path?.let { CommonUtils.deleteFile(it) }
    }
}

/*
 * Finishes an add-makeup crop in stages. It counts faces in the cropped file and then runs a
 * sensitive-content check. After that it either returns both paths to the caller or copies the
 * crop into a draft cache file and registers it as a local beauty target. The face and sensitivity
 * stages close the loading dialog when they fail. Registration results go to LocalTargetObserver,
 * which finishes the activity.
 */
package app.crop.ratio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.error.ErrorReporterHolder
import app.error.RifleErrorReporter
import app.storage.StorageDirs
import com.galravan.mdlog.MDLog
import com.tellavo.framework.mvp.BaseSubscriber
import com.tellavo.framework.util.FileUtil
import com.zenmerex.moxie.crop.view.AddMakeupCropActivity
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.pep.R
import com.mm.rifle.Rifle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProcessCroppedImage(
    private val resultPath: String,
    private val originPath: String,
    private val activity: AddMakeupCropActivity,
) {

    suspend operator fun invoke() {
        // The same path means nothing was cropped, which is treated as no face.
        val num = if (resultPath == originPath) {
            0
        } else {
            withContext(activity.lifecycleScope.coroutineContext + Dispatchers.IO) {
                LocalBeautyFaceManager.getFaceCount(resultPath, false)
            }
        }

        if (num <= 0) {
            activity.loadingDialog.dismiss()
            activity.showToast(R.string.editor_face_not_detected_error)
            if (activity.cropOptions != null && activity.cropOptions?.outputUri != Uri.EMPTY) {
                return
            }
            File(resultPath).delete()
            return
        }

        // Any exception from the detection call goes to the shared handler and counts as a failed
        // check.
        val pass = withContext(Dispatchers.IO) {
            try {
                ImageUploadManager.sensitiveDetect(
                    resultPath,
                    ImagePickType.TYPE_GALLERY.code,
                    "publish_makeup"
                )
                true
            } catch (e: Exception) {
                BaseSubscriber.SimpleResultHandler.handleException(e)
                false
            }
        }

        if (!pass) {
            activity.loadingDialog.dismiss()
            return
        }

        // Auto publish is on unless the intent sets this extra to false.
        if (!activity.intent.getBooleanExtra("auto publish", true)) {
            activity.loadingDialog.dismiss()
            activity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("origin path", originPath)
                putExtra("output path", resultPath)
            })
            activity.finish()
            return
        }

        val dexFile = File(StorageDirs.cacheDir(), "publish_draft")
        dexFile.mkdirs()
        // The current time in milliseconds names the draft copy, so two crops in the same
        // millisecond share one file.
        val outFile = File(dexFile, System.currentTimeMillis().toString())
        val targetPath = try {
            FileUtil.fastCopy(File(resultPath), outFile)
            outFile.absolutePath
        } catch (e: Throwable) {
            MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
            // This runs only when a reporter is registered, and it then assumes the reporter is a
            // RifleErrorReporter.
            ErrorReporterHolder.reporter?.apply {
                this as RifleErrorReporter
                Rifle.reportException(e)
            }
            null
        }

        // A failed copy ends the flow without registering a target.
        targetPath ?: return

        // Registration runs on the IO scheduler, and its events are delivered on the main thread.
        LocalBeautyFaceManager.addTargetBeautyFace(
            Uri.fromFile(File(targetPath)),
            resultPath
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LocalTargetObserver(activity))
    }
}

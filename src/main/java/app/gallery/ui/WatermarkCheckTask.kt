package app.gallery.ui

import android.net.Uri
import app.error.ErrorReporterHolder
import com.galravan.mdlog.MDLog
import com.tellavo.zao.recorder.RecorderUtil
import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity
import com.mm.rifle.Rifle

/**
 * Reads the image's metadata and tells whether it carries a watermark.
 * Returns null when the file cannot be opened.
 */
internal class WatermarkCheckTask(
    private val activity: SelectMakeupUserImgGalleryActivity,
    private val fileUri: Uri
) {
    fun invoke(): Boolean? {
        // Null from openInputStream skips the read and yields null; the stream is closed after
        // reading.
        return (activity.contentResolver.openInputStream(fileUri))?.use { stream ->
            runCatching { RecorderUtil.readMateData(stream) }.onFailure {
                // A metadata read failure is logged, then reported only when a reporter is
                // registered, and counts as no watermark.
                MDLog.printErrStackTrace("MOXIE-STATISTIC", it)
                if (ErrorReporterHolder.reporter != null) {
                    Rifle.reportException(it)
                }
            }.getOrNull()?.hasWatermark == true
        }
    }
}

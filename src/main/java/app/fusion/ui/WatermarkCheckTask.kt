/*
 * Reads metadata from the image behind a content Uri to tell whether it carries a watermark.
 */
package app.fusion.ui

import android.net.Uri
import app.error.ErrorReporterHolder
import com.galravan.mdlog.MDLog
import com.tellavo.zao.recorder.RecorderUtil
import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity
import com.mm.rifle.Rifle

/**
 * 检查 [Uri] 对应的图片是否带有水印，无法打开时返回 null。
 */
internal fun MainTakePhotoActivity.checkWatermark(uri: Uri): Boolean? {
    // Returns null when the resolver gives no stream; use closes the stream after reading.
    return contentResolver.openInputStream(uri)?.use {
        // A failed metadata read is logged, reported only when an error reporter is set, and then
        // counts as no watermark.
        val data = runCatching {
            RecorderUtil.readMateData(it)
        }.onFailure { thr ->
            MDLog.printErrStackTrace("MOXIE-STATISTIC", thr)
            if (ErrorReporterHolder.reporter != null) {
                Rifle.reportException(thr)
            }
        }.getOrNull()
        data != null && data.hasWatermark
    }
}

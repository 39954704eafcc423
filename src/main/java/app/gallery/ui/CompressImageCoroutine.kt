/*
 * Prepares a gallery image for editing. It records whether the file's metadata carries a watermark
 * flag and puts a compressed copy in inputFile, returning both through the caller's Ref holders
 * instead of a return value.
 */
package app.gallery.ui

import app.editor.template.CompressedImageCache
import app.error.ErrorReporterHolder
import app.premium.sync.PremiumStore
import com.galravan.mdlog.MDLog
import com.tellavo.zao.recorder.RecorderUtil
import java.io.File
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref

suspend fun CompressImageCoroutine(
    hasWatermarkVal: Ref.BooleanRef,
    path: String,
    inputFile: Ref.ObjectRef<File?>
) {
    // Any failure while reading metadata is logged and reported, then counts as no watermark,
    // since null?.hasWatermark == true is false.
    val hasWatermark = try {
        RecorderUtil.readMateData(path)
    } catch (e: Throwable) {
        MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
        ErrorReporterHolder.reporter?.reportException(e)
        null
    }?.hasWatermark == true
    hasWatermarkVal.element = hasWatermark

    val isUserPremium = PremiumStore.isServerPremiumOk()
    try {
        val file = File(path)
        if (file.exists()) {
            // inputFile is set only when the file exists. A missing file or a compression error is
            // just logged and leaves inputFile as the caller left it. Premium users get
            // targetMaxSize 1920 and others get 1280.
            inputFile.element = CompressedImageCache.getCompressedFile(
                path,
                targetMaxSize = if (isUserPremium) 1920 else 1280
            )
        } else throw FileNotFoundException()
    } catch (e: Throwable) {
        MDLog.printErrStackTrace("Gallery", e)
    }
}

/*
 * Registers a downloaded image as a local target. The search item info is then serialized to a
 * file under net_image_info named by the new target id, where loadNetImageInfoRequest reads it.
 * Returns null if the download is missing or registration fails. A failed write is only logged and
 * reported, and the target info is still returned.
 */
package app.editor.template

import android.net.Uri
import app.error.ErrorReporterHolder
import app.error.RifleErrorReporter
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.search.bean.ImageSearchResult
import com.mm.rifle.Rifle
import common.util.FormulaConverter
import java.io.File
import java.io.FileOutputStream
import java.io.ObjectOutputStream

internal suspend inline fun saveNetImageInfoRequest(
    downloadFilePath: String,
    imageInfo: ImageSearchResult.ItemInfo
): LocalBeautyFaceManager.LocalTargetInfo? {
    // The directory is created before the existence check, so it exists even when null is
    // returned.
    val infoCacheFilesDir = File(FormulaConverter.getStorageDir(), "net_image_info").apply { mkdirs() }

    val downloadFile = File(downloadFilePath)
    if (!downloadFile.exists()) {
        return null
    }

    val localTargetInfo = try {
        LocalBeautyFaceManager.addTargetBeautyFace(
            Uri.fromFile(downloadFile)
        )
            .a() as LocalBeautyFaceManager.LocalTargetInfo
    } catch (ignored: Exception) {
        null
    } ?: return null

    val infoFile = File(infoCacheFilesDir, localTargetInfo.localTargetId)

    try {
        ObjectOutputStream(FileOutputStream(infoFile)).use {
            it.writeObject(imageInfo)
        }
    } catch (e: Exception) {
        MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
        // Reporting happens only when a reporter is set. The cast requires that reporter to be a
        // RifleErrorReporter.
        ErrorReporterHolder.reporter?.also {
            it as RifleErrorReporter
            Rifle.reportException(e)
        }
    }

    return localTargetInfo
}

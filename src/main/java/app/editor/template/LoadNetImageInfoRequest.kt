/*
 * Reads back the item info that saveNetImageInfoRequest serialized under net_image_info, keyed by
 * target id. It returns null when the directory is missing, when reading fails, or when the stored
 * object has another type.
 */
package app.editor.template

import com.zenmerex.moxie.search.bean.ImageSearchResult
import common.util.FormulaConverter
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream

internal suspend inline fun loadNetImageInfoRequest(targetId: String): ImageSearchResult.ItemInfo? {
    val infoCacheFilesDir = File(FormulaConverter.getStorageDir(), "net_image_info")
    val infoFile = File(infoCacheFilesDir, targetId)
    if (!infoCacheFilesDir.exists()) {
        return null
    }

    // A missing file inside an existing directory throws in the try and becomes null.
    return try {
        val inputStream = ObjectInputStream(FileInputStream(infoFile))
        inputStream.use {
            inputStream.readObject()
        } as? ImageSearchResult.ItemInfo
    } catch (e: Exception) {
        null
    }
}

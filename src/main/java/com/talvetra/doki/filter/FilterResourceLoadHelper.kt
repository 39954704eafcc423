/*
 * Locates and refreshes the built-in resource folder and returns file paths inside it for effects.
 * configInternalResource copies the bundled zip from assets into the internal home and unpacks it
 * into a folder with the same base name. It then records the folder's timestamps, and it skips all
 * of this when DokiResourceManager reports the folder current. The load methods only build path
 * strings under that folder; only loadSkinWhiteningResource checks that the folder exists.
 */
package com.talvetra.doki.filter

import android.content.Context
import com.core.glcore.util.FileUtil
import com.talvetra.doki.DokiContextHolder
import com.talvetra.doki.config.DokiConfigs
import com.talvetra.doki.media.constant.InternalResource
import com.talvetra.doki.media.constant.MediaConstants
import java.io.File
import java.lang.ref.WeakReference

object FilterResourceLoadHelper {

    /**
     * Reads the context stored in DokiContextHolder, which DokiInitializer.init sets before this
     * helper runs.
     */
    fun getInternalResource() : File {
        return File(
            DokiConfigs.getInternalResourceHome(DokiContextHolder.getAppContext()),
            MediaConstants.INTERNAL_RESOURCE
        )
    }

    /**
     * 将内置资源包从assets复制到内部目录并解压，资源未变化时跳过
     */
    fun configInternalResource(context: Context) {
        val home = DokiConfigs.getInternalResourceHome(context)
        val assetFilePath = MediaConstants.INTERNAL_NAME + File.separator +
                MediaConstants.INTERNAL_RESOURCE + ".zip"
        val localZipFilePath = home.absolutePath + File.separator +
                MediaConstants.INTERNAL_RESOURCE + ".zip"
        val localFolderPath = home.absolutePath + File.separator +
                MediaConstants.INTERNAL_RESOURCE
        if (!DokiResourceManager.simpleCheckInternalResource(context, File(localFolderPath))) {
            // Any zip left from an earlier run is deleted before the fresh copy.
            if (FileUtil.exist(localZipFilePath)) {
                FileUtil.deleteFile(localZipFilePath)
            }
            FileUtil.copyAssertFileToSDcard(WeakReference(context), assetFilePath, localZipFilePath)

            try {
                // recordModify runs only if decompress returns normally. A failure is swallowed
                // and leaves no version record, so the next check fails and the copy and unpack
                // run again.
                FileUtil.ZipUtil.decompress(localZipFilePath, localFolderPath)
                DokiResourceManager.recordModify(context, File(localFolderPath))
            } catch (e: Exception) {
            }
        }
    }

    fun loadEyesAreaResource(): List<String> {
        val eyesAreaPath = getInternalResource()
        val list = ArrayList<String>()
        list.add(eyesAreaPath.absolutePath + File.separator + InternalResource.BLEND_LOOKUP_TABLE)
        list.add(eyesAreaPath.absolutePath + File.separator + InternalResource.BLEND_LOOKUP_TABLE_L)
        return list
    }

    fun loadLipStickResource(): List<String> {
        val path = getInternalResource()
        val list = ArrayList<String>()
        list.add(path.absolutePath + File.separator + InternalResource.LIPS_MASK_137)
        list.add(path.absolutePath + File.separator + InternalResource.LIPS_MASK_YC_137)
        list.add(path.absolutePath + File.separator + InternalResource.TOOTH_MASK_137)
        list.add(path.absolutePath + File.separator + InternalResource.LIPS_HIGHLIGHT_MASK)


        return list
    }

    fun loadSkinWhiteningResource(): List<String> {
        val path = getInternalResource()
        val list = ArrayList<String>()
        // Returns an empty list when the unpacked folder does not exist.
        if (!path.exists()) {
            return list
        }
        list.add(path.absolutePath + File.separator + InternalResource.CX_COLOR_ENHANCEMENT_CURVE)
        list.add(path.absolutePath + File.separator + InternalResource.CX_COLOR_ENHANCEMENT_LOOKUP)
        return list
    }
}

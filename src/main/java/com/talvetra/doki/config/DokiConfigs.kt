/*
 * Resolves the SDK's internal resource directory under the app's external files area, creates it
 * and a .nomedia marker on demand, and caches the path in a shared field.
 */
package com.talvetra.doki.config

import android.content.Context
import androidx.core.content.ContextCompat
import java.io.File

/**
 * 配置类sdk内部的目录配置
 */
object DokiConfigs {

    var internalHome: File? = null

    fun getInternalResourceHome(context: Context): File {
        if (internalHome == null) {
            internalHome = File(getResourceFile(context), "internal")
        }
        internalHome!!.exists()
        if (!internalHome!!.exists()) {
            internalHome!!.mkdirs()
        }
        val file = File(internalHome, ".nomedia")
        if (!file.exists()) {
            // A failure to create the marker is ignored, and the directory is still returned.
            try {
                file.createNewFile()
            } catch (e: Exception) {
            }
        }
        return internalHome?:throw NullPointerException()
    }

    /**
     * Takes the first entry of getExternalFilesDirs, which is null when that storage is
     * unavailable, and falls back to getExternalFilesDir; if both are null, the !! throws
     * NullPointerException.
     */
    fun getResourceFile(context: Context): File {
        var result: File? = null
        val externalDirs = ContextCompat.getExternalFilesDirs(context, null)

        if (externalDirs[0] != null) {
            result = externalDirs[0]
        }
        if (result == null) {
            result = context.getExternalFilesDir(null)
        }
        return result!!
    }
}

/*
 * Decides whether the unpacked built-in resource folder is still current. After unpacking,
 * recordModify writes an LM JSON file into the folder. It maps each top-level subdirectory name to
 * its last-modified time, plus a dir entry for the folder's own stamp. It also sets that stamp on
 * the folder and stores resourceVersion in preferences. simpleCheckInternalResource later compares
 * all of these and returns false on any mismatch, which tells the caller to unpack again.
 */
package com.talvetra.doki.filter

import android.content.Context
import android.text.TextUtils
import com.core.glcore.util.PreferenceUtil
import com.mm.mmutil.FileUtil
import org.json.JSONObject
import java.io.File
import java.io.FileFilter

object DokiResourceManager {

    /**
     * 用来过滤只剩下文件夹的文件filter
     */
    val sDirFilter: FileFilter = FileFilter { pathname -> pathname.isDirectory }

    //判断内置包resource是否是最新的key值
    var resourceVersionKey = "DokiResourceVersionKey"
    //判断内置包resource是否是最新的版本值
    var resourceVersion = 1
    //对application resource根目录生成 last modify value的文件key 顶极目录
    var ltFileName = "LM"
    //对上面的 LM文件中 第一个密钥，value是根目录的last marked key值
    var rootName = "dir"

    /**
     * 对assets复制到磁盘的目录进行每个根目录文件夹进行 last marked value记录
     * 以每个文件夹 lastUpdate时间 来做判断是否需要重新解压对应文件夹
     */
    fun recordModify(context: Context, dir: File) {
        // Truncates to whole seconds, e.g. 1234567 ms becomes 1234000; the same value is written
        // to LM and set on the folder, so the later equality check can match.
        val timeIn = System.currentTimeMillis() / 1000 * 1000
        val tmpDirs = dir.listFiles(sDirFilter)
        //顶级目录
        val rootObj = JSONObject()
        rootObj.putOpt(rootName, timeIn)
        for (tmp in tmpDirs) {
            if (tmp != null) {
                // LM is created only after this listing, and it is a file rather than a directory,
                // so it never appears as a key of its own.
                rootObj.putOpt(tmp.name, tmp.lastModified())
            }
        }
        val ltFile = File(dir, ltFileName)
        if (!ltFile.exists()) {
            ltFile.createNewFile()
        }
        FileUtil.writeStr(ltFile, rootObj.toString(), false)
        // Set after LM is written, because creating that file changes the folder's modification
        // time.
        dir.setLastModified(timeIn)
        // The version is stored last, so if the steps above fail, the stored version is left old
        // or missing and the next check returns false.
        PreferenceUtil.getEditor(context).putInt(resourceVersionKey, resourceVersion).commit()
    }

    /**
     * 根据资源记录文件判断内置包解压后的根目录中是否存在资源更新，false需要重新解压
     */
    fun simpleCheckInternalResource(context: Context, targetFile: File): Boolean {
        // A missing entry reads as -1, so a version that was never recorded always fails.
        if (PreferenceUtil.getDefault(context).getInt(resourceVersionKey, -1) != resourceVersion) {
            return false
        }
        //check if target exist
        if (!com.core.glcore.util.FileUtil.exist(targetFile.absolutePath)) {
            return false
        }
        // micro check
        val tmpFiles = targetFile.listFiles()
        // A missing or empty folder counts as stale.
        if (tmpFiles == null || tmpFiles.size <= 0) {
            return false
        }

        val ltFile = File(targetFile, ltFileName)
        if (!ltFile.exists() || ltFile.length() <= 0) {
            return false
        }
        try {
            val str = FileUtil.readStr(ltFile)
            if (TextUtils.isEmpty(str)) {
                return false
            }
            val jsonObj = JSONObject(str)
            val value = jsonObj.optLong(rootName)
            val targetModify = targetFile.lastModified()
            if (value != targetModify) {
                return false
            }
            // Removing the dir entry leaves only the subdirectory keys, so the count below
            // compares like with like.
            jsonObj.remove(rootName)
            val len = jsonObj.length()
            val tmpFiles = targetFile.listFiles(sDirFilter)
            val tmpLen = tmpFiles?.size ?: 0
            // E.g. LM lists 3 folders but 4 exist on disk, so the check fails.
            if (tmpLen != len) {
                return false
            }
            // A folder with no subdirectories and an LM with no subdirectory keys is treated as
            // current.
            if (len == 0 && tmpLen == len) {
                return true
            }
            val it = jsonObj.keys()
            var fileName: String
            while(it.hasNext()) {
                fileName = it.next()
                val f = File(targetFile, fileName)
                if (f.exists() && f.isDirectory) {
                    // Each stored timestamp must equal the folder's current lastModified exactly.
                    if (jsonObj.optLong(fileName) != f.lastModified()) {
                        return false
                    }
                } else {
                    return false
                }
            }
        } catch (e: Exception) {
            // Any read or JSON parse error is treated as stale.
            return false
        }
        return true
    }
}

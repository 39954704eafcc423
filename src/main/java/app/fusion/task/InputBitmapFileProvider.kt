/*
 * Function object that, on each call, builds a File named makeup_input_bitmap under the storage
 * base directory.
 */
package app.fusion.task

import app.storage.StorageDirs
import java.io.File

/**
 * 妆容输入位图对应的文件
 */
object InputBitmapFileProvider : () -> File {

    override fun invoke(): File {
        return File(StorageDirs.getBaseDir(), "makeup_input_bitmap")
    }
}

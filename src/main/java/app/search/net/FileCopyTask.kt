/*
 * Copies one file to another over NIO channels and reports a failure as false instead of throwing.
 */
package app.search.net

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

internal suspend fun copyFileByChannel(srcFile: File, dstFile: File): Boolean {
    return try {
        // transferFrom writes from destination position 0 and asks for the whole source size; use
        // closes both channels, even on error.
        FileInputStream(srcFile).channel.use { inChannel ->
            FileOutputStream(dstFile).channel.use {
                it.transferFrom(inChannel, 0, inChannel.size())
            }
        }
        true
    } catch (e: Exception) {
        false
    }
}

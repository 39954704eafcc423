package com.zenmerex.moxie.fusion.manager

import android.util.Base64
import com.galravan.mdlog.MDLog
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.Channels

/**
 * Decodes data-URI style Base64 text and writes the bytes to a file, logging failures under the
 * given task id.
 */
internal class Base64FileWriter(
  private val text: String,
  private val file: File,
  private val taskId: String
) : ObservableOnSubscribe<File> {

  override fun subscribe(emitter: ObservableEmitter<File>) {
    // The payload follows the first comma (data URI style)
    val data = Base64.decode(text.split(",")[1], Base64.DEFAULT)
    // The whole payload is decoded into memory before the copy starts.
    val inChannel = Channels.newChannel(data.inputStream())
    val outChannel = try {
      // Opened without append, so anything already in the file is replaced by the new bytes.
      FileOutputStream(file, false).channel
    } catch (e: IOException) {
      emitter.tryOnError(e)
      return
    }
    try {
      outChannel.use { out ->
        inChannel.use { `in` ->
          val length = data.size.toLong()
          // A short transfer is reported as an error.
          if (out.transferFrom(`in`, 0, length) != length) {
            MDLog.e("make_flow", "saveFileByBase64 failed: copy failed, flowId:$taskId")
            emitter.tryOnError(Exception("copy failed"))
          }
        }
      }
      // The file is still emitted after a short transfer has already sent an error.
      emitter.onNext(file)
    } catch (e: IOException) {
      emitter.tryOnError(e)
    }
  }
}

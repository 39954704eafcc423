/*
 * Downloads a URL into the app cache directory and emits the absolute path of the cached file. A
 * file already present is reused with no network request; otherwise a blocking call runs on the
 * subscribing thread and the body is streamed to disk. Every failure goes to the emitter as an
 * error, and onComplete is never signalled.
 */
package com.zenmerex.moxie.fusion.manager

import com.tellavo.framework.util.MD5Util
import app.net.ApiClient
import app.device.AppStorage
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.Request
import java.io.File
import java.io.IOException

internal class UrlDownloadSubscriber(private val url: String) : ObservableOnSubscribe<String> {

  override fun subscribe(emitter: ObservableEmitter<String>) {
    // The file name is the MD5 hash of the URL, so the same URL always maps to the same cache
    // file.
    val file = File(AppStorage.getApplication().cacheDir, MD5Util.encode(url))
    if (file.exists()) {
      emitter.onNext(file.absolutePath)
      return
    }

    val client = ApiClient.createClient(null)
    val request = Request.Builder()
      .url(url)
      .get()
      .build()
    val response = try {
      client.newCall(request).execute()
    } catch (e: IOException) {
      emitter.tryOnError(e)
      return
    }
    // A non-2xx response is closed and reported with its status, for example "HTTP 404".
    if (!response.isSuccessful) {
      response.close()
      emitter.tryOnError(IOException("HTTP " + response.code()))
      return
    }

    val body = response.body()!!
    val input = body.byteStream()
    // The copy goes to a temporary file that is renamed to the cache file only once it is
    // complete, so a cache hit never sees a partial copy.
    val tmp = File.createTempFile(file.name, ".tmp", file.parentFile)
    val output = tmp.outputStream()
    try {
      val buffer = ByteArray(512)
      // Copies 512 bytes at a time until read returns -1 at end of stream.
      var length = input.read(buffer)
      while (length != -1) {
        output.write(buffer, 0, length)
        length = input.read(buffer)
      }
      output.flush()
      output.close()
      // A failed rename becomes an IOException, so the catch below deletes the temporary file.
      if (!tmp.renameTo(file)) {
        throw IOException("Cannot move download to " + file.absolutePath)
      }
      emitter.onNext(file.absolutePath)
    } catch (ec: Throwable) {
      tmp.delete()
      emitter.tryOnError(ec)
    } finally {
      // Closing again is harmless and covers failures thrown before the close above.
      output.close()
    }
  }
}

/*
 * Writes one Serializable value to a file with Java object serialization and emits the file once
 * the write succeeds.
 */
package com.zenmerex.moxie.fusion.manager

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.IOException
import java.io.ObjectOutputStream
import java.io.Serializable

internal class ObjectFileWriter(
  private val file: File,
  private val value: Serializable
) : ObservableOnSubscribe<File> {
  override fun subscribe(emitter: ObservableEmitter<File>) {
    val out = try {
      // outputStream() replaces any existing content, and a failure to open goes to the emitter
      // instead of being thrown.
      ObjectOutputStream(file.outputStream())
    } catch (e: IOException) {
      emitter.tryOnError(e)
      return
    }
    try {
      // use closes the stream even if writeObject throws; a non-serializable member raises an
      // IOException caught below.
      out.use { it.writeObject(value) }
      emitter.onNext(file)
    } catch (e: IOException) {
      emitter.tryOnError(e)
    }
  }
}

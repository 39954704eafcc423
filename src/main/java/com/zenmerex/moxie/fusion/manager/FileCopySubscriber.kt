/*
 * Copies one file into another through file channels when an RxJava observer subscribes, then
 * passes the destination file to that observer.
 */
package com.zenmerex.moxie.fusion.manager

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

import kotlin.io.use

class FileCopySubscriber<T>(private val src: File, private val dst: File) :
    ObservableOnSubscribe<File> {
    override fun subscribe(emitter: ObservableEmitter<File>) {
        try {
            // Both channels are closed by use, even when the early return or an exception leaves
            // the block.
            FileInputStream(src).channel.use { t ->
                FileOutputStream(dst).channel.use { u ->
                    val size = t.size()
                    // transferFrom returns the number of bytes it copied, so a count short of the
                    // source size is reported as an error and the return skips onNext.
                    if (u.transferFrom(t, 0, size) != size) {
                        emitter.tryOnError(IOException())
                        return
                    }
                }
            }
        } catch (e: IOException) {
            emitter.tryOnError(e)
        }
        emitter.onNext(dst)
    }
}

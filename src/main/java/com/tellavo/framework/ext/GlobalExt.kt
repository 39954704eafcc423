/*
 * Extension helpers used across the app: dp conversion, resource lookup, confirmation dialogs,
 * main-thread checks, guarded coroutine resumption, bitmap decode/save, and file, video and string
 * checks. Bitmap decoding goes through buildOptions and the FileDescriptor, stream or path
 * decoders, which return null instead of throwing. fastSave and fastReadBitmap share one raw
 * layout: a width short, a height short, then ARGB_8888 pixels. They must be used as a pair,
 * because the file holds no other format data.
 */
package com.tellavo.framework.ext

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.util.TypedValue
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.device.AppStorage
import app.util.CommonUtils
import com.tellavo.framework.R
import com.growingio.android.sdk.autoburry.VdsAgent
import kotlinx.coroutines.CancellableContinuation
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.regex.Pattern
import kotlin.coroutines.Continuation
import kotlin.math.max

/**
 * Uses the system display metrics, not any Context's, and truncates: at density 1.5, 3.dp is 4.5,
 * which becomes 4.
 */
val Float.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics).toInt()

val Int.dp: Int
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

// getDp(x) and x.getDp() are the forms Java sees of the dp properties above, written so in Kotlin
// callers; JVM names of their own keep them apart from the properties' getters.
@JvmName("dpOf")
fun getDp(value: Number): Int = value.toFloat().dp

@JvmName("numberDp")
fun Number.getDp(): Int = toFloat().dp

/**
 * Returns one resource id per array entry, with -1 for entries that have none, and an empty array
 * for an empty resource.
 */
fun Resources.getDrawableArray(@ArrayRes arrayRes: Int): IntArray {
    val array = obtainTypedArray(arrayRes)
    val arrayLength = array.length()
    val arrayIds = IntArray(arrayLength)
    // The do-while loop would run once even when the array is empty, so this guard stops it from
    // writing index 0 of an empty IntArray.
    if (arrayLength > 0) {
        var index = 0
        do {
            arrayIds[index] = array.getResourceId(index, -1)
        } while (++index < arrayLength)
    }
    // The TypedArray has to be recycled only after every id has been read out of it.
    array.recycle()
    return arrayIds
}

fun ViewModel.getString(@StringRes res: Int): String {
    return AppStorage.application.getString(res)
}

fun Int.res2Uri(): Uri {
    return Uri.parse("android.resource://${AppStorage.application.packageName}/${this}")
}

fun Boolean.then(block: () -> Unit) {
    if (this) {
        block()
    }
}

/**
 * The dialog can be cancelled, so dismissing it with back or an outside tap skips block. block
 * runs only from the positive button, after the dialog is dismissed.
 */
fun reConfirm(context: Context, message: String,
              @StringRes confirmRes: Int = R.string.common_confirm,
              @StringRes cancelRes: Int = R.string.common_cancel,
              block: () -> Unit) {
    AlertDialog.Builder(context)
            .setCancelable(true)
            .setMessage(message)
            .setPositiveButton(confirmRes) { dialog, which ->
                VdsAgent.clickOn(dialog, which)
                dialog.dismiss()
                block()
            }
            .setNegativeButton(cancelRes) { dialog, which ->
                VdsAgent.clickOn(dialog, which)
                dialog.dismiss()
            }
            .create()
            .show()
    VdsAgent.trySaveNewWindow()
}

inline fun Uri.isFileUri(): Boolean {
    return this.scheme == ContentResolver.SCHEME_FILE
}

/**
 * Returns null if the resolver or descriptor is null or decoding fails; use closes the descriptor
 * once decoding ends.
 */
fun Uri.decodeBitmap(context: Context, options: BitmapFactory.Options = buildOptions()): Bitmap? {
    return context.contentResolver?.openFileDescriptor(this, "r")?.use { it.fileDescriptor?.decodeBitmap(options) }
}

fun assertMainThread(methodName: String) {
    check(isMainThread()) { "Cannot invoke $methodName on a background thread" }
}

inline fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread === Thread.currentThread()
}

/**
 * Skips resumption of a continuation that is no longer active, and swallows the exception a second
 * resume would throw.
 */
fun <T> CancellableContinuation<T>.resumeWhenActiveWith(result: Result<T>) {
    if (!isActive) return
    runCatching { resumeWith(result) }
}

fun <T> Continuation<T>.safetyResumeWith(result: Result<T>) {
    runCatching { resumeWith(result) }
}

/**
 * ---------------------------------
 * common Util
 * 关于bitmap操作
 * 文件存在问题判断
 * *
 * ---------------------------------
 */
fun String?.decodeBitmap(options: BitmapFactory.Options = buildOptions()): Bitmap? {
    // A null, empty or missing path gives null without calling the decoder, and decode exceptions
    // also become null.
    if (!this.isValidFile()) {
        return null
    }
    return runCatching { BitmapFactory.decodeFile(this, options) }.getOrNull()
}

fun String?.decodeBitmap(scale: Int = 1, mutable: Boolean = false): Bitmap? {
    if (!this.isValidFile()) {
        return null
    }
    val options = buildOptions(scale, mutable)
    return runCatching { BitmapFactory.decodeFile(this, options) }.getOrNull()
}

/**
 * Any existing file is deleted before writing. The result is compress's own success flag.
 */
fun Bitmap.encodeJpeg(quality: Int, outputPath: String): Boolean {
    val file = File(outputPath)
    if (file.exists()) {
        file.delete()
    }
    return file.outputStream().use { compress(Bitmap.CompressFormat.JPEG, quality, it) }
}

/**
 * Reads the layout written by fastSave. After the two shorts the buffer position is 4, so
 * copyPixelsFromBuffer starts at the first pixel byte. For a 100x50 file that is 20000 pixel
 * bytes.
 */
fun File.fastReadBitmap(): Bitmap? {
    return FileInputStream(this).channel.use { fileChannel ->
        val size = fileChannel.size().toInt()
        val buffer = ByteBuffer.allocateDirect(size)
        fileChannel.read(buffer)
        buffer.position(0)

        val width = buffer.short.toInt()
        val height = buffer.short.toInt()

        runCatching {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer)
            bitmap
        }.getOrNull()
    }
}

/**
 * The 4 extra bytes hold two shorts, so width and height must each fit in a signed 16-bit value.
 */
fun Bitmap.fastSave(saveFile: File) {
    saveFile.outputStream().channel.use { fileChannel ->
        val buffer = ByteBuffer.allocateDirect(allocationByteCount + 4)
        buffer.putShort(width.toShort())
        buffer.putShort(height.toShort())
        copyPixelsToBuffer(buffer)
        // The write starts at offset 0 from position 0; without this rewind the full buffer would
        // write nothing.
        buffer.position(0)

        fileChannel.write(buffer, 0L)
    }
}

/**
 * scale becomes inSampleSize, with zero or negative clamped to 1. For example, scale 4 decodes at
 * about a quarter of the width and height. On API 26+ decoding is asked for sRGB.
 */
fun buildOptions(scale: Int = 1, mutable: Boolean = false): BitmapFactory.Options {
    val options = BitmapFactory.Options()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
    }
    if (scale != 1) {
        options.inSampleSize = max(1, scale)
    }
    if (mutable) {
        options.inMutable = true
    }
    return options
}

/**
 * Only ASCII digits pass, with no length limit: "007" is true, while "-1", "1.5" and "" are false.
 */
fun String?.isNumber(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    return Pattern.compile("[0-9]*").matcher(this).matches()
}

/**
 * Counts as valid only when duration and bitrate metadata are both present and positive. Missing
 * or non-numeric values throw inside runCatching and give false.
 */
fun File.isValidVideo(): Boolean {
    if (!this.exists()) {
        return false
    }
    val retriever = MediaMetadataRetriever()
    return runCatching {
        retriever.setDataSource(absolutePath)
        val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        val bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
        duration!!.toLong() > 0 && bitrate!!.toInt() > 0
    }.getOrDefault(false).also {
        // The retriever is released on both the success and the failure path.
        retriever.release()
    }
}

fun String?.isValidVideo(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    return File(this).isValidVideo()
}

fun <R> String?.notEmptyLet(block: (String) -> R): R? {
    return if (this.isNullOrEmpty()) null else block(this)
}

fun <R> String?.emptyLet(block: () -> R): R? {
    return if (this.isNullOrEmpty()) block() else null
}

/**
 * 判断是不是合法文件
 */
fun String?.isValidFile(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    return CommonUtils.fileExists(this)
}

/**
 * Each overload calls block only when every argument is non-null, and otherwise returns null
 * without calling it.
 */
fun <T1, T2, R> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R): R? {
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

fun <T1, T2, T3, R> safeLet(p1: T1?, p2: T2?, p3: T3?, block: (T1, T2, T3) -> R): R? {
    return if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null
}

fun <T1, T2, T3, T4, R> safeLet(p1: T1?, p2: T2?, p3: T3?, p4: T4?,
                                block: (T1, T2, T3, T4) -> R): R? {
    return if (p1 != null && p2 != null && p3 != null && p4 != null) block(p1, p2, p3, p4) else null
}

fun <T1, T2, T3, T4, T5, R> safeLet(p1: T1?, p2: T2?, p3: T3?, p4: T4?, p5: T5?,
                                    block: (T1, T2, T3, T4, T5) -> R): R? {
    return if (p1 != null && p2 != null && p3 != null && p4 != null && p5 != null) block(p1, p2, p3, p4, p5) else null
}

inline fun FileDescriptor.decodeBitmap(options: BitmapFactory.Options): Bitmap? {
    return runCatching { BitmapFactory.decodeFileDescriptor(this, null, options) }.getOrNull()
}

inline fun InputStream.decodeBitmap(options: BitmapFactory.Options): Bitmap? {
    return runCatching { BitmapFactory.decodeStream(this, null, options) }.getOrNull()
}

/**
 * On the main thread the value is set synchronously. Elsewhere postValue hands it to the main
 * thread later, and a newer post before delivery replaces it.
 */
fun <T> MutableLiveData<T>.postOrSet(value: T?) {
    if (isMainThread()) this.value = value else postValue(value)
}

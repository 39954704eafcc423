/*
 * Recorder helpers for app-context resource lookups, timestamp-named save paths under DCIM/Camera,
 * rounded image loading, logging, and MateData stored as JSON under the XMP key "note". The XMP
 * helpers work as a pair: writeMateData serializes with Gson into the note tag and readMateData
 * parses it back.
 */
package com.tellavo.zao.recorder

import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import app.device.AppStorage
import app.glide.ImageLoader
import com.adobe.internal.xmp.XMPException
import com.galravan.mdlog.MDLog
import com.tellavo.zao.recorder.model.MateData
import com.google.gson.Gson
import com.xmp.CCXMPTag
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Date
import java.util.HashMap

object RecorderUtil {

fun getDimen(@DimenRes resId: Int): Float {
    return AppStorage.application.resources.getDimension(resId)
}

/**
 * The name is the current time in milliseconds plus .mp4 or .jpg, so two calls in the same
 * millisecond produce the same path.
 */
fun getSavePath(video:Boolean = false): File {
    return File(getGalleryDir(), "${Date().time}${if (video) ".mp4" else ".jpg"}")
}

fun getGalleryDir(): File {
    val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    path.mkdirs()
    // java.io.File collapses the doubled separator, so this is DCIM/Camera; mkdirs results are
    // ignored, so the directory may still be missing.
    val videoDir = File(path, File.separator + "/Camera")
    videoDir.mkdirs()
    return videoDir
}

fun getString(@StringRes resId: Int): String {
    return AppStorage.application.getString(resId)
}



fun loadImg(url: String,
            @Px cornerRadiusInPx: Int, imageView: ImageView, placeHolder: Drawable? = null) {

    val loader = ImageLoader(url)
    loader.placeholder = placeHolder
    loader.roundedCorners(cornerRadiusInPx, cornerRadiusInPx, cornerRadiusInPx, cornerRadiusInPx)
    loader.into(imageView)

}

const val RECORDER_TAG = "zao_recorder"

@JvmStatic
fun logInfo(tag: String, info: String?) {
    Log.i(tag, info)
}



/**
 * Shared process-wide map; nothing in this object reads or writes it.
 */
val imagePreHandleMap = HashMap<String, String>()


fun TextView.txtColor(@ColorRes colorResId: Int) = setTextColor(this.context.resources.getColor(colorResId))


@Throws(IOException::class, XMPException::class)
fun readMateData(filePath: String): MateData? {
    val ccxmpTag = CCXMPTag()
    ccxmpTag.extractInfo(filePath)
    // A file without a note tag gives null instead of throwing, while malformed JSON in the tag
    // still throws from Gson.
    val value = ccxmpTag.getValue("note") ?: return null
    return Gson().fromJson(value, MateData::class.java)

}

@Throws(IOException::class, XMPException::class)
fun readMateData(stream: InputStream): MateData? {
    val ccxmpTag = CCXMPTag()
    ccxmpTag.extractInfo(stream)
    val value = ccxmpTag.getValue("note") ?: return null
    return Gson().fromJson(value, MateData::class.java)

}

fun writeMateData(filePath: String,mateData:MateData) {
    try {
        val ccxmpTag = CCXMPTag()
        ccxmpTag.setNewValue("note",Gson().toJson(mateData))
        ccxmpTag.writeInfo(filePath)
    }catch (e:Exception){
        MDLog.printErrStackTrace("ccxmpTag", e)
    }
}
}

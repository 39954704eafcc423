/*
 * Turns a bitmap into a PNG data URL string. compress() must run first: it stores the PNG bytes in
 * pngBytes, recycles the bitmap and then calls toDataUrl(), which returns null until bytes exist.
 */
package app.h5.image

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

class BitmapDataUrlEncoder{
    companion object{

    }

    var bitmap:Bitmap? = null
    var tag:String? = null
    var quality:Int = 80
    private var pngBytes:ByteArray? = null

    fun compress(): String? {

        if(bitmap == null){
            return null
        }
        if(bitmap!!.isRecycled){
            return null;
        }

        val baos = ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores quality for this format.
        bitmap!!.compress(Bitmap.CompressFormat.PNG, quality, baos);
        pngBytes = baos.toByteArray();
        // After recycling, another compress() call returns null until a new bitmap is assigned.
        bitmap?.recycle()

        return this.toDataUrl()
    }


    fun toDataUrl(): String? {
        val bytes = pngBytes
        if(bytes == null){
            return null;
        }
        val base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
        return String.format("data:%1s;base64,%2s", "image/png", base64String);
    }
}

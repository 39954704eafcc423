/*
 * Turns each image file emitted by an Rx stream into a data URL and hands it to the web publish
 * page. It first asks the encoder for a data URL from the file path, then tries compressing. As a
 * last step it decodes the file itself and compresses that bitmap. Any result is posted to the
 * main thread as a WebPublishRunnable built on the page's JS interface.
 */
package app.publish.ui

import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.os.Build
import app.h5.image.BitmapDataUrlEncoder
import app.publish.bridge.WebPublishBridgeImpl
import app.publish.bridge.WebPublishRunnable
import com.zenmerex.moxie.publish.view.PublishWebActivity
import com.mm.mmutil.task.MomoMainThreadExecutor
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class LoadImageObserver(private val activity: PublishWebActivity) : Observer<File> {

    override fun onSubscribe(d: Disposable) {
        // Keeps the subscription in the activity's disposable container so it is cleared along
        // with the activity's other streams.
        activity.disposable.add(d)
    }

    override fun onComplete() {
    }

    override fun onNext(file: File) {
        val encoder = BitmapDataUrlEncoder()
        encoder.tag = file.absolutePath
        var dataUrl = encoder.toDataUrl()
        if (dataUrl == null) {
            dataUrl = encoder.compress()
            if (dataUrl == null) {
                // Decode the file ourselves, in sRGB where supported
                dataUrl = if (!encoder.tag.isNullOrEmpty()) {
                    val options = BitmapFactory.Options()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
                    }
                    encoder.bitmap = BitmapFactory.decodeFile(encoder.tag, options)
                    encoder.compress()
                } else null
            }
        }
        if (dataUrl != null) {
            // If there is no handler or no JS interface, the data URL is dropped.
            val jsInterface = activity.getPublishHandler()?.createJsInterface() ?: return
            MomoMainThreadExecutor.post(
                    WebPublishRunnable(
                            jsInterface as WebPublishBridgeImpl, dataUrl
                    )
            )
        }
    }

    /**
     * Errors are ignored here, as completion is, so a failed load sends no signal to the page.
     */
    override fun onError(e: Throwable) {
    }
}

/*
 * Forwards a loaded bitmap to a ThumbnailListener, such as SaveBitmapCallback or
 * ShareBitmapCallback, so the share continues once the image is ready.
 */
package app.share.callback

import android.graphics.Bitmap
import app.share.view.ShareView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.share.presenter.SharePresenterImpl

class BitmapSubscriber(private val callback: SharePresenterImpl.ThumbnailListener, view: ShareView) : BaseSubscriber<Bitmap>(view, false) {
    override fun onSuccess(bitmap: Bitmap) {
        callback.onBitmapReady(bitmap)
    }
}

/*
 * Once the thumbnail is ready, shares the config's webpage to WeChat with the flag false and then
 * dismisses the share view. It differs from ShareBitmapCallback only in that flag.
 */
package app.share.callback

import android.graphics.Bitmap
import app.share.ShareHelper
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.zenmerex.moxie.share.presenter.SharePresenterImpl

class SaveBitmapCallback(private val config: ShareConfigInfo, private val presenter: SharePresenterImpl) : SharePresenterImpl.ThumbnailListener {
    override fun onBitmapReady(bmp: Bitmap) {
        ShareHelper.shareWebpageToWeChat(config, bmp, false)
        presenter.view.dismiss()
    }
}

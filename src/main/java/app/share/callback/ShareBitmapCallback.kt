/*
 * Once the thumbnail is ready, shares the config's webpage to WeChat with the flag true and then
 * dismisses the share view. It differs from SaveBitmapCallback only in that flag.
 */
package app.share.callback

import android.graphics.Bitmap
import app.share.ShareHelper
import com.zenmerex.moxie.share.bean.ShareConfigInfo
import com.zenmerex.moxie.share.presenter.SharePresenterImpl

class ShareBitmapCallback(private val config: ShareConfigInfo, private val presenter: SharePresenterImpl) : SharePresenterImpl.ThumbnailListener {
    override fun onBitmapReady(bmp: Bitmap) {
        ShareHelper.shareWebpageToWeChat(config, bmp, true)
        presenter.view.dismiss()
    }
}

/*
 * Downloads the target for a network makeup card while the loading dialog shows, converts it for
 * the fragment's source, and applies it with the given camera choice. Download errors go to the
 * shared handler and nothing is applied.
 */
package app.cardpreview.callback

import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.home.bean.BaseMakeupCard
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment

suspend fun MakeupPreviewFragment.applyNetworkMakeup(makeup: BaseMakeupCard, useCamera: Boolean) {
    var target: ClipTarget? = null
    loadingDialog.show()
    val dataLocal = (makeup as NetworkCard).network
    val imageUrl = dataLocal.imageURL
    val result = try {
        extractMakeupViewModel.downloadTarget(imageUrl, dataLocal)
    } catch (e: Throwable) {
        BaseSubscriber.SimpleResultHandler.handleException(e)
        null
    }
    // Reached after success or a caught error, so the dialog closes once the download ends.
    loadingDialog.dismiss()
    if (result != null){
        target = result.convertToTarget(arg.from)
    }
    if (target != null){
        applyTarget(target, null, null, useCamera)
    }
}

/*
 * Runs the image download while the loading dialog is shown. Any Throwable from downloadTarget
 * goes to SimpleResultHandler, so the dialog is dismissed after both success and failure.
 */
package app.search.ui

import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.search.view.ImageSearchDetailActivity

suspend fun imageSearchCoroutine(activity: ImageSearchDetailActivity) {
    activity.loadingDialog.show()

    val url = activity.mData.imageURL

    try {
        activity.viewModel.downloadTarget(url, activity.mData)
    } catch (t: Throwable) {
        BaseSubscriber.SimpleResultHandler.handleException(t)
    }

    activity.loadingDialog.dismiss()
}

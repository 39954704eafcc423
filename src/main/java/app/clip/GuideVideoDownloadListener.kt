/*
 * Reports how a guide-video download ended to every GuideVideoManager listener, passing the video
 * field of currentVideoInfo.
 */
package app.clip

import com.tellavo.framework.util.DownloadUtil

class GuideVideoDownloadListener: DownloadUtil.OnDownloadListenerAdapter() {
    override fun onFailed(e: Throwable?) {
        GuideVideoManager.listeners.forEach {
            // The !! assumes currentVideoInfo is still set; downloadGuideVideo starts a download
            // only when it is non-null.
            it.onGuideVideoFailed(GuideVideoManager.currentVideoInfo!!.video)
        }
    }

    override fun onSuccess() {
        GuideVideoManager.listeners.forEach {
            it.onGuideVideoReady(GuideVideoManager.currentVideoInfo!!.video)
        }
    }
}

/*
 * Reflects player events on the dress video detail fragment. Errors either retry or show a toast,
 * playback state toggles the cover view, and the loading state shows or hides the fragment's
 * loading indicator.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.MoxieApplication
import com.zenmerex.moxie.fusion.view.DressVideoActionDetailFragment
import com.zenmerex.pep.R
import player.PlayerListenerAdapter

class DressVideoPlayerListener(private val fragment: DressVideoActionDetailFragment) : PlayerListenerAdapter() {

    override fun onError(error: Exception, oldUrl: String?, newUrl: String?) {
        // If the failed URL differs from the fragment's current videoUrl, the cache for the
        // current URL is cleared and that URL is reopened. A failure on the current URL itself
        // only shows the error toast and does not retry.
        if (fragment.info!!.videoUrl != oldUrl) {
            MoxieApplication.getInstance().clearVideoCache(fragment.info!!.videoUrl)
            fragment.player?.open(fragment.info!!.videoUrl)
        } else {
            Toaster.show(R.string.video_play_error)
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
        // The cover is hidden while playing and shown otherwise.
        fragment.coverView?.visibility = if (isPlaying) View.GONE else View.VISIBLE
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            fragment.showLoading()
        } else {
            fragment.hideLoading()
        }
    }
}

/*
 * Keeps a comment detail card's video view in step with its ExoPlayer. Changes in playback state
 * switch the play button, cover image and loading indicator. A player error whose current item is
 * not this card's URL clears that URL's video cache and loads it again as a looping source.
 */
package app.comment.detail.action

import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.zenmerex.moxie.MoxieApplication
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel

class CommentVideoListener(
    private val model: CommentDetailShowItemModel,
    private val holder: CommentDetailShowItemModel.ViewHolder,
    private val videoUrl: String
) : Player.EventListener {

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        // Rebuild the looping source when the player is not already on this video
        if (model.videoPlayer.currentMediaItem?.playbackProperties?.uri?.toString() != videoUrl) {
            MoxieApplication.getInstance().clearVideoCache(videoUrl)
            val mediaItem = MediaItem.fromUri(videoUrl)
            // The looping source plays the file up to 999 times in a row, so the video repeats
            // without anything restarting it.
            val mediaSource = LoopingMediaSource(
                ProgressiveMediaSource.Factory(DefaultDataSourceFactory(model.context))
                    .createMediaSource(mediaItem), 999
            )
            model.videoPlayer.setMediaSource(mediaSource)
            // After setMediaSource, prepare() is needed for the player to start loading the new
            // source.
            model.videoPlayer.prepare()
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        super.onPlaybackStateChanged(state)
        // The buffering, ready and ended branches set up loading, a ready frame and the end of
        // playback; the idle state shows the play button again.
        when (state) {
            Player.STATE_BUFFERING -> {
                model.showVideoLoading()
                // Buffering hides the play button and the cover until READY, ENDED or IDLE shows
                // the button again.
                holder.playControlImg.visibility = View.GONE
                holder.videoCoverImg.visibility = View.GONE
            }

            Player.STATE_ENDED -> {
                holder.playControlImg.visibility = View.VISIBLE
            }

            Player.STATE_READY -> {
                // When the player is ready but paused, for example with playWhenReady false, the
                // play button is shown; while playing, it stays hidden as buffering left it.
                if (!model.videoPlayer.isPlaying) {
                    holder.playControlImg.visibility = View.VISIBLE
                }
                holder.videoCoverImg.visibility = View.GONE
                model.videoLoadingImg.visibility = View.GONE
                model.playLoading.release()
            }

            Player.STATE_IDLE -> {
                holder.playControlImg.visibility = View.VISIBLE
            }
        }
    }
}

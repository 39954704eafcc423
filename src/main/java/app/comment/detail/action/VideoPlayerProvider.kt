package app.comment.detail.action

import com.google.android.exoplayer2.SimpleExoPlayer
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import kotlin.jvm.internal.Lambda

class VideoPlayerProvider(
    private val model: CommentDetailShowItemModel
) : Lambda<SimpleExoPlayer>(0), () -> SimpleExoPlayer {
    override fun invoke(): SimpleExoPlayer {
        // build() asserts the builder has not been built yet before marking it built.
        val player = SimpleExoPlayer.Builder(model.context).build()
        // The new player is configured with true before it is returned.
        player.playWhenReady = true
        return player
    }

}

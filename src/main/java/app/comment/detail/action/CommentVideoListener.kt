package app.comment.detail.action

import android.view.View
import c.f.b.a.I
import c.f.b.a.T
import c.f.b.a.ea
import c.f.b.a.k.K
import c.f.b.a.k.v
import c.f.b.a.n.t
import com.zenmerex.moxie.MoxieApplication
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel

/**
 * Player listener for one comment video item; it drives the cover, play button and loading views.
 */
class CommentVideoListener(
    private val model: CommentDetailShowItemModel,
    private val holder: CommentDetailShowItemModel.ViewHolder,
    private val videoUrl: String
) : ea.c_2 {

    override fun a(error: I) {
        super.a(error)
        // Rebuild the looping source when the player is not already on this video
        if (model.videoPlayer.l()?.b?.a?.toString() != videoUrl) {
            MoxieApplication.a().a(videoUrl)
            val mediaItem = T.a(videoUrl)
            // The second argument is 999, the loop count passed with the source.
            val mediaSource = v(
                K.a_2(t(model.context))
                    .a(mediaItem), 999
            )
            model.videoPlayer.a(mediaSource)
        }
    }

    override fun b(state: Int) {
        super.b(state)
        // The branches on states 2, 3 and 4 set up loading, a ready frame and the end of playback;
        // state 1 shows the play button again.
        when (state) {
            2 -> {
                model.showVideoLoading()
                holder.playControlImg.visibility = View.GONE
                holder.videoCoverImg.visibility = View.GONE
            }

            4 -> {
                holder.playControlImg.visibility = View.VISIBLE
            }

            3 -> {
                // When the player is ready but not playing, the play button stays visible.
                if (!model.videoPlayer.m()) {
                    holder.playControlImg.visibility = View.VISIBLE
                }
                holder.videoCoverImg.visibility = View.GONE
                model.videoLoadingImg.visibility = View.GONE
                model.playLoading.release()
            }

            1 -> {
                holder.playControlImg.visibility = View.VISIBLE
            }
        }
    }
}

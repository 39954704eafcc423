package app.comment.detail.action

import c.f.b.a.qa
import com.galravan.radar.core.api.a_2
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import kotlin.jvm.internal.Lambda

class VideoPlayerProvider(
    private val model: CommentDetailShowItemModel
) : Lambda<qa>(0), () -> qa {
    override fun invoke(): qa {
        val builder = qa.a_2(model.context)
        // Asserts the builder has not been built yet before marking it built.
        a_2.d(!builder.u)
        builder.u = true
        val player = qa(builder)
        // The new player is configured with true before it is returned.
        player.a(true)
        return player
    }

}
